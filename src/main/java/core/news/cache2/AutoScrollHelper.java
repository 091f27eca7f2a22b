/*
 * Drives hands-free scrolling of one vertical list, and turns a pager to its next page once that
 * list reaches its end. A Builder collects the list, an optional pager, the delays, the animation
 * duration and a listener, and its start() copies them into the one shared instance and calls
 * autoScroll(). Each autoScroll() step does one of two things: it posts a ScrollTask with a delay
 * chosen from the items on screen, or, at the last item, it posts a page change or reports the
 * end. A scroll task animates a scroll of two thirds of the list height, and the animation's end
 * calls autoScroll() again, so the loop runs until stop() or release() clears the state.
 */
package core.news.cache2;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import core.news.adapter.a.ItemHolder;
import core.news.adapter.item.ImageItem;
import core.news.adapter.item.TextItem;

public class AutoScrollHelper {
    private RecyclerView recyclerView;
    private Listener listener;
    /**
     * Created when the class loads, so it posts to the looper of that thread; every ScrollTask
     * goes through it, which lets stop() drop all pending steps at once.
     */
    private Handler handler = new Handler();
    private ViewPager pager;
    /**
     * Part of the animated offset already applied in the current animation, so each frame scrolls
     * only the difference; it is reset to 0 when the animation ends or is cancelled.
     */
    private int scrolledOffset;
    private int pageDelay;
    private int textItemDelay;
    private int imageItemDelay;
    private int otherItemDelay;
    private int duration;
    private ValueAnimator animator;

    /**
     * Makes onStart fire once per run; only release() clears it, stop() alone leaves it set.
     */
    private boolean startNotified;

    /**
     * Single instance shared by every caller, so starting through any Builder first stops whatever
     * run was in progress.
     */
    private static AutoScrollHelper INSTANCE = new AutoScrollHelper();

    private AutoScrollHelper() {
    }


    public static AutoScrollHelper getInstance() {
        return INSTANCE;
    }

    public Builder with(RecyclerView recyclerView) {
        return new Builder(recyclerView);
    }


    /**
     * One delayed step; mode decides which reference is used, and the other is passed as null.
     */
    class ScrollTask implements Runnable {
        // 1: move the pager to the next page, 2: scroll the list
        int mode;
        ViewPager pager;
        RecyclerView view;

        public ScrollTask(ViewPager pager, RecyclerView view, int mode) {
            this.mode = mode;
            this.pager = pager;
            this.view = view;
        }

        @Override
        public void run() {
            switch (mode) {
                case 1:
                    if (pager != null) {
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                        // Advancing the page also clears the list, pager and listener, so
                        // scrolling the new page needs a fresh Builder start().
                        stop();
                    }
                    break;

                case 2:
                    if(view != null){
                        // Scrolls by two thirds of the visible height, truncated; for example a
                        // 900 px list scrolls 600 px.
                        smoothScroll(view.getHeight() * 2 / 3 );
                    }
                    break;
            }
        }
    }

    public void release() {
        Log.e("xxx", "Autoscroll release");

        stop();
        // Cleared after stop() so the next run reports onStart again.
        startNotified = false;
    }

    public void stop() {
        Log.e("xxx", "Autoscroll stopped");

        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        pager = null;
        recyclerView = null;
        listener = null;
        // Fields are cleared before cancel() because ValueAnimator.cancel() also calls
        // onAnimationEnd, whose autoScroll() then finds recyclerView null and does nothing.
        if (animator != null) {
            animator.cancel();
        }
    }

    private void autoScroll() {
        Log.e("xxx", "autoScroll");

        if (recyclerView != null) {
            if (isAtLastItem(recyclerView)) {
                Log.e("xxx", "autoScroll. End page");

                // With pages left, onRelease is reported and a page change is posted after
                // pageDelay; on the last page onEnd is reported and all state is released.
                if (canAdvancePage(pager)) {
                    if(listener != null){
                        listener.onRelease();
                    }
                    schedulePage(pager, pageDelay);
                } else {
                    if(listener != null){
                        listener.onEnd();
                    }
                    release();
                }
            } else {
                // onStart fires at the first step that actually scrolls, not at start() itself.
                if (!startNotified && listener != null) {
                    listener.onStart();
                    startNotified = true;
                }

                int itemType = detectItemType(recyclerView);

                Log.e("xxx", "Detected item: " + itemType);

                // With the default delays, a screen showing an image item waits 5000 ms before the
                // next scroll.
                int delay = pickDelay(itemType, textItemDelay, imageItemDelay, otherItemDelay);

                scheduleScroll(recyclerView, delay);
            }
        }
    }


