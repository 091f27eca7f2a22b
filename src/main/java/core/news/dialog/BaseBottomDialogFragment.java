/*
 * Base for dialogs pinned to the bottom of the screen. It looks up a close button and a content
 * view by id, and a click on the button runs onCloseClick, which calls b() and then the onClose()
 * hook. Overridable boolean methods decide cancel-on-touch-outside and whether bottom gravity is
 * applied. d() returns a bottom-specific theme, and subclasses still supply getLayoutId().
 */
package core.news.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import bao.dientu.android.R;

public abstract class BaseBottomDialogFragment extends BaseDialogFragment {
    public static int defaultStyle = 1;
    protected ImageButton closeButton;

    @Override
    protected void initViews() {
        closeButton = findView(R.id.ib_close);
        // contentLayout belongs to BaseDialogFragment; both lookups go through findView and are
        // null when the layout lacks the id.
        contentLayout = findView(R.id.layout_content);
    }

    @Override
    protected void setListeners() {
        // A layout without ib_close simply gets no close listener instead of failing.
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCloseClick();
                }
            });
        }
    }

    public boolean isCancelableDialog() {
        return true;
    }

    public boolean shouldApplyGravity() {
        return true;
    }

    public boolean isCanceledOnTouchOutside() {
        return false;
    }

    protected void onClose() {
    }

    protected void onCloseClick() {
        // b() runs before the onClose() hook, so subclasses react after it.
        b();
        onClose();
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        b(isCancelableDialog());
    }

    // Pins the dialog window to the bottom of the screen when shouldApplyGravity() allows it.
    @Override
    public Dialog c(Bundle savedInstanceState) {
        // Going through createDialog lets a subclass supply its own Dialog and still receive the
        // touch-outside and gravity settings applied below.
        Dialog dialog = createDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        // getWindow() can return null, and the check keeps the attribute update from throwing in
        // that case.
        if (shouldApplyGravity() && dialog.getWindow() != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Only the gravity is changed; the other window attributes are read, kept and written
            // back.
            params.gravity = Gravity.BOTTOM;
            dialog.getWindow().setAttributes(params);
        }
        return dialog;
    }

    @Override
    public int d() {
        return R.style.DialogFragmentBottomTheme;
    }

    public Dialog createDialog(Bundle savedInstanceState) {
        return super.c(savedInstanceState);
    }
}
