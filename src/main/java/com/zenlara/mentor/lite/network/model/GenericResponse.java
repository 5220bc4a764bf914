package com.zenlara.mentor.lite.network.model;

/**
 * Outcome of a blocking network call: success flag, status code (HTTP code, or -1 no network,
 * -2 should log out, -3 runtime error), a message and the parsed body. Java, so Kotlin callers may
 * use both {@code isSuccessful}/{@code status} and {@code getStatus()} forms.
 */
public class GenericResponse {
    private final boolean successful;
    private final int status;
    private final String message;
    private final Object responseObject;

    public GenericResponse(boolean successful, int status, String message, Object responseObject) {
        this.successful = successful;
        this.status = status;
        this.message = message;
        this.responseObject = responseObject;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Object getResponseObject() {
        return responseObject;
    }

    @Override
    public String toString() {
        return "GenericResponse{successful=" + successful + ", status=" + status
                + ", message='" + message + "', responseObject=" + responseObject + "}";
    }
}
