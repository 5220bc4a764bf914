// Stand-in for Microsoft's MSAL for Android (com.microsoft.identity.client:msal), which no registry this
// build reaches serves. It does not talk to Microsoft; see PublicClientApplication.
package com.microsoft.identity.client;

import android.app.Activity;

import java.util.List;

/** An interactive token request; fromAuthority overrides the configured authority. */
public class AcquireTokenParameters {
    private final Activity activity;
    private final List<String> scopes;
    private final String loginHint;
    private final String authority;
    private final AuthenticationCallback callback;

    private AcquireTokenParameters(Builder b) {
        activity = b.activity;
        scopes = b.scopes;
        loginHint = b.loginHint;
        authority = b.authority;
        callback = b.callback;
    }

    public Activity getActivity() { return activity; }

    public List<String> getScopes() { return scopes; }

    public String getLoginHint() { return loginHint; }

    public String getAuthority() { return authority; }

    public AuthenticationCallback getCallback() { return callback; }

    public static class Builder {
        private Activity activity;
        private List<String> scopes;
        private String loginHint;
        private String authority;
        private AuthenticationCallback callback;

        public Builder startAuthorizationFromActivity(Activity activity) { this.activity = activity; return this; }

        public Builder withScopes(List<String> scopes) { this.scopes = scopes; return this; }

        public Builder withLoginHint(String loginHint) { this.loginHint = loginHint; return this; }

        public Builder fromAuthority(String authority) { this.authority = authority; return this; }

        public Builder withCallback(AuthenticationCallback callback) { this.callback = callback; return this; }

        public AcquireTokenParameters build() { return new AcquireTokenParameters(this); }
    }
}
