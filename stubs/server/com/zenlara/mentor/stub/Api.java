// Part of the stand-in for the Mentor backend (see StubServer): the gateway endpoints under
// /mentor-fleet/, as the app's Retrofit interfaces (network/api/*.kt) call them.
package com.zenlara.mentor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenlara.mentor.stub.StubServer.Handler;
import com.zenlara.mentor.stub.StubServer.Http;
import com.zenlara.mentor.stub.StubServer.Part;
import com.zenlara.mentor.stub.StubServer.Req;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static com.zenlara.mentor.stub.Json.o;
import static com.zenlara.mentor.stub.Json.s;

/**
 * Serves the gateway's HTTP endpoints for the app by registering handlers with StubServer and
 * answering them from Store's named record lists (users, companies, circles, events, messages and
 * others) as Gson JSON. Most handlers first resolve the caller through me, or a helper built on it
 * (self, employee, companyUser, report, coachee), which checks the bearer JWT signed with
 * server.key() and then who may see what; any failure is thrown as Http with a status and an error
 * code. login and the SSO route mint tokens through issue, and later calls present them. Scores,
 * driver index, points and colour ratings are not stored but computed on every request from the
 * user's monthly history and event records. register installs all six groups of routes.
 */
final class Api {
    /**
     * The order here fixes the order of the per-type entries in the historic, active and ratings
     * responses; driver-event-ratings publishes "vrm" under the key roadRisk.
     */
    private static final String[] EVENT_TYPES = {"collision", "incident", "license", "vrm"};
    /**
     * Ids of the two work circles. They never appear in the circles records: predefined builds
     * them from the manager links on each request, and isPredefined sends these ids down that
     * path.
     */
    private static final String MY_REPORTS = "MY_REPORTS", MY_WORKTEAM = "MY_WORKTEAM";
    private final StubServer server;
    private final Store store;

    Api(StubServer server) {
        this.server = server;
        this.store = server.store();
    }

    /**
     * Handlers read the path placeholders with r.g(1), r.g(2) and so on, in the order they appear
     * in the path, as every route below does.
     */
    private void route(String method, String path, Handler h) {
        server.route(method, "mentor-fleet/" + path, h);
    }

    void register() {
        accounts();
        profile();
        circles();
        scores();
        coaching();
        reports();
    }

    // ---------------------------------------------------------------- accounts and tokens

    private void accounts() {
        // Both sign-in forms share login; only the body field that names the user differs.
        route("POST", "api/v1/auth", r -> login(r.json(), "email"));
        route("POST", "api/v1/auth_phone", r -> login(r.json(), "mobileNumber"));
        route("POST", "api/v2/auth_sso_token", r -> {
            // The SSO token must verify against the same key as app tokens but carry typ "id", so
            // an app token can't be passed off as an identity token, and the reverse check in me
            // rejects an identity token as a session.
            JsonObject b = r.json(), c = Json.verify(String.valueOf(s(b, "idToken")), server.key());
            // exp is in epoch seconds and is scaled to milliseconds before the comparison, so a
            // token counts as expired from the exact second it names.
            if (c == null || !"id".equals(s(c, "typ")) || c.get("exp").getAsLong() * 1000 <= System.currentTimeMillis())
                throw new Http(401, "HTTP_UNAUTHORIZED", "The identity token is not valid.");
            JsonObject u = byId(s(c, "sub"));
            String code = String.valueOf(s(b, "companyCode")).toUpperCase(Locale.ROOT);
            boolean enabled = false;
            // The company code is matched case-insensitively against every entry of the company's
            // ssoCodes; a missing or empty list leaves enabled false, which gives the 401 below.
            for (JsonElement e : Json.arr(company(u), "ssoCodes")) enabled |= e.getAsString().equalsIgnoreCase(code);
            if (u == null || !enabled) throw new Http(401, "HTTP_UNAUTHORIZED", "SSO sign-in is not set up for company code " + code + ".");
            return issue(u);
        });
        // The caller's own token must still be valid before anything is revoked. substring(7)
        // skips "Bearer ", which me has already checked; the body may name a second token, and
        // revoke ignores a null or unverifiable one.
        route("POST", "api/v1/sessions/expire", r -> {
            me(r);
            revoke(r.header("Authorization").substring(7).trim());
            revoke(s(r.json(), "token"));
            return ok();
        });
        route("POST", "api/v1/resetPassword", r -> {
            String email = s(r.json(), "email");
            // The address is trimmed and lowercased before the lookup, so it only finds users
            // whose stored email is already lowercase.
            JsonObject u = email == null ? null : store.find("users", "email", email.trim().toLowerCase(Locale.ROOT));
            if (u == null) throw new Http(404, "HTTP_NOT_FOUND", "No account uses this email address.");
            store.records("passwordResets").add(o("userId", id(u), "email", s(u, "email"), "time", System.currentTimeMillis()));
            StubServer.log("Password reset email to " + s(u, "email") + " (not sent)");
            return o("code", "SUCCESS", "message", "A password reset email has been sent to " + s(u, "email") + ".");
        });
        // The GET form sends a first code with no wait; the POST totemVerification route counts as
        // a resend and is subject to the 30-second wait in sendCode.
        route("GET", "api/v1/resetPassword", r -> sendCode(r.q("phone"), false));
        route("POST", "api/v1/totemVerification", r -> {
            JsonObject b = r.json();
            if (!"MOBILE".equals(s(b, "totemType"))) throw new Http(400, "BAD_REQUEST", "Unsupported totemType " + s(b, "totemType"));
            return sendCode(s(b, "totemId"), true);
        });
        route("POST", "api/v1/verifyTotem", r -> {
            JsonObject b = r.json();
            // verified is recorded but the code is not marked used, so the same code can still be
            // spent on set_mobile_password within its 10 minutes.
            checkCode(s(b, "phoneNumber"), s(b, "verificationCode")).addProperty("verified", true);
            return o("code", "SUCCESS", "message", "The verification code is valid.");
        });
        route("POST", "api/v1/set_mobile_password", r -> {
            JsonObject b = r.json();
            // The code is checked again here because this route sets the password on its own;
            // marking it used afterwards makes any further use fail with NOTEXIST until a new code
            // is sent.
            JsonObject code = checkCode(s(b, "phoneNumber"), s(b, "verificationCode"));
            String pw = s(b, "password");
            // Only length is checked: 7 characters or more, so "abcdefg" passes and "abcdef" gives
            // INVALID_PASSWORD.
            if (pw == null || pw.length() < 7) throw new Http(400, "INVALID_PASSWORD", "The password must have at least 7 characters.");
            byPhone(s(b, "phoneNumber")).addProperty("password", pw);
            code.addProperty("used", true);
            return o("code", "SUCCESS", "message", "Your password has been set.");
        });
    }

    private JsonObject login(JsonObject body, String idField) {
        String id = s(body, idField), pw = s(body, "password");
        if (blank(id) || blank(pw)) throw new Http(400, "BAD_REQUEST", "Enter your sign-in name and password.");
        // Email sign-in compares a trimmed, lowercased address; phone sign-in goes through
        // byPhone, so the number only has to match under Store.samePhone.
        JsonObject u = "email".equals(idField) ? store.find("users", "email", id.trim().toLowerCase(Locale.ROOT)) : byPhone(id);
        // An account without a password answers PASSWORD_NOT_SETUP before the password is
        // compared; an unknown account and a wrong password share the one message below.
        if (u != null && s(u, "password") == null) throw new Http(401, "PASSWORD_NOT_SETUP", "No password is set up for this account.");
        if (u == null || !pw.equals(s(u, "password")))
            throw new Http(401, "HTTP_UNAUTHORIZED", "The " + ("email".equals(idField) ? "email" : "phone number") + " or password is incorrect.");
        return issue(u);
    }

    /** {"token": JWT} with the claims SessionManager reads. */
    private JsonObject issue(JsonObject u) {
        long now = System.currentTimeMillis() / 1000;
        // iat and exp are epoch seconds; the lifetime comes from the settings key tokenTtlSeconds
        // and defaults to 86400 seconds, one day.
        long ttl = (long) Json.d(store.settings(), "tokenTtlSeconds", 86400);
        // jti joins a store id to 8 random hex characters; revoke records it and me looks it up,
        // which is how a single session is ended without changing the signing key.
        JsonObject claims = o("typ", "app", "sub", id(u), "jti", store.newId("t") + StubServer.randomCode("abcdef0123456789", 8),
                "iat", now, "exp", now + ttl, "email", s(u, "email"),
                "companyUser", o("companyId", s(company(u), "id"), "userId", id(u)),
                "vrmUser", o("employeeNumber", s(u, "employeeNumber"), "company", s(u, "company")));
        return o("token", Json.sign(claims, server.key()));
    }

    private void revoke(String token) {
        JsonObject c = token == null ? null : Json.verify(token, server.key());
        if (c != null) store.records("revokedTokens").add(o("jti", s(c, "jti"), "userId", s(c, "sub"), "time", System.currentTimeMillis()));
    }

