/*
 * Base RecyclerView holder for the news list. It keeps the bound item, an optional Host and
 * listeners for clicks, touches and attach/detach, and it gives subclasses the init and bind
 * hooks. Both constructors call init() once the view is set, so subclasses look up their views
 * there. Clicks are forwarded together with the holder itself, so the listener can read the item
 * and position from it.
 */
package core.news.adapter.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import core.news.data.base.IFlexItem;

public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected Host host;
    protected IFlexItem item;
    protected ClickListener clickListener;
    protected TouchListener touchListener;
    protected AttachListener attachListener;

    /**
     * This constructor leaves clickListener null, so onClick does nothing for holders built with
     * it.
     */
    public ItemHolder(View itemView) {
        super(itemView);
        // init() runs inside this constructor, before any subclass field initialiser. A subclass
        // field that is assigned in init and also declared with an initialiser such as = null
        // therefore ends up holding the initialiser's value.
        init();
    }

    public ItemHolder(ClickListener clickListener, View itemView) {
        super(itemView);
        this.clickListener = clickListener;
        init();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked: a wrong view type fails with ClassCastException where the caller
        // assigns the result, not here.
        return itemView == null ? null : (T) itemView.findViewById(id);
    }

    protected void init() {
    }

    public void setHost(Host host) {
        this.host = host;
    }

    public void setAttachListener(AttachListener listener) {
        this.attachListener = listener;
    }

    public void setTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    /**
     * Subclasses call this first, so getItem() and usesDefaultAction() already see the new item.
     */
    public void bind(IFlexItem item) {
        this.item = item;
    }

    /**
     * Notifies the attach listener when one is set; an override that skips super skips this.
     */
    public void onAttached() {
        if (attachListener != null) {
            attachListener.onAttach(this);
        }
    }

    public void onDetached() {
        if (attachListener != null) {
            attachListener.onDetach(this);
        }
    }

    public IFlexItem getItem() {
        return item;
    }

    /**
     * False while nothing is bound.
     */
    public boolean usesDefaultAction() {
        return item != null && item.isUseDefaultAction();
    }

    public Context getContext() {
        return itemView == null ? null : itemView.getContext();
    }

    /**
     * Empty hooks for subclasses; nothing in this class calls them.
     */
    public void onAttachedToWindow() {

    }

    public void onDetachedFromWindow() {

    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onItemClick(v, this);
        }
    }

    public interface ClickListener {
        void onItemClick(View v, ItemHolder holder);
    }

    public interface TouchListener {
        void onItemTouch(MotionEvent event, ItemHolder holder);
    }

    /**
     * Marker type; VideoHolder checks the host against its FullscreenListener sub-interface.
     */
    public interface Host {

    }

    public interface AttachListener {
        void onAttach(ItemHolder holder);

        void onDetach(ItemHolder holder);
    }
}
