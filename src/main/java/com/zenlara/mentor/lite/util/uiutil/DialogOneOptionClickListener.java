package com.zenlara.mentor.lite.util.uiutil;

/**
 * Receives the tap on the single button of a one-option dialog.
 */
public interface DialogOneOptionClickListener
{
    void onOptionClicked();
}
