// Stand-in for the support library's DialogFragment (obfuscated name as the code uses it): a j whose view is shown in a framework Dialog.
package android.support.v4.a;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class i extends j {
    private Dialog dialog;
    private boolean cancelable = true;
    private boolean removed;

    /** show(manager, tag): adds this fragment without a container, so its view goes into the dialog. */
    public void a(o manager, String tag) {
        removed = false;
        manager.manager.beginTransaction().add(this, tag).commit();
    }

    /** dismiss. */
    public void b() {
        if (dialog != null) {
            dialog.dismiss();
        }
        removeSelf();
    }

    /** setCancelable. */
    public void b(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    /** getTheme: 0 gives the default dialog theme. */
    public int d() {
        // Always 0, since there is no setStyle; the library returns the theme stored by setStyle,
        // which is 0 by default.
        return 0;
    }

    /** onCreateDialog. */
    public Dialog c(Bundle savedInstanceState) {
        return new Dialog(getActivity(), d());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // A dialog is made even when the fragment was added into a container, where the library's
        // showsDialog would be false and no dialog created.
        dialog = c(savedInstanceState);
        return (LayoutInflater) dialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if (view != null) {
            dialog.setContentView(view);
        }
        dialog.setOwnerActivity(getActivity());
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                removeSelf();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null) {
            removed = true;
            dialog.dismiss();
            dialog = null;
        }
    }

    private void removeSelf() {
        if (!removed && getFragmentManager() != null) {
            removed = true;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
