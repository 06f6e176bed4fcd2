/*
 * Passes one system or item row of a work order between screens as a Parcelable. The Parcel
 * constructor reads the nine fields in exactly the order writeToParcel writes them, so a field
 * added to one method must go in at the same position in the other.
 */
package com.belvivia.mechanic_base.bean.alone;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One inspection system (or, in grouped "Dx" mode, one item) of a work order as listed on the
 * work-order screen: its ids, title and whether it was submitted.
 */
public class AloneTitleBean implements Parcelable {
    public long id;
    public long questionToSystemId;
    public String toSystemDesc;
    public long questionDetectionTempletItemId;
    public long questionToItemId;
    public String toItemDesc;
    public long itemGroupId;
    public String mgtCreate;
    public boolean ifSubmit;

    public AloneTitleBean() {
    }

    protected AloneTitleBean(Parcel in) {
        id = in.readLong();
        questionToSystemId = in.readLong();
        toSystemDesc = in.readString();
        questionDetectionTempletItemId = in.readLong();
        questionToItemId = in.readLong();
        toItemDesc = in.readString();
        itemGroupId = in.readLong();
        mgtCreate = in.readString();
        ifSubmit = in.readByte() != 0;
    }

    /**
     * Only some fields have getters; the two item ids and the item description are read through
     * the public fields.
     */
    public long getId() {
        return id;
    }

    public long getQuestionToSystemId() {
        return questionToSystemId;
    }

    public String getToSystemDesc() {
        return toSystemDesc;
    }

    public long getItemGroupId() {
        return itemGroupId;
    }

    public String getMgtCreate() {
        return mgtCreate;
    }

    public boolean isIfSubmit() {
        return ifSubmit;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(questionToSystemId);
        dest.writeString(toSystemDesc);
        dest.writeLong(questionDetectionTempletItemId);
        dest.writeLong(questionToItemId);
        dest.writeString(toItemDesc);
        dest.writeLong(itemGroupId);
        dest.writeString(mgtCreate);
        // ifSubmit is written as the byte 1 or 0, and the Parcel constructor reads any nonzero
        // byte back as true.
        dest.writeByte((byte) (ifSubmit ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android needs this static CREATOR to unparcel the bean; newArray only allocates an array of
     * the given size, filled with nulls.
     */
    public static final Creator<AloneTitleBean> CREATOR = new Creator<AloneTitleBean>() {
        @Override
        public AloneTitleBean createFromParcel(Parcel in) {
            return new AloneTitleBean(in);
        }

        @Override
        public AloneTitleBean[] newArray(int size) {
            return new AloneTitleBean[size];
        }
    };
}
