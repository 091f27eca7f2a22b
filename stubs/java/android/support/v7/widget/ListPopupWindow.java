// Stand-in for the support library's ListPopupWindow (obfuscated member names as the code uses them), backed by the framework one.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class ListPopupWindow extends android.widget.ListPopupWindow {
    public ListPopupWindow(Context context) {
        super(context);
    }

    /** setModal. */
    public void a(boolean modal) {
        setModal(modal);
    }

    /** setAnchorView. */
    public void b(View anchor) {
        setAnchorView(anchor);
    }

    /** setContentWidth. */
    public void g(int width) {
        setContentWidth(width);
    }

    /** setAdapter. */
    public void a(ListAdapter adapter) {
        setAdapter(adapter);
    }

    /** setOnItemClickListener. */
    public void a(AdapterView.OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    /** dismiss. */
    public void c() {
        dismiss();
    }

    /** isShowing. */
    public boolean d() {
        return isShowing();
    }

    /** show. */
    public void a() {
        show();
    }
}
