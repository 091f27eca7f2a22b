package core.news.ads.nativeads;

/**
 * A list row that loads its content once bound and shown.
 */
public interface NewsItemHolder {

    void onItemBound();
}
