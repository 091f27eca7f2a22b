package com.lannoria.lib.exo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that sizes itself to a width/height ratio (16:9 until set). Scale modes: 1 takes
 * the given width and the height from the ratio; 2 is the largest box of the ratio inside the
 * given bounds; 3 fills the given size, ignoring the ratio.
 */
public class AspectRatioFrameLayout extends FrameLayout {

    private float aspectRatio = 16f / 9;
    private int scaleMode = 1;

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float widthOverHeight) {
        if (widthOverHeight > 0 && widthOverHeight != aspectRatio) {
            aspectRatio = widthOverHeight;
            requestLayout();
        }
    }

    public void setScaleMode(int scaleMode) {
        if (this.scaleMode != scaleMode) {
            this.scaleMode = scaleMode;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (scaleMode == 3) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = Math.round(width / aspectRatio);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (scaleMode == 2 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && height > maxHeight) {
            height = maxHeight;
            width = Math.round(height * aspectRatio);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
