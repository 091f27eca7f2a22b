package core.news.data.config;

import com.google.a.a.c_2;

import java.util.List;

public class TabItem {
    /**
     * The type codes are not contiguous. An unset type stays 0, which is TYPE_NEWS.
     */
    public static final int TYPE_CATEGORY_WITH_NEWS = 15;
    public static final int TYPE_NEWS = 0;
    public static final int TYPE_PUBLISHER = 50;
    public static final int TYPE_PUBLISHER_WITH_NEWS = 55;
    public static final int TYPE_SETTING = 1000;
    public static final int TYPE_SIMPLE_CATEGORY = 10;
    @c_2(a = "name")
    private String mName;
    @c_2(a = "provider_cf")
    private List<DataProviderConfig> mProviders;
    @c_2(a = "res_icon_name")
    private String mResIconName;
    @c_2(a = "type")
    private int mType;
    @c_2(a = "use_char_icon")
    private boolean mUseCharIcon;
    @c_2(a = "enabled")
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
     * Returns the stored list itself, which may be null. AppConfig indexes these configs by
     * provider id.
     */
    public List<DataProviderConfig> getProviders() {
        return this.mProviders;
    }
}