    /**
     * True when the last fully visible position is at or past count - 1; for 10 items, a fully
     * visible position 9 gives true. Layout managers other than LinearLayoutManager throw, which
     * aborts the step.
     */
    private boolean isAtLastItem(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int lastComplete = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            return lastComplete >= (recyclerView.getAdapter().getItemCount() - 1);
        } else {
            throw new IllegalArgumentException("AutoScrollHelper supports LinearLayoutManager only");
        }
    }

    /**
     * Scans only the children currently attached. Text items are skipped, an ImageItem sets
     * thumbnail, and any other item in an ItemHolder sets other; holders that are not ItemHolder
     * are ignored. The result is 2 if any image is present, otherwise 10 if any other item is
     * present, otherwise 1, which includes the case of no children.
     */
    private int detectItemType(RecyclerView recyclerView) {
        boolean thumbnail = false;
        boolean other = false;

        for (int i = 0, n = recyclerView.getChildCount(); i < n; i++) {
            View view = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            if (holder instanceof ItemHolder) {
                ItemHolder itemHolder = (ItemHolder) holder;

                if (itemHolder.getItem() instanceof TextItem) {
                    continue;
                } else if (itemHolder.getItem() instanceof ImageItem) {
                    thumbnail = true;
                } else {
                    other = true;
                }
            }
        }

        // There is a priority order of detected item types
        return thumbnail ? 2 : other ? 10 : 1;
    }

    /**
     * Maps the codes from detectItemType to their delays; any other code yields 0, which posts the
     * next step immediately.
     */
    private int pickDelay(int itemType, int textItemDelay, int imageItemDelay, int otherItemDelay) {
        int result = 0;
        switch (itemType) {
            case 1:
                result = textItemDelay;
                break;
            case 2:
                result = imageItemDelay;
                break;
            case 10:
                result = otherItemDelay;
                break;
        }
        return result;
    }


    private void schedulePage(ViewPager pager, int delay) {
        Log.e("xxx", "schedulePager. Runnable will run in " + delay + " ms");

        handler.postDelayed(new ScrollTask(pager, null,  1), delay);
    }

    private void scheduleScroll(RecyclerView recyclerView, int delay) {
        Log.e("xxx", "scheduleScroll. Runnable will run in " + delay + " ms");

        handler.postDelayed(new ScrollTask(null, recyclerView, 2), delay);
    }

    /**
     * True only when the pager has an adapter and the current page is before the last; with 5
     * pages, index 3 gives true and index 4 gives false.
     */
    private boolean canAdvancePage(ViewPager pager) {
        return pager != null && pager.getAdapter() != null && pager.getCurrentItem() < pager.getAdapter().getCount() - 1;
    }

    /**
     * Animates an int from 0 to offset over duration ms with deceleration, scrolling the list by
     * each frame's increase.
     */
    private void smoothScroll(int offset) {
        if (recyclerView != null) {
            final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, offset);
            // Kept so stop() can cancel the running animation.
            animator = valueAnimator;
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            Log.e("xxx", "smoothScrollForRecyclerView: " + duration);
            valueAnimator.setDuration(duration);

            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    resetScrollOffset();
                    // Chains the next step as soon as this scroll finishes, which keeps the loop
                    // going.
                    AutoScrollHelper.this.autoScroll();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    resetScrollOffset();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The helper was stopped mid-animation, so the animation ends without
                    // scrolling further.
                    if (recyclerView == null) {
                        valueAnimator.cancel();
                        return;
                    }
                    int value = (int) animation.getAnimatedValue();
                    int deltaY = value - scrolledOffset;

                    // Clamped so the list never scrolls backwards.
                    if(deltaY < 0){
                        deltaY = 0;
                    }

                    // For an offset of 600 with frames at 0, 150, 400 and 600, the list scrolls
                    // 150, 250 and 200, which totals 600.
                    recyclerView.scrollBy(0, deltaY);

                    scrolledOffset = value;
                }
            });

            valueAnimator.start();
        }

    }


    private void resetScrollOffset() {
        scrolledOffset = 0;
    }


    /**
     * Defaults are in milliseconds: 3000 per page, 1000 for text, 5000 for images, 1000 for other
     * items, and speed is the animation duration of each scroll.
     */
    public class Builder {
        ViewPager pager;
        int pageDelay = 3000;
        int textItemDelay = 1000;
        int imageItemDelay = 5000;
        int otherItemDelay = 1000;
        int speed = 1000;

        RecyclerView recyclerView;
        Listener listener;

        public Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }


        public Builder setPageDelay(int pageDelay){
            this.pageDelay = pageDelay;
            return this;
        }

        public Builder setTextItemDelay(int textItemDelay){
            this.textItemDelay = textItemDelay;
            return this;
        }

        public Builder setImageItemDelay(int imageItemDelay){
            this.imageItemDelay = imageItemDelay;
            return this;
        }

        public Builder setOtherItemDelay(int otherItemDelay){
            this.otherItemDelay = otherItemDelay;
            return this;
        }

        public Builder setPager(ViewPager pager){
            this.pager = pager;
            return this;
        }

        public Builder setListener(Listener listener){
            this.listener = listener;
            return this;
        }

        public Builder setSpeed(int speed){
            this.speed = speed;
            return this;
        }

        /**
         * Stops any running loop first, clearing queued tasks and cancelling the animation, then
         * installs this configuration.
         */
        public void start(){

            AutoScrollHelper.getInstance().stop();

            AutoScrollHelper.this.pager = pager;
            AutoScrollHelper.this.recyclerView = recyclerView;
            AutoScrollHelper.this.pageDelay = pageDelay;
            AutoScrollHelper.this.textItemDelay = textItemDelay;
            AutoScrollHelper.this.imageItemDelay = imageItemDelay;
            AutoScrollHelper.this.otherItemDelay = otherItemDelay;
            AutoScrollHelper.this.duration = speed;
            AutoScrollHelper.this.listener = listener;

            // The first step runs synchronously on the calling thread, so a list already at its
            // end switches page or reports onEnd right away.
            AutoScrollHelper.getInstance().autoScroll();
        }
    }


    /**
     * onStart fires once before the first scroll, onRelease when the list ends with pages left,
     * and onEnd when it ends on the last page.
     */
    public interface Listener{
        void onStart();
        void onRelease();
        void onEnd();
    }






}
