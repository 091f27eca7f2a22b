// Stand-in for the support library's Fragment (obfuscated name as the code uses it), backed by the framework android.app.Fragment.
package android.support.v4.a;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The framework lifecycle methods call the obfuscated ones after (set-up) or before (tear-down)
 * the framework's own work, so subclasses may override either name; the defaults do nothing.
 */
public class j extends android.support.v4.app.Fragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a(context);
    }

    /** onAttach. */
    public void a(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    /** onCreate. */
    public void a(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    /** onCreateView. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        a(view, savedInstanceState);
    }

    /** onViewCreated. */
    public void a(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        d(savedInstanceState);
    }

    /** onActivityCreated. */
    public void d(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        H();
    }

    /** onResume. */
    public void H() {
    }

    @Override
    public void onPause() {
        J();
        super.onPause();
    }

    /** onPause. */
    public void J() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        e(outState);
    }

    /** onSaveInstanceState. */
    public void e(Bundle outState) {
    }

    @Override
    public void onDestroyView() {
        e();
        super.onDestroyView();
    }

    /** onDestroyView. */
    public void e() {
    }

    /** getContext. */
    public final Context p() {
        return getContext();
    }

    /** getActivity. */
    public final k q() {
        return (k) getActivity();
    }

    /** getResources. */
    public final Resources r() {
        return getResources();
    }

    /** getArguments. */
    public final Bundle l() {
        return getArguments();
    }

    /** setArguments. */
    public void g(Bundle args) {
        setArguments(args);
    }

    /** getChildFragmentManager. */
    public final o t() {
        return new o(getChildFragmentManager());
    }

    /** getParentFragment. */
    public final j v() {
        return (j) getParentFragment();
    }

    /** isAdded. */
    public final boolean w() {
        return isAdded();
    }

    /** getLayoutInflater. */
    public final LayoutInflater F() {
        return getLayoutInflater();
    }

    /** getString. */
    public final String a(int resId) {
        return getString(resId);
    }

    /** getString with format arguments. */
    public final String a(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    /** startActivity. */
    public void a(Intent intent) {
        startActivity(intent);
    }
}
