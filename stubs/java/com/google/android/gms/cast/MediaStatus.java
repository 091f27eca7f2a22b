// Stand-in for Play services' cast MediaStatus: a snapshot of the remote queue and its current item.
package com.google.android.gms.cast;

import java.util.List;

public class MediaStatus {
    private final List<MediaQueueItem> items;
    private final int currentItemId;

    public MediaStatus(List<MediaQueueItem> items, int currentItemId) {
        this.items = items;
        this.currentItemId = currentItemId;
    }

    /** getQueueItems(). */
    public List<MediaQueueItem> n() {
        return items;
    }

    /** getIndexById(itemId): null when the id is not queued. */
    public Integer e(int itemId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).b() == itemId) {
                return i;
            }
        }
        return null;
    }

    /** getCurrentItemId(). */
    public int j() {
        return currentItemId;
    }

    /** getQueueItem(index): null out of range. */
    public MediaQueueItem d(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
