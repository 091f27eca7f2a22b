// Stand-in for the support library's AppCompatActivity (obfuscated name as the code uses it); f() comes from FragmentActivity k.
package android.support.v7.app;

import android.support.v4.a.k;

public class c_2 extends k {
}
