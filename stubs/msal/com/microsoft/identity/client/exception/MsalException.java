// Stand-in for Microsoft's MSAL for Android (com.microsoft.identity.client:msal), which no registry this
// build reaches serves. It does not talk to Microsoft; see PublicClientApplication.
package com.microsoft.identity.client.exception;

public class MsalException extends Exception {
    public MsalException(String errorCode, String message, Throwable cause) {
        super(errorCode + ": " + message, cause);
    }
}
