// Stand-in for Play services' cast MediaInfo (obfuscated member names as the code uses them).
package com.google.android.gms.cast;

public class MediaInfo {
    private final String contentId;
    private final MediaMetadata metadata;

    private MediaInfo(String contentId, MediaMetadata metadata) {
        this.contentId = contentId;
        this.metadata = metadata;
    }

    /** getContentId(). */
    public String a() {
        return contentId;
    }

    /** getMetadata(). */
    public MediaMetadata d() {
        return metadata;
    }

    public static class Builder {
        private final String contentId;
        private MediaMetadata metadata;

        public Builder(String contentId) {
            this.contentId = contentId;
        }

        /** setStreamType(int): not kept. */
        public Builder a(int streamType) {
            return this;
        }

        /** setContentType(String): not kept. */
        public Builder a(String contentType) {
            return this;
        }

        /** setMetadata(MediaMetadata). */
        public Builder a(MediaMetadata metadata) {
            this.metadata = metadata;
            return this;
        }

        /** build(). */
        public MediaInfo a() {
            return new MediaInfo(contentId, metadata);
        }
    }
}
