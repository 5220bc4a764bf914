/*
 * Serializable, immutable row model for one subcategory. It holds a display name, a lookup key,
 * the subcategory's own index and the index of its parent category. With both indexes, a click on
 * the row can be traced back to its category and its position within it.
 */
package com.zenlara.mentor.lite.dvcr.ui.model;

import java.io.Serializable;

public class ListSubCategoryDataModel implements Serializable {
    private String subCategoryName, subCategoryNameKey;
    private int subCategoryIndex, parentIndex;

    public ListSubCategoryDataModel(String subCategoryName, String subCategoryNameKey, int subCategoryIndex, int parentIndex) {
        this.subCategoryName = subCategoryName;
        this.subCategoryNameKey = subCategoryNameKey;
        this.subCategoryIndex = subCategoryIndex;
        this.parentIndex = parentIndex;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public int getSubCategoryIndex() {
        return subCategoryIndex;
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public String getSubCategoryNameKey() {
        return subCategoryNameKey;
    }
}
