/*
 * Supplies the counts shown on a driver's summary chart: collisions, licence violations and
 * incidents, exposed as observable strings for data binding. initResource reads a per-eid cache
 * from SessionManager and reuses it when it is under six hours old. Otherwise it fetches the
 * active-event summary on a background AsyncTask and fills the counts in onPostExecute on the main
 * thread. Error dialogs and the licence placeholder go through a weakly held navigator, so they
 * are skipped if setNavigator was never called or the navigator is gone. getTwelveMonthIndex loads
 * a twelve-month index and hands it back to this object as the listener.
 */
package com.zenlara.mentor.lite.coaching.viewmodel;

import android.os.AsyncTask;

import androidx.databinding.ObservableField;
import androidx.lifecycle.ViewModel;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.coaching.listener.OnTaskCompletedListener;
import com.zenlara.mentor.lite.coaching.model.driverIndexModel.CoachingSessionDriverIndexEventRootModel;
import com.zenlara.mentor.lite.coaching.model.driverIndexModel.CoachingSessionDriverIndexModel;
import com.zenlara.mentor.lite.coaching.model.driverIndexModel.DriverIndexActiveEvent;
import com.zenlara.mentor.lite.coaching.navigator.CoachingSessionDetailChartFragmentNavigator;
import com.zenlara.mentor.lite.network.SessionManager;
import com.zenlara.mentor.lite.network.model.DriverIndexCompanyPoint;
import com.zenlara.mentor.lite.network.model.GenericResponse;
import com.zenlara.mentor.lite.util.MentorValues;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class CoachSessionDetailChartFragmentViewModel extends ViewModel implements OnTaskCompletedListener<CoachingSessionDriverIndexModel> {

    private static Logger logger = org.apache.log4j.Logger.getLogger("CoachSessionDetailChartFragmentViewModel");
    /**
     * These start empty, so bound views show nothing until displayDriverSummary sets them.
     */
    public ObservableField<String> numCollision = new ObservableField<>("");
    public ObservableField<String> numLicenseViolation = new ObservableField<>("");
    public ObservableField<String> numIncident = new ObservableField<>("");

    /**
     * Held weakly so this view model does not keep the navigator alive; callers check both the
     * reference and get() for null.
     */
    private WeakReference<CoachingSessionDetailChartFragmentNavigator> navigator;
    private String eid;

    public CoachSessionDetailChartFragmentViewModel(String eid){
        this.eid = eid;
    }


    /**
     * Cache age is the current time minus the entry's lastUpdate. A missing entry leaves
     * lastUpdate at 0, which makes the age huge, so a fetch runs. For example, an entry updated
     * two hours ago is about 7,200,000 ms old, below the limit, so the cached events are shown
     * without a network call.
     */
    public void initResource(){

        long currentTime = new Date().getTime();
        long lastUpdate = 0;
        Map<String, CoachingSessionDriverIndexEventRootModel> cache = SessionManager.Companion.getInstance().getDriverSummaryEventMap();
        if (cache != null){
            if(cache.get(eid) != null){
                lastUpdate = cache.get(eid).getLastUpdate();
            }
        }

        long difference = currentTime - lastUpdate;
        // Six hours is 21,600,000 ms, which still fits in int arithmetic before widening to long.
        long sixHoursInMs = 1000 * 60 * 60 * 6;

        // The age test comes first, so cache.get(eid) is dereferenced only when an existing entry
        // supplied a recent lastUpdate. A fresh entry with a null event list still triggers a
        // fetch.
        if(difference < sixHoursInMs && cache != null && cache.get(eid).getDriverIndexActiveEventModels() != null){
            displayDriverSummary(cache.get(eid).getDriverIndexActiveEventModels());
        }
        else{
            DriverIndexActiveEventTask task = new DriverIndexActiveEventTask(eid);
            // Runs on the shared thread pool instead of the serial default executor, so it can
            // overlap other AsyncTasks.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void setNavigator(CoachingSessionDetailChartFragmentNavigator navigator) {
        this.navigator = new WeakReference<>(navigator);
    }
    
    /**
     * The result comes back through onTaskCompleted on the main thread, because this object is
     * passed as the listener.
     */
    public void getTwelveMonthIndex(String eid){
        TwelveMonthIndexTask task = new TwelveMonthIndexTask(this, eid);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDriverIndexCompanyPointUpdate(List<DriverIndexCompanyPoint> items) {

    }

    @Override
    public void onTaskCompleted(List<CoachingSessionDriverIndexModel> coachingSessionDriverIndexModels) {

        if(navigator != null){
            navigator.get();
        }
    }

    /**
     * A non-static inner class, so onPostExecute can call displayDriverSummary and read the
     * enclosing navigator.
     */
    private class DriverIndexActiveEventTask extends AsyncTask<Void, Void, GenericResponse>{

        String eid;

        public DriverIndexActiveEventTask(String eid){
            this.eid = eid;
        }

        @Override
        protected GenericResponse doInBackground(Void... voids) {
            // Runs off the main thread; the blocking call's result is handed to onPostExecute.
            return SessionManager.Companion.getInstance().getDriverIndexActiveEventSummary(eid);
        }

        @Override
        protected void onPostExecute(GenericResponse response){
            // Only status 200 counts as success here; the response object is cast unchecked to a
            // list of active events.
            if(response.getStatus() == 200){
                List<DriverIndexActiveEvent> activeEvents = (List<DriverIndexActiveEvent>) response.getResponseObject();
                displayDriverSummary(activeEvents);
            }
            else{
                if(navigator != null){
                    CoachingSessionDetailChartFragmentNavigator currentNavigator = navigator.get();
                    if(currentNavigator != null){
                        // Statuses -1, -2, and -3 or 400 map to the no-network, logged-out and
                        // internal-error dialogs; any other failure status shows nothing.
                        if(response.getStatus() == -1)
                            currentNavigator.displayDialog(R.string.error_title, R.string.no_network);
                        else if(response.getStatus() == -2)
                            currentNavigator.displayDialog(R.string.error_title, R.string.you_have_been_logged_out);
                        else if(response.getStatus() == -3 || response.getStatus() == 400){
                            currentNavigator.displayDialog(R.string.error_title, R.string.internal_error);
                        }
                    }
                }
            }
        }
    }

    private class TwelveMonthIndexTask extends AsyncTask<Void, Void, GenericResponse>{

        /**
         * Receives the result; getTwelveMonthIndex sets it to the enclosing view model.
         */
        OnTaskCompletedListener<CoachingSessionDriverIndexModel> listener;
        String eid;

        public TwelveMonthIndexTask(OnTaskCompletedListener<CoachingSessionDriverIndexModel> listener, String eid){
            this.listener = listener;
            this.eid = eid;
        }

        @Override
        protected GenericResponse doInBackground(Void... voids) {
            return SessionManager.Companion.getInstance().getTwelveMonthDriverIndex(eid);
        }

        @Override
        protected void onPostExecute(GenericResponse response){
            // Uses isSuccessful instead of a 200 check; failures map to the same dialogs as the
            // active-event task.
            if(response.isSuccessful()){
                listener.onTaskCompleted((List<CoachingSessionDriverIndexModel>) response.getResponseObject());
            }
            else if(navigator != null && navigator.get() != null){
                if(response.getStatus() == -1)
                    navigator.get().displayDialog(R.string.error_title, R.string.no_network);
                else if(response.getStatus() == -2)
                    navigator.get().displayDialog(R.string.error_title, R.string.you_have_been_logged_out);
                else if(response.getStatus() == -3 || response.getStatus() == 400){
                    navigator.get().displayDialog(R.string.error_title, R.string.internal_error);
                }
            }
        }
    }


    /**
     * Resets all three counts to "0" first, so event types absent from the list show zero instead
     * of stale values. Event types match case-insensitively, and a repeated type overwrites the
     * earlier count. A null list throws in the loop.
     */
    private void displayDriverSummary(List<DriverIndexActiveEvent> activeEvents){
        numCollision.set("0");
        numIncident.set("0");
        numLicenseViolation.set("0");

        for(DriverIndexActiveEvent event : activeEvents){
            switch (event.getEventType().toLowerCase()) {
                case "collision":
                    numCollision.set(String.valueOf(event.getEvents()));
                    break;
                case "license":
                    // A negative licence count means no data: the navigator is told to adjust its
                    // text, and the count shows the not-available string instead of a number.
                    if(event.getEvents() >= 0){
                        numLicenseViolation.set(String.valueOf(event.getEvents()));
                    }
                    else{

                        if(navigator != null && navigator.get() != null){
                            navigator.get().changedTextForNA();
                        }

                        numLicenseViolation.set(MentorValues.INSTANCE.getString(R.string.not_available));
                    }
                    break;
                case "incident":
                    numIncident.set(String.valueOf(event.getEvents()));
                    break;
                default:
                    // Unknown types are logged and skipped; counts already set are kept.
                    logger.error("Not supported type");
                    break;
            }
        }
    }
}
