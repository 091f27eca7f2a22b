// Stand-in for a Play services measurement internal: the event type handed to zzckc.
package com.google.android.gms.internal;

final class lm {
}
