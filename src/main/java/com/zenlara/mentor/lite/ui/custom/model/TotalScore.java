/*
 * Holds one driver score snapshot: a timestamp, a ScoreRating with its integer total, a driver
 * index score with its rating text, a custom point with its rating, and event counts. The nested
 * Builder gathers score fields, parsing numeric strings leniently, and build() copies them into a
 * new instance. The collision, license and incident counts are not part of the builder. They are
 * filled afterwards with extractEventCounts, which also derives their total. A few setters let
 * callers adjust scores after construction.
 */
package com.zenlara.mentor.lite.ui.custom.model;

import com.zenlara.mentor.lite.network.model.ScoreRating;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class TotalScore implements Serializable {

    /**
     * Shared by the Builder's string parsers to report values they could not convert.
     */
    private static final Logger logger = Logger.getLogger("TotalScore");
    /**
     * Set only through Builder.ficoScore, so it is null unless that was called.
     */
    private ScoreRating scoreValue;

    public ScoreRating getScoreValue() {
        return scoreValue;
    }

    public String getScoreTimeStamp() {
        return scoreTimeStamp;
    }

    /**
     * Always comes from the Builder's constructor argument; nothing here checks its format.
     */
    private String scoreTimeStamp;
    private float customPoint;
    private String customPointRating;
    private String rating;
    private int positivePoint;
    private int negativePoint;
    public int getPositivePoint() {
        return positivePoint;
    }

    private void increasePositivePoint(int value) {
        positivePoint = positivePoint + value;
    }

    public int getNegativePoint() {
        return negativePoint;
    }

    private void increaseNegativePoint(int value) {
        negativePoint = negativePoint + value;
    }

    /**
     * These default to zero and stay zero until a setter or extractEventCounts changes them, since
     * the constructor copies only the builder's score fields.
     */
    private float driverIndexScore = 0;
    private int totalScoreValue = 0;
    private int collisionCount = 0;
    private int licenseCount = 0;
    private int incidentCount = 0;
    private int totalEventCount = 0;


    public int getCollisionCount() {
        return collisionCount;
    }

    public int getLicenseCount() {
        return licenseCount;
    }

    public int getIncidentCount() {
        return incidentCount;
    }

    public int getTotalEventCount() {
        return totalEventCount;
    }

    @Override
    public String toString() {
        return "TotalScore{" +
                "scoreValue=" + scoreValue +
                ", scoreTimeStamp='" + scoreTimeStamp + '\'' +
                ", customPoint=" + customPoint +
                ", customPointRating='" + customPointRating + '\'' +
                ", rating='" + rating + '\'' +
                ", positivePoint=" + positivePoint +
                ", negativePoint=" + negativePoint +
                ", driverIndexScore=" + driverIndexScore +
                ", totalScoreValue=" + totalScoreValue +
                ", collisionCount=" + collisionCount +
                ", licenseCount=" + licenseCount +
                ", incidentCount=" + incidentCount +
                ", totalEventCount=" + totalEventCount +
                '}';
    }

    /**
     * Stores the three counts and sums them, for example 1 collision, 2 license and 3 incident
     * events give totalEventCount 6. No range check is made, so negative inputs are summed as they
     * are, and very large values wrap on int overflow.
     */
    public void extractEventCounts(int collisionCount, int licenseCount, int incidentCount) {
        this.collisionCount = collisionCount;
        this.incidentCount = incidentCount;
        this.licenseCount = licenseCount;
        this.totalEventCount = collisionCount + licenseCount + incidentCount;
    }

    public float getDriverIndexScore() {
        return driverIndexScore;
    }

    public void setDriverIndexScore(float driverIndexScore) {
        this.driverIndexScore = driverIndexScore;
    }

    public int getTotalScoreValue() {
        return totalScoreValue;
    }

    public void setTotalScoreValue(int totalScoreValue) {
        this.totalScoreValue = totalScoreValue;
    }

    /**
     * Requires the timestamp up front, while every other field is optional; each setter returns
     * the builder for chaining. Fields never set remain null for strings and the rating, or 0 for
     * numbers.
     */
    public static class Builder {
        private ScoreRating scoreValue;
        private String scoreTimeStamp;
        private float customPoint = 0;
        private String customPointRating;
        private String rating;
        private float driverIndexScore = 0;
        private int totalScoreValue = 0;

        public Builder(String scoreTimeStamp) {
            this.scoreTimeStamp = scoreTimeStamp;
        }

        public Builder driverIndexScore(float score){
            this.driverIndexScore = score;
            return this;
        }

        /**
         * Accepts text such as "72.5", which parses to 72.5f. Null or empty text and unparsable
         * text such as "abc" are logged and leave the score at 0, so build() never fails because
         * of this input.
         */
        public Builder driverIndexScore(String score){
            try{
                if(score!=null && !score.isEmpty()){
                    this.driverIndexScore = Float.parseFloat(score);
                }else{
                    logger.error("Failed to convert driver index:"+this.driverIndexScore);
                    this.driverIndexScore = 0;
                }

            }
            catch(Exception e){
                logger.error("Failed to convert driver index:"+e.getLocalizedMessage());
                this.driverIndexScore = 0;
            }
            return this;
        }

        public Builder driverIndexScoreRate(String rate){
            this.rating = rate;
            return this;
        }

        public Builder customPointScore(float score){
            this.customPoint = score;
            return this;
        }

        /**
         * Uses the same lenient parsing as driverIndexScore(String). Null, empty or non-numeric
         * text is logged and yields 0, and a value like "15" becomes 15.0f.
         */
        public Builder customPointScore(String score){
            try{
                if(score!=null && !score.isEmpty()){
                    this.customPoint = Float.parseFloat(score);
                }else{
                    logger.error("Failed to convert custom point:"+score);
                    this.customPoint = 0;
                }

            }
            catch(Exception e){
                logger.error("Failed to convert custom point:"+e.getLocalizedMessage());
                this.customPoint = 0;
            }
            return this;
        }

        public Builder customPointScoreRating(String score){
            this.customPointRating = score;
            return this;
        }


        /**
         * Sets the rating object and its integer total together, so the two always come from the
         * same call.
         */
        public Builder ficoScore(ScoreRating scoreValue, int totalScoreValue) {
            this.scoreValue = scoreValue;
            this.totalScoreValue = totalScoreValue;
            return this;
        }

        /**
         * Each call creates a new TotalScore from the builder's current values, so one builder can
         * produce several snapshots.
         */
        public TotalScore build() {
            return new TotalScore(this);
        }
    }

    /**
     * Copies only the builder's seven fields. Positive and negative points and the event counts
     * start at zero here.
     */
    public TotalScore(Builder builder) {
        this.scoreTimeStamp = builder.scoreTimeStamp;
        this.rating = builder.rating;
        this.driverIndexScore = builder.driverIndexScore;
        this.customPoint = builder.customPoint;
        this.customPointRating = builder.customPointRating;
        this.scoreValue = builder.scoreValue;
        this.totalScoreValue = builder.totalScoreValue;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public float getCustomPoint() {
        return customPoint;
    }

    public void setCustomPoint(float customPoint) {
        this.customPoint = customPoint;
    }

    public String getCustomPointRating() {
        return customPointRating;
    }

    public void setCustomPointRating(String customPointRating) {
        this.customPointRating = customPointRating;
    }
}
