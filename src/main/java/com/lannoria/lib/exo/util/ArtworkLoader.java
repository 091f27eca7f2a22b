package com.lannoria.lib.exo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Artwork for a media URL, fetched (over HTTP) and decoded with BitmapFactory.
 */
public class ArtworkLoader {

    private ArtworkLoader() {
    }

    /** Blocks, so call it off the main thread. Null when the URL gives no decodable image. */
    public static Bitmap loadFromUrl(String mediaUrl) {
        try {
            URLConnection connection = new URL(mediaUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            return null;
        }
    }
}
