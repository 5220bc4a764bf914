/*
 * Holds the flags and texts of one selectable option beneath a report item, filled from JSON
 * through Gson's annotated key mappings and kept Serializable so it can travel inside the report
 * tree. Only the checked state has a setter; the other fields get their values from
 * deserialization.
 */
package com.zenlara.mentor.lite.dvcr.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This class is representing Lowest level of ui components
 */
public class ItemUiComponent implements Serializable {


    /***
     * user has checked this option
     */
    @SerializedName("user_checked")
    private boolean userChecked;

    /***
     * Whether this option takes a free text comment
     */
    @SerializedName("comment_type_other")
    private boolean commentTypeOther;

    /***
     * Whether this option needs a photo
     */
    @SerializedName("need_to_take_photo")
    private boolean needToTakePhoto;

    /***
     * This textual description of the category item
     */
    @SerializedName("item_desc")
    private String itemDescription;

    /**
     * Reason text for the option, read from the "item_fail_pass_reason" key; it stays null when
     * the JSON omits that key.
     */
    @SerializedName("item_fail_pass_reason")
    private String itemFailOrPassReason;

    @SerializedName("item_name_key")
    private String itemNameKey;

    @SerializedName("item_fail_pass_reason_key")
    private String itemFailPassReasonKey;

    public boolean isUserChecked() {
        return userChecked;
    }

    /**
     * The one mutable field of this class, so checking or unchecking an option changes the object
     * held in the model in place.
     */
    public void setUserChecked(boolean userChecked) {
        this.userChecked = userChecked;
    }

    public boolean isCommentTypeOther() {
        return commentTypeOther;
    }

    public boolean isNeedToTakePhoto() {
        return needToTakePhoto;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public String getItemFailOrPassReason() {
        return itemFailOrPassReason;
    }

    public String getItemNameKey() {
        return itemNameKey;
    }

    public String getItemFailPassReasonKey() {
        return itemFailPassReasonKey;
    }

    @Override
    public String toString() {
        // Builds a single-line dump of every field, with strings quoted, for logging.
        return "ItemUiComponent{" +
                "userChecked=" + userChecked +
                ", commentTypeOther=" + commentTypeOther +
                ", needToTakePhoto=" + needToTakePhoto +
                ", itemDescription='" + itemDescription + '\'' +
                ", itemFailOrPassReason='" + itemFailOrPassReason + '\'' +
                ", itemNameKey='" + itemNameKey + '\'' +
                ", itemFailPassReasonKey='" + itemFailPassReasonKey + '\'' +
                '}';
    }
}
