/*
 * Shows a transparent BlankView that fills its parent, without inflating a layout or running
 * BaseFragment's init hooks, so rootView stays null; BlankView is its own type so page code can
 * recognise a blank page with instanceof.
 */
package core.news.screen.list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import core.news.screen.BaseFragment;

public class BlankFragment extends BaseFragment {

    public static final String TAG = BlankFragment.class.getSimpleName();

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new BlankView(q());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Colour 0 has zero alpha, so the page starts fully transparent.
        view.setBackgroundColor(0);
        return view;
    }

    public static class BlankView extends View {
        public BlankView(Context context) {
            super(context);
        }
    }
}
