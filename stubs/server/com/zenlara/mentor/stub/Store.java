// Part of the stand-in for the Mentor backend (see StubServer): its data, all in memory.
package com.zenlara.mentor.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records are Gson JsonObjects, kept per kind in live lists. Kinds loaded from seed.json:
 * companies, users (with entitlements, monthly index/score history, courses, share flags), circles
 * (with members), courses, vehicles, events (driving events per user; "daysAgo" becomes "date"),
 * interventions, submissions (coaching form answers), forms (structure and translations per
 * tag/version), consents (accepted consents), appVersions (minimum version per platform/product).
 * Kinds the app fills: feedback, dvir, incidents, photos, odometers, deviceTokens, deviceEvents,
 * messages, images (user photos), pairings, smsCodes, passwordResets, revokedTokens, ssoCodes.
 * settings() holds the seed's "settings" object (token lifetime, signing key, SSO issuer).
 */
public final class Store {
    private final Map<String, List<JsonObject>> kinds = new LinkedHashMap<>();
    private final JsonObject settings;
    private long nextId = 1000;

    Store(JsonObject seed) {
        settings = seed.has("settings") ? seed.getAsJsonObject("settings") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> list = records(e.getKey());
            for (JsonElement item : e.getValue().getAsJsonArray()) list.add(item.getAsJsonObject());
        }
        for (JsonObject ev : records("events")) {
            if (ev.has("daysAgo")) ev.addProperty("date", LocalDate.now().minusDays(ev.get("daysAgo").getAsLong()).toString());
        }
    }

    /** A fresh store from seed.json (system property stub.seed, else stubs/server/seed.json). */
    static Store load() throws IOException {
        List<Path> paths = new ArrayList<>();
        if (System.getProperty("stub.seed") != null) paths.add(Paths.get(System.getProperty("stub.seed")));
        paths.add(Paths.get(System.getProperty("user.dir"), "stubs", "server", "seed.json"));
        try {
            // target/test-classes -> project root
            Path classes = Paths.get(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            paths.add(classes.resolve("../../stubs/server/seed.json").normalize());
        } catch (Exception ignored) {
        }
        for (Path p : paths) {
            if (Files.isRegularFile(p)) return new Store(JsonParser.parseString(Files.readString(p)).getAsJsonObject());
        }
        throw new IOException("seed.json not found in " + paths);
    }

    /** The live list of one kind (created empty when new). */
    public synchronized List<JsonObject> records(String kind) {
        return kinds.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    public synchronized JsonObject settings() {
        return settings;
    }

    /** The user whose id, email, phone or employee number is the given value, or null. */
    public synchronized JsonObject user(String key) {
        if (key == null) return null;
        for (JsonObject u : records("users")) {
            if (key.equals(Json.s(u, "id")) || key.equalsIgnoreCase(String.valueOf(Json.s(u, "email")))
                    || key.equals(Json.s(u, "employeeNumber")) || samePhone(key, Json.s(u, "phone"))) return u;
        }
        return null;
    }

    /** The latest SMS code made for the phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        String code = null;
        for (JsonObject c : records("smsCodes")) if (samePhone(phone, Json.s(c, "phone"))) code = Json.s(c, "code");
        return code;
    }

    /** First record of a kind whose field equals the value, or null. */
    public synchronized JsonObject find(String kind, String field, String value) {
        for (JsonObject r : records(kind)) if (value != null && value.equals(Json.s(r, field))) return r;
        return null;
    }

    synchronized String newId(String prefix) {
        return prefix + (++nextId);
    }

    /** Phones match on their digits, so "+1 555-555-0101" and "15555550101" are the same. */
    static boolean samePhone(String a, String b) {
        if (a == null || b == null) return false;
        String da = a.replaceAll("\\D", ""), db = b.replaceAll("\\D", "");
        return !da.isEmpty() && da.equals(db);
    }
}
