// Part of the stand-in for the Mentor backend (see StubServer): JSON helpers and HS256 JWTs.
package com.zenlara.mentor.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * Reads typed values from Gson objects, giving a default, an empty object or array, or null when
 * the object, key or value is absent or JSON null, and builds objects from alternating name/value
 * arguments. Signs and checks HS256 tokens: header.payload, then an unpadded URL-safe Base64
 * HMAC-SHA256 over both with the UTF-8 key; malformed tokens verify to null rather than throwing.
 */
final class Json {
    static final Gson GSON = new Gson();

    private Json() {
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static double d(JsonObject o, String k, double def) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsDouble();
    }

    static boolean b(JsonObject o, String k, boolean def) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsBoolean();
    }

    static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** An object from name/value pairs; values go through Gson, null stays null. */
    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) r.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return r;
    }

    // ---- JWT (HS256) ----

    private static final Base64.Encoder B64 = Base64.getUrlEncoder().withoutPadding();

    static String sign(JsonObject claims, String key) {
        String payload = B64.encodeToString(GSON.toJson(claims).getBytes(StandardCharsets.UTF_8));
        String head = B64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        return head + "." + payload + "." + B64.encodeToString(hmac(key, head + "." + payload));
    }

    /** The claims of a token this key signed, or null (expiry is the caller's check). */
    static JsonObject verify(String token, String key) {
        try {
            String[] p = token.split("\\.");
            if (p.length != 3) return null;
            byte[] sig = Base64.getUrlDecoder().decode(p[2]);
            if (!MessageDigest.isEqual(sig, hmac(key, p[0] + "." + p[1]))) return null;
            return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(p[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static byte[] hmac(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String sha256Url(String s) {
        try {
            return B64.encodeToString(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.US_ASCII)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
