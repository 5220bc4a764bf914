package com.zenlara.mentor.lite.coaching.listener;

import com.zenlara.mentor.lite.network.model.DriverIndexCompanyPoint;

import java.util.List;

/**
 * Receives the results of the coaching background tasks: a list of T, or the company-point history.
 */
public interface OnTaskCompletedListener<T> {
    void onTaskCompleted(List<T> list);

    void onDriverIndexCompanyPointUpdate(List<DriverIndexCompanyPoint> list);
}
