/*
 * Image view whose measured height follows the bitmap's aspect ratio at the measured width, and
 * never goes below the min_image_height dimension.
 */
package core.news.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.q;
import android.util.AttributeSet;
import android.view.MotionEvent;

import bao.dientu.android.R;

/**
 * Image height depends on its width
 */
public class DynamicHeightImageView extends q {

    public DynamicHeightImageView(Context context) {
        super(context);
        init();
    }

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicHeightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int minHeight = getContext().getResources().getDimensionPixelSize(R.dimen.min_image_height);
        final Bitmap bitmap = getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) getDrawable()).getBitmap() : null;
        // Only BitmapDrawable content is rescaled; any other drawable, or none, keeps the height
        // from super.onMeasure.
        if (bitmap != null) {
            // Example: a width of 1080 and a 540 by 300 bitmap give a scale of 2 and a height of
            // 600, kept unless min_image_height is larger.
            float scale = getMeasuredWidth() * 1f / bitmap.getWidth();
            float height = bitmap.getHeight() * scale;
            // The cast drops the fraction, so 600.9 becomes 600.
            int newHeight = Math.max(minHeight, (int) height);

            setMeasuredDimension(getMeasuredWidth(), newHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Take focus when touched down
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            requestFocus();
        }
        return super.onTouchEvent(event);
    }
}
