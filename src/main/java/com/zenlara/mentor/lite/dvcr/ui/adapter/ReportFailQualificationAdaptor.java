/*
 * Lists one row for each non-comment category of the shared report, pairing a title with that
 * category's fail-or-pass reason text. The rows are built once in the constructor from the report
 * manager, so later changes to the report appear only in a new adapter.
 */
package com.zenlara.mentor.lite.dvcr.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.dvcr.ReportManager;
import com.zenlara.mentor.lite.dvcr.model.ReportItem;
import com.zenlara.mentor.lite.dvcr.ui.model.ReportFailModel;
import com.zenlara.mentor.lite.dvcr.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportFailQualificationAdaptor extends RecyclerView.Adapter<ReportFailQualificationAdaptor.ReportFailQualificationHolder> {

    /**
     * Filled only by the constructor; onBindViewHolder reads rows by position.
     */
    List<ReportFailModel> data = new ArrayList<>();

    public ReportFailQualificationAdaptor() {
        extractData();
    }

    private void extractData() {
        List<ReportItem> categoryData = ReportManager.getReportInstance().getCategories();

        for (int i = 0; i < categoryData.size(); i++) {
            ReportItem categoryItem = categoryData.get(i);

            // Comment-type categories get no row.
            if (categoryItem.isComment()) {
                continue;
            }

            String title = StringUtil.getStringResourceByName(categoryItem.getUiComponentObject().getItemNameKey(), categoryItem.getItemName());
            // A title carrying the thumbs-up marker is replaced by the first sub-item's title, so
            // such a category needs at least one sub-item or get(0) throws.
            if(title.contains("[&thumbs_up]")) {
                ReportItem subItem = categoryItem.getSubItemsList().get(0);
                title = StringUtil.getStringResourceByName(subItem.getUiComponentObject().getItemNameKey(), subItem.getItemName());
            }

            // The second line is resolved from the category's fail-or-pass reason key and reason
            // text.
            String subTitle = StringUtil.getStringResourceByName(categoryItem.getUiComponentObject().getItemFailPassReasonKey(), categoryItem.getUiComponentObject().getItemFailOrPassReason());
            data.add(new ReportFailModel(title, subTitle));
        }
    }


    @NonNull
    @Override
    public ReportFailQualificationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View reportItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.dvir_fail_list_item, parent, false);
        return new ReportFailQualificationHolder(reportItem);
    }

    @Override
    public void onBindViewHolder(@NonNull ReportFailQualificationHolder holder, int position) {
        ReportFailModel model = data.get(position);
        holder.failCategory.setText(model.getFailCategory());
        holder.failDesc.setText(model.getFailContent());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ReportFailQualificationHolder extends RecyclerView.ViewHolder {

        private TextView failCategory;
        private TextView failDesc;

        ReportFailQualificationHolder(@NonNull View itemView) {
            super(itemView);
            failCategory = itemView.findViewById(R.id.fail_cat);
            failDesc = itemView.findViewById(R.id.fail_desc);
        }
    }
}
