/*
 * Holds the posts passed in the "posts" argument and keeps the font size and level last applied to
 * its child fragments. When H() runs, it compares those values with ReaderSettings and reapplies
 * only what changed, so changes made elsewhere reach the children. applyTextSize and
 * applyFontLevel record the new value and notify every child DetailContentFragment in the list
 * returned by t().c().
 */
package core.news.screen.detail.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import core.news.data.post.Post;
import core.news.screen.BaseFragment;
import core.news.settings.ReaderSettings;
import core.news.util.CommonUtils;

import java.util.List;

public class PostListFragment extends BaseFragment {

    protected List<? extends Post> posts;

    /**
     * Last applied values, compared with ReaderSettings to detect changes.
     */
    private float fontSize;

    private int fontSizeLevel;


    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        Bundle bundle = l();
        if (bundle != null) {
            posts = bundle.getParcelableArrayList("posts");
        }
        // Snapshot taken here, so the first H() reapplies only if the settings have changed since.
        if (ReaderSettings.getInstance() != null) {
            fontSize = ReaderSettings.getInstance().getFontSize();
            fontSizeLevel = ReaderSettings.getInstance().getFontType();
        }
    }

    @Override
    public void H() {
        super.H();
        if (ReaderSettings.getInstance() == null) {
            return;
        }
        float textSize = ReaderSettings.getInstance().getFontSize();
        int fontLevel = ReaderSettings.getInstance().getFontType();
        // Exact float comparison, so any change in the stored size triggers a reapply.
        if (fontSize != textSize) {
            applyTextSize(textSize);
        }
        if (fontSizeLevel != fontLevel) {
            applyFontLevel(fontLevel);
        }
    }

    @Override
    public boolean handleBackPress() {
        // Never consumes back presses.
        return false;
    }

    public void applyTextSize(float textSize) {
        // Stored before notifying, so a later H() sees this size as already applied.
        fontSize = textSize;
        List<Fragment> list = t().c();
        if (CommonUtils.isNotEmpty(list)) {
            for (Fragment fragment : list) {
                if (fragment instanceof DetailContentFragment) {
                    ((DetailContentFragment) fragment).onTextSizeChanged();
                }
            }
        }
    }

    public void applyFontLevel(int fontLevel) {
        fontSizeLevel = fontLevel;
        List<Fragment> list = t().c();
        if (CommonUtils.isNotEmpty(list)) {
            for (Fragment fragment : list) {
                if (fragment instanceof DetailContentFragment) {
                    ((DetailContentFragment) fragment).onFontLevelChanged();
                }
            }
        }
    }
}
