// Stand-in for the Cast framework's RemoteMediaClient: keeps the receiver's queue, current item and its start position in memory; nothing
// is sent anywhere and every request succeeds at once.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.api.PendingResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RemoteMediaClient {
    /** Result of a media channel request. */
    public interface MediaChannelResult {
    }

    private static final MediaChannelResult DONE = new MediaChannelResult() {
    };
    private final List<MediaQueueItem> queue = new ArrayList<>();
    private int currentItemId;
    private long playPosition;

    /** getMediaStatus(): a snapshot of the queue. */
    public MediaStatus g() {
        return new MediaStatus(new ArrayList<>(queue), currentItemId);
    }

    /** queueLoad(items, startIndex, repeatMode, customData): replaces the queue and plays items[startIndex]. */
    public PendingResult<MediaChannelResult> a(MediaQueueItem[] items, int startIndex, int repeatMode,
                                               JSONObject customData) {
        return a(items, startIndex, repeatMode, 0, customData);
    }

    /** queueLoad(items, startIndex, repeatMode, playPosition, customData): as above, from playPosition (ms). */
    public PendingResult<MediaChannelResult> a(MediaQueueItem[] items, int startIndex, int repeatMode, long playPosition,
                                               JSONObject customData) {
        queue.clear();
        queue.addAll(Arrays.asList(items));
        return playItem(items[startIndex].b(), playPosition);
    }

    /** queueInsertAndPlayItem(item, insertBeforeItemId, playPosition, customData); id 0 appends. */
    public PendingResult<MediaChannelResult> a(MediaQueueItem item, int insertBeforeItemId, long playPosition,
                                               JSONObject customData) {
        int index = indexOf(insertBeforeItemId);
        queue.add(index < 0 ? queue.size() : index, item);
        return playItem(item.b(), playPosition);
    }

    /** queueAppendItem(item, customData). */
    public PendingResult<MediaChannelResult> a(MediaQueueItem item, JSONObject customData) {
        queue.add(item);
        if (currentItemId == 0) {
            currentItemId = item.b();
        }
        return done();
    }

    /** play(). */
    public PendingResult<MediaChannelResult> c() {
        return done();
    }

    /** queueJumpToItem(itemId, customData). */
    public PendingResult<MediaChannelResult> c(int itemId, JSONObject customData) {
        return indexOf(itemId) < 0 ? done() : playItem(itemId, 0);
    }

    /** queueRemoveItem(itemId, customData): a removed current item is followed by the next one. */
    public PendingResult<MediaChannelResult> b(int itemId, JSONObject customData) {
        int index = indexOf(itemId);
        if (index >= 0) {
            queue.remove(index);
            if (itemId == currentItemId) {
                currentItemId = queue.isEmpty() ? 0 : queue.get(Math.min(index, queue.size() - 1)).b();
            }
        }
        return done();
    }

    /** getCurrentItem(): null when the queue is empty. */
    public MediaQueueItem p() {
        int index = indexOf(currentItemId);
        return index < 0 ? null : queue.get(index);
    }

    /** getApproximateStreamPosition(): where the current item was started, as nothing plays here. */
    public long getApproximateStreamPosition() {
        return playPosition;
    }

    private PendingResult<MediaChannelResult> playItem(int itemId, long playPosition) {
        currentItemId = itemId;
        this.playPosition = playPosition;
        return done();
    }

    private int indexOf(int itemId) {
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).b() == itemId) {
                return i;
            }
        }
        return -1;
    }

    private static PendingResult<MediaChannelResult> done() {
        return new PendingResult<>(DONE);
    }
}
