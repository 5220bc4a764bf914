/*
 * Carries one form choice between screens as a Parcelable. The Parcel constructor reads the label,
 * the translation tag and the value in the same order that writeToParcel writes them. CREATOR
 * rebuilds single objects or arrays from that stream.
 */
package com.zenlara.mentor.lite.coaching.model.formModel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One choice of a select, radio or check-box element: the shown label, its translation tag and the
 * value stored as the answer.
 */
public class CoachingSessionOptionModel implements Parcelable {
    private String label;
    private String labelTranslationTag;
    private String value;

    public CoachingSessionOptionModel() {
    }

    /**
     * These reads must stay in writeToParcel's order, or a round trip would put, for example, the
     * label into value.
     */
    protected CoachingSessionOptionModel(Parcel in) {
        label = in.readString();
        labelTranslationTag = in.readString();
        value = in.readString();
    }

    public static final Creator<CoachingSessionOptionModel> CREATOR = new Creator<CoachingSessionOptionModel>() {
        @Override
        public CoachingSessionOptionModel createFromParcel(Parcel in) {
            return new CoachingSessionOptionModel(in);
        }

        @Override
        public CoachingSessionOptionModel[] newArray(int size) {
            return new CoachingSessionOptionModel[size];
        }
    };

    public String getLabel() {
        return label;
    }

    public String getLabelTranslationTag() {
        return labelTranslationTag;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel's writeString accepts null, so a missing label, tag or value comes back as null,
        // not as an empty string.
        dest.writeString(label);
        dest.writeString(labelTranslationTag);
        dest.writeString(value);
    }
}
