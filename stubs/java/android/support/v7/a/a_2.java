// Stand-in for the support library's appcompat R class (obfuscated names); the attributes are the framework's own.
package android.support.v7.a;

public final class a_2 {
    /** R.attr. */
    public static final class a_3 {
        public static final int colorPrimary = android.R.attr.colorPrimary;
        public static final int colorAccent = android.R.attr.colorAccent;
    }
}
