/*
 * Backs a driver-insights screen: it loads a driver's company-point history and event summary and
 * pushes them to the screen. Each load first checks the copy cached in the SessionManager
 * singleton and uses it while it is fresh; otherwise it runs an AsyncTask on the shared thread
 * pool, whose result comes back on the main thread. Chart data and error dialogs go to a navigator
 * held only weakly, so call setNavigator before the getters or those results are dropped. Event
 * counts go into four ObservableFields the layout binds to, and these are updated even when no
 * navigator is set, except on a fetch error.
 */
package com.zenlara.mentor.lite.coaching.viewmodel;

import android.os.AsyncTask;

import androidx.databinding.ObservableField;
import androidx.lifecycle.ViewModel;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.coaching.listener.OnTaskCompletedListener;
import com.zenlara.mentor.lite.coaching.model.driverIndexModel.CoachingSessionDriverIndexModel;
import com.zenlara.mentor.lite.coaching.model.driverIndexModel.DriverIndexActiveEvent;
import com.zenlara.mentor.lite.coaching.model.formModel.WorkCircleUserTelematicScoreHistory;
import com.zenlara.mentor.lite.coaching.navigator.CoachingSessionDetailChartFragmentNavigator;
import com.zenlara.mentor.lite.network.SessionManager;
import com.zenlara.mentor.lite.network.model.DriverIndexCompanyPoint;
import com.zenlara.mentor.lite.network.model.DriverIndexHistory;
import com.zenlara.mentor.lite.network.model.GenericResponse;
import com.zenlara.mentor.lite.util.MentorValues;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Serves as its own OnTaskCompletedListener, so the company-point task reports back through
 * onDriverIndexCompanyPointUpdate on this instance.
 */
public class DriverInsightsFragmentViewModel extends ViewModel implements OnTaskCompletedListener<Object> {

    /**
     * Counters start at "0" and later hold either an event count as text or the not_available
     * string, so bound views always show a string.
     */
    public ObservableField<String> numCollision = new ObservableField<>("0");
    public ObservableField<String> numLicenseViolation = new ObservableField<>("0");
    public ObservableField<String> numIncident = new ObservableField<>("0");
    public ObservableField<String> numRoadRisk = new ObservableField<>("0");
    private static Logger logger = Logger.getLogger(DriverInsightsFragmentViewModel.class.getSimpleName());
    private String eid;
    private String userId;
    /**
     * Weak so the view model does not keep the screen alive; every use checks both the reference
     * and its referent, and a missing screen means the update is silently skipped.
     */
    private WeakReference<CoachingSessionDetailChartFragmentNavigator> navigator;
    /**
     * Overwritten on every getDriverIndexCompanyPoint call with whatever the session cache
     * returns, including null.
     */
    private DriverIndexHistory driverIndexHistory;

    public DriverInsightsFragmentViewModel(String eid, String userId) {
        this.eid = eid;
        this.userId = userId;
    }

    public void initResource() {
    }

    public void setNavigator(CoachingSessionDetailChartFragmentNavigator navigator) {
        this.navigator = new WeakReference<>(navigator);
    }

