/*
 * Shows a pager of ImageDetailFragment pages built from the image_items list, with a blank page in
 * front so that paging back past the first image closes the screen. a(...) reads the list and
 * start index from the bundle returned by l(), inserts the blank, opens the chosen image and
 * registers the closing listener; e() removes that listener. getImageCount gives
 * ImageDetailFragment the number of real images.
 */
package core.news.screen.gallery;

import android.os.Bundle;
import android.support.v4.a.j;
import android.support.v4.a.o;
import android.support.v4.a.u;
import android.support.v4.j.x;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bao.dientu.android.R;

import core.news.adapter.item.ImageItem;
import core.news.screen.source.PagerProvider;
import core.news.screen.list.BlankFragment;
import core.news.screen.list.FadeTransformer;

import java.util.List;

public class ImageGalleryPagerFragment extends j implements PagerProvider {

    public static final String TAG = ImageGalleryPagerFragment.class.getSimpleName();

    private View containerView;
    private x viewPager;

    private ImagePagerAdapter imageAdapter;
    private List<ImageItem> items;
    private int itemCount;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerView = inflater.inflate(R.layout.news_fragment_image_gallery_container, container, false);

        Bundle bundle = l();
        // With no bundle or an empty image list there is nothing to show, so the screen is
        // finished and no view is returned.
        if (bundle == null) {
            q().finish();
            return null;
        }
        
        items = bundle.getParcelableArrayList("image_items");
        if (items == null || items.size() < 1) {
            q().finish();
            return null;
        }

        // Counted before the blank is inserted, so 5 items give itemCount 5 and a list of 6. If
        // the list already starts with null, no second blank is added and the count drops by one
        // to leave that entry out.
        itemCount = items.size();
        // Add blank item at the first position
        if (items.get(0) != null) {
            items.add(0, null);
        } else {
            itemCount--;
        }

        // Shifted by one past the blank page, so img_index 2 opens position 3.
        int pageIndex = bundle.getInt("img_index") + 1;

        viewPager = containerView.findViewById(R.id.pager);
        viewPager.setPageTransformer(false, new FadeTransformer());

        imageAdapter = new ImagePagerAdapter(t());
        viewPager.setAdapter(imageAdapter);
        viewPager.setCurrentItem(pageIndex);

        // Clearing first leaves the closing listener below as the only one on this pager.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new x.f() {
            @Override
            public void a(int state) {
                if (state == 0) {
                    // Position 0 is the blank page, so ending there with state 0 finishes the
                    // screen without a closing animation.
                    if (viewPager.getCurrentItem() == 0) {
                        q().finish();
                        q().overridePendingTransition(0, 0);
                    }
                }
            }

            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void b(int position) {
            }
        });

        return containerView;
    }

    class ImagePagerAdapter extends u {

        public ImagePagerAdapter(o fm) {
            super(fm);
        }

        @Override
        public j a(int position) {
            j fragment = null;

            if (position == 0) {
                fragment = new BlankFragment();
            } else {
                fragment = new ImageDetailFragment();
                Bundle bundle = new Bundle();
                // Each page gets its own position as img_index, which ImageDetailFragment shows as
                // the image number.
                bundle.putParcelable("image_item", items.get(position));
                bundle.putInt("img_index", position);
                fragment.g(bundle);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Includes the blank page, so it is one more than getImageCount whenever a blank was
            // inserted.
            return items.size();
        }
    }

    public int getImageCount() {
        return itemCount;
    }

    @Override
    public void e() {
        super.e();
        // viewPager is null if a(...) returned early; clearing keeps the closing listener from
        // firing after e().
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
        }
    }

    @Override
    public x getViewPager() {
        return viewPager;
    }
}
