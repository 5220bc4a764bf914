/*
 * Listener that receives a background task's boolean outcome once it finishes.
 */
package com.zenlara.mentor.lite.dvcr.ui.callback;

public interface BackgroundTaskCallback {
    void onTaskComplete(boolean result);
}
