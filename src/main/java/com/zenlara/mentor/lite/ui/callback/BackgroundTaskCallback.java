package com.zenlara.mentor.lite.ui.callback;

/**
 * Single-method callback, so it can be passed as a lambda. newStatus is handed through as the task
 * reports it.
 */
public interface BackgroundTaskCallback {
    /**
     * called when the background task has completed
     * */
    public void onTaskComplete(boolean newStatus);
}
