/*
 * Shows the predefined comments for one sub-category of the shared report and writes the driver's
 * choice back into the report manager. onCreate reads the category and sub-category positions from
 * the intent, extractData turns that sub-category's items into comment models, and the adapter
 * works on that same list, flipping each model's selected flag as rows are tapped. The done button
 * copies every model's selection into the manager. Picking the "other" row instead switches the
 * screen to a free-text panel whose report button saves the typed text, and back first leaves that
 * panel before it closes the screen.
 */
package com.zenlara.mentor.lite.dvcr.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.dvcr.ReportManager;
import com.zenlara.mentor.lite.dvcr.model.ReportItem;
import com.zenlara.mentor.lite.dvcr.ui.adapter.ReportPredefinedCommentAdapter;
import com.zenlara.mentor.lite.dvcr.ui.model.PredefinedCommentItemModel;
import com.zenlara.mentor.lite.dvcr.utils.StringUtil;
import com.zenlara.mentor.lite.util.MentorValues;

import java.util.ArrayList;
import java.util.List;

public class ReportPredefinedCommentActivity extends BaseReportActivity {

    /**
     * This same list instance is handed to the adapter, so the selection flags the adapter toggles
     * are what the done handler reads later.
     */
    private List<PredefinedCommentItemModel> commentItemList = new ArrayList<>();

    private RecyclerView predefinedCommentList;
    private TextView pageTitle, pageComment, doneButton, extraComment;
    private int subCategoryIndex, categoryIndex;
    private ImageView backButton;
    /**
     * True while the free-text panel is shown in place of the list; onBackPressed uses it to
     * decide whether back closes the screen or only leaves the panel.
     */
    private boolean otherOptionSelected = false;
    private LinearLayout otherContainer;

    private EditText otherComments;
    private RelativeLayout commentContainer;
    private Button otherReportButton;

