/*
 * Fixed set of three tab options for the driver alert view.
 */
package com.zenlara.mentor.lite.ui.activity;

public enum DriverAlertViewTabOptions {
    REQUIRED_COACHING,OUTSTANDING_ELEARNING,NO_VALID_LICENSE_CHECK
}
