package com.zenlara.mentor.lite.coaching.model.formModel;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Answers of one coaching form submission. The same model is loaded (previous form) and posted back
 * (save). formData maps element ids to answers. A null submissionId means a new submission.
 */
public class CoachingSessionPreviousFormModel {
    @SerializedName("submissionId")
    private String submissionId;
    @SerializedName("formComplete")
    private Boolean formComplete;
    @SerializedName("formData")
    private Map<String, Object> formData;

    public CoachingSessionPreviousFormModel() {
    }

    public void setSubmissionId(String submissionId) {
        this.submissionId = submissionId;
    }

    public void setFormComplete(Boolean formComplete) {
        this.formComplete = formComplete;
    }

    public Map<String, Object> getFormData() {
        return formData;
    }

    public void setFormData(Map<String, Object> formData) {
        this.formData = formData;
    }
}