    /** The signed-in user: Authorization "Bearer <jwt>", signed here, not expired, not revoked. */
    private JsonObject me(Req r) {
        String auth = r.header("Authorization");
        // The scheme must be exactly "Bearer " with that case and one space; 7 is its length.
        if (auth == null || !auth.startsWith("Bearer ")) throw new Http(401, "HTTP_UNAUTHORIZED", "Sign-in required.");
        JsonObject c = Json.verify(auth.substring(7).trim(), server.key());
        if (c == null || !"app".equals(s(c, "typ"))) throw new Http(401, "HTTP_UNAUTHORIZED", "The token is not valid.");
        if (c.get("exp").getAsLong() * 1000 <= System.currentTimeMillis()) throw new Http(401, "HTTP_UNAUTHORIZED", "The token has expired.");
        // A revoked jti stays in revokedTokens, so the token is refused for the rest of its
        // lifetime even though its signature and exp still pass.
        if (store.find("revokedTokens", "jti", s(c, "jti")) != null) throw new Http(401, "HTTP_UNAUTHORIZED", "The session has ended.");
        JsonObject u = byId(s(c, "sub"));
        if (u == null) throw new Http(401, "HTTP_UNAUTHORIZED", "Unknown user.");
        return u;
    }

    /** The signed-in user, who must be the one the path names. */
    private JsonObject self(Req r, String userId) {
        JsonObject me = me(r);
        // The path id must equal the token's user id exactly; a manager can't use these routes for
        // a report.
        if (!id(me).equals(userId)) throw new Http(403, "FORBIDDEN", "Not allowed for another user.");
        return me;
    }

    /** The signed-in user, whose company code and employee number the path must name. */
    private JsonObject employee(Req r, String companyCode, String eid) {
        JsonObject me = me(r);
        // The company code matches case-insensitively, the employee number exactly.
        if (!companyCode.equalsIgnoreCase(s(me, "company")) || !eid.equals(s(me, "employeeNumber")))
            throw new Http(403, "FORBIDDEN", "Not allowed for another employee.");
        return me;
    }

    private JsonObject sendCode(String phone, boolean resend) {
        JsonObject u = byPhone(phone);
        if (u == null) throw new Http(404, "HTTP_NOT_FOUND", "No account uses this phone number.");
        JsonObject last = lastCode(phone);
        // The wait applies only to resends: 30_000 ms is 30 seconds, measured from the latest code
        // for this phone, used or not.
        if (resend && last != null && System.currentTimeMillis() - last.get("created").getAsLong() < 30_000)
            throw new Http(400, "INVALID_TOTEM_REQUEST__TOO_SHORT", "Please wait before asking for another code.");
        // Each request appends a new six-digit code and logs it instead of sending it; earlier
        // codes stay in the list but only the latest can be checked.
        String code = StubServer.randomCode("0123456789", 6);
        store.records("smsCodes").add(o("phone", s(u, "phone"), "code", code, "created", System.currentTimeMillis(), "used", false));
        StubServer.log("SMS to " + s(u, "phone") + ": your Mentor verification code is " + code);
        return o("code", "SUCCESS", "message", "A verification code has been sent to " + s(u, "phone") + ".");
    }

    private JsonObject lastCode(String phone) {
        JsonObject last = null;
        // Walks the whole list and keeps the last match, so the most recently appended code for
        // the phone wins.
        for (JsonObject c : store.records("smsCodes")) if (Store.samePhone(phone, s(c, "phone"))) last = c;
        return last;
    }

    /** The phone's latest code, if it is unused, at most 10 minutes old and equal to the one given. */
    private JsonObject checkCode(String phone, String code) {
        JsonObject last = lastCode(phone);
        // Checks run in a fixed order: no code or a used one, then age, then value. A used code
        // therefore reports NOTEXIST even if it is also old or wrong.
        if (last == null || Json.b(last, "used", false))
            throw new Http(400, "INVALID_VERIFICATION_CODE__NOTEXIST", "Ask for a verification code first.");
        // 600_000 ms is 10 minutes: a code created at t and checked at t plus 601 seconds is
        // EXPIRED.
        if (System.currentTimeMillis() - last.get("created").getAsLong() > 600_000)
            throw new Http(400, "INVALID_VERIFICATION_CODE__EXPIRED", "The verification code has expired.");
        if (!s(last, "code").equals(code)) throw new Http(400, "INVALID_VERIFICATION_CODE__INVALID", "The verification code is not correct.");
        return last;
    }

    // ---------------------------------------------------------------- user, settings, consent

    private void profile() {
        route("GET", "api/v1/me", r -> {
            JsonObject u = me(r);
            return o("companyCode", s(u, "company"), "employeeNumber", s(u, "employeeNumber"), "userId", id(u),
                    "firstName", s(u, "firstName"), "lastName", s(u, "lastName"), "email", s(u, "email"));
        });
        route("GET", "api/v1/users/{userId}/entitlements", r -> {
            // The stored entitlements are deep-copied so the company name and id added for the
            // response are not written back onto the user.
            JsonObject u = self(r, r.g(1)), e = Json.obj(u, "entitlements").deepCopy(), c = company(u);
            e.addProperty("companyName", s(c, "name"));
            e.addProperty("companyId", (int) Json.d(c, "id", 0));
            return e;
        });
        route("GET", "api/v1/forceUpdateFlag", r -> {
            if (blank(r.q("version")) || blank(r.q("platform"))) throw new Http(400, "BAD_REQUEST", "platform and version are required.");
            for (JsonObject v : store.records("appVersions")) {
                // Platform matches case-insensitively and product exactly; the first matching
                // record decides. With no match, or no product on either side, the answer is
                // false.
                if (String.valueOf(s(v, "platform")).equalsIgnoreCase(r.q("platform")) && String.valueOf(s(v, "product")).equals(r.q("product")))
                    return compareVersions(r.q("version"), s(v, "minimumVersion")) < 0;
            }
            return false;
        });
        route("PATCH", "api/v1/users/{userId}/appProfile", r -> {
            JsonObject u = self(r, r.g(1)), profile = Json.obj(u, "appProfile");
            // A shallow merge: each top-level key of the body replaces the same key in appProfile,
            // and keys the body leaves out are kept.
            r.json().entrySet().forEach(e -> profile.add(e.getKey(), e.getValue()));
            u.add("appProfile", profile);
            return ok();
        });
        route("PATCH", "api/v1/users/{userId}/category/{categoryid}/messageSetting", r -> {
            JsonObject settings = Json.obj(self(r, r.g(1)), "messageSettings");
            // Only categories already present on the user can be set; an unknown one is a 404, not
            // a new entry.
            if (!settings.has(r.g(2))) throw new Http(404, "HTTP_NOT_FOUND", "No message category " + r.g(2));
            String v = String.valueOf(s(r.json(), "optInOut"));
            // The value is read as text, so 1, 0, true and false are accepted whether sent as
            // numbers, booleans or strings, and are stored as a boolean.
            if (!v.matches("1|0|true|false")) throw new Http(400, "BAD_REQUEST", "optInOut must be 1 or 0.");
            boolean optin = v.equals("1") || v.equals("true");
            settings.addProperty(r.g(2), optin);
            return o("category_id", r.g(2), "optin", optin);
        });
        route("GET", "api/v1/companies/{companyCode}/employee/{employmentId}/checkRequiredCoursesPerDriver", r -> {
            JsonObject u = employee(r, r.g(1), r.g(2));
            List<String> outstanding = new ArrayList<>();
            for (JsonElement f : Json.arr(company(u), "consentForms")) {
                JsonObject form = f.getAsJsonObject();
                // A consent counts only if it names the form's current html_id, so publishing a
                // new version of a form makes earlier consents to it outstanding again.
                if (accepted(u, s(form, "subject"), s(form, "html_id")) == null) outstanding.add(s(form, "subject"));
            }
            return o("outstanding", outstanding);
        });
        route("GET", "api/v1/companies/{companyCode}/{subject}/consentMetaData", r -> {
            JsonObject u = me(r);
            if (!r.g(1).equalsIgnoreCase(s(u, "company"))) throw new Http(403, "FORBIDDEN", "Not your company.");
            JsonObject form = consentForm(u, r.g(2));
            // html_id is passed through as its JSON element, keeping whatever type the company
            // record stores it with.
            return o("html_id", form.get("html_id"), "title", s(form, "title"), "html", s(form, "html"));
        });
        route("POST", "api/v1/companies/{companyCode}/{subject}/{employmentId}/addConsent", r -> {
            JsonObject u = employee(r, r.g(1), r.g(3)), form = consentForm(u, r.g(2));
            // The client must name the html_id of the form it showed; a consent to an older
            // version is refused rather than recorded.
            if (!String.valueOf(s(form, "html_id")).equals(r.q("html_id")))
                throw new Http(400, "BAD_REQUEST", "html_id " + r.q("html_id") + " is not the current " + r.g(2) + " form.");
            JsonObject rec = o("company", s(u, "company"), "employee", s(u, "employeeNumber"), "subject", r.g(2),
                    "html_id", r.q("html_id"), "outcome", r.q("consent"), "dateDone", LocalDateTime.now().withNano(0).toString());
            // Only "agree" is stored; any other outcome is echoed back but leaves the form
            // outstanding for checkRequiredCoursesPerDriver.
            if ("agree".equals(r.q("consent"))) store.records("consents").add(rec);
            return rec;
        });
        route("GET", "vrm-provisioning/api/v1/companies/{companyCode}", r -> {
            JsonObject c = company(me(r));
            if (!r.g(1).equalsIgnoreCase(s(c, "code"))) throw new Http(403, "FORBIDDEN", "Not your company.");
            return o("companyCode", s(c, "code"), "companyId", (int) Json.d(c, "id", 0), "distributor", s(c, "distributor"),
                    "isoCountryCode", s(c, "isoCountryCode"), "location1", s(c, "location1"), "mentorVersion", s(c, "mentorVersion"),
                    "platform", s(c, "platform"), "pointsTypeDisplay", s(c, "pointsTypeDisplay"));
        });
        route("GET", "api/v1/Users/{userId}/ImageData", r -> {
            // Any signed-in user may read any user's photo; only writing is limited to oneself.
            me(r);
            JsonObject img = store.find("images", "userId", r.g(1));
            if (img == null) throw new Http(404, "HTTP_NOT_FOUND", "No photo for user " + r.g(1));
            return o("data", s(img, "data"));
        });
        route("PUT", "api/v1/Users/{userId}/ImageData", r -> {
            JsonObject u = self(r, r.g(1));
            String data = String.valueOf(s(r.json(), "data"));
            int comma = data.indexOf(',');
            try {
                // The value must be a data URI of the form data:image/...,<base64> whose payload
                // decodes to at least one byte. The MIME decoder skips line breaks and characters
                // outside the base64 alphabet, and both an undecodable payload and the explicit
                // throw end in the same 400.
                if (!data.startsWith("data:image/") || comma < 0 || Base64.getMimeDecoder().decode(data.substring(comma + 1)).length == 0)
                    throw new IllegalArgumentException();
            } catch (IllegalArgumentException e) {
                throw new Http(400, "BAD_REQUEST", "data must be a base64 image data URI.");
            }
            // Removing the old record first keeps at most one photo per user.
            store.records("images").removeIf(i -> id(u).equals(s(i, "userId")));
            store.records("images").add(o("userId", id(u), "data", data, "time", System.currentTimeMillis()));
            return ok();
        });
        route("POST", "api/v1/users/{userId}/deviceTokens", r -> {
            JsonObject u = self(r, r.g(1));
            String token = s(r.json(), "deviceToken");
            if (blank(token)) throw new Http(400, "BAD_REQUEST", "deviceToken is required.");
            // A token already registered for this user is not added twice; the call still
            // succeeds.
            if (deviceToken(u, token) == null) store.records("deviceTokens").add(o("userId", id(u), "deviceToken", token, "time", System.currentTimeMillis()));
            return ok();
        });
        route("DELETE", "api/v1/users/{userId}/deviceTokens", r -> {
            JsonObject u = self(r, r.g(1));
            // When the token is not registered for the user, deviceToken gives null and nothing is
            // removed; the call still answers SUCCESS.
            store.records("deviceTokens").remove(deviceToken(u, s(r.json(), "deviceToken")));
            return ok();
        });
        route("POST", "api/v1/users/{userId}/deviceEvents", r -> {
            JsonObject u = self(r, r.g(1));
            if (blank(r.q("eventType"))) throw new Http(400, "BAD_REQUEST", "eventType is required.");
            store.records("deviceEvents").add(o("userId", id(u), "eventType", r.q("eventType"), "eventTime", r.q("eventTime")));
            return ok();
        });
        route("POST", "api/feedbacks2", r -> feedback(me(r), r.json(), null));
        route("POST", "api/v1/feedbacks2", r -> {
            JsonObject u = me(r), body = null;
            Part file = null;
            // The multipart form needs a part named feedback holding JSON and at least one part
            // with a filename; when several files are sent the loop keeps the last.
            for (Part p : r.parts()) {
                if ("feedback".equals(p.name)) body = Json.GSON.fromJson(p.text(), JsonObject.class);
                else if (p.filename != null) file = p;
            }
            if (body == null || file == null) throw new Http(400, "BAD_REQUEST", "Expected a feedback part and a file part.");
            return feedback(u, body, file);
        });
    }

