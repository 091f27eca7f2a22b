// Stand-in for Play services' cast MediaQueueItem; each built item gets its own id at once.
package com.google.android.gms.cast;

public class MediaQueueItem {
    private static int lastItemId;
    private final MediaInfo media;
    private final int itemId;

    private MediaQueueItem(MediaInfo media, int itemId) {
        this.media = media;
        this.itemId = itemId;
    }

    /** getMedia(). */
    public MediaInfo a() {
        return media;
    }

    /** getItemId(). */
    public int b() {
        return itemId;
    }

    public static class Builder {
        private final MediaInfo media;

        public Builder(MediaInfo media) {
            this.media = media;
        }

        /** build(). */
        public MediaQueueItem a() {
            synchronized (MediaQueueItem.class) {
                return new MediaQueueItem(media, ++lastItemId);
            }
        }
    }
}
