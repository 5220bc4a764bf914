package com.zenlara.mentor.lite.dvcr.interfaces;

import com.zenlara.mentor.lite.dvcr.exception.ReportModelJsonException;
import com.zenlara.mentor.lite.dvcr.exception.ReportModelNotInitializedException;
import com.zenlara.mentor.lite.dvcr.model.DVIRReportBody;
import com.zenlara.mentor.lite.dvcr.model.ReportItem;
import com.zenlara.mentor.lite.dvcr.model.ReportModel;
import com.zenlara.mentor.lite.dvcr.model.ReportType;

import java.util.List;

/**
 * This is DamageReportManager's interface for the other decoupled components, this is central point to mutate
 * the damage report model.
 */
public interface DamageReportManagerInterface {


    /**
     * Creates a new Damage Report Model
     *
     * @param vin
     * @param type
     * @param version
     * @param sameCondition
     * @param pairTime
     * @param reportTimeZone
     * @param pairTimestamp
     * @throws ReportModelJsonException
     */
    public void createNewReport(String vin, ReportType type, String version, Boolean sameCondition, long pairTime, String reportTimeZone, long pairTimestamp) throws ReportModelJsonException;

    /**
     * @return the current report model
     */
    ReportModel getReport() throws ReportModelNotInitializedException;


    /**
     * @return json representation of the ReportModel object
     */
    public String getReportToString() throws ReportModelNotInitializedException;

    /**
     * Builds a Report Model from its JSON representation
     */
    ReportModel getReportFromJson(String jsonModel) throws ReportModelJsonException;

    /**
     * @return List of all categories from the report model ReportModel object
     */
    public List<ReportItem> getCategories();

    /**
     * @return the type of the report
     */
    public ReportType getReportType();


    /**
     * Returns the sub items of the category with the given key; this looks a category up by key,
     * not by index.
     */
    List<ReportItem> getSubCategories(String categoryKey);

    /**
     * Update the damage status of the categories
     *
     * @param categoryIndex
     */
    public void addDamageToSubCategoryItems(int categoryIndex, int subCategoryImageIndex, int selectedOptionIndex);

    /**
     * Update the damage status of the categories
     *
     * @param categoryIndex
     */
    public void removeDamageToSubCategoryItems(int categoryIndex, int subCategoryImageIndex, int selectedOptionIndex);

    /**
     * Update the comment of the subItems of the selected sub category item box
     *
     * @param categoryIndex
     */
    public void addCommentForOtherOption(int categoryIndex, int subCategoryImageIndex, int selectedOptionIndex, String userInput);

    /**
     * Photo has been taken for current subCategory
     *
     * @param photo
     */
    public void addPhotoToSubCategory(String photo);

    /**
     * Damage has been added by user on one sub category
     */
    public void addDamageToSubCategory(int index, int currentSubCategoryIndex, String reason);

    /**
     * Damage has been removed by user on one sub category
     */
    public void removeDamageFromSubCategory(int index, int currentSubCategoryIndex);

    /**
     * Sets the submit time of the report/inspection
     *
     * @param submitTime: Submit time stamp
     */
    public void setSubmitTime(long submitTime);

    /**
     * Pair id will be set here for POST inspection
     *
     * @param pToString as a string
     */
    public void setPairId(String pToString);

    /**
     * Positions are zero-based indexes into getCategories() and the nested sub item lists. Callers
     * such as getDamagePhotoName use categoryIndex with getCategories().get(), so an index out of
     * range throws IndexOutOfBoundsException.
     */
    public int getCurrentCategoryIndex();

    /**
     * Calls that take no index, such as addPhotoToSubCategory(String), have only these current
     * positions to say which item they change. Set these positions before making such calls.
     */
    public void setCurrentCategoryIndex(int index);

    /**
     * Index within the current category's sub item list, on the same numbering as
     * currentSubCategoryIndex parameters.
     */
    public int getCurrentSubCategoryIndex();

    /**
     * Set this before any call that acts on the current sub category without an index.
     */
    public void setCurrentSubCategoryIndex(int index);

    /**
     * Index of a child option inside the current sub category.
     */
    public int getCurrentSubCategoryChildIndex();

    /**
     * Keep this in step with the sub category index, because it is only meaningful within that sub
     * category.
     */
    public void setCurrentSubCategoryChildIndex(int index);


    /**
     * @param category,         selected category item
     * @param index,            index of the sub category(category)
     * @param currentIndex,     index of the child of the category/sub category
     */
    public void setSubCategoryChildHasDamage(ReportItem category, int index, int currentIndex);

    /**
     * @param category,         selected category item
     * @param index,            index of the sub category(category)
     * @param currentIndex,     index of the child of the category/sub category
     */
    public void setSubCategoryChildHasNoDamage(ReportItem category, int index, int currentIndex);


    /**
     * @param category,        selected category items
     * @param categoryIndex,   index of the category
     * @param hasDamage,       has damage status
     */
    public void setSubCategoryHasDamage(ReportItem category, int categoryIndex, boolean hasDamage);

    /***
     * It will set the user time spent in ui
     * @param startTime,   time spent in the dvir screen
     */
    public void setTimeUserSpentInUi(int startTime);

    /**
     * Takes a whole model in place of the current one, such as one rebuilt by getReportFromJson.
     */
    public void reSetReportModel(ReportModel reportModel);

    /**
     * Returns the pairTime given to createNewReport for the current report.
     */
    public long getPairTime();

    /**
     * Clears the current report
     */
    public void clearExistenceReport();

    /**
     * This will return true if the sub category/category has item which is being marked with damage/safety hazard.
     *
     * @param categoryIndex,   index of the category
     */
    public boolean isCategoryHasDamage(int categoryIndex);

    /***
     * This will return time user spent to submit the inspection.
     */
    public long getTimeUserSpentInUi();


    /**
     * @param isForSubmit
     * @return the report body
     */
    public DVIRReportBody getReportBody(boolean isForSubmit);


    /**
     * User has clicked on thumbs up button among sub item
     *
     * @param currentSubCategoryChildIndex (selected sub item index)
     */
    public void setCategoryThumbsUp(int currentSubCategoryChildIndex);

    /**
     * @param currentCategoryIndex,    current index of the category
     * @param currentSubCategoryIndex, current index of the sub category
     */
    public boolean isSubCategoryNeedPhoto(int currentCategoryIndex, int currentSubCategoryIndex);

    /***
     * It will return next location index
     *
     * @param currentIndex
     */
    public int getNextLocationIndex(int currentIndex);

    /***
     * If any damage or safety hazard present in child category items then it will return true if not then false
     */
    public boolean isSubCategoryHasDamage(ReportItem category, int currentIndex);

    /***
     * Checks whether the given location is the last one
     *
     * @param location, selected location
     */
    public boolean isLastLocation(ReportItem location);

    /***
     * It will set the dvcr report common comment
     *
     * @param comment
     */
    void setReportComment(String comment);
}
