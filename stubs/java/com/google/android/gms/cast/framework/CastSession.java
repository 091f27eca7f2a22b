// Stand-in for the Cast framework's CastSession: a session with an in-memory remote player.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession extends Session {
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();

    CastSession() {
    }

    /** getRemoteMediaClient(). */
    public RemoteMediaClient a() {
        return remoteMediaClient;
    }
}
