/*
 * Adapts a list of cast queue items to RecyclerView rows. onCreateViewHolder and onBindViewHolder
 * forward to createHolder and bindHolder, which inflate the row layout and hand each item to
 * QueueViewHolder.bind.
 */
package com.lannoria.lib.exo.cast.queue;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lannoria.lib.exo.R;
import com.google.android.gms.cast.MediaQueueItem;

import java.util.List;

public class QueueAdapter extends RecyclerView.Adapter {
    List<MediaQueueItem> items;

    public QueueAdapter(List<MediaQueueItem> items) {
        this.items = items;
    }

    public QueueViewHolder createHolder(ViewGroup parent, int viewType) {
        return new QueueViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.exo_queue_item_row, parent, false));
    }

    public void bindHolder(QueueViewHolder holder, int position) {
        holder.bind(this.items.get(position));
    }

    /**
     * Replaces the list reference only; no change notification is sent from here.
     */
    public void setItems(List<MediaQueueItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createHolder.
        bindHolder((QueueViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return this.items == null ? 0 : this.items.size();
    }
}
