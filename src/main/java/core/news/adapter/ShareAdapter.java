package core.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import core.news.cache2.ShareTargets;

import java.util.List;

/**
 * Share popup rows: the target's label with its icon on the left. The row layout is one TextView.
 */
public class ShareAdapter extends ArrayAdapter<ShareTargets.ShareTarget> {

    public ShareAdapter(Context context, int layoutRes, List<ShareTargets.ShareTarget> targets) {
        super(context, layoutRes, targets);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setCompoundDrawablesWithIntrinsicBounds(getItem(position).getIconRes(), 0, 0, 0);
        return row;
    }
}
