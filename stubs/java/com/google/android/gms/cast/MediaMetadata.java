// Stand-in for Play services' cast MediaMetadata: a map of strings; images are not kept.
package com.google.android.gms.cast;

import com.google.android.gms.common.images.WebImage;

import java.util.HashMap;
import java.util.Map;

public class MediaMetadata {
    private final Map<String, String> strings = new HashMap<>();

    public MediaMetadata(int mediaType) {
    }

    /** getString(key). */
    public String b(String key) {
        return strings.get(key);
    }

    /** putString(key, value). */
    public void a(String key, String value) {
        strings.put(key, value);
    }

    /** addImage(image): not kept. */
    public void a(WebImage image) {
    }
}
