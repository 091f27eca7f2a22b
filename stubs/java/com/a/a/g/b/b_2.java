// Stand-in for Glide's Transition (obfuscated name as the code uses it).
package com.a.a.g.b;

public interface b_2<R> {
}
