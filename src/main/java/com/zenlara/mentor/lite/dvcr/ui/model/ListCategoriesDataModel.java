/*
 * Serializable row model for one category in a list. It holds a display name, a lookup key and the
 * category index, plus flags for whether the user checked it, whether it has damage and whether it
 * carries a comment. It also keeps a running comma-separated string of the subcategories found
 * damaged. The three flags can change after construction; name, key and index cannot.
 */
package com.zenlara.mentor.lite.dvcr.ui.model;

import java.io.Serializable;

public class ListCategoriesDataModel implements Serializable {
    /**
     * subCategoriesNameWithDamage starts as an empty string in the constructor, so
     * addDamageSubCategoryName can test isEmpty and append without a null check.
     */
    private String itemName, itemNameKey, subCategoriesNameWithDamage;
    private boolean hasUserChecked, hasDamage,isComment=false;
    private int currentCategoryIndex;

    public ListCategoriesDataModel(String itemName, String itemNameKey, boolean hasUserChecked, boolean hasDamage, int currentCategoryIndex, boolean isComment) {
        this.itemName = itemName;
        this.hasUserChecked = hasUserChecked;
        this.hasDamage = hasDamage;
        this.itemNameKey = itemNameKey;
        this.currentCategoryIndex = currentCategoryIndex;
        this.subCategoriesNameWithDamage = "";
        this.isComment = isComment;
    }

    public String getItemName() {
        return itemName;
    }

    public boolean isHasUserChecked() {
        return hasUserChecked;
    }

    public boolean isHasDamage() {
        return hasDamage;
    }

    public int getCurrentCategoryIndex() {
        return currentCategoryIndex;
    }

    public void setHasUserChecked(boolean hasUserChecked) {
        this.hasUserChecked = hasUserChecked;
    }

    public void setHasDamage(boolean hasDamage) {
        this.hasDamage = hasDamage;
    }

    public String getItemNameKey() {
        return itemNameKey;
    }

    /**
     * Puts ", " before the new name only when the string already holds text, so adding "Door" then
     * "Hood" gives "Door, Hood". Duplicates are not filtered. An empty name added first leaves the
     * string empty, so the next name gets no separator.
     */
    public void addDamageSubCategoryName(String subCategoryName){
        if(subCategoriesNameWithDamage.isEmpty()){
            subCategoriesNameWithDamage += subCategoryName;
        }else{
            subCategoriesNameWithDamage += ", " + subCategoryName;
        }
    }

    public String getSubCategoriesNameWithDamage() {
        return subCategoriesNameWithDamage;
    }

    public boolean isComment() {
        return isComment;
    }

    public void setComment(boolean comment) {
        isComment = comment;
    }

    @Override
    public String toString() {
        // Prints all seven fields, including the damaged-subcategory string, in
        // declaration-independent order.
        return "ListCategoriesDataModel{" +
                "itemName='" + itemName + '\'' +
                ", itemNameKey='" + itemNameKey + '\'' +
                ", hasUserChecked=" + hasUserChecked +
                ", hasDamage=" + hasDamage +
                ", currentCategoryIndex=" + currentCategoryIndex +
                ", subCategoriesNameWithDamage='" + subCategoriesNameWithDamage + '\'' +
                ", isComment=" + isComment +
                '}';
    }
}
