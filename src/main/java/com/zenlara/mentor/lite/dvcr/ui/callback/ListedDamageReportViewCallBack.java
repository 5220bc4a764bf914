/*
 * Listener for a damage report list: marking a category thumbs-up, toggling its subcategories, and
 * showing one subcategory's comments.
 */
package com.zenlara.mentor.lite.dvcr.ui.callback;

public interface ListedDamageReportViewCallBack {
    void setCategoryThumbsUp(int categoryIndex);
    void collapseOrExpandSubCategories(int categoryIndex);
    void showSubCategoryComments(int categoryIndex, int subCategoryIndex);
}
