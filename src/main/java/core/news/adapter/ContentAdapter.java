/*
 * Holds the rows shown by a RecyclerView and creates a holder for each view type, giving each new
 * holder the context as host plus the shared touch and attach listeners. Every holder created is
 * kept, so getAdvertItems can reach media rows that are off screen or waiting for reuse. An
 * optional empty-state row is removed whenever rows are appended, added or inserted, and is put
 * back through addEmptyItem or checkEmpty. Every change to the list calls notifyDataSetChanged,
 * except removeItem, which sends a single removal notice.
 */
package core.news.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bao.dientu.android.R;

import core.news.adapter.a.AdvertItem;
import core.news.adapter.a.CompactPostHolder;
import core.news.adapter.a.ContentHolder;
import core.news.adapter.a.DescHolder;
import core.news.adapter.a.EmptyHolder;
import core.news.adapter.a.ImageHolder;
import core.news.adapter.a.ItemHolder;
import core.news.adapter.a.NativeVideoHolder;
import core.news.adapter.a.PostGroupHolder;
import core.news.adapter.a.PostHolder;
import core.news.adapter.a.PostTextHolder;
import core.news.adapter.a.ShimmerHolder;
import core.news.adapter.a.SummaryHolder;
import core.news.adapter.a.TextDescHolder;
import core.news.adapter.a.ThumbPostHolder;
import core.news.adapter.a.TouchHolder;
import core.news.adapter.a.WebVideoHolder;
import core.news.adapter.item.EmptyStateItem;
import core.news.ads.nativeads.FadableNativeAdHolder;
import core.news.ads.nativeads.NewsItemHolder;
import core.news.data.base.IFlexItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

/**
 * The rows of every list screen. Each item's view type picks the holder and its row layout.
 */
public class ContentAdapter extends RecyclerView.Adapter<ItemHolder> {
    private final List<IFlexItem> items = new ArrayList<>();
    /**
     * Grows with each holder the RecyclerView creates and is never trimmed here, so it holds
     * recycled holders too.
     */
    private final List<ItemHolder> holders = new ArrayList<>();
    private ItemHolder.ClickListener clickListener;
    private ItemHolder.TouchListener touchListener;
    private ItemHolder.AttachListener attachListener;
    private EmptyStateItem emptyItem;

