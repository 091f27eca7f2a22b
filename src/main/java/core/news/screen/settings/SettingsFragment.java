/*
 * Builds a bottom settings dialog whose rows each run one action and then dismiss it through
 * onCloseClick. Actions that need the host go through q() and run only when it is a BaseActivity:
 * rating, sharing, feedback, the publisher search, and opening the first, second or third tab
 * through getConfig(). Night mode and the three view-mode buttons act app-wide through
 * NewsApplication, while the current ReaderSettings values decide the checkbox state and which
 * button is highlighted when the views are built.
 */
package core.news.screen.settings;

import android.support.v4.b.a_2;
import android.view.View;
import android.widget.CheckBox;

import bao.dientu.android.R;

import core.news.NewsApplication;
import core.news.dialog.BaseBottomDialogFragment;
import core.news.screen.BaseActivity;
import core.news.settings.ReaderSettings;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends BaseBottomDialogFragment {
    @Override
    public int getLayoutId() {
        return R.layout.news_dialog_fragment_setting;
    }

    @Override
    protected void initViews() {
        super.initViews();

        findView(R.id.tv_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the host is not a BaseActivity the action is skipped, but the dialog still
                // closes.
                if (q() instanceof BaseActivity) {
                    ((BaseActivity) q()).rateApp();
                }
                onCloseClick();
            }
        });

        findView(R.id.tv_share_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (q() instanceof BaseActivity) {
                    ((BaseActivity) q()).shareApp();
                }
                onCloseClick();
            }
        });

        findView(R.id.tv_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (q() instanceof BaseActivity) {
                    ((BaseActivity) q()).sendFeedback();
                }
                onCloseClick();
            }
        });

        findView(R.id.tv_other_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search term comes from the publisher_name string resource, fetched with
                // a(...).
                if (q() instanceof BaseActivity) {
                    ((BaseActivity) q()).searchPublisher(a(R.string.publisher_name));
                }
                onCloseClick();
            }
        });
        // Recent news opens the third tab, bookmarks the second and downloads the first.
        findView(R.id.tv_recent_news).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (q() instanceof BaseActivity) {
                    ((BaseActivity) q()).getConfig().openThirdTab((BaseActivity) q());
                }
                onCloseClick();
            }
        });
        findView(R.id.tv_bookmarked_news).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (q() instanceof BaseActivity) {
                    ((BaseActivity) q()).getConfig().openSecondTab((BaseActivity) q());
                }
                onCloseClick();
            }
        });
        findView(R.id.tv_downloaded_news).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (q() instanceof BaseActivity) {
                    ((BaseActivity) q()).getConfig().openFirstTab((BaseActivity) q());
                }
                onCloseClick();
            }
        });
        CheckBox chkboxModeDark = findView(R.id.chk_box_night_mode);
        // Checked only for theme 1; clicking the surrounding row, not the checkbox, drives the
        // change.
        chkboxModeDark.setChecked(ReaderSettings.getInstance().getTheme() == 1);
        findView(R.id.lo_night_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses whatever getOppositeTheme reports and recreates the activities with it,
                // without reading the checkbox state.
                int oppositeTheme = ReaderSettings.getInstance().getOppositeTheme();
                ((NewsApplication) q().getApplication()).recreateActivities(oppositeTheme);
                onCloseClick();
            }
        });
        //view mode
        final List<View> imgButtonArrayList = new ArrayList<>();
        View iBRecyclerView = findView(R.id.ib_view_list);
        imgButtonArrayList.add(iBRecyclerView);
        iBRecyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewsApplication) p().getApplicationContext()).updateViewType(0);
                onCloseClick();
            }
        });
        View iBSingle = findView(R.id.ib_view_page_single);
        imgButtonArrayList.add(iBSingle);
        iBSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewsApplication) p().getApplicationContext()).updateViewType(1);
                onCloseClick();
            }
        });
        View iBMulti = findView(R.id.ib_view_page_multi);
        imgButtonArrayList.add(iBMulti);
        iBMulti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewsApplication) p().getApplicationContext()).updateViewType(2);
                onCloseClick();
            }
        });
        // Highlights the button for the saved view type; for example, type 1 colors iBSingle.
        setHighlight(imgButtonArrayList, ReaderSettings.getInstance().getViewType());
    }

    private void setHighlight(List<View> views, int highlight) {
        // Values outside 0 to 2 leave every button unhighlighted; unselected buttons keep their
        // layout background.
        switch (highlight) {
            case 0:
                views.get(0).setBackgroundColor(a_2.c(p(), R.color.menu_highlight));
                break;
            case 1:
                views.get(1).setBackgroundColor(a_2.c(p(), R.color.menu_highlight));
                break;
            case 2:
                views.get(2).setBackgroundColor(a_2.c(p(), R.color.menu_highlight));
                break;
        }
    }
}
