// Stand-in for the support library's ViewCompat under its obfuscated class name; same members as ViewCompat.
package android.support.v4.j;

import android.support.v4.view.ViewCompat;

public class u extends ViewCompat {
}