    /**
     * Fresh cache goes straight to the chart; a null history, null data or a timestamp a day or
     * more old starts a fetch. For example, data stored 25 hours ago fails the age test and is
     * refetched, while data stored 3 hours ago is shown at once.
     */
    public void getDriverIndexCompanyPoint(String userId) {
        driverIndexHistory = SessionManager.Companion.getInstance().getUserDriverIndexHistory(userId);
        if (driverIndexHistory != null && driverIndexHistory.getData() != null) {
            long lastUpdateTime = driverIndexHistory.getTimeStamp();
            Date today = new Date();
            // cached data is valid for one day
            if (today.getTime() - lastUpdateTime < 86400000L) {
                onDriverIndexCompanyPointUpdate(driverIndexHistory.getData());
            } else {
                logger.info("Need to update , data expired");
                // Passing this as the listener routes the fetched list back through
                // onDriverIndexCompanyPointUpdate, the same path used for cached data.
                new GetDriverIndexCompanyPointTask(userId, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            logger.info("Need to update , no data");
            new GetDriverIndexCompanyPointTask(userId, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    @Override
    public void onTaskCompleted(List<Object> objects) {
        if (navigator != null && navigator.get() != null) {
            if (objects != null && !objects.isEmpty() && objects.get(0) instanceof CoachingSessionDriverIndexModel) {
                // driver index data
                List<CoachingSessionDriverIndexModel> dataList = new ArrayList<>();
                for (Object object : objects) {
                    dataList.add((CoachingSessionDriverIndexModel) object);
                }
            } else if (objects != null && !objects.isEmpty() && objects.get(0) instanceof WorkCircleUserTelematicScoreHistory) {
                // fico data
                List<WorkCircleUserTelematicScoreHistory> dataList = new ArrayList<>();
                for (Object object : objects) {
                    dataList.add((WorkCircleUserTelematicScoreHistory) object);
                }
                // update fico chart
                navigator.get().updateFicoChartData(dataList);
            }

        }
    }

    @Override
    public void onDriverIndexCompanyPointUpdate(List<DriverIndexCompanyPoint> driverIndexCompanyPointList) {
        if (navigator != null && navigator.get() != null && driverIndexCompanyPointList != null) {
            navigator.get().updateDriverIndexCompanyCodeChartData(driverIndexCompanyPointList);
        }
    }

    /**
     * Maps a failed response status to one dialog: -1 means no network, -2 logged out, -3 or 400
     * internal error, and 401 only when the session manager allows that message. Any other status
     * shows nothing, and nothing is shown without a navigator.
     */
    private void handleErrorMessage(GenericResponse genericResponse) {
        CoachingSessionDetailChartFragmentNavigator nav = navigator != null ? navigator.get() : null;
        if (nav == null) {
            return;
        }
        if (genericResponse.getStatus() == -1) {
            nav.displayDialog(R.string.error_title, R.string.no_network);
        } else if (genericResponse.getStatus() == -2) {
            nav.displayDialog(R.string.error_title, R.string.you_have_been_logged_out);
        } else if (genericResponse.getStatus() == -3 || genericResponse.getStatus() == HttpURLConnection.HTTP_BAD_REQUEST) {
            nav.displayDialog(R.string.error_title, R.string.internal_error);
        } else if (genericResponse.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            if (SessionManager.Companion.getInstance().showFourOneErrorMessage()) {
                nav.displayDialog(R.string.error_title, R.string.internal_error_401);
            }
        }
    }

    /**
     * Unlike the company-point path, a fresh cache needs both a recent timestamp and a non-null
     * list. For example, a summary updated 7 hours ago is refetched; the fetch task writes the
     * counters itself rather than going through a listener.
     */
    public void getUserEventSummery(String userId) {
        Date today = new Date();
        List<DriverIndexActiveEvent> summeryList = SessionManager.Companion.getInstance().getUserDriverIndexCompanyPointEventSummery(userId);
        long lastUpdateTime = SessionManager.Companion.getInstance().getUserDriverIndexCompanyPointEventSummeryTimeStamp(userId);
        // cached summary is valid for six hours
        if (today.getTime() - lastUpdateTime < 21600000L && summeryList != null) {
            displayDriverSummary(summeryList);
        } else {
            new DriverIndexActiveEventTask(userId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Replaces every counter with the not_available string, so stale numbers are not left on
     * screen after a failed fetch.
     */
    private void displayNAForError(){
        numCollision.set(MentorValues.INSTANCE.getString(R.string.not_available));
        numLicenseViolation.set(MentorValues.INSTANCE.getString(R.string.not_available));
        numIncident.set(MentorValues.INSTANCE.getString(R.string.not_available));
        numRoadRisk.set(MentorValues.INSTANCE.getString(R.string.not_available));
    }

    /**
     * Type names are matched case-insensitively, so "VRM" and "vrm" both set the road-risk
     * counter. A later event of the same type overwrites an earlier one, unknown types are only
     * logged, and counters with no matching event keep their current value.
     */
    private void displayDriverSummary(List<DriverIndexActiveEvent> summeryList) {
        for (DriverIndexActiveEvent event : summeryList) {
            switch (event.getEventType().toLowerCase()) {
                case "collision":
                    numCollision.set(String.valueOf(event.getEvents()));
                    break;
                case "vrm":
                    numRoadRisk.set(String.valueOf(event.getEvents()));
                    break;
                case "incident":
                    numIncident.set(String.valueOf(event.getEvents()));
                    break;
                case "license":
                    // A negative license count marks the value as unavailable: the screen is told
                    // to change its text and the counter shows not_available, so a count of -1
                    // displays that string instead of "-1".
                    if(event.getEvents()>=0) {
                        numLicenseViolation.set(String.valueOf(event.getEvents()));
                    } else {
                        if(navigator!=null && navigator.get()!=null) {
                            navigator.get().changedTextForNA();
                        }
                        numLicenseViolation.set(MentorValues.INSTANCE.getString(R.string.not_available));
                    }
                    break;
                default:
                    logger.warn("Not supported type:" + event.getEventType());
                    break;
            }
        }
    }

    /**
     * Fetches in doInBackground and handles the response in onPostExecute on the main thread.
     * Success with a payload goes to the listener; success with a null payload and every failure
     * go to handleErrorMessage.
     */
    private class GetDriverIndexCompanyPointTask extends AsyncTask<Void, Void, GenericResponse> {

        String userId;
        OnTaskCompletedListener<Object> listener;

        public GetDriverIndexCompanyPointTask(String userId, OnTaskCompletedListener<Object> listener) {
            this.userId = userId;
            this.listener = listener;
        }

        @Override
        protected GenericResponse doInBackground(Void... voids) {
            return SessionManager.Companion.getInstance().getUserDriverIndexCompanyPointList(userId);
        }

        @Override
        protected void onPostExecute(GenericResponse genericResponse) {
            if (genericResponse.isSuccessful()) {
                if (genericResponse.getResponseObject() != null) {
                    listener.onDriverIndexCompanyPointUpdate((List<DriverIndexCompanyPoint>) genericResponse.getResponseObject());
                } else {
                    handleErrorMessage(genericResponse);
                }
            } else {
                handleErrorMessage(genericResponse);
            }
        }
    }

    /**
     * Only HTTP 200 counts as success here; any other status clears the counters to not_available,
     * and only when a navigator is present, without showing an error dialog.
     */
    private class DriverIndexActiveEventTask extends AsyncTask<Void, Void, GenericResponse> {

        String userId;

        public DriverIndexActiveEventTask(String userId) {
            this.userId = userId;
        }

        @Override
        protected GenericResponse doInBackground(Void... voids) {
            return SessionManager.Companion.getInstance().updateUserDriverIndexCompanyPointEventSummery(userId);
        }

        @Override
        protected void onPostExecute(GenericResponse genericResponse) {
            if (genericResponse.getStatus() == HttpURLConnection.HTTP_OK) {
                List<DriverIndexActiveEvent> summeryList = (List<DriverIndexActiveEvent>) genericResponse.getResponseObject();
                displayDriverSummary(summeryList);
            } else {
                if(navigator!=null && navigator.get()!=null) {
                    displayNAForError();
                }
            }
        }
    }
}
