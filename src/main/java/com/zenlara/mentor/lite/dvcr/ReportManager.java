/*
 * Keeps one inspection report being filled in, along with the user's current position in it, as
 * static state behind a lazily created singleton. createNewReport loads a category tree from an
 * asset JSON through getReportFromJson and stamps it with the vin, type, pairing and timing data.
 * The UI then marks categories, sub-categories and their child items as checked or damaged by
 * index, and attaches photos and comments. getReportBody finally flattens every sub-category into
 * DVIRReportItem entries for submission. Most methods that read or edit the report dereference
 * reportModel directly, so they must follow createNewReport or reSetReportModel, and must not
 * follow clearExistenceReport.
 */
package com.zenlara.mentor.lite.dvcr;

import com.zenlara.mentor.lite.dvcr.exception.ReportModelJsonException;
import com.zenlara.mentor.lite.dvcr.exception.ReportModelNotInitializedException;
import com.zenlara.mentor.lite.dvcr.interfaces.DamageReportManagerInterface;
import com.zenlara.mentor.lite.dvcr.model.DVIRReportBody;
import com.zenlara.mentor.lite.dvcr.model.DVIRReportItem;
import com.zenlara.mentor.lite.dvcr.model.ReportItem;
import com.zenlara.mentor.lite.dvcr.model.ReportModel;
import com.zenlara.mentor.lite.dvcr.model.ReportType;
import com.zenlara.mentor.lite.dvcr.utils.JsonUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ReportManager implements DamageReportManagerInterface {
    private static final Logger logger = Logger.getLogger("ReportManager");

    private static ReportManager instance;

    /**
     * These are static like reportModel, so the position and the report are shared by every
     * caller. The setters below write them directly, and addPhotoToSubCategory reads the first
     * two.
     */
    private static int currentCategoryIndex;
    private static int currentSubCategoryIndex;
    private static int currentSubCategoryChildIndex;
    private static ReportModel reportModel;

    /**
     * Only logs a warning, because the model is filled in later by createNewReport or
     * reSetReportModel.
     */
    private ReportManager() {
        if (reportModel == null) {
            logger.warn(" model is null");
        }
    }

    /**
     * it will create the instance if it is null
     */
    public static ReportManager getReportInstance() {
        // The object is created on the first call, and every later call returns that same object.
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    @Override
    public void createNewReport(String vin, ReportType reportType,
                                String version, Boolean isSameCondition,
                                long pairTime, String reportTimezone,
                                long reportSubmitTime)
            throws ReportModelJsonException {
        logger.info("DamageReportManager][createNewReport] Start");
        // Replaces any report in progress with a freshly parsed template, then writes the
        // per-report fields over it. If loading throws, the assignment never happens and the
        // previous model stays.
        reportModel = getReportFromJson(version);
        // Stores the enum's name, which getReportType later turns back into a ReportType with
        // valueOf.
        reportModel.setType(reportType.name());
        reportModel.setSameCondition(isSameCondition);
        reportModel.setVin(vin);
        reportModel.setPairTime(pairTime);
        reportModel.setReportSubmitTime(reportSubmitTime);
        reportModel.setReportTimezone(reportTimezone);
        logger.info("[DamageReportManager][createNewReport] Done");
    }

    @Override
    public void clearExistenceReport() {
        // After this, getReport and getReportToString throw ReportModelNotInitializedException.
        // Methods that walk the categories throw NullPointerException until a new report is
        // created.
        reportModel = null;
    }

    /**
     * @param version is the json file to read from asset
     */
    @Override
    public ReportModel getReportFromJson(String version) throws ReportModelJsonException {
        try {
            logger.info("[DamageReportManager][getReportFromJson] Start version:" + version);
            // The path comes from the version; for example, version "v2" reads
            // dvcr_config/v2.json.
            String jsonFileContent = JsonUtil.readJSONFromAsset("dvcr_config/" + version + ".json");
            if (jsonFileContent == null) {
                // This throw is caught by the handler below and wrapped in a second
                // ReportModelJsonException. Callers therefore see a missing asset, a read error or
                // malformed JSON all as that one type.
                throw new ReportModelJsonException("IO Exception");
            } else {
                logger.info("[DamageReportManager][getReportFromJson] Done");
                // A new ReportModel is parsed on each call, so two calls never share category
                // objects.
                ReportModel model = new Gson().fromJson(jsonFileContent, ReportModel.class);
                return model;
            }
        } catch (Exception e) {
            throw new ReportModelJsonException(e);
        }
    }

    @Override
    public ReportModel getReport() throws ReportModelNotInitializedException {
        if (reportModel == null) {
            throw new ReportModelNotInitializedException();
        } else {
            return reportModel;
        }
    }

    @Override
    public List<ReportItem> getCategories() {
        return reportModel.getCategories();
    }

    @Override
    public List<ReportItem> getSubCategories(String key) {
        // Returns the sub-items of the first category whose key equals key. An unknown key gives a
        // new empty list rather than null.
        for (ReportItem item : reportModel.getCategories()) {
            if (item.getItemKey().equals(key)) {
                return item.getSubItemsList();
            }
        }
        return new ArrayList<>();
    }

    @Override
    public String getReportToString() throws ReportModelNotInitializedException {
        if (reportModel == null) {
            throw new ReportModelNotInitializedException();
        }
        return new Gson().toJson(reportModel);
    }

    @Override
    public void setSubCategoryChildHasDamage(ReportItem rootCategory,
                                             int subCategoryIndex, int childIndex) {
        // indexOf relies on ReportItem's equals. A rootCategory that is not in the list gives -1,
        // and the get below then throws IndexOutOfBoundsException.
        int rootCategoryIndex = reportModel.getCategories().indexOf(rootCategory);
        // Marks the sub-category as checked by the user, then flags the chosen child as damaged,
        // then carries the damage up to the sub-category.
        reportModel.getCategories()
                .get(rootCategoryIndex)
                .getSubItemsList()
                .get(subCategoryIndex)
                .getUiComponentObject()
                .setUserChecked(true);

        reportModel.getCategories()
                .get(rootCategoryIndex)
                .getSubItemsList()
                .get(subCategoryIndex)
                .getSubItemsList()
                .get(childIndex)
                .setHasDamage(true);

        setSubCategoryHasDamage(rootCategory, subCategoryIndex, true);
    }

    @Override
    public void setSubCategoryChildHasNoDamage(ReportItem rootCategory,
                                               int subCategoryIndex, int childIndex) {
        // The child item is left unchanged here. Only the sub-category is marked checked and has
        // its damage cleared.
        int rootCategoryIndex = reportModel.getCategories().indexOf(rootCategory);
        reportModel.getCategories().get(rootCategoryIndex)
                .getSubItemsList()
                .get(subCategoryIndex)
                .getUiComponentObject()
                .setUserChecked(true);
        setSubCategoryHasDamage(rootCategory, subCategoryIndex, false);
    }

    @Override
    public void setSubCategoryHasDamage(ReportItem rootCategory, int subCategoryIndex, boolean hasDamage) {
        int rootCategoryIndex = reportModel.getCategories().indexOf(rootCategory);
        reportModel.getCategories().get(rootCategoryIndex)
                .getSubItemsList()
                .get(subCategoryIndex)
                .setHasDamage(hasDamage);
    }

    @Override
    public boolean isSubCategoryHasDamage(ReportItem rootCategory, int subCategoryIndex) {
        int rootCategoryIndex = reportModel.getCategories().indexOf(rootCategory);
        return reportModel.getCategories().get(rootCategoryIndex)
                .getSubItemsList()
                .get(subCategoryIndex).isHasDamage();
    }

    @Override
    public boolean isLastLocation(ReportItem reportItem) {
        // Matches by item key rather than by object identity. Example with 4 categories: a key
        // found at index 3 returns true, and a key that is not present returns false.
        List<ReportItem> items = reportModel.getCategories();
        int index = getCurrentLocationIndex(reportItem);
        if (index >= 0) {
            return index == (items.size() - 1);
        } else {
            return false;
        }
    }

    @Override
    public int getNextLocationIndex(int index) {
        List<ReportItem> items = reportModel.getCategories();
        // Example with 4 categories: 0 gives 1, 3 gives 4 (equal to the size), and 4 or -1 gives
        // -1.
        if (index >= 0 && index <= items.size() - 1) {
            return index + 1;
        } else {
            return -1;
        }
    }

    private int getCurrentLocationIndex(ReportItem reportItem) {
        List<ReportItem> items = reportModel.getCategories();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItemKey().equals(reportItem.getItemKey())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void addPhotoToSubCategory(String photoUrl) {
        // Uses the position stored through setCurrentCategoryIndex and setCurrentSubCategoryIndex,
        // so both must point at the intended sub-category before this call.
        reportModel.addPhotoToSubCategory(currentCategoryIndex,
                currentSubCategoryIndex, photoUrl);
    }

    @Override
    public int getCurrentCategoryIndex() {
        return currentCategoryIndex;
    }

    @Override
    public void setCurrentCategoryIndex(int currentCategoryIndex) {
        ReportManager.currentCategoryIndex = currentCategoryIndex;
    }

    @Override
    public int getCurrentSubCategoryIndex() {
        return currentSubCategoryIndex;
    }

    @Override
    public void setCurrentSubCategoryIndex(int currentSubCategoryIndex) {
        ReportManager.currentSubCategoryIndex = currentSubCategoryIndex;
    }

    @Override
    public int getCurrentSubCategoryChildIndex() {
        return currentSubCategoryChildIndex;
    }

    @Override
    public void setCurrentSubCategoryChildIndex(int currentSubCategoryChildIndex) {
        ReportManager.currentSubCategoryChildIndex = currentSubCategoryChildIndex;
    }

    @Override
    public boolean isCategoryHasDamage(int rootCategoryIndex) {

        // A category counts as damaged if any of its direct sub-categories is damaged. Its own
        // hasDamage flag and the child items are not consulted.
        List<ReportItem> reportItemList =
                reportModel.getCategories().get(rootCategoryIndex).getSubItemsList();
        for (int i = 0; i < reportItemList.size(); i++) {
            boolean isHasDamage = reportItemList.get(i).isHasDamage();
            if (isHasDamage) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSubCategoryNeedPhoto(int categoryIndex, int subCategoryIndex) {
        // Any failure along the chain, such as a bad index, a missing ui component or no model, is
        // logged and answered with false, so no photo is asked for.
        try {
            return reportModel.getCategories().get(categoryIndex)
                    .getSubItemsList().get(subCategoryIndex)
                    .getUiComponentObject().isNeedToTakePhoto();
        } catch (Exception e) {
            logger.error("Json has issue,", e);
            return false;
        }
    }

    @Override
    public void addDamageToSubCategory(int rootCategoryIndex, int subCategoryIndex, String photoUrl) {
        // Marks damage at both levels: the category and the sub-category each get hasDamage and
        // the user-checked flag, and the photo is stored on the sub-category.
        reportModel.getCategories().get(rootCategoryIndex).setHasDamage(true);
        reportModel.getCategories().get(rootCategoryIndex).getUiComponentObject().setUserChecked(true);
        reportModel.getCategories().get(rootCategoryIndex)
                .getSubItemsList().get(subCategoryIndex).setPhotoUrl(photoUrl);

        reportModel.getCategories().get(rootCategoryIndex)
                .getSubItemsList().get(subCategoryIndex).getUiComponentObject().setUserChecked(true);
        reportModel.getCategories().get(rootCategoryIndex)
                .getSubItemsList().get(subCategoryIndex).setHasDamage(true);
    }

    @Override
    public void removeDamageFromSubCategory(int rootCategoryIndex,
                                            int subCategoryIndex) {
        // Clears the photo to an empty string and clears the damage flag, but keeps the
        // sub-category marked as checked. The category's own flags are not touched.
        reportModel.getCategories().get(rootCategoryIndex)
                .getSubItemsList().get(subCategoryIndex).setPhotoUrl("");
        reportModel.getCategories().get(rootCategoryIndex)
                .getSubItemsList().get(subCategoryIndex).getUiComponentObject().setUserChecked(true);
        reportModel.getCategories().get(rootCategoryIndex)
                .getSubItemsList().get(subCategoryIndex).setHasDamage(false);
    }

    @Override
    public void addDamageToSubCategoryItems(int categoryIndex, int subCategoryIndex,
                                            int otherItemIndex) {
        // Checks and damages one child item under a sub-category, leaving the sub-category's own
        // flags as they are.
        reportModel.getCategories()
                .get(categoryIndex)
                .getSubItemsList()
                .get(subCategoryIndex)
                .getSubItemsList()
                .get(otherItemIndex)
                .getUiComponentObject()
                .setUserChecked(true);
        reportModel.getCategories()
                .get(categoryIndex)
                .getSubItemsList()
                .get(subCategoryIndex)
                .getSubItemsList()
                .get(otherItemIndex)
                .setHasDamage(true);
    }

    @Override
    public void removeDamageToSubCategoryItems(int categoryIndex, int subCategoryIndex,
                                               int otherItemIndex) {
        // Unlike removeDamageFromSubCategory, this also unchecks the item, returning it to its
        // untouched state.
        reportModel.getCategories()
                .get(categoryIndex)
                .getSubItemsList()
                .get(subCategoryIndex)
                .getSubItemsList()
                .get(otherItemIndex)
                .getUiComponentObject()
                .setUserChecked(false);
        reportModel.getCategories()
                .get(categoryIndex)
                .getSubItemsList()
                .get(subCategoryIndex)
                .getSubItemsList()
                .get(otherItemIndex)
                .setHasDamage(false);
    }

    @Override
    public void setCategoryThumbsUp(int rootCategoryIndex) {
        // Declares the whole category free of damage. The category is checked and undamaged, each
        // sub-category is cleared but stays checked, and each child item is both cleared and
        // unchecked.
        reportModel.getCategories().get(rootCategoryIndex).setHasDamage(false);
        reportModel.getCategories().get(rootCategoryIndex).getUiComponentObject().setUserChecked(true);
        List<ReportItem> items = reportModel.getCategories()
                .get(rootCategoryIndex).getSubItemsList();

        for (int j = 0; j < items.size(); j++) {
            removeDamageFromSubCategory(rootCategoryIndex, j);

            List<ReportItem> subItems = items.get(j)
                    .getSubItemsList();
            for (int k = 0; k < subItems.size(); k++) {
                // Clear the damage and the check mark of each sub category item
                removeDamageToSubCategoryItems(rootCategoryIndex, j, k);
            }
        }
    }

    @Override
    public void setReportComment(String comment) {
        reportModel.setComment(comment);
    }

    @Override
    public void setPairId(String preId) {
        reportModel.setPairId(preId);
    }

    @Override
    public void setTimeUserSpentInUi(int timeUserSpentInUi) {
        reportModel.setTimeSpentInDvirScreen(timeUserSpentInUi);
    }

    @Override
    public long getTimeUserSpentInUi() {
        return reportModel.getTimeSpentInDvirScreen();
    }

    @Override
    public void setSubmitTime(long submitTime) {
        reportModel.setReportSubmitTime(submitTime);
    }

    @Override
    public DVIRReportBody getReportBody(boolean bIsAdverseEvent) {
        // Copies the report-level fields onto a new body. The category list is rebuilt from the
        // current model on each call, so later edits appear in the next body.
        DVIRReportBody report = new DVIRReportBody(reportModel.getType());
        report.setSameCondition(reportModel.isSameCondition());
        report.setVin(reportModel.getVin());
        report.setReportTime(reportModel.getReportSubmitTime());
        report.setReportTimezone(reportModel.getReportTimezone());
        report.setPre_id(reportModel.getPairId());
        report.setComment(reportModel.getComment());
        report.setVersion(reportModel.getVersion());
        report.setTimeSpentInDvirScreen(reportModel.getTimeSpentInDvirScreen());

        report.setPairTime(reportModel.getPairTime());
        // bIsAdverseEvent only decides whether the extra VIN photo entry is appended.
        report.setCategories(getSubCategoryListWithDamageStatus(bIsAdverseEvent));
        return report;
    }

    @Override
    public ReportType getReportType() {
        try {
            // A stored type that is not a ReportType constant falls back to PRE.
            return ReportType.valueOf(reportModel.getType());
        } catch (IllegalArgumentException e) {
            logger.error("Type is not found:");
            return ReportType.PRE;
        }
    }

    @Override
    public long getPairTime() {
        return reportModel.getPairTime();
    }

    @Override
    public void addCommentForOtherOption(int categoryIndex, int subCategoryIndex,
                                         int otherItemIndex, String comment) {
        // The child item is marked checked and damaged, but the comment is stored on its
        // sub-category, not on the child.
        addDamageToSubCategoryItems(categoryIndex, subCategoryIndex, otherItemIndex);
        reportModel.getCategories()
                .get(categoryIndex)
                .getSubItemsList()
                .get(subCategoryIndex)
                .setUserInputComment(comment);
    }

    @Override
    public void reSetReportModel(ReportModel inJsonModel) {
        // Takes the caller's model as it is, without loading a template. The stored indices are
        // not reset.
        logger.error("Resetting the report model from Activity");
        ReportManager.reportModel = inJsonModel;
    }

    /**
     * Emits one entry per sub-category across all categories, damaged or not, in category order
     * and then sub-category order. Categories themselves produce no entry.
     */
    private List<DVIRReportItem> getSubCategoryListWithDamageStatus(boolean bIsAdverseEvent) {
        List<DVIRReportItem> itemsHasDamage = new ArrayList<>();
        List<ReportItem> categories = reportModel.getCategories();
        for (int i = 0; i < categories.size(); i++) {
            List<ReportItem> subCategoryList =
                    categories.get(i).getSubItemsList();
            for (int j = 0; j < subCategoryList.size(); j++) {
                ReportItem subCategory = subCategoryList.get(j);
                DVIRReportItem item = new DVIRReportItem();
                item.setName(subCategory.getItemKey());
                item.setHasDamage(subCategory.isHasDamage());
                // For a damaged sub-category, the keys of its damaged child items are joined with
                // commas; for example, children A (damaged), B and C (damaged) give "A,C". If the
                // first damaged child is of the comment-type-other kind, only its key is kept and
                // the loop stops.
                if (subCategory.isHasDamage()) {
                    List<ReportItem> otherList = subCategory.getSubItemsList();
                    StringBuilder builder = new StringBuilder();
                    for (ReportItem otherItem : otherList) {
                        if (otherItem.isHasDamage()) {
                            if (builder.length() != 0) {
                                builder.append(",");
                                builder.append(otherItem.getItemKey());
                            } else {
                                if (otherItem.getUiComponentObject().isCommentTypeOther()) {
                                    builder.append(otherItem.getItemKey());
                                    break;
                                } else {
                                    builder.append(otherItem.getItemKey());
                                }
                            }
                        }
                    }
                    // If the key list is longer than one character, the entry keeps its damage, a
                    // photo name of photoUrl plus ".jpg" ("p1" becomes "p1.jpg") and the user's
                    // comment. Otherwise the entry is sent as undamaged with an empty photo.
                    if (builder.length() > 1) {
                        item.setPredefinedComments(builder.toString());
                        item.setPhotoUrl(subCategory.getPhotoUrl() + ".jpg");
                        item.setComment(subCategory.getUserInputComment());
                    } else {
                        // No sub item selected
                        logger.warn("Attention, sub item list is null!!");
                        item.setHasDamage(false);
                        item.setPhotoUrl("");
                    }
                }
                itemsHasDamage.add(item);
            }
        }

        // This entry is appended after all sub-category entries, with a fixed name, comment and
        // photo name.
        if(bIsAdverseEvent) {
            // Extra item that carries the VIN photo
            DVIRReportItem vinPhotoItem = new DVIRReportItem();
            vinPhotoItem.setName("EXTRA");
            vinPhotoItem.setHasDamage(true);
            vinPhotoItem.setPredefinedComments("EXTRA-VIN_PHOTO");
            vinPhotoItem.setPhotoUrl("EXTRA.jpg");
            itemsHasDamage.add(vinPhotoItem);
        }

        return itemsHasDamage;
    }

    @Override
    public String toString() {
        // Reads only static state, so it works even when no report exists, and a missing model
        // prints as null.
        return "DamageReportManager{" +
                "currentCategoryIndex=" + currentCategoryIndex +
                "currentSubCategoryIndex=" + currentSubCategoryIndex +
                "reportModel=" + reportModel +
                '}';
    }
}
