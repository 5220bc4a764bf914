// Stand-in for Microsoft's MSAL for Android (com.microsoft.identity.client:msal), which no registry this
// build reaches serves. It does not talk to Microsoft; see PublicClientApplication.
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

public interface ISingleAccountPublicClientApplication extends IPublicClientApplication {
    void signOut(SignOutCallback callback);
    /** Interactive sign-in; the parameters' authority, when given, replaces the configured one. */
    void acquireToken(AcquireTokenParameters parameters);
    /** authority: base URL of the identity endpoint; null or empty uses the configured one. */
    void acquireTokenSilentAsync(String[] scopes, String authority, SilentAuthenticationCallback callback);

    interface SignOutCallback {
        void onSignOut();
        void onError(MsalException exception);
    }
}