    private JsonObject feedback(JsonObject u, JsonObject body, Part file) {
        JsonObject rec = body.deepCopy();
        rec.addProperty("userId", id(u));
        rec.addProperty("time", System.currentTimeMillis());
        // Only the file's part name, filename and size are kept, not its bytes.
        if (file != null) rec.add("logfile", o("name", file.name, "filename", file.filename, "size", file.data.length));
        store.records("feedback").add(rec);
        return ok();
    }

    private JsonObject deviceToken(JsonObject u, String token) {
        for (JsonObject t : store.records("deviceTokens")) if (id(u).equals(s(t, "userId")) && s(t, "deviceToken").equals(token)) return t;
        return null;
    }

    private JsonObject consentForm(JsonObject u, String subject) {
        for (JsonElement f : Json.arr(company(u), "consentForms")) if (subject.equals(s(f.getAsJsonObject(), "subject"))) return f.getAsJsonObject();
        throw new Http(404, "HTTP_NOT_FOUND", "No consent form " + subject);
    }

    private JsonObject accepted(JsonObject u, String subject, String htmlId) {
        for (JsonObject c : store.records("consents")) {
            if (s(u, "employeeNumber").equals(s(c, "employee")) && String.valueOf(s(u, "company")).equalsIgnoreCase(s(c, "company"))
                    && subject.equals(s(c, "subject")) && String.valueOf(htmlId).equals(s(c, "html_id"))) return c;
        }
        return null;
    }

    // ---------------------------------------------------------------- circles and messages

