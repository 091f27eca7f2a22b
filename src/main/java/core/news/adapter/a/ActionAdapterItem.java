package core.news.adapter.a;

/**
 * Marks a row whose click opens the article in an external viewer.
 */
public interface ActionAdapterItem {
}
