/*
 * Describes one news source, filled by Gson from the JSON keys in the SerializedName annotations
 * and passed between Android components as a Parcelable. A parcel holds no field names, so the
 * parcel constructor must read fields in exactly the order writeToParcel writes them. A new field
 * has to go at the same place in both. The getters return the stored maps themselves, not copies.
 */
package core.news.data.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * One news source of a tab: list url and paging, headers, and the detail and related requests.
 */
public class DataProviderConfig implements Parcelable {
    @SerializedName("provider_id")
    private String mProviderId;
    @SerializedName("p_id")
    private String mPId;
    @SerializedName("group_id")
    private String mGroupId;
    @SerializedName("url")
    private String mUrl;
    @SerializedName("param_functions")
    private Map<String, String> mParamFunctions;
    @SerializedName("page_var")
    private String mPageVar;
    @SerializedName("page_type")
    private String mPageType;
    @SerializedName("custom_page_funcs")
    private String mCustomPageFuncs;
    @SerializedName("headers")
    private Map<String, String> mHeaders;
    @SerializedName("use_url_post")
    private boolean mUseUrlPost;
    @SerializedName("use_detail_url_post")
    private boolean mUseDetailUrlPost;
    @SerializedName("detail_url")
    private String mDetailUrl;
    @SerializedName("related_url")
    private String mRelatedUrl;
    @SerializedName("detail_params")
    private Map<String, String> mDetailParams;
    @SerializedName("related_params")
    private Map<String, String> mRelatedParams;

    /**
     * Parcelable needs this to rebuild a config from a parcel; newArray only allocates an empty
     * array of the requested size.
     */
    public static final Parcelable.Creator<DataProviderConfig> CREATOR = new Parcelable.Creator<DataProviderConfig>() {
        public DataProviderConfig createFromParcel(Parcel in) {
            return new DataProviderConfig(in);
        }

        public DataProviderConfig[] newArray(int size) {
            return new DataProviderConfig[size];
        }
    };

    /**
     * Gson uses this constructor and then fills the fields through reflection.
     */
    public DataProviderConfig() {
    }

    @SuppressWarnings("unchecked")
    protected DataProviderConfig(Parcel in) {
        // The maps hold only strings, so the class loader that loads String is enough to read
        // their values.
        ClassLoader loader = String.class.getClassLoader();
        mProviderId = in.readString();
        mPId = in.readString();
        mGroupId = in.readString();
        mUrl = in.readString();
        mParamFunctions = in.readHashMap(loader);
        mPageVar = in.readString();
        mPageType = in.readString();
        mCustomPageFuncs = in.readString();
        mHeaders = in.readHashMap(loader);
        // Booleans travel as one byte, 1 for true and 0 for false, matching writeToParcel.
        mUseUrlPost = in.readByte() == 1;
        mUseDetailUrlPost = in.readByte() == 1;
        mDetailUrl = in.readString();
        mRelatedUrl = in.readString();
        mDetailParams = in.readHashMap(loader);
        mRelatedParams = in.readHashMap(loader);
    }

    /**
     * Field order here is the wire format that the parcel constructor reads back.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mProviderId);
        dest.writeString(mPId);
        dest.writeString(mGroupId);
        dest.writeString(mUrl);
        dest.writeMap(mParamFunctions);
        dest.writeString(mPageVar);
        dest.writeString(mPageType);
        dest.writeString(mCustomPageFuncs);
        dest.writeMap(mHeaders);
        dest.writeByte((byte) (mUseUrlPost ? 1 : 0));
        dest.writeByte((byte) (mUseDetailUrlPost ? 1 : 0));
        dest.writeString(mDetailUrl);
        dest.writeString(mRelatedUrl);
        dest.writeMap(mDetailParams);
        dest.writeMap(mRelatedParams);
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    public String getProviderId() {
        return mProviderId;
    }

    /**
     * Key of this source's PathConfig.
     */
    public String getPId() {
        return mPId;
    }

    /**
     * Key of the paging state shared by the sources of one tab.
     */
    public String getGroupId() {
        return mGroupId;
    }

    public String getUrl() {
        return mUrl;
    }

    public Map<String, String> getParamFunctions() {
        return mParamFunctions;
    }

    /**
     * Name of the page parameter; null for a single-page source.
     */
    public String getPageVar() {
        return mPageVar;
    }

    public String getPageType() {
        return mPageType;
    }

    public String getCustomPageFuncs() {
        return mCustomPageFuncs;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public boolean useURLPost() {
        return mUseUrlPost;
    }

    public boolean useDetailURLPost() {
        return mUseDetailUrlPost;
    }

    public String getDetailUrl() {
        return mDetailUrl;
    }

    /**
     * Null when related posts come with the detail response.
     */
    public String getRelatedUrl() {
        return mRelatedUrl;
    }

    public Map<String, String> getDetailParams() {
        return mDetailParams;
    }

    public Map<String, String> getRelatedParams() {
        return mRelatedParams;
    }
}
