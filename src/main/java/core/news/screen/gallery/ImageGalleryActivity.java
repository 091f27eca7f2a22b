/*
 * Hosts the image gallery in the middle of a three-page vertical pager whose outer pages are
 * blank, so reaching either outer page closes the screen. onLoadData restores or creates the
 * gallery fragment and the two blank fragments. bindViews then gives them to the pager and opens
 * it on the middle page, and onSaveInstanceState stores them under the same keys used to restore
 * them. The gallery fragment is handed the launching intent's extras and is exposed to
 * ImageDetailFragment for its image count.
 */
package core.news.screen.gallery;

import android.os.Bundle;
import android.support.v4.a.j;
import android.support.v4.a.o;
import android.support.v4.a.s;
import android.support.v4.j.x;

import bao.dientu.android.R;

import core.news.screen.BaseActivity;
import core.news.screen.list.BlankFragment;
import core.news.screen.list.FadeTransformer;
import core.news.view.VerticalViewPager;

public class ImageGalleryActivity extends BaseActivity {

    private static final String TAG = ImageGalleryActivity.class.getSimpleName();

    private ImageGalleryPagerFragment galleryFragment;
    private BlankFragment headerFragment;
    private BlankFragment footerFragment;

    @Override
    protected void onLoadData(Bundle savedInstanceState) {
        super.onLoadData(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the three fragments with the keys written in onSaveInstanceState; any that
            // is not found is rebuilt below.
            galleryFragment = (ImageGalleryPagerFragment) f().a(savedInstanceState, ImageGalleryPagerFragment.TAG);
            headerFragment = (BlankFragment) f().a(savedInstanceState, "Frag_header");
            footerFragment = (BlankFragment) f().a(savedInstanceState, "Frag_footer");
        }
        if (galleryFragment == null) {
            galleryFragment = new ImageGalleryPagerFragment();
            if (getIntent() != null) {
                // Only a newly built gallery fragment is given the intent's extras; a restored one
                // is not given them again.
                galleryFragment.g(getIntent().getExtras());
            }
        }
        if (headerFragment == null) {
            headerFragment = new BlankFragment();
        }
        if (footerFragment == null) {
            footerFragment = new BlankFragment();
        }
    }

    /**
     * Read by ImageDetailFragment for the total in its status line; null until onLoadData assigns
     * it.
     */
    public ImageGalleryPagerFragment getGalleryFragment() {
        return galleryFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_activity_image_gallery;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each fragment is stored only when its w() check holds, under the same key that
        // onLoadData reads back.
        if (galleryFragment != null && galleryFragment.w()) {
            f().a(outState, ImageGalleryPagerFragment.TAG, galleryFragment);
        }
        if (headerFragment != null && headerFragment.w()) {
            f().a(outState, "Frag_header", headerFragment);
        }
        if (footerFragment != null && footerFragment.w()) {
            f().a(outState, "Frag_footer", footerFragment);
        }
    }

    private VerticalViewPager outerPager;

    @Override
    protected void bindViews() {
        super.bindViews();

        outerPager = findViewById(R.id.outer_pager);
        outerPager.setPageTransformer(false, new FadeTransformer());

        outerPager.setAdapter(new OuterPagerAdapter(f()));
        outerPager.setOnPageChangeListener(new x.f() {
            @Override
            public void a(int state) {
                // Close the gallery once the pager settles on the blank header or footer page
                if (state == 0 && (outerPager.getCurrentItem() == 0 || outerPager.getCurrentItem() == 2)) {
                    // Calling overridePendingTransition(0, 0) right after finish closes the screen
                    // without a window transition animation.
                    finish();
                    overridePendingTransition(0, 0);
                }
            }

            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void b(int position) {

            }
        });
        // Opens on the gallery page, between the blank header at 0 and the blank footer at 2.
        outerPager.setCurrentItem(1);
        
    }

    /**
     * Returns the same header, gallery and footer instances for positions 0, 1 and 2, so the pager
     * shows the fragments that onLoadData restored or created; any other position would get null.
     */
    class OuterPagerAdapter extends s {

        public OuterPagerAdapter(o fm) {
            super(fm);
        }

        @Override
        public j a(int position) {
            j fragment = null;
            switch (position) {
                case 0:
                    fragment = headerFragment;
                    break;
                case 1:
                    fragment = galleryFragment;
                    break;
                case 2:
                    fragment = footerFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.NewsAppGallery;
    }

    @Override
    protected boolean isThemed() {
        return true;
    }
}
