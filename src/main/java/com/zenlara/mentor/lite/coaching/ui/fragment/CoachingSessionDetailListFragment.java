/*
 * Shows one driver's coaching interventions as a sorted list of inflated item views and starts a
 * coaching session for a chosen item. newInstance stores eid and title in the arguments, and
 * onCreateView reads them back. Each onResume starts a CoachingInterventionTask that fetches the
 * interventions for eid through SessionManager. On success the task hands the list to this
 * fragment's onTaskCompleted, which sorts it and rebuilds the layout. On failure it shows an error
 * dialog. The fragment is the navigator of every item view model, and its
 * lunchCoachingSessionActivity opens CoachingSessionActivity for the given model.
 */
package com.zenlara.mentor.lite.coaching.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.coaching.listener.OnTaskCompletedListener;
import com.zenlara.mentor.lite.coaching.model.coachingInterventionModel.CoachingInterventionModel;
import com.zenlara.mentor.lite.coaching.navigator.CoachingSessionOutstandingItemNavigator;
import com.zenlara.mentor.lite.coaching.ui.activity.CoachingSessionActivity;
import com.zenlara.mentor.lite.coaching.util.CoachingUtil;
import com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionOutstandingItemViewModel;
import com.zenlara.mentor.lite.databinding.CoachingSessionOutstandingItemBinding;
import com.zenlara.mentor.lite.databinding.FragmentCoachingSessionDetailListBinding;
import com.zenlara.mentor.lite.network.SessionManager;
import com.zenlara.mentor.lite.network.model.DriverIndexCompanyPoint;
import com.zenlara.mentor.lite.network.model.GenericResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;