    private void circles() {
        route("GET", "api/v3/circles", r -> {
            JsonObject u = me(r);
            JsonArray list = new JsonArray();
            // Lists only stored circles the caller belongs to, without driverIndexDetail; work
            // circles come from circles_pre.
            for (JsonObject c : store.records("circles")) if (member(c, id(u)) != null) list.add(circleJson(c, false));
            return list;
        });
        route("GET", "api/v3/circles_pre", r -> {
            JsonObject u = me(r);
            JsonArray list = new JsonArray();
            for (String id : new String[]{MY_REPORTS, MY_WORKTEAM}) {
                JsonObject c = predefined(u, id);
                // A work circle is left out when predefined finds nobody in it, so a user with no
                // reports gets no MY_REPORTS entry.
                if (c != null) list.add(circleJson(c, true));
            }
            return list;
        });
        route("GET", "api/v3/circles/{circleId}", r -> circleJson(circleOf(me(r), r.g(1)), isPredefined(r.g(1))));
        route("GET", "api/v3/circles/{circleId}/users/{userId}", r -> {
            JsonObject c = circleOf(me(r), r.g(1));
            return circleUser(c, memberOrFail(c, r.g(2)), isPredefined(r.g(1)));
        });
        route("GET", "api/v3/circles/{circleId}/users/{userId}/telematicsScoresHistory", r -> {
            JsonObject c = circleOf(me(r), r.g(1)), u = byId(s(memberOrFail(c, r.g(2)), "userId"));
            JsonArray list = new JsonArray();
            // Twelve entries, oldest first (m runs 11 down to 0), each holding a single TOTAL
            // score taken from that month's "total" in the member's history.
            for (int m = 11; m >= 0; m--) list.add(o("date", month(m), "scores", List.of(score("TOTAL", (int) monthly(u, m, "total")))));
            return list;
        });
        route("POST", "api/v2/circles", r -> {
            JsonObject u = me(r);
            String name = r.q("name");
            if (blank(name)) throw new Http(400, "BAD_REQUEST", "The circle needs a name.");
            String code;
            // Codes use an alphabet without I, O, 0 and 1 and are redrawn until no circle has the
            // code; byCode compares case-insensitively, so codes stay unique ignoring case.
            do code = StubServer.randomCode("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6); while (byCode(code) != null);
            String now = LocalDateTime.now().withNano(0).toString();
            JsonObject c = o("id", store.newId("c"), "name", name.trim(), "code", code, "ownerId", id(u), "createdAt", now, "updatedAt", now);
            JsonArray members = new JsonArray();
            // The creator becomes owner and first member, with setting 1 (sharing on).
            members.add(o("userId", id(u), "setting", 1, "joinedAt", now));
            c.add("members", members);
            store.records("circles").add(c);
            return o("id", s(c, "id"), "name", s(c, "name"));
        });
        route("PUT", "api/v2/circles/{circleId}", r -> {
            // circleOf runs before the work-circle check, so a stranger gets 404 or 403 before
            // learning anything else; any member, not only the owner, may rename.
            JsonObject c = circleOf(me(r), r.g(1));
            if (isPredefined(r.g(1))) throw new Http(403, "FORBIDDEN", "Work circles can't be renamed.");
            if (blank(r.q("name"))) throw new Http(400, "BAD_REQUEST", "The circle needs a name.");
            c.addProperty("name", r.q("name").trim());
            c.addProperty("updatedAt", LocalDateTime.now().withNano(0).toString());
            return o("id", s(c, "id"), "name", s(c, "name"));
        });
        route("GET", "api/v2/joinCircle", r -> {
            JsonObject u = me(r);
            String code = r.q("code") == null ? "" : r.q("code").trim();
            // The code is trimmed and must be 6 letters or digits; the lookup ignores case, so a
            // lowercase code joins the same circle.
            if (!code.matches("[A-Za-z0-9]{6}")) throw new Http(400, "INVALID_CIRCLE_CODE", "A circle code has 6 letters or digits.");
            JsonObject c = byCode(code);
            if (c == null) throw new Http(404, "HTTP_NOT_FOUND", "No circle has the code " + code + ".");
            if (member(c, id(u)) != null) throw new Http(409, "ALREADY_MEMBER", "You are already a member of this circle.");
            Json.arr(c, "members").add(o("userId", id(u), "setting", 1, "joinedAt", LocalDateTime.now().withNano(0).toString()));
            return membership(s(c, "id"), u, 1);
        });
        route("DELETE", "api/v2/circles/{circleId}/users/{driverId}", r -> {
            JsonObject u = me(r), c = circleOf(u, r.g(1));
            if (isPredefined(r.g(1))) throw new Http(403, "FORBIDDEN", "Work circles can't be left.");
            // Members may remove themselves; removing anyone else takes the owner.
            if (!id(u).equals(r.g(2)) && !id(u).equals(s(c, "ownerId"))) throw new Http(403, "FORBIDDEN", "Only the owner can remove others.");
            Json.arr(c, "members").remove(memberOrFail(c, r.g(2)));
            // Removing the last member deletes the circle. When the owner leaves, ownership passes
            // to the first remaining member, who joined earliest because members are appended:
            // with members [A owner, B, C], A leaving makes B the owner.
            if (Json.arr(c, "members").size() == 0) store.records("circles").remove(c);
            else if (r.g(2).equals(s(c, "ownerId"))) c.addProperty("ownerId", s(Json.arr(c, "members").get(0).getAsJsonObject(), "userId"));
            return ok();
        });
        route("PUT", "api/v3/circles/{circleId}/users/{driverId}", r -> {
            JsonObject u = self(r, r.g(2)), c = circleOf(u, r.g(1));
            // Work-circle members are rebuilt on each request, so a per-member setting could not
            // be stored; the circles_pre route keeps those on the user.
            if (isPredefined(r.g(1))) throw new Http(400, "BAD_REQUEST", "Use circles_pre/setting for work circles.");
            String v = String.valueOf(r.q("setting"));
            // A missing parameter becomes "null" and fails the pattern, giving 400.
            if (!v.matches("[01]")) throw new Http(400, "BAD_REQUEST", "setting must be 0 or 1.");
            memberOrFail(c, id(u)).addProperty("setting", Integer.parseInt(v));
            return membership(s(c, "id"), u, Integer.parseInt(v));
        });
        route("PUT", "api/v3/users/{driverId}/circles_pre/setting", r -> {
            JsonObject u = self(r, r.g(1));
            // Exactly one key is updated: share_to_my_colleague when that parameter is present,
            // otherwise share_to_my_report. The value lives on the user and applies to every
            // member list the user appears in.
            String key = r.q("share_to_my_colleague") != null ? "share_to_my_colleague" : "share_to_my_report";
            String v = String.valueOf(r.q(key));
            if (!v.matches("[01]")) throw new Http(400, "BAD_REQUEST", key + " must be 0 or 1.");
            u.addProperty(key, Integer.parseInt(v));
            return membership(key.endsWith("colleague") ? MY_WORKTEAM : MY_REPORTS, u, 1);
        });
        route("GET", "api/v2/userProfiles/{userIds}", r -> {
            me(r);
            JsonArray list = new JsonArray();
            for (String id : r.g(1).split(",")) {
                // Unknown ids are skipped rather than failing the request, so the answer can be
                // shorter than the list asked for.
                JsonObject u = byId(id.trim());
                if (u != null) list.add(o("userId", id(u), "firstName", s(u, "firstName"), "lastName", s(u, "lastName")));
            }
            return list;
        });
        route("POST", "api/v3/circleMessage/{driverId}/messages", r -> {
            JsonObject u = self(r, r.g(1)), m = r.json();
            if (blank(s(m, "messageText"))) throw new Http(400, "BAD_REQUEST", "messageText is required.");
            // The circle must be visible to the sender; for a work circle this builds its current
            // members.
            JsonObject c = circleOf(u, String.valueOf(s(m, "circleId")));
            boolean group = Json.b(m, "isGroupMessage", false);
            List<String> audience = new ArrayList<>(List.of(id(u)));
            JsonArray to = Json.arr(m, "toDriverIds"), names = new JsonArray();
            if (group) {
                // A group message captures the members at sending time; the sender is already in
                // the audience and is added again as a member, which canSee doesn't mind.
                for (JsonElement e : Json.arr(c, "members")) audience.add(s(e.getAsJsonObject(), "userId"));
            } else {
                if (to.size() == 0) throw new Http(400, "BAD_REQUEST", "A direct message needs toDriverIds.");
                // Each recipient of a direct message must be a member of the circle, otherwise the
                // whole send fails with 404; mentorId is added without that check.
                for (JsonElement e : to) audience.add(s(memberOrFail(c, e.getAsString()), "userId"));
                if (s(m, "mentorId") != null) audience.add(s(m, "mentorId"));
            }
            // Names are resolved for toDriverIds in both modes; an id with no user gives a null
            // name, which only group messages can reach since direct ones were checked above.
            for (JsonElement e : to) names.add(name(byId(e.getAsString())));
            String msgId = store.newId("m");
            // The request body itself is stored after these fields are set, so any other fields
            // the client sent are kept with the message.
            m.addProperty("circleMessageId", msgId);
            m.addProperty("fromDriverId", id(u));
            if (blank(s(m, "fromDriverName"))) m.addProperty("fromDriverName", name(u));
            m.addProperty("messageTimestamp", System.currentTimeMillis());
            m.add("toDriverIds", to);
            m.add("toDriverNames", names);
            m.addProperty("isGroupMessage", group);
            m.addProperty("isActivityMessage", Json.b(m, "isActivityMessage", false));
            m.add("audience", Json.GSON.toJsonTree(audience));
            store.records("messages").add(m);
            return o("status", "SUCCESS", "value", msgId);
        });
        route("GET", "api/v3/circleMessage/{driverId}/messages", r -> {
            JsonObject u = self(r, r.g(1));
            long from;
            try {
                // fromTimestamp is inclusive epoch milliseconds; absent or blank means from 0,
                // that is every message.
                from = blank(r.q("fromTimestamp")) ? 0 : Long.parseLong(r.q("fromTimestamp"));
            } catch (NumberFormatException e) {
                throw new Http(400, "BAD_REQUEST", "fromTimestamp must be epoch milliseconds.");
            }
            JsonArray list = new JsonArray();
            for (JsonObject m : store.records("messages")) {
                if (m.get("messageTimestamp").getAsLong() < from || !canSee(u, m)) continue;
                JsonObject copy = m.deepCopy();
                // audience is removed from a copy so the stored message keeps it for later
                // visibility checks.
                copy.remove("audience");
                list.add(copy);
            }
            return o("messages", list);
        });
    }

    /** Direct messages: sender, recipients, mentor. Group messages: the circle's members (work circles: those at sending). */
    private boolean canSee(JsonObject u, JsonObject m) {
        // The audience list is compared as JSON elements against the user's id element, so the
        // stored id must be a string to match the strings written at sending.
        if (m.getAsJsonArray("audience").contains(u.get("id"))) return true;
        // Group messages in an ordinary circle are also visible to members who joined after
        // sending; work circles are not looked up, so their group messages reach only the audience
        // fixed at sending.
        JsonObject c = isPredefined(s(m, "circleId")) ? null : store.find("circles", "id", s(m, "circleId"));
        return Json.b(m, "isGroupMessage", false) && c != null && member(c, id(u)) != null;
    }

    private static boolean isPredefined(String circleId) {
        return MY_REPORTS.equals(circleId) || MY_WORKTEAM.equals(circleId);
    }

    /** A circle the user may see: a work circle from the user's side, or one the user belongs to. */
    private JsonObject circleOf(JsonObject u, String circleId) {
        // A work circle is always built from the caller's side: MY_REPORTS is the caller's own
        // reports, MY_WORKTEAM the caller's manager's reports, so both contain the caller whenever
        // they exist.
        JsonObject c = isPredefined(circleId) ? predefined(u, circleId) : store.find("circles", "id", circleId);
        if (c == null) throw new Http(404, "HTTP_NOT_FOUND", "No circle " + circleId);
        if (member(c, id(u)) == null) throw new Http(403, "FORBIDDEN", "You are not a member of this circle.");
        return c;
    }

    /** MY_REPORTS: a manager and the reports; MY_WORKTEAM: the user's manager and colleagues. Null when empty. */
    private JsonObject predefined(JsonObject u, String circleId) {
        // MY_REPORTS centres on the user as manager, MY_WORKTEAM on the user's manager; without a
        // managerId the work team is null.
        JsonObject manager = MY_REPORTS.equals(circleId) ? u : byId(s(u, "managerId"));
        if (manager == null) return null;
        JsonArray members = new JsonArray();
        // Members are every user whose managerId is this manager; they carry no joinedAt, so
        // created_at is null for them in circleUser.
        for (JsonObject x : store.records("users")) if (id(manager).equals(s(x, "managerId"))) members.add(o("userId", id(x), "setting", 1));
        if (members.size() == 0) return null;
        // The manager is appended last and flagged isManager, after the empty check, so a manager
        // with no reports still yields null.
        members.add(o("userId", id(manager), "setting", 1, "isManager", true));
        JsonObject c = o("id", circleId, "name", MY_REPORTS.equals(circleId) ? "My Reports" : "My Work Team", "ownerId", id(manager));
        c.add("members", members);
        return c;
    }

    private JsonObject byCode(String code) {
        for (JsonObject c : store.records("circles")) if (code.equalsIgnoreCase(s(c, "code"))) return c;
        return null;
    }

    private static JsonObject member(JsonObject circle, String userId) {
        // String.valueOf turns a null id into "null", which matches no stored userId.
        for (JsonElement e : Json.arr(circle, "members")) if (String.valueOf(userId).equals(s(e.getAsJsonObject(), "userId"))) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject memberOrFail(JsonObject circle, String userId) {
        JsonObject m = member(circle, userId);
        if (m == null) throw new Http(404, "HTTP_NOT_FOUND", "User " + userId + " is not in circle " + s(circle, "id"));
        return m;
    }

    private static JsonObject membership(String circleId, JsonObject u, int setting) {
        return o("circle_id", circleId, "user_id", id(u), "setting", setting,
                "share_to_my_colleague", share(u, "share_to_my_colleague"), "share_to_my_report", share(u, "share_to_my_report"));
    }

    private static int share(JsonObject u, String key) {
        // Sharing defaults to 1 when the user has never set the key.
        return (int) Json.d(u, key, 1);
    }

    /** The circle with its members; topUserId is the sharing member with the best TOTAL score. */
    private JsonObject circleJson(JsonObject c, boolean detail) {
        JsonArray users = new JsonArray();
        String top = null;
        double best = -1;
        for (JsonElement e : Json.arr(c, "members")) {
            JsonObject cu = circleUser(c, e.getAsJsonObject(), detail);
            users.add(cu);
            // A member without a TOTAL score gets -1; because best starts at -1 and the test is
            // strict, such a member never becomes top.
            double total = Json.d(Json.obj(byId(s(cu, "user_id")), "scores"), "TOTAL", -1);
            // Members with setting "0" are skipped and ties keep the earlier member. With A TOTAL
            // 82, B 90 but setting "0", and C 85, topUserId is C.
            if (!"0".equals(s(cu, "setting")) && total > best) {
                best = total;
                top = s(cu, "user_id");
            }
        }
        return o("id", s(c, "id"), "name", s(c, "name"), "code", s(c, "code"), "created_at", s(c, "createdAt"),
                "updated_at", s(c, "updatedAt"), "owner_id", s(c, "ownerId"), "users", users, "usersCount", users.size(), "topUserId", top);
    }

    private JsonObject circleUser(JsonObject c, JsonObject member, boolean detail) {
        JsonObject u = byId(s(member, "userId"));
        // The membership id is circle id, "-", user id; setting is sent as a string, and
        // driverIndex is this month's index from the monthly history.
        JsonObject cu = o("circle_id", s(c, "id"), "id", s(c, "id") + "-" + id(u), "user_id", id(u),
                "created_at", s(member, "joinedAt"), "updated_at", s(member, "joinedAt"),
                "setting", String.valueOf((int) Json.d(member, "setting", 1)), "scores", scores(u, "scores"),
                "previousScores", scores(u, "previousScores"), "playlistSummary", playlist(u),
                "profile", o("firstName", s(u, "firstName"), "lastName", s(u, "lastName")), "stats", Json.obj(u, "stats"),
                "employee_number", s(u, "employeeNumber"), "isManager", Json.b(member, "isManager", false),
                "driverIndex", monthly(u, 0, "index"), "outstandingCoaching", outstandingCoaching(u),
                "share_to_my_colleague", share(u, "share_to_my_colleague"), "share_to_my_report", share(u, "share_to_my_report"),
                "mentorVersion", s(u, "mentorVersion"));
        if (detail) cu.add("driverIndexDetail", indexDetail(u));
        return cu;
    }

    // ---------------------------------------------------------------- scores, index, events, courses

    private void scores() {
        route("GET", "api/v4/drivers/{userId}/scores/current", r -> {
            me(r);
            // Any signed-in user may read any user's current scores by id.
            return o("scores", scores(userOrFail(r.g(1)), "scores"));
        });
        route("GET", "api/v4/drivers/{userId}/scores/groups", r -> {
            me(r);
            JsonObject u = userOrFail(r.g(1)), manager = byId(s(u, "managerId"));
            JsonArray list = new JsonArray();
            // The team entry appears only when the user has a manager; it is named after the
            // manager's teamName and averages the team's current index. The company entry always
            // follows.
            if (manager != null) list.add(o("group", s(manager, "teamName"), "driverIndex", average(team(u), "index")));
            list.add(o("group", s(company(u), "name"), "driverIndex", average(companyUsers(u), "index")));
            return list;
        });
        route("GET", "api/v2/users/{userId}/modules", r -> {
            me(r);
            JsonArray list = new JsonArray();
            for (JsonElement e : Json.arr(userOrFail(r.g(1)), "courses")) {
                // Assigned courses are joined to the course catalogue by id.
                JsonObject a = e.getAsJsonObject(), course = store.find("courses", "id", s(a, "id"));
                String done = s(a, "completedOn");
                list.add(o("id", s(course, "id"), "name", s(course, "name"), "category", s(course, "category"), "url", s(course, "url"),
                        "completedOn", done == null ? null : String.valueOf(LocalDate.parse(done).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli())));
            }
            return list;
        });
        route("GET", "api/v1/companies/{companyCode}/users/{eid}/driver-index/driver-index-score", r -> {
            JsonObject u = companyUser(r);
            double p = points(u, 0), i = monthly(u, 0, "index");
            // Values are strings with one decimal; team and company averages cover index and
            // points, while only the user gets colour ratings.
            return o("data", o("user", o("score", fmt(i), "rating", indexColor(i), "customPoint", fmt(p), "customPointRating", pointsColor(p)),
                    "team", o("score", fmt(average(team(u), "index")), "customPoint", fmt(average(team(u), "points"))),
                    "company", o("score", fmt(average(companyUsers(u), "index")), "customPoint", fmt(average(companyUsers(u), "points")))));
        });
        // The same 12-month list is reachable by company and employee number or by pin; access
        // rules differ only in the helper used.
        route("GET", "api/v1/companies/{companyCode}/users/{eid}/driver-index-history", r -> indexList(companyUser(r)));
        route("GET", "api/mentor/driverindex/history/{pin}", r -> indexList(coachee(r, r.g(1))));
        route("GET", "api/v3/circles/MY_REPORTS/users/{userId}/driverindex/driver-index-history", r -> {
            JsonObject u = report(r, r.g(1));
            JsonArray data = new JsonArray();
            for (int m = 11; m >= 0; m--) {
                double i = monthly(u, m, "index"), p = points(u, m);
                // Unlike indexList, this form also sends the rating value and gives customPoint as
                // a one-decimal string.
                data.add(o("date", month(m), "driverIndexValue", i, "rating", indexColor(i), "ratingValue", ratingValue(indexColor(i)),
                        "customPoint", fmt(p), "customPointRating", pointsColor(p)));
            }
            return o("data", data, "timeStamp", System.currentTimeMillis());
        });
        route("GET", "api/v1/companies/{companyCode}/users/{eid}/active-event-summary", r -> activeEvents(companyUser(r)));
        route("GET", "api/mentor/driverindex/active_event_summary/{pin}", r -> activeEvents(coachee(r, r.g(1))));
        route("GET", "api/v3/circles/MY_REPORTS/users/{userId}/driverindex/active-event-summary", r -> activeEvents(report(r, r.g(1))));
        route("GET", "api/v1/companies/{companyCode}/users/{eid}/historic-event-summary", r -> {
            JsonObject u = companyUser(r);
            JsonArray list = new JsonArray();
            for (String type : EVENT_TYPES) {
                // Every event type is listed, even one with no events, and each counts events over
                // the last 365 days.
                List<JsonObject> evs = events(u, type, 365);
                double share = share(u, evs);
                JsonArray data = new JsonArray();
                for (int m = 11; m >= 0; m--) {
                    // Months are matched on the "yyyy-MM" prefix of the event date, so each of the
                    // 12 buckets counts that calendar month's events.
                    String month = month(m).substring(0, 7);
                    data.add(o("date", month(m), "total", evs.stream().filter(ev -> s(ev, "date").startsWith(month)).count()));
                }
                // The subscore is this month's index times the type's share of points: index 3.0
                // with share 0.25 gives "0.8" and percentIndex 25.
                list.add(o("eventType", type, "events", evs.size(), "indexSubscore", fmt(monthly(u, 0, "index") * share),
                        "percentIndex", Math.round(share * 100), "data", data));
            }
            return list;
        });
        route("GET", "api/v1/companies/{companyCode}/users/{eid}/driver-event-ratings", r -> {
            JsonObject u = companyUser(r), data = o("overallPoints", fmt(points(u, 0)));
            for (String type : EVENT_TYPES) {
                List<JsonObject> evs = events(u, type, 365);
                double p = sum(evs);
                // points and customPoint carry the same sum; the rating is by event count (0
                // green, 1 yellow, more red), the custom rating by points.
                JsonObject part = o("points", fmt(p), "rating", countColor(evs.size()), "customPoint", fmt(p), "customPointRating", pointsColor(p));
                if (type.equals("vrm")) {
                    // The vrm entry also lists its violation codes comma-joined, newest first, and
                    // the numeric value of its points colour.
                    part.addProperty("violations_code", String.join(",", evs.stream().map(ev -> s(ev, "code")).toList()));
                    part.addProperty("customPointRatingValue", ratingValue(pointsColor(p)));
                }
                data.add(type.equals("vrm") ? "roadRisk" : type, part);
            }
            return o("data", data);
        });
        route("GET", "api/v1/companies/{companyCode}/managers/{eid}/license-check", r -> {
            JsonObject u = employee(r, r.g(1), r.g(2));
            JsonArray list = new JsonArray();
            for (JsonObject x : store.records("users")) {
                // Only the manager's direct reports are checked; a report with no licenceValid
                // field counts as valid.
                if (id(u).equals(s(x, "managerId")) && !Json.b(x, "licenceValid", true))
                    list.add(o("userId", id(x), "eid", s(x, "employeeNumber"), "firstName", s(x, "firstName"), "lastName", s(x, "lastName")));
            }
            return o("data", o("noValidMVRLicense", list, "updatedTime", System.currentTimeMillis()));
        });
    }

    private JsonObject userOrFail(String userId) {
        JsonObject u = byId(userId);
        if (u == null) throw new Http(404, "HTTP_NOT_FOUND", "No user " + userId);
        return u;
    }

    /** The employee the company-scoped path names: oneself, or one of one's reports. */
    private JsonObject companyUser(Req r) {
        // The employee is looked up by employee number, then its company must match the path
        // ignoring case.
        JsonObject me = me(r), u = store.find("users", "employeeNumber", r.g(2));
        if (u == null || !r.g(1).equalsIgnoreCase(s(u, "company"))) throw new Http(404, "HTTP_NOT_FOUND", "No employee " + r.g(2) + " in " + r.g(1));
        // u != me compares object identity, which works because me and the lookup return the
        // store's own record objects.
        if (u != me && !id(me).equals(s(u, "managerId"))) throw new Http(403, "FORBIDDEN", "Not your report.");
        return u;
    }

    /** A user (by id) in the signed-in manager's reports. */
    private JsonObject report(Req r, String userId) {
        JsonObject me = me(r), u = byId(userId);
        // Only direct reports pass; anyone else, known or not, gets the same 404.
        if (u == null || !id(me).equals(s(u, "managerId"))) throw new Http(404, "HTTP_NOT_FOUND", "User " + userId + " is not in your reports.");
        return u;
    }

    /** The employee (by pin) a coach looks at: a report of the signed-in manager, or oneself. */
    private JsonObject coachee(Req r, String pin) {
        JsonObject me = me(r), u = store.find("users", "employeeNumber", pin);
        if (u == null) throw new Http(404, "HTTP_NOT_FOUND", "No employee " + pin);
        // Like companyUser but without a company in the path, so the pin alone picks the employee.
        if (u != me && !id(me).equals(s(u, "managerId"))) throw new Http(403, "FORBIDDEN", "Not your report.");
        return u;
    }

    private JsonObject indexList(JsonObject u) {
        JsonArray data = new JsonArray();
        for (int m = 11; m >= 0; m--) {
            // Twelve entries, oldest first, with raw numbers for index and points.
            double i = monthly(u, m, "index"), p = points(u, m);
            data.add(o("driverIndexValue", i, "date", month(m), "rating", indexColor(i), "ratingValue", ratingValue(indexColor(i)),
                    "customPoint", p, "customPointRating", pointsColor(p)));
        }
        return o("data", data);
    }

    /** Per event type with events in the last 12 months: counts, share of index and points, the events. */
    private JsonArray activeEvents(JsonObject u) {
        JsonArray list = new JsonArray();
        for (String type : EVENT_TYPES) {
            List<JsonObject> evs = events(u, type, 365);
            // Types with no events in the last 365 days are left out entirely.
            if (evs.isEmpty()) continue;
            double share = share(u, evs), p = sum(evs);
            JsonArray data = new JsonArray();
            for (JsonObject ev : evs) {
                double ep = Json.d(ev, "points", 0);
                data.add(o("customPoint", ep, "customPointRating", pointsColor(ep), "date", s(ev, "date"), "description", s(ev, "description"),
                        "eventCode", s(ev, "code"), "value", fmt(ep)));
            }
            // eventsLast30Days counts the same type over 30 days; percentCompanyPointsContribution
            // is the same percentage as percentIndex.
            list.add(o("eventType", type, "eventsLast30Days", events(u, type, 30).size(), "events", evs.size(),
                    "indexSubscore", fmt(monthly(u, 0, "index") * share), "percentIndex", Math.round(share * 100),
                    "indexColorRating", countColor(evs.size()), "companyPoints", fmt(p), "percentCompanyPointsContribution", Math.round(share * 100),
                    "companyPointsColorRating", pointsColor(p), "data", o("data", data)));
        }
        return list;
    }

    private JsonObject indexDetail(JsonObject u) {
        double p0 = points(u, 0), i0 = monthly(u, 0, "index");
        JsonObject d = o("employeeNumber", s(u, "employeeNumber"), "customPoint", fmt(p0), "customPointRating", pointsColor(p0),
                "customPointRatingValue", ratingValue(pointsColor(p0)), "indexingIndexValue", fmt(i0),
                "indexingRating", ratingValue(indexColor(i0)), "indexingRatingValue", indexColor(i0),
                "customPointDiffLastMonth", fmt(p0 - points(u, 1)), "indexingDiffLastMonth", fmt(i0 - monthly(u, 1, "index")));
        // Differences against 3, 6 and 12 months ago: points of 12 now and 20 three months ago
        // give customPointsDiffLast3Month "-8.0".
        for (int m : new int[]{3, 6, 12}) {
            d.addProperty("customPointsDiffLast" + m + "Month", fmt(p0 - points(u, m)));
            d.addProperty("indexingDiffLast" + m + "Month", fmt(i0 - monthly(u, m, "index")));
        }
        return d;
    }

    /** Events of one type within the last days, newest first. */
    private List<JsonObject> events(JsonObject u, String type, int days) {
        LocalDate since = LocalDate.now().minusDays(days);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject ev : store.records("events")) {
            // isAfter is strict, so an event dated exactly days ago falls outside: with 30, the
            // window starts 29 days back. type null would take every type. Dates are parsed as ISO
            // dates, so every stored event needs one.
            if (id(u).equals(s(ev, "userId")) && (type == null || type.equals(s(ev, "type"))) && LocalDate.parse(s(ev, "date")).isAfter(since)) list.add(ev);
        }
        // ISO dates sort as text in date order, so reversing the string order puts the newest
        // first.
        list.sort(Comparator.comparing((JsonObject ev) -> s(ev, "date")).reversed());
        return list;
    }

    private static double sum(List<JsonObject> events) {
        return events.stream().mapToDouble(ev -> Json.d(ev, "points", 0)).sum();
    }

    private double share(JsonObject u, List<JsonObject> evs) {
        double all = points(u, 0);
        // A user with no points gets share 0 rather than dividing by zero.
        return all == 0 ? 0 : sum(evs) / all;
    }

    /** Company points at the end of the month m months ago: the points of the 12 months before. */
    private double points(JsonObject u, int monthsAgo) {
        // The window is the 12 months up to the same day of the month monthsAgo months back, end
        // day included and start day excluded.
        LocalDate end = LocalDate.now().minusMonths(monthsAgo), start = end.minusMonths(12);
        double p = 0;
        for (JsonObject ev : store.records("events")) {
            LocalDate d = LocalDate.parse(s(ev, "date"));
            if (id(u).equals(s(ev, "userId")) && d.isAfter(start) && !d.isAfter(end)) p += Json.d(ev, "points", 0);
        }
        return p;
    }

    /** A value of the user's monthly history (index 0 = this month), the oldest one past its end. */
    private static double monthly(JsonObject u, int monthsAgo, String key) {
        JsonArray h = Json.arr(u, "monthly");
        if (h.size() == 0) return 0;
        // Entry 0 is the current month; a request past the end is clamped to the oldest entry, so
        // with 6 entries monthsAgo 12 reads entry 5. An empty history reads 0.
        return Json.d(h.get(Math.min(monthsAgo, h.size() - 1)).getAsJsonObject(), key, 0);
    }

    private double average(List<JsonObject> users, String what) {
        // "points" is computed from events; any other key is read from this month's history. An
        // empty list averages to 0.
        return users.stream().mapToDouble(u -> what.equals("points") ? points(u, 0) : monthly(u, 0, what)).average().orElse(0);
    }

    /** The user's team: those with the same manager; for a manager, the reports. */
    private List<JsonObject> team(JsonObject u) {
        // A user with a manager gets everyone under that manager, the user included; a user
        // without one gets their own reports, not themself.
        String manager = s(u, "managerId") != null ? s(u, "managerId") : id(u);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject x : store.records("users")) if (manager.equals(s(x, "managerId"))) list.add(x);
        return list;
    }

