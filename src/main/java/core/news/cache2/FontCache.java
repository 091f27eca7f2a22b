/*
 * Loads a fixed set of typefaces from the app's assets once and serves them by integer key.
 * load(Context) must run before getTypeface returns anything; before it, or for a key with no
 * entry, getTypeface returns null. The keys are sparse integers, so a SparseArray maps them to
 * entries.
 */
package core.news.cache2;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

public class FontCache {

    public static final int SERIF_DEFAULT = 1;
    public static final int SERIF_BOLD = 2;
    public static final int SERIF_ITALIC = 3;
    public static final int SERIF_BOLD_ITALIC = 4;
    public static final int SERIF_MEDIUM = 5;
    public static final int NOTICIA_TEXT = 6;
    public static final int NOTO_SERIF = 10;
    public static final int OPEN_SANS = 14;
    public static final int TINOS = 18;


    private static FontCache INSTANCE = new FontCache();
    /**
     * Once set, later load calls return at once, even when given a different context.
     */
    private boolean loaded;

    private SparseArray<FontEntry> fonts = new SparseArray<>();

    private FontCache(){
    }

    public static FontCache getInstance(){
        return INSTANCE;
    }

    public Typeface getTypeface(int key){
        FontEntry entry = fonts.get(key);
        return entry == null ? null : entry.typeface;
    }

    public void load(Context context) {

        if(loaded){
            return;
        }

        // Every typeface is created eagerly here, one asset read per entry, on the thread that
        // calls load.
        fonts.put(SERIF_DEFAULT, new FontEntry(context, "font/Roboto-Regular.ttf"));
        fonts.put(SERIF_BOLD, new FontEntry(context,     "font/Roboto-Bold.ttf"));
        fonts.put(SERIF_ITALIC, new FontEntry(context,   "font/Roboto-Italic.ttf"));
        fonts.put(SERIF_BOLD_ITALIC, new FontEntry(context, "font/Roboto-BoldItalic.ttf"));
        fonts.put(SERIF_MEDIUM, new FontEntry(context,   "font/Roboto-Medium.ttf"));

        fonts.put(NOTICIA_TEXT, new FontEntry(context,   "font/noticia-text/NoticiaText-Regular.ttf"));
        fonts.put(NOTO_SERIF, new FontEntry(context,     "font/noto-serif/NotoSerif-Regular.ttf"));
        fonts.put(OPEN_SANS, new FontEntry(context,      "font/open-sans/OpenSans-Regular.ttf"));
        fonts.put(TINOS, new FontEntry(context,          "font/tinos/Tinos-Regular.ttf"));

        loaded = true;

    }

    /**
     * Pairs an asset path with the typeface built from it in the constructor.
     */
    static class FontEntry {
        String path;
        Typeface typeface;

        public FontEntry(Context context, String path) {
            this.path = path;
            this.typeface = Typeface.createFromAsset(context.getAssets(), path);
        }
    }



}
