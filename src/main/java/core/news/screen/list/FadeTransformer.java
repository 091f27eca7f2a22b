package core.news.screen.list;

import android.support.v4.j.x;
import android.view.View;

public class FadeTransformer implements x.g {

    // Darkens a blank page the further it is from the centre.
    @Override
    public void a(View page, float position) {
        if (page instanceof BlankFragment.BlankView) {
            // Pages beyond one page width keep their last colour.
            if (position < -1f || position > 1f) {
                return;
            }
            // Example: position 0.5 gives alpha 127, so colour 0x7F000000, half-transparent black;
            // at ±1 it is opaque.
            int alpha = (int) (Math.abs(position) * 255);
            page.setBackgroundColor(alpha << 24);
        }
    }

}
