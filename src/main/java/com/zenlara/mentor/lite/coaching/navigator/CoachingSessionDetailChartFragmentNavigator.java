package com.zenlara.mentor.lite.coaching.navigator;

import com.zenlara.mentor.lite.coaching.model.formModel.WorkCircleUserTelematicScoreHistory;
import com.zenlara.mentor.lite.network.model.DriverIndexCompanyPoint;

import java.util.List;

/**
 * What the driver insights view models ask of their screen: chart data, error dialogs and the N/A
 * text size.
 */
public interface CoachingSessionDetailChartFragmentNavigator {
    void updateFicoChartData(List<WorkCircleUserTelematicScoreHistory> formModels);

    void updateDriverIndexCompanyCodeChartData(List<DriverIndexCompanyPoint> formModels);

    void displayDialog(int title, int message);

    void changedTextForNA();
}
