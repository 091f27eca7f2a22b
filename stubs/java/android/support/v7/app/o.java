// Stand-in for a mediarouter/appcompat class (obfuscated name) whose presence MediaCastManager checks to turn cast on.
package android.support.v7.app;

public class o {
}
