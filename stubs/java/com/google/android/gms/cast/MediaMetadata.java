// Stand-in for Play services' cast MediaMetadata: a map of strings and a list of images.
package com.google.android.gms.cast;

import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaMetadata {
    private final Map<String, String> strings = new HashMap<>();
    private final List<WebImage> images = new ArrayList<>();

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

    /** addImage(image). */
    public void a(WebImage image) {
        images.add(image);
    }
}