    private List<JsonObject> companyUsers(JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        // The company is compared exactly here, so case differences in stored codes split
        // companies.
        for (JsonObject x : store.records("users")) if (String.valueOf(s(u, "company")).equals(s(x, "company"))) list.add(x);
        return list;
    }

    private static JsonArray scores(JsonObject u, String key) {
        JsonArray list = new JsonArray();
        // Each key of the user's scores object becomes one category; values must be numbers
        // because getAsInt reads them.
        for (Map.Entry<String, JsonElement> e : Json.obj(u, key).entrySet()) list.add(score(e.getKey(), e.getValue().getAsInt()));
        return list;
    }

    private static JsonObject score(String category, int value) {
        // Lower bounds are inclusive: 90 is GREAT, 85 GOOD, 59 RISKY.
        String rating = value >= 90 ? "GREAT" : value >= 80 ? "GOOD" : value >= 70 ? "AVERAGE" : value >= 60 ? "POOR" : "RISKY";
        return o("category", category, "value", value, "rating", rating, "messages", new JsonArray());
    }

    private static JsonObject playlist(JsonObject u) {
        int total = 0, done = 0;
        for (JsonElement e : Json.arr(u, "courses")) {
            total++;
            if (s(e.getAsJsonObject(), "completedOn") != null) done++;
        }
        return o("total", total, "completed", done);
    }

