/*
 * Shows one cast queue item as a row and turns taps into queue actions on the shared
 * MediaCastManager. bind stores the item, sets the title and highlights the row when it is the
 * current item; onClick jumps to the item on a row tap or removes it on a remove-button tap.
 */
package com.lannoria.lib.exo.cast.queue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoria.lib.exo.R;
import com.lannoria.lib.exo.cast.MediaCastManager;
import com.google.android.gms.cast.MediaQueueItem;

public class QueueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    View rootView;
    TextView titleView;
    ImageView removeButton;
    View containerView;
    MediaQueueItem item;

    public QueueViewHolder(View view) {
        super(view);
        this.rootView = view;
        this.containerView = this.rootView.findViewById(R.id.layout_container);
        this.titleView = this.rootView.findViewById(R.id.tv_title);
        this.removeButton = this.rootView.findViewById(R.id.iv_remove);
        // The holder listens to both views itself; onClick tells them apart by identity.
        this.rootView.setOnClickListener(this);
        this.removeButton.setOnClickListener(this);
    }


    public void bind(MediaQueueItem item) {
        this.item = item;
        // Rows match the current item by comparing b() values; no current item or a mismatch
        // clears the background to 0, otherwise a fixed nonzero color marks the row.
        if (MediaCastManager.getInstance().getCurrentItem() == null || MediaCastManager.getInstance().getCurrentItem().b() != item.b()) {
            this.containerView.setBackgroundColor(0);
        } else {
            this.containerView.setBackgroundColor(855689120);
        }
        this.titleView.setText(item.a().d().b("com.google.android.gms.cast.metadata.TITLE"));
    }


    @Override
    public void onClick(View view) {
        if (view == this.rootView) {
            // item is null until the first bind, so taps before that do nothing.
            if (this.item != null) {
                MediaCastManager.getInstance().jumpToMedia(this.item.a());
            }
        } else if (view == this.removeButton && this.item != null) {
            MediaCastManager.getInstance().removeItem(this.item);
        }
    }
}
