// Stand-in for the Cast framework's SessionManager: holds the current cast session; startSession/endCurrentSession
// stand for the user picking or leaving a cast device.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class SessionManager {
    private final List<SessionManagerListener> listeners = new ArrayList<>();
    private CastSession session;
    private int sessionCount;

    SessionManager() {
    }

    /** addSessionManagerListener(listener, sessionClass). */
    public <T extends Session> void a(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** removeSessionManagerListener(listener, sessionClass). */
    public <T extends Session> void b(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.remove(listener);
    }

    /** getCurrentCastSession(): null when no session is running. */
    public CastSession b() {
        return session;
    }

    /** Starts a session (ending a running one) and tells the listeners: starting, then started. */
    public void startSession() {
        endCurrentSession();
        CastSession started = new CastSession();
        for (SessionManagerListener listener : new ArrayList<>(listeners)) {
            listener.b(started);
        }
        session = started;
        String sessionId = "session-" + ++sessionCount;
        for (SessionManagerListener listener : new ArrayList<>(listeners)) {
            listener.b(started, sessionId);
        }
    }

    /** Ends the running session, if any, and tells the listeners: ending, then ended. */
    public void endCurrentSession() {
        CastSession ended = session;
        if (ended == null) {
            return;
        }
        for (SessionManagerListener listener : new ArrayList<>(listeners)) {
            listener.a(ended);
        }
        session = null;
        for (SessionManagerListener listener : new ArrayList<>(listeners)) {
            listener.c(ended, 0);
        }
    }
}
