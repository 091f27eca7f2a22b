// Stand-in for Play services' GoogleApiAvailability: services are always reported present.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    /** getInstance(). */
    public static GoogleApiAvailability a() {
        return INSTANCE;
    }

    /** isGooglePlayServicesAvailable(context). */
    public int a(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
