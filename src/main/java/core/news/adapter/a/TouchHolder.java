/*
 * Forwards every touch event on the root view, together with this holder, to the holder's
 * TouchListener.
 */
package core.news.adapter.a;

import android.view.MotionEvent;
import android.view.View;

public class TouchHolder extends ItemHolder {
    public TouchHolder(View itemView) {
        super(itemView);
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                // Returns true, consuming the event, only when a listener is set; with none, false
                // lets the view handle the touch normally.
                if (touchListener != null) {
                    touchListener.onItemTouch(event, TouchHolder.this);
                    handled = true;
                }
                return handled;
            }
        });
    }
}
