package core.news.screen;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static android.view.MotionEvent.obtain;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoria.app.baomoi.Idle;
import com.lannoria.app.baomoi.TestServer;

import core.news.ConfigManager;
import core.news.api.NewsApi;
import core.news.data.base.IFlexItem;
import core.news.data.post.Post;
import core.news.screen.detail.NewsDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

/** A user's touches, a window's texts, the screen an activity opens, and posts as the app loads them. */
public final class Fingers {
    private static long downTime;

    public static NewsApi api;

    private Fingers() {
    }

    /** Stores the configs from the server, as the splash does, and loads the first page of a tab. */
    public static List<IFlexItem> tabPosts(int tab) throws Exception {
        TestServer.ensureStarted();
        Application app = getApplication();
        api = ConfigManager.getInstance().getConfigProvider().getApi();
        ConfigManager.getInstance().saveAppConfig(app, api.loadAppConfig(app));
        ConfigManager.getInstance().savePathConfigs(app, api.loadPathConfigs(app));
        Bundle args = new Bundle();
        args.putBoolean("first_page", true);
        return api.loadContent(app, ConfigManager.getInstance().getAppConfig().navItems.get(tab).getProviders(), args).getItems();
    }

    /** The posts from (counting from 0) up to before to on the first page of a tab. */
    public static List<Post> tabPosts(int tab, int from, int to) throws Exception {
        List<Post> posts = new ArrayList<>();
        for (IFlexItem item : tabPosts(tab).subList(from, to)) {
            posts.add((Post) item);
        }
        return posts;
    }

    /** Opens the article screen on the posts with the intent a news list sends. */
    public static ActivityController<NewsDetailActivity> openArticles(List<Post> posts) {
        Intent intent = new Intent(getApplication(), NewsDetailActivity.class);
        intent.putParcelableArrayListExtra("posts", new ArrayList<>(posts));
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup();
    }

    /** Waits until the activity starts another screen and gives its intent. */
    public static Intent nextScreen(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        Idle.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** One finger from (x0, y0) to (x1, y1), then a second for animations and pager settling to end. */
    public static void drag(View view, float x0, float y0, float x1, float y1) {
        stroke(view, x0, y0, x1, y1);
        Idle.advance(1000);
    }

    private static void stroke(View view, float x0, float y0, float x1, float y1) {
        touch(view, ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 5; i++) {
            touch(view, ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
        }
        touch(view, ACTION_UP, x1, y1);
    }

    /** Windows that open from now on are in touch mode, as on a touch screen. */
    public static void touchScreen() {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    }

    /** A tap on the middle of a view, sent to its window once the view has stood still for five frames, in sight. */
    public static void tap(View view) throws InterruptedException {
        int[] at = new int[2];
        int[] still = new int[3]; // x, y and the frames the view has stood there
        Idle.until(() -> {
            view.getLocationInWindow(at);
            still[2] = at[0] == still[0] && at[1] == still[1] && view.getHeight() > 0 ? still[2] + 1 : 0;
            still[0] = at[0];
            still[1] = at[1];
            return still[2] >= 5;
        });
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Idle.advance(16);
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        stroke(view.getRootView(), x, y, x, y);
        Idle.advance(300); // the click runs and the press shows as the finger lifts
    }

    /** Two fingers on a diagonal through (x, y), from d0 to d1 away from it. */
    public static void pinch(View view, float x, float y, float d0, float d1) {
        touch(view, ACTION_DOWN, x - d0, y - d0);
        for (float i = 0, d = d0; i <= 5; d = d0 + (d1 - d0) * ++i / 5) {
            touch(view, i == 0 ? ACTION_POINTER_DOWN | 1 << 8 : ACTION_MOVE, x - d, y - d, x + d, y + d);
        }
        touch(view, ACTION_POINTER_UP | 1 << 8, x - d1, y - d1, x + d1, y + d1);
        touch(view, ACTION_UP, x - d1, y - d1);
        Idle.advance(1000);
    }

    private static void touch(View view, int action, float... xy) {
        int n = xy.length / 2;
        PointerProperties[] properties = new PointerProperties[n];
        PointerCoords[] coords = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new PointerProperties();
            properties[i].id = i;
            coords[i] = new PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long time = SystemClock.uptimeMillis();
        downTime = action == ACTION_DOWN ? time : downTime;
        view.dispatchTouchEvent(obtain(downTime, time, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        Idle.advance(20); // the next event comes a frame later
    }

    /** The texts of the window's shown text views that have any, one a line, top of the view tree first. */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static String texts(View view) {
        if (!view.isShown()) {
            return "";
        }
        String texts = view instanceof TextView && ((TextView) view).length() > 0 ? ((TextView) view).getText() + "\n" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }
}
