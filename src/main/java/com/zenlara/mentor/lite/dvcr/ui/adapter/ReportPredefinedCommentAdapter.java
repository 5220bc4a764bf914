/*
 * Shows the predefined comment rows for one sub-category and lets the user toggle them. The list
 * is the caller's own instance, so selection flags set here are visible to the caller. After every
 * toggle the adapter checks whether any row is selected and tells the listener to enable or
 * disable the done button. A row of the other type does not toggle and instead asks the listener
 * to open free-text entry.
 */
package com.zenlara.mentor.lite.dvcr.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.dvcr.ui.model.PredefinedCommentItemModel;
import com.zenlara.mentor.lite.dvcr.utils.StringUtil;

import java.util.List;

import org.apache.log4j.Logger;

public class ReportPredefinedCommentAdapter extends RecyclerView.Adapter<ReportPredefinedCommentAdapter.SubCategoryCommentViewHolder> {

    private static final Logger logger = Logger.getLogger("ReportPredefinedCommentAdapter");

    private List<PredefinedCommentItemModel> commentItemList;
    private OnOtherClickedListener callback;

    public ReportPredefinedCommentAdapter(List<PredefinedCommentItemModel> commentItemList, OnOtherClickedListener callback) {
        // Kept by reference, not copied, which is how selections reach the hosting screen.
        this.commentItemList = commentItemList;
        this.callback = callback;
    }

    @NonNull
    @Override
    public SubCategoryCommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dvir_predefined_comment_item, parent, false);
        return new SubCategoryCommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SubCategoryCommentViewHolder holder, int position) {
        PredefinedCommentItemModel predefinedCommentItemModel = commentItemList.get(position);

        holder.commentTitle.setText(StringUtil.getStringResourceByName(predefinedCommentItemModel.getItemNameKey(),predefinedCommentItemModel.getItemName()));
        // The check icon is set on every bind because recycled holders keep the previous row's
        // visibility; INVISIBLE keeps the icon's layout space.
        holder.checkIcon.setVisibility(predefinedCommentItemModel.isSelected() ? View.VISIBLE : View.INVISIBLE);
        holder.itemContainer.setOnClickListener(v -> {
            if (predefinedCommentItemModel.isTypeOther()) {
                if (this.callback != null) {
                    this.callback.onOtherClicked();
                } else {
                    logger.error("Error call back is null!?");
                }
            } else {
                // Flips the flag on the model itself and updates this holder's icon directly
                // without notifying the adapter, then recomputes the done button state.
                predefinedCommentItemModel.setSelected(!predefinedCommentItemModel.isSelected());
                holder.checkIcon.setVisibility(predefinedCommentItemModel.isSelected() ? View.VISIBLE : View.INVISIBLE);
                handleDoneButtonState();
            }
        });
    }

    /**
     * Enables done as soon as one selected model is found and disables it only when none is.
     * Example: deselecting the last checked row leaves no selected model, so disableDoneButton
     * runs.
     */
    private void handleDoneButtonState() {
        for (PredefinedCommentItemModel model: commentItemList) {
            if (model.isSelected()) {
                callback.enableDoneButton();
                return;
            }
        }

        callback.disableDoneButton();
    }

    @Override
    public int getItemCount() {
        return commentItemList.size();
    }

    static class SubCategoryCommentViewHolder extends RecyclerView.ViewHolder {
        private View itemContainer;
        private TextView commentTitle;
        private ImageView checkIcon;

        SubCategoryCommentViewHolder(@NonNull View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.container);
            commentTitle = itemView.findViewById(R.id.item_title);
            checkIcon = itemView.findViewById(R.id.check_icon);
        }
    }

    /**
     * Implemented by the hosting screen: onOtherClicked for other-type rows, and the other two
     * after each toggle.
     */
    public interface OnOtherClickedListener {
         void onOtherClicked();
         void enableDoneButton();
         void disableDoneButton();
    }
}
