/*
 * Model for one selectable predefined comment: display name, lookup key, an index, and whether it
 * is the "other" entry. Unlike the category models it is not Serializable.
 */
package com.zenlara.mentor.lite.dvcr.ui.model;

public class PredefinedCommentItemModel {
    private String itemName,itemNameKey;
    private int index;
    private boolean typeOther, selected;

    public PredefinedCommentItemModel(String itemName, String itemNameKey, int itemIndex, boolean isTypeOther) {
        this.itemName = itemName;
        this.itemNameKey = itemNameKey;
        this.index = itemIndex;
        this.typeOther = isTypeOther;
        // Every item starts unselected; only setSelected changes that afterwards.
        this.selected = false;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemNameKey() {
        return itemNameKey;
    }

    public boolean isTypeOther() {
        return typeOther;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The index is mutable, so after this call it can differ from the one given to the
     * constructor.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
