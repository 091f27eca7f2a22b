// Stand-in for the support library's mediarouter R class (obfuscated names); the style is a framework dialog theme.
package android.support.v7.f;

public final class a_2 {
    /** R.style. */
    public static final class i {
        public static final int Theme_MediaRouter = android.R.style.Theme_Material_Light_Dialog;
    }
}
