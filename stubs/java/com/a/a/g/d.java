// Stand-in for Glide's RequestOptions (obfuscated name as the code uses it).
package com.a.a.g;

public class d {
    /** A default set of options. */
    public static d a() {
        return new d();
    }
}
