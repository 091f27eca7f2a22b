/*
 * Application base class that tracks open activities, caps how many stay alive, and sets up
 * configuration and settings at startup. onCreate registers the lifecycle callbacks, initialises
 * ConfigManager with the factory from createConfigProvider, and throws if that factory is null;
 * this class returns null, so a subclass must override it. The callbacks keep activityStack, an
 * oldest-first list of non-splash activities, which updateViewType and recreateActivities walk to
 * push setting changes to open screens.
 */
package core.news;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import core.news.cache.CacheManager;
import core.news.cache2.FontCache;
import core.news.config.ScreenFactory;
import core.news.exception.ConfigMissingException;
import core.news.log.AppLog;
import core.news.screen.BaseActivity;
import core.news.screen.main.NewsMainActivity;
import core.news.screen.splash.SplashActivity;
import core.news.settings.ReaderSettings;
import core.news.util.CommonUtils;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 新闻应用app程序
 *
 */
public class NewsApplication extends Application {
    static final String TAG = NewsApplication.class.getSimpleName();
    private boolean mainActivityRunning;
    private NewsMainActivity mainActivity;
    private LinkedList<Activity> activityStack;//链表形式的activity栈
    /**
     * Set on the first resume and not reset in this class, so onForeground runs once per process.
     */
    private boolean foregroundReported;
    private Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Splash screens never enter activityStack, so they are neither capped nor notified of
            // setting changes.
            if (activity instanceof SplashActivity) {
                //屏闪页面
                Log.i(TAG, "activity created but it is splash activity");
            } else {
                if (isMainTaskRoot(activity)) {
                    //主页面，该页面不能销毁掉
                    mainActivity = (NewsMainActivity) activity;
                }

                activityStack.add(activity);//其他activity时，加到链表中即可
                // At most five activities stay in the list. Example: with [Main, A, B, C, D], a
                // new E makes six; Main is polled first, but it is the task root, so A is polled
                // and finished and Main returns to the front, giving [Main, B, C, D, E]. Otherwise
                // the oldest entry is finished.
                if (activityStack.size() > 5) {
                    Activity finishActivity = activityStack.poll();
                    if (isMainTaskRoot(finishActivity)) {
                        //主页面，不能销毁
                        Log.w(TAG, "This main activity is in the clearable queue. Ignore it");
                        //然后放入链表的端点中
                        mainActivity = (NewsMainActivity) finishActivity;
                        Activity newRootActivity = activityStack.poll();
                        if (newRootActivity != null) {
                            newRootActivity.finish();//改为销毁队列中的下一个
                        }
                        activityStack.addFirst(mainActivity);//放到第一个去
                    } else {
                        //销毁此activity
                        if (finishActivity != null)
                            finishActivity.finish();
                    }
                }
            }
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
            if (!foregroundReported) {
                onForeground();//只在第一次进入前台时通知
                foregroundReported = true;
            }
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
            Log.i(TAG, "activity destroyed. " + activity);
            // Removing here keeps the list matched to live activities when one closes outside the
            // cap logic; an entry already polled is simply not found.
            activityStack.remove(activity);
            if (activity instanceof NewsMainActivity) {
                // mainActivity is cleared only when the destroyed main screen was its task's root.
                if (activity.isTaskRoot()) {
                    Log.i(TAG, "oh, that activity is task root also.");
                    mainActivityRunning = false;
                    mainActivity = null;
                }
            }
        }
    };

    //是否为主页面
    private boolean isMainTaskRoot(Activity activity) {
        return activity instanceof NewsMainActivity && activity.isTaskRoot();
    }

    protected ScreenFactory createConfigProvider() {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        activityStack = new LinkedList<>();
        registerActivityLifecycleCallbacks(activityCallbacks);
        // init must run before getConfigProvider, which reads through ConfigManager.getInstance().
        ConfigManager.init(this, this.createConfigProvider());
        if (this.getConfigProvider() == null) {
            throw new ConfigMissingException("Haiza, You need to create the config for app");
        } else {
            // Settings are set up before modules and services, so overrides of those two can use
            // ReaderSettings, CacheManager and FontCache.
            this.initSettings();
            this.initModules();
            this.initServices();
        }
    }

    /**
     * 创建客户端id，缓存管理，字体缓存
     */
    protected void initSettings() {
        long startTime = System.currentTimeMillis();//开始时间
        ReaderSettings.init(this);
        // An id is generated only when none is present, so an existing client id is kept.
        if (ReaderSettings.getInstance().getClientId() == null) {
            ReaderSettings.getInstance().generateClientId(this);
        }
        CacheManager.init(this);
        FontCache.getInstance().load(this);
        AppLog.log("initSetting takes: " + (System.currentTimeMillis() - startTime) + "ms");
    }

    protected void initModules() {
    }

    protected void initServices() {
    }

    public ScreenFactory getConfigProvider() {
        return ConfigManager.getInstance().getConfigProvider();
    }

    public void onForeground() {
        Log.d(TAG, "onStateChangeToForeGround() called");
    }

    public void registerTypeHandler(Object handler, Class type) {
    }

    public void updateViewType(int viewType) {
        // Only BaseActivity screens that are not finishing are told. The new type is saved even
        // when no activity is open.
        if (CommonUtils.isNotEmpty(this.activityStack)) {
            Iterator<Activity> stackIterator = this.activityStack.iterator();
            while (stackIterator.hasNext()) {
                Activity activity = stackIterator.next();
                if (activity instanceof BaseActivity && !activity.isFinishing()) {
                    ((BaseActivity) activity).notifyViewTypeChanged(viewType);//通知各页面
                }
            }
        }
        ReaderSettings.getInstance().setViewType(viewType);
        ReaderSettings.getInstance().save(this.getApplicationContext());//保存设置
    }

    //按新主题重新创建每个activity
    public void recreateActivities(int theme) {
        // The theme is saved before any recreate call, so it is stored even when no activity is
        // open.
        ReaderSettings.getInstance().setTheme(theme);
        ReaderSettings.getInstance().save(this);//保存属性,主题设置
        if (CommonUtils.isNotEmpty(this.activityStack)) {//除了splash页面,其他的activity .重新创建一遍
            Iterator<Activity> iterator = this.activityStack.iterator();

            while (iterator.hasNext()) {
                Activity activity = iterator.next();
                if (!activity.isFinishing()) {
                    activity.recreate();
                }
            }
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can load
        // once startup code first uses them.
        MultiDex.install(this);
    }
}
