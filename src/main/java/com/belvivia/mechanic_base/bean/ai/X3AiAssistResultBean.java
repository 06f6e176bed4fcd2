/*
 * Carries one AI-assist upload result between screens as a Parcelable. The three strings and the
 * AI result are written and read back in the same order, with the AI result passed as a
 * Serializable.
 */
package com.belvivia.mechanic_base.bean.ai;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvivia.mechanic_base.bean.alone.AiIdentificationResultBean;

/**
 * An uploaded AI-assist picture and what the AI found on it: its local path, resource id and
 * address, and the AI result.
 */
public class X3AiAssistResultBean implements Parcelable {
    public String locPath;
    public String id;
    public String downloadUrl;
    public AiIdentificationResultBean aiResultVO;

    public X3AiAssistResultBean() {
    }

    /**
     * Must read in writeToParcel's order: locPath, id, downloadUrl, then aiResultVO. A swapped
     * pair would land values in the wrong fields.
     */
    protected X3AiAssistResultBean(Parcel in) {
        locPath = in.readString();
        id = in.readString();
        downloadUrl = in.readString();
        // The AI result comes back as a Serializable and is cast to its bean type.
        aiResultVO = (AiIdentificationResultBean) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(locPath);
        dest.writeString(id);
        dest.writeString(downloadUrl);
        dest.writeSerializable(aiResultVO);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<X3AiAssistResultBean> CREATOR = new Creator<X3AiAssistResultBean>() {
        @Override
        public X3AiAssistResultBean createFromParcel(Parcel in) {
            return new X3AiAssistResultBean(in);
        }

        @Override
        public X3AiAssistResultBean[] newArray(int size) {
            return new X3AiAssistResultBean[size];
        }
    };
}
