/*
 * Reads a text asset bundled with the app and returns it as a UTF-8 string, or null if the asset
 * cannot be opened or read.
 */
package com.zenlara.mentor.lite.dvcr.utils;

import com.zenlara.mentor.lite.EdMentorApp;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class JsonUtil {
    public static String readJSONFromAsset(String jsonFileName) {
        try {
            InputStream is = EdMentorApp.Companion.getContext().getAssets().open(jsonFileName);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            // The stream is already closed by this point; the buffer is decoded as UTF-8, and on
            // an IOException the stack trace is printed and null returned.
            return new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static void updateJsonValue(JSONObject object, String key, String value) {

    }
}
