package com.zenlara.mentor.lite.dvcr.interfaces;

/**
 * Receives clicks from the guided report list. Indexes are the positions of the clicked category
 * and sub category rows.
 */
public interface GuidedReportListInterface {
    /***
     * User has click on submit button
     */
    public void clickOnSubmitButton();

    /***
     * User clicked on a category
     * @param index,   index of the clicked category
     */
    public void clickOnCategory(int index);

    /***
     * A subCategory row item got clicked
     * @param categoryIndex
     * @param currentIndex
     */
    public void clickOnSubCategory(int categoryIndex, int currentIndex);
}
