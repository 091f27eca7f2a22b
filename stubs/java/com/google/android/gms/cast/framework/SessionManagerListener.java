// Stand-in for the Cast framework's SessionManagerListener (obfuscated method names as the code uses them).
package com.google.android.gms.cast.framework;

public interface SessionManagerListener<T extends Session> {
    /** onSessionEnding. */
    void a(T session);

    /** onSessionSuspended. */
    void a(T session, int reason);

    /** onSessionResuming. */
    void a(T session, String sessionId);

    /** onSessionResumed. */
    void a(T session, boolean wasSuspended);

    /** onSessionStarting. */
    void b(T session);

    /** onSessionResumeFailed. */
    void b(T session, int error);

    /** onSessionStarted. */
    void b(T session, String sessionId);

    /** onSessionEnded. */
    void c(T session, int error);

    /** onSessionStartFailed. */
    void d(T session, int error);
}
