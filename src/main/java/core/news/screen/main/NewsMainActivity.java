/*
 * Main news screen that shows a single main fragment and asks for a second back press before
 * leaving. onLoadData reuses a restored fragment or builds a new one from the config, and
 * onDestroy releases the shared AppCache.
 */
package core.news.screen.main;

import android.os.Bundle;
import android.support.v4.a.v;
import android.view.WindowManager;

import bao.dientu.android.R;

import core.news.paging.AppCache;
import core.news.screen.BaseActivity;
import core.news.screen.BaseFragment;

public class NewsMainActivity extends BaseActivity {

    protected BaseFragment mainFragment;

    private long lastBackPressTime;

    @Override
    protected void onLoadData(Bundle savedInstanceState) {
        super.onLoadData(savedInstanceState);
        if (savedInstanceState != null) {
            // After recreation the fragment is looked up by the same tag used below, so the
            // restored instance is reused.
            mainFragment = (BaseFragment) f().a("NewsMainFragment");
        }
        if (mainFragment == null) {
            mainFragment = createMainFragment();
        }
        
        v transaction = f().a();
        // If the tab builder returned null, the transaction is still committed but carries no
        // fragment.
        if (mainFragment != null) {
            transaction.b(R.id.container, mainFragment, "NewsMainFragment");
        }
        transaction.c();
    }

    public BaseFragment createMainFragment() {
        return getConfig().getTabBuilder().createDefaultScreen();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_activity_main;
    }

    @Override
    public void onBackPressed() {
        // Leaves only on two presses within 2000 ms: a press at 10000 ms stores that time and
        // shows the toast, one at 11500 ms exits, and one at 12500 ms shows the toast again.
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            super.onBackPressed();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            showToast(getString(R.string.back_again_to_exit));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppCache.getInstance().release();
    }

    @Override
    public void onFragmentsReady() {
        setInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
}
