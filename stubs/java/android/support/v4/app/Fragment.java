// Stand-in for the support library's Fragment under its plain name; android.support.v4.a.j (the obfuscated name) extends it.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
