/*
 * One navigation tab as read by Gson: a name, a type code, an icon resource name, a char-icon
 * flag, an enabled flag and a list of data-provider configs. AppConfig.resolveDataProviderMap
 * reads getProviders() from every tab to build its lookup by provider id.
 */
package core.news.data.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TabItem {
    /**
     * mType is a plain int, and neither setType nor deserialization checks it against these codes,
     * so any value can be stored.
     */
    public static final int TYPE_CATEGORY_WITH_NEWS = 15;
    public static final int TYPE_NEWS = 0;
    public static final int TYPE_PUBLISHER = 50;
    public static final int TYPE_PUBLISHER_WITH_NEWS = 55;
    public static final int TYPE_SETTING = 1000;
    public static final int TYPE_SIMPLE_CATEGORY = 10;
    @SerializedName("name")
    private String mName;
    @SerializedName("provider_cf")
    private List<DataProviderConfig> mProviders;
    @SerializedName("res_icon_name")
    private String mResIconName;
    @SerializedName("type")
    private int mType;
    @SerializedName("use_char_icon")
    private boolean mUseCharIcon;
    /**
     * Stays true when "enabled" is absent from the JSON, because the initializer runs in the
     * implicit no-arg constructor.
     */
    @SerializedName("enabled")
    private boolean mEnabled = true;

    public boolean isUseCharIcon() {
        return this.mUseCharIcon;
    }

    public void setUseCharIcon(boolean useCharIcon) {
        this.mUseCharIcon = useCharIcon;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    public void setResIconName(String resIconName) {
        this.mResIconName = resIconName;
    }

    public void setProviders(List<DataProviderConfig> providers) {
        this.mProviders = providers;
    }

    public int getType() {
        return this.mType;
    }

    public String getName() {
        return this.mName;
    }

    public boolean isEnabled() {
        return this.mEnabled;
    }

    public String getResIconName() {
        return this.mResIconName;
    }

    /**
     * Returns the stored list itself, which is null when the JSON had no "provider_cf".
     */
    public List<DataProviderConfig> getProviders() {
        return this.mProviders;
    }
}
