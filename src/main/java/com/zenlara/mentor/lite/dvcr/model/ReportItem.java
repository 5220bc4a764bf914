/*
 * Models a node of the inspection tree, such as a category, a sub category or a child. Each node
 * carries a key, a name, a typed comment, a photo path and a damage flag, plus optional option
 * details and a list of nested items of the same type. Gson maps the fields through their
 * annotated keys, and the class is Serializable so the whole tree can be passed as one object.
 */
package com.zenlara.mentor.lite.dvcr.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReportItem implements Serializable {
    /***
     * This is key String of the item
     */
    @SerializedName("item_key")
    private String itemKey;

    /***
     * Display name of the item
     */
    @SerializedName("item_name")
    private String itemName;

    /***
     * This is comment that user has typed
     */
    @SerializedName("user_input_comment")
    private String userInputComment;
    /***
     * This stores path to photo of the item
     */
    @SerializedName("photo_url")
    private String photoUrl;
    /***
     * This indicates if the subItem or category has damage
     */
    @SerializedName("has_damage")
    private boolean hasDamage;

    /**
     * Option details for this node; null when the JSON has no "ui_component" entry.
     */
    @SerializedName("ui_component")
    private ItemUiComponent uiComponentObject;


    /**
     * Starts as an empty list so a node built without sub items can be iterated without a null
     * check. Gson replaces it when the key is present, and an explicit JSON null leaves it null.
     */
    @SerializedName("sub_items_list")
    private List<ReportItem> subItemsList = new ArrayList<>();


    @SerializedName("is_comment")
    private boolean isComment;


    public String getItemKey() {
        return itemKey;
    }

    public String getItemName() {
        return itemName;
    }

    public String getUserInputComment() {
        return userInputComment;
    }

    public void setUserInputComment(String userInputComment) {
        this.userInputComment = userInputComment;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public boolean isHasDamage() {
        return hasDamage;
    }

    public void setHasDamage(boolean hasDamage) {
        this.hasDamage = hasDamage;
    }

    public ItemUiComponent getUiComponentObject() {
        return uiComponentObject;
    }

    public void setUiComponentObject(ItemUiComponent uiComponentObject) {
        this.uiComponentObject = uiComponentObject;
    }

    /**
     * Returns the live list, so adding or removing entries changes this node directly.
     */
    public List<ReportItem> getSubItemsList() {
        return subItemsList;
    }


    public void setSubItemsList(List<ReportItem> subItemsList) {
        this.subItemsList = subItemsList;
    }


    public boolean isComment() {
        return isComment;
    }

    public void setComment(boolean comment) {
        isComment = comment;
    }

    @Override
    public String toString() {
        // Recurses into nested items through their own toString, so a deep tree yields a long
        // string.
        return "ReportItem{" +
                "itemKey='" + itemKey + '\'' +
                ", itemName='" + itemName + '\'' +
                ", userInputComment='" + userInputComment + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", hasDamage=" + hasDamage +
                ", uiComponentObject=" + uiComponentObject +
                ", subItemsList=" + subItemsList +
                ", isComment=" + isComment +
                '}';
    }
}