    @Override
    protected void onCreate(Bundle savedInstaceState) {
        super.onCreate(savedInstaceState);
        setContentView(R.layout.activity_predefined_comment);


        predefinedCommentList = findViewById(R.id.predefined_list);
        otherContainer = findViewById(R.id.other_container);
        pageTitle = findViewById(R.id.category_title);
        pageComment = findViewById(R.id.title);
        doneButton = findViewById(R.id.done_btn);
        backButton = findViewById(R.id.back_button);
        otherComments = findViewById(R.id.sub_category_comment_edit_text);
        commentContainer = findViewById(R.id.item_comment_etv_container);
        otherReportButton = findViewById(R.id.other_report_damage_button);
        extraComment = findViewById(R.id.extra_comment);

        // Missing extras default to 0, which selects the first category and its first
        // sub-category.
        categoryIndex = getIntent().getIntExtra("category_index", 0);
        subCategoryIndex = getIntent().getIntExtra("sub_category_index", 0);


        // Runs before the adapter is created, so the list is already filled when it is attached to
        // the RecyclerView.
        extractData(categoryIndex, subCategoryIndex);
        ReportPredefinedCommentAdapter adapter = new ReportPredefinedCommentAdapter(commentItemList, new ReportPredefinedCommentAdapter.OnOtherClickedListener() {
            // Swaps the list and done button for the free-text panel and focuses the editor;
            // setting otherOptionSelected lets back undo this swap.
            @Override
            public void onOtherClicked() {
                pageComment.setText(R.string.add_comment);
                doneButton.setVisibility(View.GONE);
                otherContainer.setVisibility(View.VISIBLE);
                predefinedCommentList.setVisibility(View.GONE);
                otherComments.requestFocus();
                showKeyboard();
                otherOptionSelected = true;
            }

            // The adapter calls this when at least one row is selected and disableDoneButton when
            // none is; the text colour is changed together with the enabled flag so the two stay
            // in step.
            @Override
            public void enableDoneButton() {
                doneButton.setEnabled(true);
                doneButton.setTextColor(getResources().getColor(R.color.general_blue_color));
            }

            @Override
            public void disableDoneButton() {
                doneButton.setEnabled(false);
                doneButton.setTextColor(getResources().getColor(R.color.terms_grey));
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        predefinedCommentList.setLayoutManager(linearLayoutManager);
        predefinedCommentList.setAdapter(adapter);
        initInteraction();
    }

    /**
     * Also assigns the report manager that the click handlers in initInteraction use.
     */
    private void extractData(int categoryIndex, int subCategoryIndex) {
        reportManager = ReportManager.getReportInstance();

        ReportItem category = reportManager.getCategories().get(categoryIndex);
        ReportItem subCategory = category.getSubItemsList().get(subCategoryIndex);

        List<ReportItem> commentItemList = subCategory.getSubItemsList();

        // Items flagged as comments become the extra comment text instead of rows, and if there
        // are several the last one wins because each setText overwrites the previous one. Every
        // other item becomes a model that keeps its position i in the full item list. Example:
        // items [brake, note, tyre] with note a comment give rows brake (index 0) and tyre (index
        // 2), so later manager calls address the original positions.
        for (int i = 0; i < commentItemList.size(); i++) {
            ReportItem commentItem = commentItemList.get(i);
            if(commentItem.isComment()) {
                extraComment.setText(StringUtil.getStringResourceByName(commentItem.getUiComponentObject().getItemNameKey(),commentItem.getItemName()));
                extraComment.setVisibility(View.VISIBLE);
            }else{
                this.commentItemList.add(new PredefinedCommentItemModel(commentItem.getItemName(), commentItem.getUiComponentObject().getItemNameKey(), i, commentItem.getUiComponentObject().isCommentTypeOther()));
            }
        }

        String categoryTitle = StringUtil.getStringResourceByName(category.getUiComponentObject().getItemNameKey(),category.getItemName());
        // When the category title carries the thumbs-up marker, the sub-category's own title is
        // shown instead of the category's.
        if(categoryTitle.contains("[&thumbs_up]")){
            String subCategoryTitle = StringUtil.getStringResourceByName(subCategory.getUiComponentObject().getItemNameKey(),subCategory.getItemName());
            pageTitle.setText(subCategoryTitle);
        }else {
            pageTitle.setText(categoryTitle);
        }
    }

    private void initInteraction() {
        doneButton.setOnClickListener(v -> {
            boolean hasSelected = false;

            for (PredefinedCommentItemModel predefinedCommentItemModel : this.commentItemList) {
                if(predefinedCommentItemModel.isSelected()){
                    hasSelected = true;
                    break;
                }
            }

            // Nothing is written when no row is selected, so tapping done with an empty selection
            // leaves the screen open.
            if(!hasSelected){
                return;
            }

            // Marks the sub-category as damaged, then syncs each item by its stored index rather
            // than its row position. Selected rows are added and unselected rows removed, so rows
            // deselected since an earlier visit are cleared as well.
            reportManager.addDamageToSubCategory(categoryIndex, subCategoryIndex, getDamagePhotoName(categoryIndex, subCategoryIndex));
            for (int i = 0; i < this.commentItemList.size(); i++) {
                if(commentItemList.get(i).isSelected()){
                    reportManager.addDamageToSubCategoryItems(categoryIndex, subCategoryIndex, commentItemList.get(i).getIndex());
                }else{
                    reportManager.removeDamageToSubCategoryItems(categoryIndex, subCategoryIndex, commentItemList.get(i).getIndex());
                }
            }
            finish();
        });

        otherReportButton.setOnClickListener(v -> {
            if(otherReportButton.getText() == null){
                return;
            }
            // Starts at the list size and is replaced by the original index of the first
            // other-type model if one exists; the typed comment is stored under that index.
            int otherIndex = this.commentItemList.size();
            for (int i = 0; i < this.commentItemList.size(); i++) {
                if(this.commentItemList.get(i).isTypeOther()){
                    otherIndex = this.commentItemList.get(i).getIndex();
                    break;
                }
            }
            // Records the sub-category as damaged and attaches the typed text, then closes without
            // touching the predefined selections.
            reportManager.addDamageToSubCategory(categoryIndex, subCategoryIndex, getDamagePhotoName(categoryIndex, subCategoryIndex));
            reportManager.addCommentForOtherOption(categoryIndex, subCategoryIndex, otherIndex, otherComments.getText().toString());
            finish();
        });

        backButton.setOnClickListener(v -> onBackPressed());
        // Tapping anywhere in the comment box focuses the editor and opens the keyboard.
        commentContainer.setOnClickListener(v ->{
            otherComments.requestFocus();
            showKeyboard();
        });

        otherComments.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The report button is enabled only when the text is non-blank after trimming, so
                // whitespace-only input keeps it grey and disabled.
                if (s != null) {
                    if(!TextUtils.isEmpty(s.toString().trim())){
                        otherReportButton.setBackground(MentorValues.INSTANCE.getDrawable(R.drawable.blue_rounded_button));
                        otherReportButton.setEnabled(true);
                    }else{
                        otherReportButton.setBackground(MentorValues.INSTANCE.getDrawable(R.drawable.grey_rounded_button));
                        otherReportButton.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void onBackPressed() {
        // In free-text mode, back returns to the list instead of closing. Clearing the text also
        // fires the watcher, which disables the report button again.
        if (otherOptionSelected) {
            otherOptionSelected = false;
            otherContainer.setVisibility(View.GONE);
            pageComment.setText(R.string.select_comments);
            doneButton.setVisibility(View.VISIBLE);
            predefinedCommentList.setVisibility(View.VISIBLE);

            otherComments.setText("");
        } else
            super.onBackPressed();
    }
}
