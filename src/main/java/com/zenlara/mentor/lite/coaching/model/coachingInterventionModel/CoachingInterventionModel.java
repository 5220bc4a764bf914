package com.zenlara.mentor.lite.coaching.model.coachingInterventionModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One coaching intervention (a form to fill for a driver). status is e.g. "Required", "Optional",
 * "In Progress", "Complete" or "Closed"; intervention is the form tag, e.g. "OneToOne". Dates are
 * ISO-8601 text, so they sort with compareTo. driverName and eid are set by the app before the
 * model is passed to the form screen as a Parcelable extra.
 */
public class CoachingInterventionModel implements Parcelable {
    @SerializedName("status")
    public String status;
    @SerializedName("intervention")
    public String intervention;
    @SerializedName("version")
    public String version;
    @SerializedName("submissionId")
    public String submissionId;
    @SerializedName("createdDate")
    public String createdDate;
    @SerializedName("updatedDate")
    public String updatedDate;
    @SerializedName("driverName")
    private String driverName;
    @SerializedName("pin")
    private String eid;

    public CoachingInterventionModel() {
    }

    protected CoachingInterventionModel(Parcel in) {
        status = in.readString();
        intervention = in.readString();
        version = in.readString();
        submissionId = in.readString();
        createdDate = in.readString();
        updatedDate = in.readString();
        driverName = in.readString();
        eid = in.readString();
    }

    /** Writes in the order the Parcel constructor reads. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(intervention);
        dest.writeString(version);
        dest.writeString(submissionId);
        dest.writeString(createdDate);
        dest.writeString(updatedDate);
        dest.writeString(driverName);
        dest.writeString(eid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CoachingInterventionModel> CREATOR = new Creator<CoachingInterventionModel>() {
        @Override
        public CoachingInterventionModel createFromParcel(Parcel in) {
            return new CoachingInterventionModel(in);
        }

        @Override
        public CoachingInterventionModel[] newArray(int size) {
            return new CoachingInterventionModel[size];
        }
    };

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }
}
