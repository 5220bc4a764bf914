// Stand-in for Microsoft's MSAL for Android (com.microsoft.identity.client:msal), which no registry this
// build reaches serves. It does not talk to Microsoft; see PublicClientApplication.
package com.microsoft.identity.client;

import android.app.Activity;

import java.util.List;

/** An interactive token request; fromAuthority overrides the configured authority. */
public class AcquireTokenParameters {
    private final String loginHint;
    private final String authority;
    private final AuthenticationCallback callback;

    private AcquireTokenParameters(Builder b) {
        loginHint = b.loginHint;
        authority = b.authority;
        callback = b.callback;
    }

    public String getLoginHint() { return loginHint; }

    public String getAuthority() { return authority; }

    public AuthenticationCallback getCallback() { return callback; }

    public static class Builder {
        private String loginHint;
        private String authority;
        private AuthenticationCallback callback;

        /** Not kept: sign-in here shows no screen and asks for no scopes. */
        public Builder startAuthorizationFromActivity(Activity activity) { return this; }

        public Builder withScopes(List<String> scopes) { return this; }

        public Builder withLoginHint(String loginHint) { this.loginHint = loginHint; return this; }

        public Builder fromAuthority(String authority) { this.authority = authority; return this; }

        public Builder withCallback(AuthenticationCallback callback) { this.callback = callback; return this; }

        public AcquireTokenParameters build() { return new AcquireTokenParameters(this); }
    }
}