    public void setClickListener(ItemHolder.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTouchListener(ItemHolder.TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setAttachListener(ItemHolder.AttachListener attachListener) {
        this.attachListener = attachListener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemHolder holder;
        // Several types share one holder and layout, for example 20 and 21 both get
        // CompactPostHolder; the video holders at 1030, 1035 and 1040 get no click listener.
        switch (viewType) {
            case 0:
                holder = new PostHolder(clickListener, inflate(parent, R.layout.news_item_post));
                break;
            case 20:
            case 21:
                holder = new CompactPostHolder(clickListener, inflate(parent, R.layout.news_item_post_compact));
                break;
            case 25:
                holder = new ThumbPostHolder(clickListener, inflate(parent, R.layout.news_item_post_thumb));
                break;
            case 1001:
                holder = new PostTextHolder(clickListener, inflate(parent, R.layout.news_item_post_text));
                break;
            case 1010:
                holder = new ContentHolder(clickListener, inflate(parent, R.layout.news_item_content));
                break;
            case 1020:
            case 1025:
                holder = new ImageHolder(clickListener, inflate(parent, R.layout.news_item_image));
                break;
            case 1030:
            case 1035:
                holder = new WebVideoHolder(inflate(parent, R.layout.news_item_video_web));
                break;
            case 1040:
                holder = new NativeVideoHolder(inflate(parent, R.layout.news_item_video_native));
                break;
            case 1220:
                holder = new TouchHolder(inflate(parent, R.layout.news_item_touch));
                break;
            case 1501:
                holder = new SummaryHolder(clickListener, inflate(parent, R.layout.news_item_post_summary));
                break;
            case 1510:
                holder = new PostGroupHolder(clickListener, inflate(parent, R.layout.news_item_post_group));
                break;
            case 1656:
                holder = new FadableNativeAdHolder(clickListener, inflate(parent, R.layout.news_item_native_ad));
                break;
            case 1700:
                holder = new DescHolder(clickListener, inflate(parent, R.layout.news_item_loading));
                break;
            case 1701:
            case 1706:
                holder = new ShimmerHolder(clickListener, inflate(parent, R.layout.news_item_shimmer));
                break;
            case 1710:
                holder = new TextDescHolder(inflate(parent, R.layout.news_item_empty_state));
                break;
            case 1730:
                holder = new EmptyHolder(clickListener, inflate(parent, R.layout.news_item_separator));
                break;
            default:
                // 1720 (PlaceholderItem) and any type without a row of its own.
                holder = new EmptyHolder(clickListener, inflate(parent, R.layout.news_item_placeholder));
                break;
        }
        // The host is set only when the parent's context implements ItemHolder.Host; otherwise the
        // holder gets null.
        holder.setHost(parent.getContext() instanceof ItemHolder.Host ? (ItemHolder.Host) parent.getContext() : null);
        holder.setTouchListener(touchListener);
        holder.setAttachListener(attachListener);
        holders.add(holder);
        return holder;
    }

    private static View inflate(ViewGroup parent, int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.bind(items.get(position));
        // onItemBound runs after bind(), so a NewsItemHolder starts loading with the new item's
        // data already in place.
        if (holder instanceof NewsItemHolder) {
            ((NewsItemHolder) holder).onItemBound();
        }
    }

    /**
     * onAttachedToWindow follows onAttached: a holder bound before its first layout finishes its
     * rows there.
     */
    @Override
    public void onViewAttachedToWindow(ItemHolder holder) {
        holder.onAttached();
        holder.onAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(ItemHolder holder) {
        // Mirrors attach: onDetached is called before onDetachedFromWindow.
        holder.onDetached();
        holder.onDetachedFromWindow();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public IFlexItem getItem(int position) {
        // Unlike getItemViewType, an out-of-range position gives null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * The adapter's own list: changes to it show after notifyDataSetChanged.
     */
    public List<IFlexItem> getItems() {
        return items;
    }

    public List<IFlexItem> getCurrentItems() {
        // The same live list as getItems, not a copy.
        return getItems();
    }

    public int getPosition(IFlexItem item) {
        // Uses equals; gives -1 when the item is absent.
        return items.indexOf(item);
    }

    public List<IFlexItem> getItemsByType(int viewType) {
        List<IFlexItem> result = new ArrayList<>();
        for (IFlexItem item : items) {
            // Matches on getViewType, so an EmptyStateItem with no type of its own counts as 1710.
            if (item.getViewType() == viewType) {
                result.add(item);
            }
        }
        return result;
    }

    public int countItemsByType(int viewType) {
        return getItemsByType(viewType).size();
    }

    public <T> List<T> getItemsOfType(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (IFlexItem item : items) {
            // isInstance also matches subclasses of the requested class.
            if (type.isInstance(item)) {
                result.add(type.cast(item));
            }
        }
        return result;
    }

    /**
     * The holders made so far that play media, on screen or kept for reuse.
     */
    public List<AdvertItem> getAdvertItems() {
        List<AdvertItem> result = new ArrayList<>();
        for (ItemHolder holder : holders) {
            if (holder instanceof AdvertItem) {
                result.add((AdvertItem) holder);
            }
        }
        return result;
    }

    public void setItems(List<? extends IFlexItem> newItems) {
        // Clearing first also drops the empty-state row; a null list leaves the adapter empty with
        // only a refresh.
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void appendItems(List<? extends IFlexItem> newItems) {
        // A null or empty batch changes nothing, so an empty-state row already shown stays.
        if (newItems != null && !newItems.isEmpty()) {
            // Taken out before appending so the empty-state row never sits among real rows.
            items.remove(emptyItem);
            items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    public void addItem(IFlexItem item) {
        items.remove(emptyItem);
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Puts each item back at its key position, lowest key first.
     */
    public void insertItems(SortedMap<Integer, ? extends IFlexItem> positionedItems) {
        items.remove(emptyItem);
        for (Map.Entry<Integer, ? extends IFlexItem> entry : positionedItems.entrySet()) {
            // Keys are treated as final positions, so lower keys must go in first. For example,
            // [A,B,C] with {1:X, 10:Y} becomes [A,X,B,C], then Y goes at min(10,4)=4, the end.
            items.add(Math.min(entry.getKey(), items.size()), entry.getValue());
        }
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            // The empty-state row is not restored here; callers use checkEmpty once the list may
            // be empty.
            notifyItemRemoved(position);
        }
    }

    public void clearItems() {
        // Leaves no empty-state row; follow with checkEmpty or addEmptyItem to show one.
        items.clear();
        notifyDataSetChanged();
    }

    public void clear() {
        clearItems();
    }

    public void setEmptyItem(EmptyStateItem emptyItem) {
        this.emptyItem = emptyItem;
    }

    /**
     * Shows the empty-state row, when one was set and is not shown yet.
     */
    public void addEmptyItem() {
        // The contains check keeps the empty-state row from being added twice.
        if (emptyItem != null && !items.contains(emptyItem)) {
            items.add(emptyItem);
            notifyDataSetChanged();
        }
    }

    /**
     * Puts the empty-state row back once no rows are left.
     */
    public void checkEmpty() {
        if (items.isEmpty()) {
            addEmptyItem();
        }
    }

    /**
     * True while no rows but the empty-state row are shown.
     */
    @Override
    public boolean isEmpty() {
        // Compares by identity: a list holding only the set empty-state row counts as empty, and
        // so does one with no rows at all.
        return items.isEmpty() || (items.size() == 1 && items.get(0) == emptyItem);
    }
}
