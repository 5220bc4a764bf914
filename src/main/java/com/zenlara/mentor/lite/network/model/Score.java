package com.zenlara.mentor.lite.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One category score. Java, so Kotlin callers see platform types: value is used both as
 * {@code value!!} and as {@code value.toDouble()}, rating both as nullable and as non-null.
 */
public class Score implements Serializable {
    @SerializedName("category")
    private ScoreCategory category;
    @SerializedName("value")
    private Integer value;
    @SerializedName("rating")
    private ScoreRating rating;
    @SerializedName("messages")
    private List<ScoreMessage> messages;

    public Score() {
    }

    public ScoreCategory getCategory() {
        return category;
    }

    public void setCategory(ScoreCategory category) {
        this.category = category;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public ScoreRating getRating() {
        return rating;
    }

    public void setRating(ScoreRating rating) {
        this.rating = rating;
    }

    public List<ScoreMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<ScoreMessage> messages) {
        this.messages = messages;
    }

    @Override
    public String toString() {
        return "Score{category=" + category + ", value=" + value + ", rating=" + rating + "}";
    }
}
