/*
 * Listener for a guided report screen. It covers category and subcategory clicks, moving to the
 * next item, taking photos, switching screens, back presses, the hamburger menu, inspection
 * buttons, submitting and closing the report. Most calls name their target by category index and
 * subcategory position.
 */
package com.zenlara.mentor.lite.dvcr.ui.callback;

public interface GuidedReportLocationCallback {
    void clickOnCategory(int categoryIndex);
    void clickOnSubCategory(int categoryIndex,int position);
    void gotoNextItem(int categoryIndex,int position);
    void takePhoto(int index, int iSubCategory, String data);
    void gotoOtherUi(int index, int iSubCategory, int itemPos);
    void gotoTakePhotoUi(int index, int iSubCategory);
    void onBackPressed(int index);
    void handelHamburgerMenu();
    void onInspectionButtonClick(int position);
    void clickOnSubmitButton();
    void closeReport();
}
