/*
 * Shows a list of coaching-form element view models in a RecyclerView and collects the user's
 * answers from them. getItemViewType maps each element's type to a layout resource id.
 * RecyclerView passes that id back as viewType to onCreateViewHolder, which inflates the matching
 * data-binding layout, and the holder binds the element into it. getAnswers walks the same items
 * list that setData installed and gathers answers keyed by element id from visible elements only.
 * When answers are required, each incomplete element gets a red border and the whole result is
 * discarded.
 */
package com.zenlara.mentor.lite.coaching.ui.adaptor.recyclerviewAdapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.coaching.util.CoachingSessionElementConstant;
import com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionCheckBoxViewModel;
import com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionElementViewModel;
import com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionSelectViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class CoachingFormRecyclerViewAdapter extends RecyclerView.Adapter<CoachingFormRecyclerViewAdapter.CoachingFormViewHolder> {

    private static final Logger logger = Logger.getLogger(CoachingFormRecyclerViewAdapter.class.getSimpleName());
    /**
     * Shared by every adapter method; setData stores the caller's list reference, so later changes
     * to that list are seen here without another setData call.
     */
    List<CoachingSessionElementViewModel> items = new ArrayList<>();

    public void setData(List<CoachingSessionElementViewModel> items) {
        this.items = items;
        // With no per-item diff, RecyclerView must rebind every row.
        notifyDataSetChanged();
    }

    /**
     * With isRequiredAnswer false, every visible element with an id contributes, even an
     * unanswered one. With true, the loop keeps going after a failure, so every incomplete element
     * is outlined, not just the first. Example: three visible text boxes, two complete and one
     * not, put two entries and flag one, and the method then returns {}. A form whose elements all
     * lack ids also returns an empty map.
     */
    public Map<String,Object> getAnswers(boolean isRequiredAnswer) {
        Map<String, Object> answers = new HashMap<>();
        boolean isAnyQuestionIncomplete = false;
        for(CoachingSessionElementViewModel vm : items) {
            // Here vm.show.get may not be initialized.
            if(vm.show.get() == null || vm.show.get()) {
                // Display-only types such as GROUP_NAME or LABEL have no case here, so they reach
                // default, log an error and add no answer.
                CoachingSessionElementConstant element = CoachingSessionElementConstant.getType(vm.getType());
                String id = vm.getId();
                switch (element) {
                    case TEXT_AREA:
                    case TEXT_BOX:
                    case RADIO_BUTTON:
                    case DATE_PICKER:
                        // An element with a null or empty id is skipped entirely: it is neither
                        // answered nor validated.
                        if(id != null && !id.isEmpty()) {
                            if(!isRequiredAnswer || vm.canBeComplete()) {
                                answers.put(id, vm.answer.get());
                            }else {
                                vm.showRedBoarder(true);
                                isAnyQuestionIncomplete = true;
                            }
                        }
                        break;
                    case SELECT:
                        if(id != null && !id.isEmpty()) {
                            if(!isRequiredAnswer || vm.canBeComplete()) {
                                // The cast assumes each SELECT element is a
                                // CoachingSessionSelectViewModel; any other class throws
                                // ClassCastException.
                                answers.put(id, ((CoachingSessionSelectViewModel) vm).getSelectAnswer());
                            }else {
                                vm.showRedBoarder(true);
                                isAnyQuestionIncomplete = true;
                            }
                        }
                        break;
                    case CHECK_BOX:
                        if(id != null && !id.isEmpty()) {
                            // Check boxes are validated through the subclass's canComplete instead
                            // of the base canBeComplete used above.
                            if(!isRequiredAnswer ||  ((CoachingSessionCheckBoxViewModel) vm).canComplete()) {
                                answers.put(id, ((CoachingSessionCheckBoxViewModel) vm).getAnswer());
                            }else{
                                vm.showRedBoarder(true);
                                isAnyQuestionIncomplete = true;
                            }
                        }
                        break;
                    case NOT_SUPPORTED:
                        logger.error("In class " + this.getClass().getSimpleName() + " type is " + vm.getType() + " id is " + vm.getId());
                        break;
                    default:
                        logger.error("In class " + this.getClass().getSimpleName() + " fall in default case");
                }
            }
        }
        if(isAnyQuestionIncomplete){
            answers = new HashMap<>(); // If any question is incomplete, then need to return empty answer map.
        }
        return answers;
    }

    @NonNull
    @Override
    public CoachingFormViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the layout resource id returned by getItemViewType, so it can be inflated
        // directly.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                viewType, parent, false);
        return new CoachingFormRecyclerViewAdapter.CoachingFormViewHolder(binding);
    }

    @Override
    public int getItemViewType(int position) {
        // Using layout ids as view types means RecyclerView only recycles a holder into a row of
        // the same element kind.
        CoachingSessionElementConstant element = CoachingSessionElementConstant.getType(items.get(position).getType());
        switch (element){
            case GROUP_NAME:
                return R.layout.coaching_session_element_header_item;
            case LABEL:
                return R.layout.coaching_session_element_label_item;
            case TEXT_BOX:
                return R.layout.coaching_session_element_text_box_item;
            case TEXT_AREA:
                return R.layout.coaching_session_element_text_area_item;
            case RADIO_BUTTON:
                return R.layout.coaching_session_element_radio_button_item;
            case DATE_PICKER:
                return R.layout.coaching_session_element_date_picker_item;
            case SELECT:
                return R.layout.coaching_session_element_select_item;
            case CHECK_BOX:
                return R.layout.coaching_session_element_check_box_item;
            case VIDEO:
                return R.layout.coaching_session_element_video_item;
            case STATUS:
                return R.layout.coaching_session_element_status_bar_item;
            case FORM_NAME:
                return R.layout.coaching_session_element_form_name_item;
            case PAGE_NAME:
                return R.layout.coaching_session_element_page_name_item;
            case HTML:
                return R.layout.coaching_session_element_html_item;
            case SAVE_AND_COMPLETE:
                return R.layout.coaching_session_element_save_and_complete_button_item;
            // Unsupported and unmatched types still get a row, built from the empty layout, so the
            // positions stay aligned with items.
            case NOT_SUPPORTED:
                logger.error("In class " + this.getClass().getSimpleName() + " type is " + items.get(position).getType() + " id is " + items.get(position).getId());
                return R.layout.coaching_session_element_empty_item;
            default:
                logger.error("In class " + this.getClass().getSimpleName() + " fall in default case");
                return R.layout.coaching_session_element_empty_item;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CoachingFormViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        // Guards against setData(null), which then shows zero rows.
        return items != null ? items.size() : 0;
    }

    /**
     * Holds the generic ViewDataBinding, so one holder class serves every element layout.
     */
    class CoachingFormViewHolder extends RecyclerView.ViewHolder{

        private ViewDataBinding binding;
        CoachingFormViewHolder(@NonNull ViewDataBinding itemView) {
            super(itemView.getRoot());
            binding = itemView;
        }

        void bind(CoachingSessionElementViewModel vm){
            // 1 is the generated data binding id of the layout's view model variable
            binding.setVariable(1, vm);
            // Applies the binding immediately rather than on the next frame, so a recycled row
            // does not briefly show the previous element's values.
            binding.executePendingBindings();
        }

    }
}
