/*
 * Feeds an expandable list in which each group is a top-level category of the shared report and
 * each child is one of its sub-categories. extractData copies the manager's data into group models
 * and a map from group position to child models, and the view methods read only those copies, so
 * refreshData must run before changes in the manager appear. Group rows show a title, a line
 * naming the damaged sub-categories and thumbs up/down icons. Thumb taps and child taps are passed
 * to the callback instead of being handled here.
 */
package com.zenlara.mentor.lite.dvcr.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlara.mentor.lite.EdMentorApp;
import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.dvcr.ReportManager;
import com.zenlara.mentor.lite.dvcr.model.ItemUiComponent;
import com.zenlara.mentor.lite.dvcr.model.ReportItem;
import com.zenlara.mentor.lite.dvcr.ui.callback.ListedDamageReportViewCallBack;
import com.zenlara.mentor.lite.dvcr.ui.model.ListCategoriesDataModel;
import com.zenlara.mentor.lite.dvcr.ui.model.ListSubCategoryDataModel;
import com.zenlara.mentor.lite.dvcr.utils.StringUtil;
import com.zenlara.mentor.lite.util.ImageForSpan;
import com.zenlara.mentor.lite.util.MentorValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ListedReportCategoryListAdapter extends BaseExpandableListAdapter {
    private static final Logger logger = Logger.getLogger("ListedReportCategoryListAdapter");

    private LayoutInflater layoutInflater;
    private List<ListCategoriesDataModel> dataModelList = new ArrayList<>();
    /**
     * Keyed by group position, matching the positions in dataModelList; a position with no entry
     * is treated as having no children.
     */
    private Map<Integer, List<ListSubCategoryDataModel>> subCategoryDataMap = new HashMap<>();
    private ReportManager reportManager;

    private ListedDamageReportViewCallBack callBack;
    /**
     * Width and height given to the thumbs-up icon that is drawn inside titles.
     */
    private static int imageSize = 70;

    public ListedReportCategoryListAdapter(Activity activity, ListedDamageReportViewCallBack callBack) {
        layoutInflater = LayoutInflater.from(activity);
        reportManager = ReportManager.getReportInstance();
        this.callBack = callBack;
        extractData();
    }

    private void extractData() {
        // Both collections are cleared first so a refresh rebuilds them instead of appending
        // duplicates.
        dataModelList.clear();
        subCategoryDataMap.clear();

        List<ReportItem> thumbsUpReportCategories = reportManager.getCategories();

        for (int i = 0; i < thumbsUpReportCategories.size(); i++) {
            ReportItem thumbsUpReportItemItem = thumbsUpReportCategories.get(i);
            ItemUiComponent thumbsUpUiComponent = thumbsUpReportItemItem.getUiComponentObject();
            ListCategoriesDataModel thumbsUpDataModel = new ListCategoriesDataModel(thumbsUpReportItemItem.getItemName(),
                    thumbsUpReportItemItem.getUiComponentObject().getItemNameKey(),
                    thumbsUpUiComponent.isUserChecked(),
                    thumbsUpReportItemItem.isHasDamage(), i, thumbsUpReportItemItem.isComment());

            List<ReportItem> subCategoryList = thumbsUpReportItemItem.getSubItemsList();
            List<ListSubCategoryDataModel> subCategoryDataModelList = new ArrayList<>();

            // Each sub-category becomes a child model holding its own position j and its parent i.
            // The resolved name of each damaged sub-category is added to the group model and later
            // shown as the group's subtitle.
            for (int j = 0; j < subCategoryList.size(); j++) {
                String nameKey = subCategoryList.get(j).getUiComponentObject().getItemNameKey();
                String name = subCategoryList.get(j).getItemName();
                subCategoryDataModelList.add(new ListSubCategoryDataModel(name, nameKey, j, i));

                if (subCategoryList.get(j).isHasDamage()) {
                    thumbsUpDataModel.addDamageSubCategoryName(StringUtil.getStringResourceByName(nameKey,name));
                }
            }
            subCategoryDataMap.put(i, subCategoryDataModelList);
            dataModelList.add(thumbsUpDataModel);
        }
    }

    @Override
    public int getGroupCount() {
        return dataModelList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 instead of failing when the map holds no list for the group.
        List<ListSubCategoryDataModel> subCategoryDataModelList = subCategoryDataMap.get(groupPosition);
        return subCategoryDataModelList != null ? subCategoryDataModelList.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dataModelList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<ListSubCategoryDataModel> subCategoryDataModelList = subCategoryDataMap.get(groupPosition);
        return subCategoryDataModelList != null ? subCategoryDataModelList.get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids are positions within their group, so the same id appears in different groups.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        // A recycled row still shows the previous group's state, so everything below sets every
        // field again.
        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.list_damage_recycle_view_item, parent, false);
        } else {
            view = convertView;
        }

        RelativeLayout categoryContainer = view.findViewById(R.id.category_container);
        TextView damageReportHeaderTitle = view.findViewById(R.id.listed_damage_report_header_title);
        TextView damageReportHeaderSubTitle = view.findViewById(R.id.listed_damage_header_sub_title);

        ImageView thumbsUpImage = view.findViewById(R.id.up_image);
        ImageView thumbsDownImage = view.findViewById(R.id.down_image);

        View thumbsUpContainer = view.findViewById(R.id.up_container);
        View thumbsDownContainer = view.findViewById(R.id.down_container);

        // Comment-type categories act as headers without thumbs: both thumb containers are hidden
        // and the row gets white text on a light blue background. Other rows restore the visible
        // thumbs and normal colours, which matters when a recycled row changes type.
        if(dataModelList.get(groupPosition).isComment()){
            thumbsUpContainer.setVisibility(View.GONE);
            thumbsDownContainer.setVisibility(View.GONE);
            damageReportHeaderTitle.setTextColor(MentorValues.INSTANCE.getColor(R.color.white_color));
            categoryContainer.setBackgroundColor(MentorValues.INSTANCE.getColor(R.color.blue_bar_light));
        }else{
            thumbsUpContainer.setVisibility(View.VISIBLE);
            thumbsDownContainer.setVisibility(View.VISIBLE);
            damageReportHeaderTitle.setTextColor(MentorValues.INSTANCE.getColor(R.color.dvir_item_text_color));
            categoryContainer.setBackgroundColor(MentorValues.INSTANCE.getColor(R.color.white_color));
        }

        String title = StringUtil.getStringResourceByName(dataModelList.get(groupPosition).getItemNameKey(),dataModelList.get(groupPosition).getItemName());
        // An image span covers the 12 characters of "[&thumbs_up]" so the icon is drawn in place
        // of the marker text. Example: for "Check [&thumbs_up]" the marker starts at 6, so the
        // span covers 6 to 18 while the underlying text is unchanged.
        if(title.contains("[&thumbs_up]")) {
            try {
                SpannableStringBuilder ssb = new SpannableStringBuilder(title);
                Drawable drawable = EdMentorApp.Companion.getContext().getResources().getDrawable(R.drawable.thumbs_up_green);
                drawable.mutate();
                drawable.setBounds(0, 0, imageSize, imageSize);
                int index = title.indexOf("[&thumbs_up]");
                ImageForSpan image = new ImageForSpan(drawable);
                ssb.setSpan(image, index, index + 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                damageReportHeaderTitle.setText(ssb, TextView.BufferType.SPANNABLE);
            }catch (Resources.NotFoundException e){
                damageReportHeaderTitle.setText(title);
            }
        }else{
            damageReportHeaderTitle.setText(title);
        }

        // The subtitle lists the damaged sub-categories collected in extractData and is hidden
        // when there are none.
        if (!dataModelList.get(groupPosition).getSubCategoriesNameWithDamage().isEmpty()) {
            damageReportHeaderSubTitle.setVisibility(View.VISIBLE);
            damageReportHeaderSubTitle.setText(dataModelList.get(groupPosition).getSubCategoriesNameWithDamage());
        } else {
            damageReportHeaderSubTitle.setText("");
            damageReportHeaderSubTitle.setVisibility(View.GONE);
        }

        // The row gets no click listener of its own and is disabled; the only listeners set in
        // this method are on the two thumb containers.
        view.setOnClickListener(null);
        view.setEnabled(false);
        // Unchecked categories show both thumbs grey. Checked ones show a red thumbs-down if the
        // category has damage and a green thumbs-up otherwise.
        if (dataModelList.get(groupPosition).isHasUserChecked()) {
            if (dataModelList.get(groupPosition).isHasDamage()) {
                thumbsUpImage.setImageResource(R.drawable.thumbs_up_gray);
                thumbsDownImage.setImageResource(R.drawable.thumbs_down_red);
            } else {
                thumbsUpImage.setImageResource(R.drawable.thumbs_up_green);
                thumbsDownImage.setImageResource(R.drawable.thumbs_down_gray);
            }
        } else {
            thumbsUpImage.setImageResource(R.drawable.thumbs_up_gray);
            thumbsDownImage.setImageResource(R.drawable.thumbs_down_gray);

        }

        // Listeners are set again on every bind so the captured groupPosition matches the row's
        // current group. The icons change at once and the callback is told, but the adapter's own
        // model is not changed here.
        thumbsUpContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                thumbsUpImage.setImageResource(R.drawable.thumbs_up_green);
                thumbsDownImage.setImageResource(R.drawable.thumbs_down_gray);
                callBack.setCategoryThumbsUp(groupPosition);
            }
        });

        // Thumbs-down resets both icons to grey and asks the callback to collapse or expand this
        // group's sub-categories; it does not mark damage itself.
        thumbsDownContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                thumbsUpImage.setImageResource(R.drawable.thumbs_up_gray);
                thumbsDownImage.setImageResource(R.drawable.thumbs_down_gray);
                callBack.collapseOrExpandSubCategories(groupPosition);
            }
        });

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.list_damage_report_sub_category, parent, false);
        }

        TextView subCategoryItem = view.findViewById(R.id.sub_category_name);
        // A group with no child list leaves the inflated or recycled view's text unchanged.
        if (subCategoryDataMap.get(groupPosition) != null) {
            ListSubCategoryDataModel subCategoryDataModel = subCategoryDataMap.get(groupPosition).get(childPosition);
            String subCategoryName = StringUtil.getStringResourceByName(subCategoryDataModel.getSubCategoryNameKey(),subCategoryDataModel.getSubCategoryName());
            subCategoryItem.setText(subCategoryName);

            // Passes the group and child positions to the callback; they match the manager's
            // category tree because extractData keeps its order.
            subCategoryItem.setOnClickListener(v -> {
                logger.info("Sub category clicked:" + subCategoryName);
                callBack.showSubCategoryComments(groupPosition, childPosition);
            });
        }

        return view;
    }

    /**
     * Rebuilds the models only and does not notify the list, so callers must trigger the redraw
     * themselves.
     */
    public void refreshData() {
        extractData();
    }


}
