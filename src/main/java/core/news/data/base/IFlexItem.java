package core.news.data.base;

import android.os.Parcelable;

/**
 * A row of a content list; the adapter picks the row layout by getViewType().
 */
public interface IFlexItem extends Parcelable {

    String getId();

    String getTitle();

    String getDesc();

    int getViewType();

    boolean isUseDefaultAction();
}
