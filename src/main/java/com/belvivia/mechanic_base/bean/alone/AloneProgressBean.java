/*
 * Carries the answering progress of one system between Android components as a Parcelable. The
 * outer bean writes its name and then hands its point list to the nested type's CREATOR, which
 * rebuilds each point field by field. Each type reads its fields back in exactly the order its
 * writeToParcel writes them, so adding or reordering a field means changing both methods of that
 * type together.
 */
package com.belvivia.mechanic_base.bean.alone;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The answering progress of one inspection system: its name and its points, each marked answered
 * or not.
 */
public class AloneProgressBean implements Parcelable {
    public String name;
    public List<QuestionListBean> questionList;

    public AloneProgressBean() {
    }

    /**
     * Reads the name first and then the list, matching writeToParcel; a list written as null comes
     * back null from createTypedArrayList.
     */
    protected AloneProgressBean(Parcel in) {
        name = in.readString();
        questionList = in.createTypedArrayList(QuestionListBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(questionList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android needs this static CREATOR to rebuild the bean from a Parcel through the protected
     * constructor.
     */
    public static final Creator<AloneProgressBean> CREATOR = new Creator<AloneProgressBean>() {
        @Override
        public AloneProgressBean createFromParcel(Parcel in) {
            return new AloneProgressBean(in);
        }

        @Override
        public AloneProgressBean[] newArray(int size) {
            return new AloneProgressBean[size];
        }
    };

    /** One point of the system and whether it is answered. */
    public static class QuestionListBean implements Parcelable {
        public long id;
        public long questionDetectionTempletSystemId;
        public long questionDetectionTempletItemId;
        public long questionToItemId;
        public String systemName;
        public String description;
        public boolean answerOrNot;

        public QuestionListBean() {
        }

        protected QuestionListBean(Parcel in) {
            id = in.readLong();
            questionDetectionTempletSystemId = in.readLong();
            questionDetectionTempletItemId = in.readLong();
            questionToItemId = in.readLong();
            systemName = in.readString();
            description = in.readString();
            // A boolean crosses the parcel as one byte: writeToParcel writes 1 or 0, and any
            // nonzero byte reads back as true.
            answerOrNot = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeLong(questionDetectionTempletSystemId);
            dest.writeLong(questionDetectionTempletItemId);
            dest.writeLong(questionToItemId);
            dest.writeString(systemName);
            dest.writeString(description);
            dest.writeByte((byte) (answerOrNot ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The outer bean's Parcel constructor passes this CREATOR to createTypedArrayList to
         * rebuild each point of the list.
         */
        public static final Creator<QuestionListBean> CREATOR = new Creator<QuestionListBean>() {
            @Override
            public QuestionListBean createFromParcel(Parcel in) {
                return new QuestionListBean(in);
            }

            @Override
            public QuestionListBean[] newArray(int size) {
                return new QuestionListBean[size];
            }
        };
    }
}
