package core.news.ads.config;

/**
 * Ad placement of a list's other rows.
 */
public class AdSecondaryConfig extends AdConfig {

    public AdSecondaryConfig(int rowCount, int columnCount) {
        super(rowCount, columnCount);
    }
}
