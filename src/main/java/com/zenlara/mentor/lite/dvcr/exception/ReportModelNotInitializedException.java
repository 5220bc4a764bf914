package com.zenlara.mentor.lite.dvcr.exception;

/**
 * This exception should get thrown if the Report Model is not created yet or null.
 */
public class ReportModelNotInitializedException extends Exception {
    public ReportModelNotInitializedException() {
    }

    public ReportModelNotInitializedException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause instead of a message.
     */
    public ReportModelNotInitializedException(Throwable cause) {
        super(cause);
    }
}
