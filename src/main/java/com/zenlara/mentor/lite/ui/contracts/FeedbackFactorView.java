/*
 * Defines what a trip feedback screen must render: event list names and values, positive and
 * negative feedback text, event counts, score stars and the trip start time. It also tells the
 * user when another incident report is in progress or starts a new report for an event type. Most
 * values arrive as strings ready to show.
 */
package com.zenlara.mentor.lite.ui.contracts;

public interface FeedbackFactorView {



    public void showEventListName(String factorName);

    public void showEventListValue(String factorValue);

    public void showNoEventMessage();

    public void showNegativeFeedBacks(String negativeFeedBacks);

    public void showNoFeedBack();

    public void showNegativeEventCount(String negativeCount);

    public void showPositiveEventCount(String positiveCount);

    void showTripStartTime(Long tripId, String translation);

    void showPositiveFeedBacks(String positiveFeedBacks);

    void hideNegativeEventCounter();

    void hidePositiveEventCounter();

    void setScoreStars(int stars);

    void notifyUserAnotherIncidentReportInProgress();

    void startNewIncidentReport(String eventType);
}
