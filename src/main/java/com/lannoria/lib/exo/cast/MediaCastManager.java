/*
 * Keeps one shared cast controller that tracks the cast session and edits the remote playback
 * queue. init checks availability, stores the context, fetches the router and cast context, and
 * registers a listener whose connect handlers load any media set by setPendingMedia or
 * setPendingMediaAt. The load, queue, jump and remove operations first confirm isConnected, read
 * the current MediaStatus queue and then issue requests on the client reached through
 * castContext.b().b().a(). Until init succeeds castContext stays null, so those operations do
 * nothing.
 */
package com.lannoria.lib.exo.cast;

import android.app.Activity;
import android.content.Context;
import android.support.v4.a.k;
import android.support.v7.e.g;
import android.util.Log;
import android.widget.Toast;

import com.lannoria.lib.exo.R;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResolvingResultCallbacks;
import com.google.android.gms.common.api.Status;

import java.util.List;

public class MediaCastManager {
    /**
     * Router handle from g.a; read only in the load-failure callback.
     */
    private Object mediaRouter;
    /**
     * Stored as Object and cast at each use; stays null when casting is unavailable.
     */
    Object castContext;
    Context context;
    /**
     * Set from the listener when a session starts or resumes.
     */
    Object castSession;
    private SessionManagerListener<CastSession> sessionListener;
    /**
     * MediaInfo waiting for a session; onApplicationConnected loads it at position and then clears
     * it, together with position and autoStart.
     */
    Object pendingMedia;
    boolean autoStart = true;
    long position = 0;
    private MediaCastManager() {
    }
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller,
     * including the queue rows, shares this state.
     */
    private static MediaCastManager instance = new MediaCastManager();
    public static MediaCastManager getInstance(){
        return instance;
    }
    /**
     * Does nothing when isCastAvailable fails, leaving every field null so isConnected stays false
     * and the queue operations become no-ops.
     */
    public void init(Context context){
        if(isCastAvailable(context)) {
            this.context = context;
            mediaRouter = g.a(this.context);
            castContext = CastContext.a(this.context);
            // Each single-letter override casts its Session to CastSession and forwards to the
            // handler its body calls, e.g. b(Session, String) reaches onSessionStarted and
            // c(Session, int) reaches onSessionEnded.
            sessionListener = new SessionManagerListener() {

                private void resetState(){

                }
                // Runs on both start and resume, so media set while disconnected is loaded once a
                // session is ready; pendingMedia is cleared even when loadMedia skips it because
                // it is already queued.
                private void onApplicationConnected(CastSession session){
                    Log.d("MediaCastManager", "onApplicationConnected: ");
                    castSession = session;
                    if (pendingMedia != null){
                        // position is reset only after this call, so the stored start point
                        // reaches the load.
                        loadMedia((MediaInfo)pendingMedia,position);
                        pendingMedia = null;
                        position = 0;
                        autoStart = true;
                    }
                }

                public void onSessionStarting(CastSession castSession) {
                    Log.d("MediaCastManager", "onSessionStarting: ");
                }


                public void onSessionEnded(CastSession castSession, int error) {
                    Log.d("MediaCastManager", "onSessionEnded: ");
                    resetState();
                }

                public void onSessionStarted(CastSession castSession, String sessionId) {
                    Log.d("MediaCastManager", "onSessionStarted: ");
                    onApplicationConnected(castSession);
                }

                public void onSessionResumed(CastSession castSession, boolean wasSuspended) {
                    Log.d("MediaCastManager", "onSessionResumed: ");
                    onApplicationConnected(castSession);
                }

                @Override
                public void a(Session session) {
                    onSessionEnding((CastSession)session);
                }

                @Override
                public void a(Session session, int reason) {
                    onSessionSuspended((CastSession)session, reason);
                }

                @Override
                public void a(Session session, String sessionId) {
                    onSessionResuming((CastSession)session, sessionId);
                }

                @Override
                public void a(Session session, boolean wasSuspended) {
                   onSessionResumed((CastSession)session, wasSuspended);
                }

                public void onSessionEnding(CastSession castSession) {
                    Log.d("MediaCastManager", "onSessionEnding: ");
                }

                public void onSessionResumeFailed(CastSession castSession, int error) {
                    Log.d("MediaCastManager", "onSessionResumeFailed: ");
                    resetState();
                }

                public void onSessionResuming(CastSession castSession, String sessionId) {
                    Log.d("MediaCastManager", "onSessionResuming: ");
                }

                @Override
                public void b(Session session) {
                    onSessionStarting((CastSession)session);
                }

                @Override
                public void b(Session session, int error) {
                    onSessionResumeFailed((CastSession)session, error);
                }

                @Override
                public void b(Session session, String sessionId) {
                    onSessionStarted((CastSession)session, sessionId);
                }

                public void onSessionStartFailed(CastSession castSession, int error) {
                    Log.d("MediaCastManager", "onSessionStartFailed: ");
                    resetState();
                }

                @Override
                public void c(Session session, int error) {
                    onSessionEnded((CastSession)session, error);
                }

                public void onSessionSuspended(CastSession castSession, int reason) {
                    Log.d("MediaCastManager", "onSessionSuspended: ");
                }

                @Override
                public void d(Session session, int error) {
                    onSessionStartFailed((CastSession)session, error);
                }
            };
            ((CastContext) castContext).b().b(sessionListener,CastSession.class);
            ((CastContext) castContext).b().a(sessionListener,CastSession.class);
        }
    }
    /**
     * Resets autoStart to true and position to 0, so the pending media starts from the beginning
     * on the next connect.
     */
    public void setPendingMedia(MediaInfo mediaInfo) {
        this.pendingMedia = mediaInfo;
        autoStart = true;
        position = 0;
    }
    /**
     * Skips null media, a missing connection and media already in the queue; otherwise inserts one
     * item right after the current entry, or starts a new queue when none exists.
     */
    public void loadMedia(MediaInfo mediaInfo, long position) {
        if(mediaInfo != null && isConnected() && !isQueued(mediaInfo)){
            MediaQueueItem item = new MediaQueueItem.Builder(mediaInfo).a();
            PendingResult<RemoteMediaClient.MediaChannelResult> pendingResult;
            MediaStatus status = ((CastContext) castContext).b().b().a().g();
            // Example: with three queued items and the index from e(j()) equal to 2, the last
            // index, the insert passes 0; at index 0 it passes b() of the item at index 1.
            if(status != null && status.n() != null && status.n().size() > 0){
                int currentPosition = status.e(status.j());
                if(currentPosition == status.n().size() - 1){
                    pendingResult = ((CastContext) castContext).b().b().a().a(item ,0,position,null);
                }else {
                    int nextId = status.d(currentPosition + 1).b();
                    pendingResult = ((CastContext) castContext).b().b().a().a(item ,nextId,position,null);
                }
            }else {
                // An empty or missing queue is replaced by a new one-item queue that starts at the
                // position.
                pendingResult = ((CastContext) castContext).b().b().a().a(new MediaQueueItem[]{item},0,0,position,null);
            }

            // Result callbacks are attached only when context is a k; otherwise the request still
            // runs but its outcome is not observed.
            if(context instanceof k) {
                pendingResult.a(new ResolvingResultCallbacks<RemoteMediaClient.MediaChannelResult>((Activity) context, 0) {
                    @Override
                    public void onSuccess(RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                        ((CastContext) castContext).b().b().a().c();
                    }

                    // Failure path: show the error toast, then call a(2) on the router only when
                    // its c() returns non-null.
                    @Override
                    public void a(Status status) {
                        Toast.makeText(context, R.string.cast_error_noti, Toast.LENGTH_SHORT).show();
                        if (((g) mediaRouter).c() != null) {
                            ((g) mediaRouter).a(2);
                        }
                    }
                });
            }
            // This toast shows as soon as the request is sent, before any result arrives, and also
            // when no callbacks were attached.
            Toast.makeText(context, R.string.loading_cast_noti, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Media already in the queue is jumped to rather than reloaded, so position only matters on
     * the load branch.
     */
    public void playMedia(MediaInfo mediaInfo, boolean autoStart, long position) {
        if(mediaInfo != null && isConnected()){
            if(!isQueued(mediaInfo)){
                loadMedia(mediaInfo,position);
            }else {
                jumpToMedia(mediaInfo);
            }
        }
    }

    /**
     * No-op unless connected and item is non-null; the request uses item.b() and is followed by
     * c() on the same client.
     */
    public void removeItem(MediaQueueItem item) {
        if(isConnected() && item != null){
            ((CastContext) castContext).b().b().a().b(item.b(),null);
            ((CastContext) castContext).b().b().a().c();
        }
    }

    /**
     * Looks for a queued item whose item.a().a() equals mediaInfo.a(); a match triggers
     * c(item.b(), null) then c() and returns, while no match or a null list falls back to
     * loadMedia at position 0. A null status does nothing.
     */
    public void jumpToMedia(MediaInfo mediaInfo) {
        if(isConnected() && mediaInfo != null){
            MediaStatus status = ((CastContext) castContext).b().b().a().g();
            if(status != null){
                List<MediaQueueItem> items = status.n();
                if(items != null){
                    for (MediaQueueItem item:items){
                        if(item.a().a().equals(mediaInfo.a())){
                            ((CastContext) castContext).b().b().a().c(item.b(),null);
                            ((CastContext) castContext).b().b().a().c();
                            return;
                        }
                    }
                }
                loadMedia(mediaInfo,0);
            }
        }
    }

    /**
     * Unlike setPendingMedia, keeps the caller's autoStart and position, so the next connect loads
     * at that position.
     */
    public void setPendingMediaAt(MediaInfo mediaInfo, boolean autoStart, long position) {
        this.pendingMedia = mediaInfo;
        this.autoStart = autoStart;
        this.position = position;
    }

    public void insertItemNext(MediaQueueItem item) {
        // No-op unless connected and item is non-null.
        if(isConnected() && item != null) {
            ((CastContext) castContext).b().b().a().b(item.b(), null);
            ((CastContext) castContext).b().b().a().c();
        }
    }

    /**
     * True only when castContext is set and both castContext.b().b() and its a() are non-null;
     * every queue operation goes through this same chain.
     */
    public boolean isConnected() {
        return castContext != null && ((CastContext) castContext).b().b() != null && ((CastContext) castContext).b().b().a() != null;
    }


    /**
     * Both class lookups must succeed first; a ClassNotFoundException is printed and yields false,
     * and otherwise GoogleApiAvailability.a().a(context) must equal ConnectionResult.SUCCESS.
     */
    public boolean isCastAvailable(Context context) {
        try {
            Class.forName("android.support.v7.app.o");
            Class.forName("com.google.android.gms.cast.framework.CastContext");
            return GoogleApiAvailability.a().a(context) == ConnectionResult.SUCCESS;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same null checks as isConnected; returns p() from the client or null, which QueueViewHolder
     * uses to pick the highlighted row.
     */
    public MediaQueueItem getCurrentItem() {
        if (castContext != null && ((CastContext) castContext).b().b() != null && ((CastContext) castContext).b().b().a() != null){
            return ((CastContext) castContext).b().b().a().p();
        }
        return null;
    }

    /**
     * Returns false when disconnected or when mediaInfo, the status or its item list is null;
     * otherwise scans the list comparing item.a().a() to mediaInfo.a() with equals.
     */
    public boolean isQueued(MediaInfo mediaInfo) {
        if(!isConnected()){
            return false;
        }else {
            MediaStatus status = ((CastContext) castContext).b().b().a().g();
            if(mediaInfo != null && status != null ){
                List<MediaQueueItem> items = status.n();
                if(items != null){
                    for (MediaQueueItem item:items){
                        if(item.a().a().equals(mediaInfo.a())){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Appends to an existing queue with a(item, null), or starts a one-item queue when the list is
     * missing or empty; unlike loadMedia it passes no start position and handles only failure,
     * with a toast.
     */
    public void queueMedia(MediaInfo mediaInfo) {
        if(mediaInfo != null && isConnected() && !isQueued(mediaInfo)){
            MediaQueueItem item = new MediaQueueItem.Builder(mediaInfo).a();
            PendingResult<RemoteMediaClient.MediaChannelResult> pendingResult;
            MediaStatus status = ((CastContext) castContext).b().b().a().g();
            if(status != null && status.n() != null && status.n().size() > 0){
                pendingResult = ((CastContext) castContext).b().b().a().a(item , null);
            }else {
                pendingResult = ((CastContext) castContext).b().b().a().a(new MediaQueueItem[]{item},0,0,null);
            }
            if(context instanceof k) {
                pendingResult.a(new ResolvingResultCallbacks<RemoteMediaClient.MediaChannelResult>((Activity) context, 0) {
                    @Override
                    public void onSuccess(RemoteMediaClient.MediaChannelResult mediaChannelResult) {

                    }

                    @Override
                    public void a(Status status) {
                        Toast.makeText(context, R.string.cast_error_noti, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            Toast.makeText(context, R.string.loading_cast_noti, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True only after init found casting available.
     */
    public boolean hasCastContext() {
        return castContext != null;
    }
}
