// Stand-in for Microsoft's MSAL for Android (com.microsoft.identity.client:msal), which no registry this
// build reaches serves. It does not talk to Microsoft: sign-in POSTs the form fields login_hint and
// client_id to <authority>/token, where authority (and client_id) come from the raw JSON config, and
// takes the response's id_token. The signed-in account is kept in SharedPreferences; a silent call
// asks the endpoint again for that account. Callbacks run on the main thread.
package com.microsoft.identity.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.microsoft.identity.client.exception.MsalException;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Unlike MSAL, whose silent calls can be answered from its token cache and whose results carry
 * access tokens and full account details, every call here makes one POST on a new thread and
 * returns only the id token. The account record is just the last login hint: each success replaces
 * it and signOut clears it.
 */
public class PublicClientApplication implements ISingleAccountPublicClientApplication {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SharedPreferences account;
    private final String authority;
    private final String clientId;

    private PublicClientApplication(Context context, String authority, String clientId) {
        this.account = context.getSharedPreferences("msal_stand_in_account", Context.MODE_PRIVATE);
        this.authority = authority;
        this.clientId = clientId;
    }

    /** A missing config resource means no authority; an unreadable one is an error. */
    public static void createSingleAccountPublicClientApplication(Context context, int configFileResourceId,
            IPublicClientApplication.ISingleAccountApplicationCreatedListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        JSONObject config = new JSONObject();
        try (InputStream in = context.getResources().openRawResource(configFileResourceId)) {
            config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Resources.NotFoundException ignored) {
        } catch (Exception e) {
            main.post(() -> listener.onError(new MsalException("invalid_configuration", e.getMessage(), e)));
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PublicClientApplication client = new PublicClientApplication(app,
                config.optString("authority", ""), config.optString("client_id", ""));
        main.post(() -> listener.onCreated(client));
    }

    @Override
    public void acquireToken(AcquireTokenParameters parameters) {
        String base = parameters.getAuthority();
        requestToken(base != null && !base.isEmpty() ? base : authority, parameters.getLoginHint(), parameters.getCallback());
    }

    @Override
    public void signOut(SignOutCallback callback) {
        account.edit().clear().apply();
        main.post(callback::onSignOut);
    }

    @Override
    public void acquireTokenSilentAsync(String[] scopes, String authority, SilentAuthenticationCallback callback) {
        String loginHint = account.getString("login_hint", null);
        if (loginHint == null) {
            main.post(() -> callback.onError(new MsalException("no_current_account", "No account is signed in.", null)));
            return;
        }
        requestToken(authority != null && !authority.isEmpty() ? authority : this.authority, loginHint, callback);
    }

    private void requestToken(String base, String loginHint, SilentAuthenticationCallback callback) {
        if (base == null || base.isEmpty()) {
            main.post(() -> callback.onError(new MsalException("no_authority", "No authority is configured.", null)));
            return;
        }
        new Thread(() -> {
            try {
                Result result = post(base.replaceAll("/+$", "") + "/token", loginHint == null ? "" : loginHint);
                account.edit().putString("login_hint", result.username).apply();
                main.post(() -> callback.onSuccess(result));
            } catch (MsalException e) {
                main.post(() -> callback.onError(e));
            } catch (Exception e) {
                main.post(() -> callback.onError(new MsalException("io_error", String.valueOf(e.getMessage()), e)));
            }
        }, "msal-stand-in-token").start();
    }

    private Result post(String url, String loginHint) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String body = "login_hint=" + URLEncoder.encode(loginHint, "UTF-8")
                    + "&client_id=" + URLEncoder.encode(clientId, "UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = c.getResponseCode();
            if (code < 200 || code > 299) {
                throw new MsalException("http_" + code, "The identity endpoint answered " + code + ".", null);
            }
            JSONObject json;
            try (InputStream in = c.getInputStream()) {
                json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            String idToken = json.optString("id_token", "");
            if (idToken.isEmpty()) throw new MsalException("invalid_response", "The response has no id_token.", null);
            return new Result(loginHint, idToken);
        } finally {
            c.disconnect();
        }
    }

    private static final class Result implements IAuthenticationResult, IAccount {
        final String username;
        final String idToken;

        Result(String username, String idToken) {
            this.username = username;
            this.idToken = idToken;
        }

        @Override public IAccount getAccount() { return this; }

        @Override public String getIdToken() { return idToken; }
    }
}
