/*
 * Groups two contracts for incident reporting. The activity contract covers UI setup, choosing and
 * marking photos, deleting or backing up photo files, confirmation dialogs, validation queries,
 * incident date and time, upload result messages, navigation away from the report, permissions and
 * save-button state. The network contract uploads the report body, with the outcome delivered to a
 * callback, and uploads photos separately.
 */
package com.zenlara.mentor.lite.ui.contracts;

import com.zenlara.mentor.lite.network.listener.IncidentReportNetworkCallback;
import com.zenlara.mentor.lite.network.model.IncidentReportModel;
import com.zenlara.mentor.lite.ui.manager.IncidentReportManager;

import java.util.Set;

public interface IncidentReportContracts {

    interface IncidentReportActivityContract{

        void initializeUi();

        void defineUserInteractions();

        void showDialogForSelectingPhotoSource(IncidentReportManager.PhotoItems iteme);

        void updateMarker(IncidentReportManager.PhotoItems iteme);

        void updateViewWithModel(IncidentReportModel model);

        IncidentReportModel getModel();

        void showDeleteDialog();

        void updateViewPhotoList(Set<IncidentReportManager.PhotoItems> data);

        void deletePhotoFiles();

        void showSaveConfirmationDialog();

        /**
         * Photo files are backed up under the given report id, so the id must be known when this
         * is called.
         */
        void backupPhotoFiles(Set<IncidentReportManager.PhotoItems> data, String incidentReportId);

        void cancelDialogView();

        void highLightTheMissingComponent();

        /**
         * This and isAllSpinnerSelected return answers rather than updating the view, so a caller
         * can check them before saving.
         */
        boolean userProvidedDescription();

        boolean isAllSpinnerSelected();

        void setDateOfIncident(Long time);

        void setApproximateTime(Long time);

        void showSuccessMessageInUploadingTheReport();

        void showErrorMessageInUploadingTheReport(String e);

        void exitFromReport();

        void closeTheReportPageAndGoToTripDetailPage();

        /**
         * Two separate checks: one needs every permission granted, the other is true if any single
         * permission is granted.
         */
        boolean hasAllThePermissions();

        boolean hasAtLeastOnePermission();

        void requestForPermissions();

        void setSaveButtonDisable();

        void setSaveButtonEnable();
    }

    interface ReportIncidentNetworkContract{
        /**
         * Returns nothing; success or failure reaches the caller only through the callback.
         */
        void uploadReportBody(IncidentReportModel model, IncidentReportNetworkCallback callback);

        void uploadPhotos();
    }
}
