/*
 * Reads a serialized list of posts for one screen from the external cache directory, at
 * offline_cache/<screenId>. It returns null when screenId is null, when there is no external cache
 * directory, or when the file is missing, unreadable or of the wrong form.
 */
package core.news.cache2;

import android.content.Context;
import android.util.Log;

import core.news.data.base.IFlexItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

public class OfflineCache {

    private static OfflineCache INSTANCE = new OfflineCache();

    public static OfflineCache getInstance(){
        return INSTANCE;
    }


    public List<? extends IFlexItem> loadPosts(Context context, String screenId) {
        if(screenId == null){
            return null;
        }

        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null) {
            // For example, screenId "home" reads <cacheDir>/offline_cache/home.
            File cachedFile = new File(cacheDir.getAbsolutePath() + File.separatorChar + "offline_cache" + File.separatorChar + screenId);

            FileInputStream fis = null;
            @SuppressWarnings("unchecked")
            List<IFlexItem> list = null;
            try {
                fis = new FileInputStream(cachedFile);
                ObjectInputStream is = new ObjectInputStream(fis) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        Class<?> type = super.resolveClass(desc);
                        if (type != ArrayList.class && !IFlexItem.class.isAssignableFrom(type)) {
                            throw new InvalidClassException(desc.getName(), "not a cached post list");
                        }
                        return type;
                    }
                };
                list= (List<IFlexItem>) is.readObject();
                Log.e("lll", "loadCachedPosts. Success. Screen id: " + screenId);
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
                list = null;
            } finally {
                if(fis != null){
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
            return list;
        }
        return null;
    }
}
