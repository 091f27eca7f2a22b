// Stand-in for Glide's RequestBuilder (a name the code never spells): fetches the URL on a background thread,
// decodes it with BitmapFactory and hands the bitmap over on the main thread.
package com.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.a.a.g.a.f;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.function.Consumer;

public class RequestBuilder {
    private static final Executor LOADER = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "image-loader");
            thread.setDaemon(true);
            return thread;
        }
    });
    /** The latest request of each view (main thread only), so a reused view shows its newest image. */
    private static final Map<View, RequestBuilder> PENDING = new WeakHashMap<>();
    private String url;

    RequestBuilder() {
    }

    /** load(url). */
    public RequestBuilder a(String url) {
        this.url = url;
        return this;
    }

    /** into(view): empties the view, then shows the image once it is loaded. */
    public void a(final ImageView view) {
        PENDING.put(view, this);
        view.setImageDrawable(null);
        fetch(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) {
                if (PENDING.get(view) == RequestBuilder.this) {
                    PENDING.remove(view);
                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                    }
                }
            }
        });
    }

    /** into(target): the target gets the bitmap when it is loaded. */
    public void a(final f<Bitmap> target) {
        fetch(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) {
                if (bitmap != null) {
                    target.a(bitmap, null);
                }
            }
        });
    }

    static void clear(View view) {
        PENDING.remove(view);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
    }

    private void fetch(final Consumer<Bitmap> done) {
        final String source = url;
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    URLConnection connection = new URL(source).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } catch (Exception e) {
                    Log.w("ImageLoader", "cannot load " + source, e);
                }
                final Bitmap result = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        done.accept(result);
                    }
                });
            }
        });
    }
}
