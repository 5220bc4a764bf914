/*
 * Adapts a list of report items for an adapter view with a drop-down list. Each row shows a title
 * resolved from the item's string resource id through MentorValues. The adapter keeps its own
 * reference to the list it was given and reads the count, items and titles from that list.
 */
package com.zenlara.mentor.lite.ui.adapter.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlara.mentor.lite.util.MentorValues;

import java.util.List;

public class IncidentReportAdaptor extends ArrayAdapter<ReportItemGenericModel> {

    /**
     * Same list passed to the base constructor; getCount, getItem and getTitle all read from it
     * rather than from base-class storage.
     */
    private List<ReportItemGenericModel> values;
    public IncidentReportAdaptor(@NonNull Context context, int resource, @NonNull List<ReportItemGenericModel> objects) {
        super(context, resource, objects);
        values = objects;
    }


    @Override
    public int getCount() {
        return values.size();
    }

    @Nullable
    @Override
    public ReportItemGenericModel getItem(int position) {
        return values.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The cast requires the root view of the given layout resource to be a TextView; the
        // base-class text is then replaced by the resolved title.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getTitle(position));
        return view;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        // In the open drop-down list the first entry is shown blank, while getView still shows its
        // title when it is the selected item.
        view.setText(position == 0 ? "" : getTitle(position));
        return view;
    }


    private String getTitle(int position) {
        ReportItemGenericModel model = values.get(position);
        // The title comes from the model's resource id, so the text follows the string resources
        // rather than the key.
        return MentorValues.INSTANCE.getString(model.getTitleRecourseId());
    }

}
