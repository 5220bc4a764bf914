package com.zenlara.mentor.lite.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One feedback message on a score: key names the trip factor, type says whether it is positive or
 * negative. Java, so Kotlin callers get platform types.
 */
public class ScoreMessage implements Serializable {
    @SerializedName("key")
    private String key;
    @SerializedName("type")
    private ScoreMessageType type;

    public ScoreMessage() {
    }

    public ScoreMessage(String key, ScoreMessageType type) {
        this.key = key;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public ScoreMessageType getType() {
        return type;
    }

    public void setType(ScoreMessageType type) {
        this.type = type;
    }
}
