// Stand-in for the Cast framework's CastContext: one shared instance holding the session manager.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.support.v7.e.MediaRouteSelector;

public class CastContext {
    private static CastContext instance;
    private final SessionManager sessionManager = new SessionManager();
    private final MediaRouteSelector mergedSelector = new MediaRouteSelector();

    private CastContext() {
    }

    /** getSharedInstance(context), obfuscated name. */
    public static CastContext a(Context context) {
        return getSharedInstance(context);
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) {
            // Ignores the context and needs no options, unlike the library, which requires an
            // OptionsProvider named in the manifest.
            instance = new CastContext();
        }
        return instance;
    }

    /** getSessionManager(). */
    public SessionManager b() {
        return sessionManager;
    }

    public MediaRouteSelector getMergedSelector() {
        return mergedSelector;
    }
}
