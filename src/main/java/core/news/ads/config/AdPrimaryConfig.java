package core.news.ads.config;

/**
 * Ad placement of a list's main rows.
 */
public class AdPrimaryConfig extends AdConfig {

    public AdPrimaryConfig(int rowCount, int columnCount) {
        super(rowCount, columnCount);
    }
}
