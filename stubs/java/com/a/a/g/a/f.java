// Stand-in for Glide's SimpleTarget (obfuscated name as the code uses it).
package com.a.a.g.a;

import com.a.a.g.b.b_2;

public abstract class f<Z> {
    /** onResourceReady(resource, transition); the transition is always null here. */
    public abstract void a(Z resource, b_2<? super Z> transition);
}