    private int outstandingCoaching(JsonObject u) {
        int n = 0;
        for (JsonObject i : store.records("interventions")) {
            // Only Required and In Progress interventions for the user's pin count; Optional and
            // Complete ones don't.
            if (String.valueOf(s(u, "employeeNumber")).equals(s(i, "pin")) && List.of("Required", "In Progress").contains(s(i, "status"))) n++;
        }
        return n;
    }

    // Ratings: driver index up to 2 is green, up to 3.5 yellow; points up to 10 green, up to 25 yellow.
    private static String indexColor(double i) {
        // Upper bounds are inclusive: an index of 3.5 is yellow, 3.6 red.
        return i <= 2.0 ? "green" : i <= 3.5 ? "yellow" : "red";
    }

    private static String pointsColor(double p) {
        return p <= 10 ? "green" : p <= 25 ? "yellow" : "red";
    }

    private static String countColor(int n) {
        return n == 0 ? "green" : n == 1 ? "yellow" : "red";
    }

    private static int ratingValue(String color) {
        // Any colour other than green or yellow, red included, maps to 3.
        return color.equals("green") ? 1 : color.equals("yellow") ? 2 : 3;
    }

    private static String month(int monthsAgo) {
        // The first day of the month monthsAgo months back as an ISO date; callers take its first
        // 7 characters as the month key.
        return LocalDate.now().minusMonths(monthsAgo).withDayOfMonth(1).toString();
    }

