package com.zenlara.mentor.lite.dvcr.exception;

/**
 * This exception should get thrown if the edMentor cant establish json object out of string or vise versa
 */
public class ReportModelJsonException extends Exception {
    /**
     * Keeps the JSON failure as the cause, so its stack trace survives.
     */
    public ReportModelJsonException(Exception jsonEx) {
        super(jsonEx);
    }

    public ReportModelJsonException(String msg) {
        super(msg);
    }
}
