// Stand-in for the support library's AppCompatImageView (obfuscated name as the code uses it): the framework ImageView.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class q extends ImageView {
    public q(Context context) {
        super(context);
    }

    public q(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public q(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