    private static String fmt(double v) {
        // Locale.US keeps a dot as the decimal separator whatever the JVM's default locale;
        // rounding is half-up, so 0.75 gives "0.8".
        return String.format(Locale.US, "%.1f", v);
    }

    // ---------------------------------------------------------------- coaching

    private void coaching() {
        route("POST", "api/mentor/coaching_interventions/history", r -> {
            JsonObject u = coachee(r, String.valueOf(s(r.json(), "pin")));
            JsonArray list = new JsonArray();
            for (JsonObject i : store.records("interventions")) {
                // Interventions are matched to the employee by pin, the employee number; copies
                // get the driver's name so the stored records stay unchanged.
                if (!s(u, "employeeNumber").equals(s(i, "pin"))) continue;
                JsonObject copy = i.deepCopy();
                copy.addProperty("driverName", name(u));
                list.add(copy);
            }
            return o("data", list);
        });
        route("GET", "api/mentor/forms/structure", r -> {
            me(r);
            // Tag and version must both match a form record exactly; a missing parameter becomes
            // "null" and gives 404.
            return form(r.q("tag"), r.q("version")).get("structure");
        });
        route("GET", "api/mentor/forms/structure/translate", r -> {
            me(r);
            JsonObject translations = Json.obj(form(r.q("tag"), r.q("version")), "translations");
            // Only the language part is used, so "fr-CA" or "fr_CA" read "fr"; an unknown or
            // missing language falls back to "en".
            String lang = String.valueOf(r.q("language_code")).split("[-_]")[0].toLowerCase(Locale.ROOT);
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> e : Json.obj(translations, translations.has(lang) ? lang : "en").entrySet())
                list.add(o("tag", e.getKey(), "text", e.getValue().getAsString()));
            return list;
        });
        route("GET", "api/mentor/forms/data/{form_tag}/{pin}/{submissionId}", r -> {
            // Access is checked through the pin before the submission is read, and the submission
            // must belong to this tag and pin.
            coachee(r, r.g(2));
            JsonObject sub = submission(r.g(1), r.g(2), r.g(3));
            return o("submissionId", s(sub, "submissionId"), "formComplete", sub.get("formComplete"), "formData", sub.get("formData"));
        });
        route("POST", "api/mentor/forms/data/{form_tag}/{pin}", r -> {
            JsonObject u = coachee(r, r.g(2)), body = r.json();
            String tag = r.g(1), pin = r.g(2);
            if (!body.has("formData") || !body.get("formData").isJsonObject()) throw new Http(400, "BAD_REQUEST", "formData is required.");
            boolean complete = Json.b(body, "formComplete", false);
            String sid = s(body, "submissionId");
            // A given submissionId must name an existing submission for this tag and pin,
            // otherwise 404; without one a new submission is created below.
            JsonObject sub = sid == null ? null : submission(tag, pin, sid);
            JsonObject intervention = null;
            for (JsonObject i : store.records("interventions")) {
                boolean open = s(i, "submissionId") == null && List.of("Required", "Optional", "In Progress").contains(s(i, "status"));
                // With a submissionId, the intervention holding it is used; without one, the last
                // open intervention for this pin and form with no submission yet. The loop keeps
                // the last match.
                if (pin.equals(s(i, "pin")) && tag.equals(s(i, "intervention")) && (sid != null ? sid.equals(s(i, "submissionId")) : open)) intervention = i;
            }
            String now = LocalDateTime.now().withNano(0).toString();
            if (sub == null) {
                sid = store.newId("S");
                // createdBy records the signed-in coach, not the employee the pin names.
                sub = o("submissionId", sid, "tag", tag, "pin", pin, "createdBy", id(me(r)));
                store.records("submissions").add(sub);
            }
            if (intervention == null) {
                // An intervention opened here takes the latest version of the form.
                intervention = o("pin", pin, "intervention", tag, "version", s(latestForm(tag), "version"), "createdDate", now);
                store.records("interventions").add(intervention);
            }
            sub.addProperty("formComplete", complete);
            // Each save replaces formData whole; sending formComplete false again moves a
            // completed intervention back to In Progress.
            sub.add("formData", body.get("formData"));
            String status = complete ? "Complete" : "In Progress";
            intervention.addProperty("submissionId", sid);
            intervention.addProperty("status", status);
            intervention.addProperty("updatedDate", now);
            return o("submissionId", sid, "status", status);
        });
    }

    private JsonObject form(String tag, String version) {
        for (JsonObject f : store.records("forms")) if (String.valueOf(tag).equals(s(f, "tag")) && String.valueOf(version).equals(s(f, "version"))) return f;
        throw new Http(404, "HTTP_NOT_FOUND", "No form " + tag + " version " + version);
    }

    private JsonObject latestForm(String tag) {
        JsonObject latest = null;
        // Latest means the last record with the tag in list order, not the highest version number.
        for (JsonObject f : store.records("forms")) if (tag.equals(s(f, "tag"))) latest = f;
        if (latest == null) throw new Http(404, "HTTP_NOT_FOUND", "No form " + tag);
        return latest;
    }

    private JsonObject submission(String tag, String pin, String id) {
        JsonObject sub = store.find("submissions", "submissionId", id);
        if (sub == null || !tag.equals(s(sub, "tag")) || !pin.equals(s(sub, "pin"))) throw new Http(404, "HTTP_NOT_FOUND", "No submission " + id);
        return sub;
    }

    // ---------------------------------------------------------------- vehicles and reports

    private void reports() {
        route("POST", "api/v2/pairing", r -> {
            JsonObject u = me(r), b = r.json();
            // The body's userId is optional, but when present it must be the caller.
            if (s(b, "userId") != null && !id(u).equals(s(b, "userId"))) throw new Http(403, "FORBIDDEN", "Not allowed for another user.");
            String qr = s(b, "qrCode"), plate = s(b, "licensePlate");
            if (blank(qr) && blank(plate)) throw new Http(400, "BAD_REQUEST", "qrCode or licensePlate is required.");
            JsonObject vehicle = null;
            for (JsonObject v : store.records("vehicles")) {
                if (!String.valueOf(s(u, "company")).equals(s(v, "company"))) continue;
                // A QR code wins over a plate when both are given: the uppercased QR text only has
                // to contain the vehicle's VIN. Plates compare after plainPlate, so "ab-12 cd"
                // matches "AB12CD". Only the caller's company's vehicles count, and the last match
                // wins.
                if (!blank(qr) ? qr.trim().toUpperCase(Locale.ROOT).contains(s(v, "vin")) : plainPlate(plate).equals(plainPlate(s(v, "plate")))) vehicle = v;
            }
            if (vehicle == null) throw new Http(404, "VEHICLE_NOT_FOUND", "No vehicle of your company matches " + (blank(qr) ? plate : qr) + ".");
            JsonObject pairing = o("id", store.newId("P"), "sessionId", UUID.randomUUID().toString(), "userId", id(u), "vin", s(vehicle, "vin"),
                    "app", s(b, "app"), "type", blank(qr) ? "LICENSE_PLATE" : "QR_CODE", "vehicleIdType", blank(qr) ? "LICENSE_PLATE" : "VIN",
                    "activeFrom", LocalDateTime.now(ZoneOffset.UTC).withNano(0) + "Z");
            store.records("pairings").add(pairing);
            return pairing;
        });
        route("POST", "api/v1/geotab/dvir", r -> {
            JsonObject u = me(r), report = null;
            List<Part> photos = new ArrayList<>();
            for (Part p : r.parts()) {
                // The JSON part must be named report; every part with a filename is taken as a
                // photo, of which only metadata is stored.
                if ("report".equals(p.name)) report = Json.GSON.fromJson(p.text(), JsonObject.class);
                else if (p.filename != null) photos.add(p);
            }
            if (report == null || blank(s(report, "type"))) throw new Http(400, "BAD_REQUEST", "The report part with a type is required.");
            // The session is the header's, else the user's latest pairing (with the report's VIN).
            String session = r.header("ed_session_id");
            if (blank(session)) {
                session = null;
                for (JsonObject p : store.records("pairings")) {
                    // Pairings are appended, so the last match is the user's latest pairing; a
                    // report without a VIN takes the latest pairing of any vehicle.
                    if (id(u).equals(s(p, "userId")) && (s(report, "vin") == null || s(report, "vin").equals(s(p, "vin")))) session = s(p, "sessionId");
                }
            }
            if (session == null) throw new Http(400, "NOT_PAIRED", "Pair a vehicle before sending an inspection.");
            String type = s(report, "type"), preId = null;
            for (JsonObject d : store.records("dvir")) {
                if (!session.equals(s(d, "sessionId"))) continue;
                // Only one report of each type is accepted per session; a repeat answers 409 with
                // the first one's pre_id and severity so the client can recover them.
                if (type.equals(s(d, "type"))) throw new Http(409, o("pre_id", s(d, "pre_id"), "max_severity", s(d, "max_severity")));
                if ("PRE".equals(s(d, "type"))) preId = s(d, "pre_id");
            }
            // A PRE report gets a new pre_id; any other type takes the pre_id it names, else the
            // session's PRE one found above, else null.
            if ("PRE".equals(type)) preId = store.newId("PRE-");
            else if (s(report, "pre_id") != null) preId = s(report, "pre_id");
            boolean damaged = false;
            // Severity is "1" when any category reports damage, else "0".
            for (JsonElement e : Json.arr(report, "categories")) damaged |= Json.b(e.getAsJsonObject(), "hasDamage", false);
            String id = store.newId("D"), severity = damaged ? "1" : "0";
            for (Part p : photos) store.records("photos").add(o("report", "dvir", "reportId", id, "name", p.name, "filename", p.filename,
                    "contentType", p.contentType, "size", p.data.length));
            store.records("dvir").add(o("id", id, "userId", id(u), "sessionId", session, "type", type, "vin", s(report, "vin"),
                    "pre_id", preId, "max_severity", severity, "photoCount", photos.size(), "report", report));
            return o("pre_id", preId, "max_severity", severity);
        });
        route("POST", "api/v1/users/{userId}/crash", r -> {
            JsonObject u = self(r, r.g(1));
            Map<String, String> fields = r.form();
            // Fields come from a form-encoded body; an empty form is refused.
            if (fields.isEmpty()) throw new Http(400, "BAD_REQUEST", "The report has no fields.");
            String uniqueId = store.newId("IR");
            store.records("incidents").add(o("uniqueId", uniqueId, "userId", id(u), "body", fields, "time", System.currentTimeMillis()));
            return o("body", fields, "uniqueId", uniqueId);
        });
        route("POST", "api/v1/users/{userID}/crash/{uniqueID}/image", r -> {
            JsonObject u = self(r, r.g(1)), report = store.find("incidents", "uniqueId", r.g(2));
            if (report == null || !id(u).equals(s(report, "userId"))) throw new Http(404, "HTTP_NOT_FOUND", "No incident report " + r.g(2));
            // The photo is the raw request body; only its content type and size are kept.
            if (r.body.length == 0) throw new Http(400, "BAD_REQUEST", "The photo is empty.");
            store.records("photos").add(o("report", "incident", "reportId", r.g(2), "contentType", r.header("Content-Type"), "size", r.body.length));
            return ok();
        });
        route("GET", "api/v1/users/{userIds}/odometers", r -> {
            JsonObject me = me(r);
            List<String> ids = List.of(r.g(1).split(","));
            // Every id in the list must be the caller or one of the caller's direct reports,
            // otherwise the whole request fails.
            for (String id : ids) if (!id.equals(id(me)) && !id(me).equals(s(byId(id), "managerId"))) throw new Http(403, "FORBIDDEN", "Not allowed for user " + id);
            JsonArray list = new JsonArray();
            for (JsonObject o : store.records("odometers")) if (ids.contains(s(o, "userId"))) list.add(o);
            return list;
        });
        route("PUT", "api/v1/users/{userIds}/odometers", r -> {
            // Although the path is named for a list, self requires it to be exactly the caller's
            // id.
            JsonObject u = self(r, r.g(1)), b = r.json();
            String month = s(b, "month_id"), type = s(b, "reading_type");
            try {
                // A missing distance makes parseDouble throw NullPointerException and a non-number
                // NumberFormatException; catching RuntimeException turns both, and a negative
                // value, into the same 400.
                if (blank(month) || blank(type) || Double.parseDouble(s(b, "distance")) < 0) throw new NumberFormatException();
            } catch (RuntimeException e) {
                throw new Http(400, "BAD_REQUEST", "month_id, reading_type and a distance of 0 or more are required.");
            }
            // One reading per user, month and reading type: a new one replaces the old rather than
            // adding to it.
            store.records("odometers").removeIf(o -> id(u).equals(s(o, "userId")) && month.equals(s(o, "month_id")) && type.equals(s(o, "reading_type")));
            JsonObject rec = o("company", s(u, "company"), "created_date", blank(s(b, "created_date")) ? LocalDate.now().toString() : s(b, "created_date"),
                    "distance", s(b, "distance"), "employee_number", s(u, "employeeNumber"), "month_id", month, "reading_type", type,
                    "units", s(b, "units"), "userId", id(u));
            store.records("odometers").add(rec);
            return rec;
        });
    }

    private static String plainPlate(String plate) {
        // Keeps only uppercase letters and digits; a null plate becomes "NULL".
        return String.valueOf(plate).toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]", "");
    }

    // ---------------------------------------------------------------- small helpers

    private JsonObject byId(String id) {
        return store.find("users", "id", id);
    }

    private JsonObject byPhone(String phone) {
        // The first user whose phone matches under Store.samePhone wins.
        for (JsonObject u : store.records("users")) if (Store.samePhone(phone, s(u, "phone"))) return u;
        return null;
    }

    private JsonObject company(JsonObject u) {
        return store.find("companies", "code", s(u, "company"));
    }

    private static String id(JsonObject u) {
        return s(u, "id");
    }

    private static String name(JsonObject u) {
        // A null user gives null.
        return u == null ? null : (s(u, "firstName") + " " + s(u, "lastName")).trim();
    }

    private static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static JsonObject ok() {
        return o("status", "SUCCESS");
    }

    /** Numeric comparison of dotted versions: "2.9" < "2.11". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String part) {
        // Keeps the leading digits up to the first non-digit: "11-beta" gives 11, "rc1" gives 0. A
        // digit run too long for an int makes parseInt throw NumberFormatException.
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
