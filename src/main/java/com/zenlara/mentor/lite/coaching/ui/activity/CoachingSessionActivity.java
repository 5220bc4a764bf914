/*
 * Drives one coaching form through two AsyncTasks. onCreate checks the intervention model, wires
 * the view model and adapter, and starts LoadFormTask unless the view model already holds rows.
 * LoadFormTask fetches the structure, previous answers and translations off the main thread and
 * hands them to the view model's buildElements. save collects answers from the adapter and, when
 * allowed, runs SaveFormTask, which posts them and finishes with a result. Both tasks toggle the
 * view model's progress and save-button flags, and failures become dialogs through
 * handleErrorMessage.
 */
package com.zenlara.mentor.lite.coaching.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.coaching.model.coachingInterventionModel.CoachingInterventionModel;
import com.zenlara.mentor.lite.coaching.model.formModel.CoachingSessionElementGroupModel;
import com.zenlara.mentor.lite.coaching.model.formModel.CoachingSessionPreviousFormModel;
import com.zenlara.mentor.lite.coaching.model.formModel.CoachingSessionTranslationMode;
import com.zenlara.mentor.lite.coaching.ui.adaptor.recyclerviewAdapter.CoachingFormRecyclerViewAdapter;
import com.zenlara.mentor.lite.coaching.util.CoachingFormStatusConstant;
import com.zenlara.mentor.lite.coaching.util.CoachingUtil;
import com.zenlara.mentor.lite.coaching.viewModelFactory.CoachingSessionActivityViewModeFactory;
import com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionActivityViewModel;
import com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionElementViewModel;
import com.zenlara.mentor.lite.databinding.ActivityCoachingSessionBinding;
import com.zenlara.mentor.lite.network.SessionManager;
import com.zenlara.mentor.lite.network.model.GenericResponse;
import com.zenlara.mentor.lite.ui.activity.EdBaseActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The coaching form of one intervention: loads the form structure and the previous answers, shows
 * one row per element, and saves the answers, or saves them and completes the form.
 * Input : Parcelable "model", a CoachingInterventionModel with driverName and eid set
 * Output : RESULT_OK with "action" = "submit" once the form is saved
 */
public class CoachingSessionActivity extends EdBaseActivity implements CoachingSessionActivityViewModel.Navigator {

