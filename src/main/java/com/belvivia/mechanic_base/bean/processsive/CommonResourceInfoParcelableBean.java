package com.belvivia.mechanic_base.bean.processsive;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A stored picture (e.g. a reference or example picture of a point) that can be handed to another
 * screen: its resource id and its address.
 */
public class CommonResourceInfoParcelableBean implements Parcelable {
    public String resourceId;
    public String url;

    public CommonResourceInfoParcelableBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them. Changing one order without the
     * other swaps resourceId and url.
     */
    protected CommonResourceInfoParcelableBean(Parcel in) {
        resourceId = in.readString();
        url = in.readString();
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resourceId);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    public static final Creator<CommonResourceInfoParcelableBean> CREATOR = new Creator<CommonResourceInfoParcelableBean>() {
        @Override
        public CommonResourceInfoParcelableBean createFromParcel(Parcel in) {
            return new CommonResourceInfoParcelableBean(in);
        }

        @Override
        public CommonResourceInfoParcelableBean[] newArray(int size) {
            return new CommonResourceInfoParcelableBean[size];
        }
    };
}
