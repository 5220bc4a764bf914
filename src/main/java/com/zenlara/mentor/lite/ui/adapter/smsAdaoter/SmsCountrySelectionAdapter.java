/*
 * Lists countries in a RecyclerView, each row showing a flag, English name and phone code, and
 * reports a tapped row's model to a listener. Two lists are kept: countries is the full source for
 * filtering and filteredCountries is what is displayed. The filter matches the keyword against
 * English names without regard to case and publishes the matches as the new displayed list. Rows
 * only appear once setFilteredCountries is called or a filter result is published; until then the
 * item count is zero.
 */
package com.zenlara.mentor.lite.ui.adapter.smsAdaoter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.network.model.smsModel.CountryModel;
import com.zenlara.mentor.lite.util.MentorValues;

import java.util.ArrayList;
import java.util.List;

public class SmsCountrySelectionAdapter extends RecyclerView.Adapter<SmsCountrySelectionAdapter.SmsCountrySelectionViewHolder>
                                        implements Filterable {


    /**
     * Full list searched by the filter; starts empty, so filtering before setData yields nothing.
     */
    private List<CountryModel> countries;
    /**
     * Displayed list; null until set, in which case getItemCount reports zero rows.
     */
    private List<CountryModel> filteredCountries;
    private OnItemClickListener listener;

    public SmsCountrySelectionAdapter(OnItemClickListener onItemClickListener) {
        countries = new ArrayList<>();
        this.listener = onItemClickListener;
    }
    /**
     * this method set data to adaptor
     * @param data
     * list of all country model item
     * */
    public void setData(List<CountryModel> data) {
        // Does not refresh the view; the shown rows change only through setFilteredCountries or a
        // filter result.
        this.countries = data;
    }

    public void setFilteredCountries(List<CountryModel> countries) {
        this.filteredCountries = countries;
        // Redraws every row, because the whole displayed list is replaced at once.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SmsCountrySelectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country, parent, false);
        return new SmsCountrySelectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SmsCountrySelectionViewHolder holder, int position) {
        // The position is bounded by getItemCount, which uses the same filteredCountries list.
        holder.bind(filteredCountries.get(position));
    }

    @Override
    public int getItemCount() {
        return filteredCountries != null ? filteredCountries.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // performFiltering runs on a background thread of the Filter; it reads countries
                // but does not change the displayed list.
                String keyword = constraint.toString();
                List<CountryModel> result;
                // A blank or whitespace-only keyword returns the countries list itself, so the
                // displayed list becomes that same object.
                if (keyword.trim().isEmpty()) {
                    result = countries;
                } else {
                    List<CountryModel> filteredList = new ArrayList<>();
                    for (CountryModel row : countries) {
                        // The match is a substring test on lowercased text with an untrimmed
                        // keyword: "ger" matches "Germany", but " ger" with a leading space does
                        // not.
                        if (row.getEnglishName().toLowerCase().contains(keyword.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread. The cast needs results.values to be an ArrayList, which
                // for a blank keyword means the list passed to setData.
                filteredCountries = (ArrayList<CountryModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Receives the country model of the tapped row.
     */
    public interface OnItemClickListener {
        public void onItemClick(CountryModel model);
    }

    /**
     * Not static, so bind can reach the adapter's listener.
     */
    class SmsCountrySelectionViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout smsItem;
        ImageView flagImg;
        TextView countryName;
        TextView countryCode;

        public SmsCountrySelectionViewHolder(@NonNull View itemView) {
            super(itemView);
            smsItem = itemView.findViewById(R.id.sms_item);
            flagImg = itemView.findViewById(R.id.flag_img);
            countryName = itemView.findViewById(R.id.country_name);
            countryCode = itemView.findViewById(R.id.country_code);
        }


        public void bind(CountryModel country) {
            // The flag drawable is looked up by the country's name key, not by its English name.
            int flagId = MentorValues.INSTANCE.getCountryFlagId(country.getCountryNameKey());
            flagImg.setImageResource(flagId);
            countryName.setText(country.getEnglishName());
            countryCode.setText(country.getPhoneCode());
            // The click handler is set again on every bind and captures the country bound now, so
            // a recycled row reports its current item.
            smsItem.setOnClickListener(v ->
                listener.onItemClick(country)
            );
        }
    }
}