    private static final Logger logger = Logger.getLogger(CoachingSessionActivity.class.getSimpleName());
    private ActivityCoachingSessionBinding binding;
    private CoachingSessionActivityViewModel viewModel;
    private CoachingFormRecyclerViewAdapter adapter;
    private CoachingInterventionModel model;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_coaching_session);
        model = getIntent().getParcelableExtra("model");
        // Finishing without setResult gives the caller RESULT_CANCELED. The return keeps the rest
        // of onCreate from using a null model or a model without eid or intervention.
        if (model == null || model.getEid() == null || model.intervention == null) {
            logger.error("model with eid and intervention can not be null");
            finish();
            return;
        }
        // ViewModelProvider returns the existing view model after a configuration change, so the
        // factory and its driver name are used only on the first creation.
        viewModel = new ViewModelProvider(this, new CoachingSessionActivityViewModeFactory(model.getDriverName()))
                .get(CoachingSessionActivityViewModel.class);
        // The navigator is set again on each onCreate, so a kept view model calls back into the
        // current activity rather than a destroyed one.
        viewModel.setNavigator(this);
        binding.setVm(viewModel);
        adapter = new CoachingFormRecyclerViewAdapter();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);
        // The view model keeps the rows across a configuration change; they are loaded once.
        if (viewModel.getElements().isEmpty()) {
            new LoadFormTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            adapter.setData(viewModel.getElements());
        }
    }

    /**
     * A null version is sent as an empty string, so the structure and translation requests always
     * get a non-null version.
     */
    private String getFormVersion() {
        return model.version == null ? "" : model.version;
    }

    /**
     * A null submission id becomes empty. LoadFormTask then skips loading previous answers, and
     * the save request receives an empty id.
     */
    private String getSubmissionId() {
        return model.submissionId == null ? "" : model.submissionId;
    }

    @Override
    public void back() {
        finish();
    }

    /**
     * Saving keeps whatever is answered; completing needs every shown required question answered,
     * and marks the incomplete ones red instead of saving.
     */
    @Override
    public void save(boolean isFormComplete) {
        // Answers are collected before the check. With isFormComplete false the loop can never
        // return, so a plain save always proceeds whatever showError holds.
        Map<String, Object> answers = adapter.getAnswers(isFormComplete);
        for (CoachingSessionElementViewModel vm : viewModel.getElements()) {
            if (isFormComplete && Boolean.TRUE.equals(vm.showError.get())) {
                displayDialog(R.string.please_check, R.string.coaching_form_incomplete);
                return;
            }
        }
        // THREAD_POOL_EXECUTOR runs the task in parallel instead of queueing it behind other
        // AsyncTasks on the default serial executor.
        new SaveFormTask(answers, isFormComplete).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void displayDialog(int title, int message) {
        // The dialog is kept in a field so onDestroy can dismiss it. Failures of show(), such as a
        // window that is already gone, are only logged.
        try {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, (d, which) -> d.dismiss())
                    .show();
        } catch (Exception e) {
            logger.error("display dialog exception is " + e.getLocalizedMessage());
        }
    }

    private void handleErrorMessage(GenericResponse response) {
        // A 401 shows a dialog only when showFourOneErrorMessage allows it and otherwise shows
        // nothing. Any status not listed gets the generic internal error.
        if (response.getStatus() == -1) {
            displayDialog(R.string.error_title, R.string.no_network);
        } else if (response.getStatus() == -2) {
            displayDialog(R.string.error_title, R.string.you_have_been_logged_out);
        } else if (response.getStatus() == 401) {
            if (SessionManager.Companion.getInstance().showFourOneErrorMessage()) {
                displayDialog(R.string.error_title, R.string.internal_error_401);
            }
        } else {
            displayDialog(R.string.error_title, R.string.internal_error);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps an open dialog from outliving its activity's window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Loads the structure, the answers of the submission being continued, and the texts of the
     * device language. A missing translation leaves the structure's own texts.
     */
    private class LoadFormTask extends AsyncTask<Void, Void, GenericResponse> {
        /**
         * These fields are filled in doInBackground and read in onPostExecute, which AsyncTask
         * runs afterwards on the main thread. previousAnswers stays null when there is no
         * submission id.
         */
        private List<CoachingSessionElementGroupModel> groups;
        private Map<String, Object> previousAnswers;
        private final Map<String, String> translations = new HashMap<>();

        @Override
        protected void onPreExecute() {
            viewModel.showProgressBar.set(true);
        }

        @Override
        protected GenericResponse doInBackground(Void... voids) {
            SessionManager sessionManager = SessionManager.Companion.getInstance();
            GenericResponse structure = sessionManager.getStructure(model.intervention, getFormVersion());
            // A failed structure request returns at once, so neither previous answers nor
            // translations are requested.
            if (!structure.isSuccessful()) {
                return structure;
            }
            //noinspection unchecked
            groups = (List<CoachingSessionElementGroupModel>) structure.getResponseObject();
            if (!getSubmissionId().isEmpty()) {
                GenericResponse previous = sessionManager.getPreviousCoachingForm(model.intervention, model.getEid(), getSubmissionId());
                // A failed previous-answers request fails the whole load even though the structure
                // arrived.
                if (!previous.isSuccessful()) {
                    return previous;
                }
                previousAnswers = ((CoachingSessionPreviousFormModel) previous.getResponseObject()).getFormData();
            }
            try {
                // Only an IOException is caught here. A failed or unsuccessful translation leaves
                // the map empty, and the load still succeeds.
                GenericResponse translation = sessionManager.getStructureTranslation(model.intervention, getFormVersion(), Locale.getDefault().getLanguage());
                if (translation.isSuccessful()) {
                    //noinspection unchecked
                    for (CoachingSessionTranslationMode text : (List<CoachingSessionTranslationMode>) translation.getResponseObject()) {
                        // If two texts share a tag, the later one wins.
                        translations.put(text.getTag(), text.getText());
                    }
                }
            } catch (IOException e) {
                logger.warn("No form translation: " + e.getLocalizedMessage());
            }
            // The structure response is returned, so onPostExecute sees success whatever the
            // translation step did.
            return structure;
        }

        @Override
        protected void onPostExecute(GenericResponse response) {
            viewModel.showProgressBar.set(false);
            if (response.isSuccessful()) {
                String status = model.status == null ? "" : model.status;
                // A null status is treated as empty and therefore stays editable. Only the
                // COMPLETE and CLOSED constants make the form read-only.
                boolean readOnly = status.equals(CoachingFormStatusConstant.COMPLETE) || status.equals(CoachingFormStatusConstant.CLOSED);
                adapter.setData(viewModel.buildElements(groups, previousAnswers, translations,
                        CoachingUtil.getFormStatusTranslation(CoachingSessionActivity.this, status),
                        CoachingUtil.getFormNameTranslation(CoachingSessionActivity.this, model.intervention), readOnly));
                // A read-only form keeps its save button disabled.
                viewModel.disableSaveButton.set(readOnly);
            } else {
                handleErrorMessage(response);
            }
        }
    }

    private class SaveFormTask extends AsyncTask<Void, Void, GenericResponse> {
        private final Map<String, Object> answers;
        private final boolean isFormComplete;

        SaveFormTask(Map<String, Object> answers, boolean isFormComplete) {
            this.answers = answers;
            this.isFormComplete = isFormComplete;
        }

        @Override
        protected void onPreExecute() {
            viewModel.showProgressBar.set(true);
            // Disabling save while the request runs prevents a second submission of the same
            // answers.
            viewModel.disableSaveButton.set(true);
        }

        @Override
        protected GenericResponse doInBackground(Void... voids) {
            try {
                return SessionManager.Companion.getInstance().saveCoachingForm(model.intervention, model.getEid(),
                        getSubmissionId(), answers, isFormComplete);
            } catch (IOException e) {
                logger.error("save coaching form failed: " + e.getLocalizedMessage());
                // The IOException is wrapped in a failed GenericResponse built from its message.
                // onPostExecute then takes the same path to handleErrorMessage as a server
                // failure.
                return new GenericResponse(false, -3, e.getLocalizedMessage(), null);
            }
        }

        @Override
        protected void onPostExecute(GenericResponse response) {
            viewModel.showProgressBar.set(false);
            viewModel.disableSaveButton.set(false);
            if (response.isSuccessful()) {
                // The caller receives "action" = "submit" only after a successful save, whether or
                // not the form was completed.
                setResult(Activity.RESULT_OK, new Intent().putExtra("action", "submit"));
                finish();
            } else {
                handleErrorMessage(response);
            }
        }
    }
}
