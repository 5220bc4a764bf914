// Stand-in for Microsoft's MSAL for Android (com.microsoft.identity.client:msal), which no registry this
// build reaches serves. It does not talk to Microsoft; see PublicClientApplication.
package com.microsoft.identity.client;

public interface IAuthenticationResult {
    IAccount getAccount();
}
