/*
 * Base dialog that inflates the subclass's layout into rootView and then calls onViewInflated,
 * initViews and setListeners in that order, so views are found before listeners are attached.
 * findView searches within rootView and returns null before inflation; d() supplies the default
 * dialog theme.
 */
package core.news.dialog;

import android.os.Bundle;
import android.support.v4.a.i;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bao.dientu.android.R;

public abstract class BaseDialogFragment extends i {
    protected View contentLayout;
    protected View rootView;

    /**
     * T is unchecked, so asking for the wrong view type fails with a ClassCastException at the
     * caller's assignment.
     */
    public <T extends View> T findView(int id) {
        return rootView != null ? rootView.findViewById(id) : null;
    }

    @Override
    public int d() {
        return R.style.DialogFragmentTheme;
    }

    public abstract int getLayoutId();

    protected abstract void initViews();

    protected void onViewInflated() {
    }

    protected abstract void setListeners();

    // Inflates the layout from getLayoutId(), then runs the setup hooks in order.
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot uses the container only for layout parameters and returns
        // the inflated view unattached.
        rootView = inflater.inflate(getLayoutId(), container, false);
        onViewInflated();
        initViews();
        setListeners();
        return rootView;
    }
}