public class CoachingSessionDetailListFragment extends Fragment implements CoachingSessionOutstandingItemNavigator,
        OnTaskCompletedListener<CoachingInterventionModel> {

    private static final Logger logger = Logger.getLogger(CoachingSessionDetailListFragment.class.getSimpleName());
    /**
     * Set in onCreateView; read by onTaskCompleted and by the task's callbacks on the main thread.
     */
    private FragmentCoachingSessionDetailListBinding binding;
    /**
     * Read from the arguments and used both for the fetch and on each launched model; if it is
     * missing, it stays null and is only logged.
     */
    private String eid;
    /**
     * Copied onto the launched model as its driver name.
     */
    private String title;
    /**
     * Kept so onDestroyView can dismiss a dialog that is still open.
     */
    private AlertDialog dialog;

    /**
     * Orders by ascending status rank from CoachingUtil.coachingStatusToInt. Within equal ranks it
     * puts the newest updatedDate first, places models with an updatedDate before those without,
     * and falls back to the newest createdDate.
     */
    public static class CoachingInterventionComparator implements Comparator<CoachingInterventionModel>{

        @Override
        public int compare(CoachingInterventionModel x, CoachingInterventionModel y) {
            int xValue = CoachingUtil.coachingStatusToInt(x.status);
            int yValue = CoachingUtil.coachingStatusToInt(y.status);
            if(xValue == yValue){
                if(y.updatedDate != null && x.updatedDate != null){
                    // Reversed operands give descending order: when x was updated after y, this is
                    // negative and x sorts first.
                    return y.updatedDate.compareTo(x.updatedDate);
                }else if(x.updatedDate != null){
                    return -1;
                }else if(y.updatedDate != null){
                    return 1;
                }else{
                    // Only reached when both updatedDate values are null; both createdDate values
                    // must then be non-null.
                    return y.createdDate.compareTo(x.createdDate);
                }
            }
            // A smaller rank sorts earlier: for ranks 1 and 3 this returns -2, so x comes first.
            return xValue - yValue;
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_coaching_session_detail_list,
                container, false);
        Bundle bundle = getArguments();

        if(bundle != null){
            // Missing keys leave the fields null; the error is only logged and the view still
            // inflates.
            eid = bundle.getString("eid");
            title = bundle.getString("title");
            if(eid == null || eid.isEmpty()){
                logger.error("eid can not be null");
            }
        }else{
            logger.error("bundle can not be null");
        }

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from CoachingSessionActivity, so the list is
        // refetched. The thread pool executor lets it run alongside other AsyncTasks rather than
        // queueing on the default serial executor.
        new CoachingInterventionTask(this ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onTaskCompleted(List<CoachingInterventionModel> list) {
        if(list != null && !list.isEmpty()){
            binding.linearLayout.setVisibility(View.VISIBLE);
            // Hide empty view
            binding.emptyView.setVisibility(View.INVISIBLE);
            LayoutInflater inflater = LayoutInflater.from(binding.linearLayout.getContext());
            Collections.sort(list, new CoachingInterventionComparator());
            // Clearing first keeps repeated resumes from stacking duplicate rows.
            binding.linearLayout.removeAllViews();
            for(CoachingInterventionModel model: list) {
                // getContext is null once the fragment is detached, and the translations need it,
                // so such models are skipped with a log entry.
                if(getContext() != null) {
                    CoachingSessionOutstandingItemBinding itemBinding = DataBindingUtil.inflate(inflater,
                        R.layout.coaching_session_outstanding_item, binding.linearLayout, false);
                    CoachingSessionOutstandingItemViewModel itemViewModel = new CoachingSessionOutstandingItemViewModel(model);
                    // Status translation
                    itemViewModel.status.set(CoachingUtil.getFormStatusTranslation(getContext(), model.status));
                    itemViewModel.coachingName.set(CoachingUtil.getFormNameTranslation(getContext(), model.intervention));
                    itemViewModel.setNavigator(this);
                    itemBinding.setVm(itemViewModel);
                    binding.linearLayout.addView(itemBinding.getRoot());
                }else{
                    // Fragment is not attached to a context
                    logger.info("Don't display list when CoachingSessionDetailListFragment in background");
                }
            }
        }else{
            binding.linearLayout.setVisibility(View.INVISIBLE);
            // Show empty view
            binding.emptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Maps known raw status and intervention strings to localized resources. An unknown status is
     * shown as its raw text. The match is exact and case-sensitive.
     */
    private void setStatusAndFormNameTranslation(CoachingInterventionModel model, CoachingSessionOutstandingItemViewModel itemViewModel){
        switch (model.status){
            case "Required":
                itemViewModel.status.set(getString(R.string.required));
                break;
            case "Optional":
                itemViewModel.status.set(getString(R.string.optional));
                break;
            case "Closed":
                itemViewModel.status.set(getString(R.string.closed));
                break;
            case "In Progress":
                itemViewModel.status.set(getString(R.string.in_progress));
                break;
            case "Complete":
                itemViewModel.status.set(getString(R.string.complete));
                break;
            default:
                itemViewModel.status.set(model.status);
        }
        switch (model.intervention){
            case "OneToOne":
                itemViewModel.coachingName.set(getString(R.string.one_to_one_title));
                break;
            case "DriverINDEX Coach":
                itemViewModel.coachingName.set(getString(R.string.driverindex_coach_title));
                break;
            case "Post Collision Coaching":
                itemViewModel.coachingName.set(getString(R.string.post_collision_coaching_title));
                break;
            default:
                itemViewModel.status.set(model.intervention);
        }
    }

    // Keeps only interventions that are neither complete nor closed
    private List<CoachingInterventionModel> getActualList(List<CoachingInterventionModel> list){
        // Example: statuses Required, Complete, Closed, Optional yield only Required and Optional.
        // A null status throws.
        List<CoachingInterventionModel> actualList = new ArrayList<>();
        for(CoachingInterventionModel m : list) {
            if(!m.status.equals("Complete") && !m.status.equals("Closed")){
                actualList.add(m);
            }
        }
        return actualList;
    }

    @Override
    public void onDriverIndexCompanyPointUpdate(List<DriverIndexCompanyPoint> list) {

    }

    /**
     * Both arguments are string resource ids. Nothing is shown when no activity is attached. The
     * dialog cannot be cancelled and closes only through its positive button, and any exception
     * while building or showing it is logged.
     */
    public void displayDialog(int title, int message){
        if(getActivity() != null) {
            try {
                dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(getString(title))
                        .setMessage(getString(message))
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> dialog.dismiss())
                        .show();
            }catch (Exception e){
                logger.error("display dialog exception is " + e.getLocalizedMessage());
            }
        }
    }

    public static CoachingSessionDetailListFragment newInstance(String eid, String title){
        // Arguments survive fragment recreation, which is why eid and title travel in the Bundle
        // rather than through fields.
        Bundle bundle = new Bundle();
        bundle.putString("eid", eid);
        bundle.putString("title", title);
        CoachingSessionDetailListFragment f = new CoachingSessionDetailListFragment();
        f.setArguments(bundle);
        return f;
    }


    @Override
    public void lunchCoachingSessionActivity(CoachingInterventionModel model) {
        try {
            Intent intent = new Intent(getActivity(), CoachingSessionActivity.class);
            Bundle bundle = new Bundle();
            model.setDriverName(title);
            model.setEid(eid);
            bundle.putParcelable("model", model);
            intent.putExtras(bundle);
            getActivity().startActivityForResult(intent, 100);
        }catch (Exception e){
            logger.error("Failed to lunch the model:" + e.getLocalizedMessage());
        }
    }

    private class CoachingInterventionTask extends AsyncTask<Void,Void, GenericResponse> {
        /**
         * In onResume this is the fragment itself.
         */
        OnTaskCompletedListener<CoachingInterventionModel> listener;

        CoachingInterventionTask(OnTaskCompletedListener<CoachingInterventionModel> listener){
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the spinner stays visible while loading.
            binding.progressBar.setVisibility(View.VISIBLE);
            binding.linearLayout.setVisibility(View.INVISIBLE);
            binding.emptyView.setVisibility(View.INVISIBLE);
        }

        @Override
        protected GenericResponse doInBackground(Void... voids) {
            // Runs on a worker thread and reads eid from the fragment.
            return SessionManager.Companion.getInstance().getCoachingIntervention(eid);
        }

        @Override
        protected void onPostExecute(GenericResponse genericResponse) {
            // The spinner is hidden for every outcome. A failed status outside -1, -2, -3, 400 and
            // 401 shows no dialog, so the list and the empty view both stay hidden.
            binding.progressBar.setVisibility(View.INVISIBLE);
            // genericResponse must be non-null. A 401 shows the session-expired dialog, as on the
            // other coaching screens.
            if(genericResponse.isSuccessful()){
                //noinspection unchecked
                listener.onTaskCompleted((List<CoachingInterventionModel>) genericResponse.getResponseObject());
            }else if(genericResponse.getStatus() == -1){
                displayDialog(R.string.error_title, R.string.no_network);
            }else if(genericResponse.getStatus() == -2){
                displayDialog(R.string.error_title, R.string.you_have_been_logged_out);
            }else if(genericResponse.getStatus() == -3 || genericResponse.getStatus() == 400){
                displayDialog(R.string.error_title, R.string.internal_error);
            }else if(genericResponse.getStatus() == 401){
                displayDialog(R.string.error_title, R.string.internal_error_401);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Dismisses any open dialog so it does not outlive the view; the field is cleared even if
        // the dismiss throws.
        super.onDestroyView();
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }catch (Exception e){
            // Ignored
        }finally {
            dialog = null;
        }
    }
}
