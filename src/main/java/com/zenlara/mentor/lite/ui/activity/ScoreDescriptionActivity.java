/*
 * Shows the explanation for one driving-score category, picked by the "score_category" intent
 * extra, using the driver score list held by SessionManager. onCreate finds the Score whose
 * category name matches the extra and stores its category and rating in fields. It then binds the
 * three views and the close icon and calls setupUi, which turns the category and rating into a
 * risk title, a coloured icon and an HTML explanation. A GOOD or GREAT rating gives low risk,
 * AVERAGE gives medium risk, and any other rating gives high risk. If the extras, the score list
 * or a matching category is missing, the activity logs an error and finishes.
 */
package com.zenlara.mentor.lite.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.network.SessionManager;
import com.zenlara.mentor.lite.network.model.Score;
import com.zenlara.mentor.lite.network.model.ScoreCategory;
import com.zenlara.mentor.lite.network.model.ScoreRating;
import com.zenlara.mentor.lite.network.model.Scores;

import java.util.List;

import org.apache.log4j.Logger;

public class ScoreDescriptionActivity extends EdBaseActivity {

    private static final Logger logger = Logger.getLogger("ScoreDescriptionActivity");

    /**
     * Snapshot of the session's driver scores, taken in onCreate and used only there to find the
     * requested category.
     */
    private Scores scores;
    /**
     * Category of the matched score; it stays null when no score matches, and setupUi then closes
     * the screen instead of filling the views.
     */
    private ScoreCategory scoreCategory;
    private ImageView scoreDesorptionIcon;
    private TextView scoreDesorptionTitle;
    private TextView scoreDesorptionDetail;
    /**
     * Rating of the matched score; setupUi reads it together with scoreCategory to choose the risk
     * level.
     */
    private ScoreRating scoreRating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_description);
        Bundle extras = getIntent().getExtras();
        // Read before the extras check, so a missing score list and missing extras both end on the
        // "Missing configuration" branch.
        this.scores = SessionManager.Companion.getInstance().getDriverScoreList();
        if (null != extras && null != this.scores) {

            String score_category = extras.getString("score_category");
            if (null != score_category) {
                List<Score> scores = this.scores.getScores();
                this.scoreRating = ScoreRating.AVERAGE;
                for (Score a_score : scores) {
                    // Compares enum constant names as strings, so the extra must hold the exact
                    // constant name, e.g. "BRAKING"; the first matching score wins and the loop
                    // stops there.
                    if (a_score.getCategory().name().equals(score_category)) {
                        this.scoreCategory = a_score.getCategory();
                        // Converts the score's rating to ScoreRating by constant name; a rating
                        // name with no ScoreRating constant makes valueOf throw
                        // IllegalArgumentException.
                        this.scoreRating = ScoreRating.valueOf(a_score.getRating().name());
                        break;
                    }
                }
                if (null == this.scoreCategory) {
                    logger.error("Missing category");
                    // finish() does not end onCreate, so the view binding below still runs;
                    // setupUi checks scoreCategory for null again and returns before writing to
                    // any view.
                    finish();
                }
            } else {
                logger.error("Missing category");
                finish();
            }
        } else {
            logger.error("Missing configuration");
            finish();
        }
        scoreDesorptionIcon = findViewById(R.id.score_desorption_icon);
        scoreDesorptionTitle = findViewById(R.id.score_desorption_title);
        scoreDesorptionDetail = findViewById(R.id.score_desorption_detail);
        ImageView closeIcon = findViewById(R.id.close_icon);
        // The close icon only finishes the activity and sets no result for the caller.
        closeIcon.setOnClickListener(v -> {
            ScoreDescriptionActivity.this.finish();
        });
        setupUi();
    }

    /**
     * Fills the title, icon and detail views from scoreCategory and scoreRating, so it must run
     * after onCreate has bound those views, since every branch writes to all three.
     */
    private void setupUi() {
        if (null == scoreCategory) {
            logger.error("Score Category is null");
            finish();
            return;
        }
        // This switch has no default, so a category without a case leaves the three views as the
        // layout inflated them.
        switch (scoreCategory) {
            case ACCELERATION:
                // Each category uses the same three-way mapping: GOOD and GREAT fall through to
                // the low-risk green branch, AVERAGE gets medium risk and yellow, and the default
                // branch shows high risk and red. For example, a BRAKING score rated AVERAGE shows
                // medium_risk, braking_yellow and the braking medium-risk text.
                switch (scoreRating) {
                    case GOOD:
                    case GREAT:
                        this.scoreDesorptionTitle.setText(R.string.low_risk);
                        scoreDesorptionIcon.setImageDrawable(getResources().getDrawable(R.drawable.acceleration_green));
                        // Html.fromHtml parses the string resource, so HTML markup in an
                        // explanation shows as formatting rather than as literal tags.
                        this.scoreDesorptionDetail.setText(Html.fromHtml(getResources().getString(R.string.acceleration_low_risk_explanation)));
                        break;
                    case AVERAGE:
                        this.scoreDesorptionTitle.setText(R.string.medium_risk);
                        scoreDesorptionIcon.setImageDrawable(getResources().getDrawable(R.drawable.acceleration_yellow));
                        this.scoreDesorptionDetail.setText(Html.fromHtml(getResources().getString(R.string.acceleration_medium_risk_explanation)));
                        break;
                    default:
                        this.scoreDesorptionTitle.setText(R.string.high_risk);
                        scoreDesorptionIcon.setImageDrawable(getResources().getDrawable(R.drawable.acceleration_red));
                        this.scoreDesorptionDetail.setText(Html.fromHtml(getResources().getString(R.string.acceleration_high_risk_explanation)));
                        break;

                }
                break;
            case BRAKING:
                switch (scoreRating) {
                    case GOOD:
                    case GREAT:
                        // Here the icon is set before the title; each setter writes a different
                        // view, so the order does not change what is shown.
                        scoreDesorptionIcon.setImageDrawable(getResources().getDrawable(R.drawable.braking_green));
                        this.scoreDesorptionTitle.setText(R.string.low_risk);
                        this.scoreDesorptionDetail.setText(Html.fromHtml(getResources().getString(R.string.braking_low_risk_explanation)));
                        break;
                    case AVERAGE:
                        this.scoreDesorptionTitle.setText(R.string.medium_risk);
                        scoreDesorptionIcon.setImageDrawable(getResources().getDrawable(R.drawable.braking_yellow));
                        this.scoreDesorptionDetail.setText(Html.fromHtml(getResources().getString(R.string.braking_medium_risk_explanation)));
                        break;
                    default:
                        this.scoreDesorptionTitle.setText(R.string.high_risk);
                        scoreDesorptionIcon.setImageDrawable(getResources().getDrawable(R.drawable.braking_red));
                        this.scoreDesorptionDetail.setText(Html.fromHtml(getResources().getString(R.string.braking_high_risk_explanation)));
                        break;


                }
                break;
            case CORNERING:
                switch (scoreRating) {
                    case GOOD:
                    case GREAT:
                        this.scoreDesorptionTitle.setText(R.string.low_risk);
                        scoreDesorptionIcon.setImageDrawable(getResources().getDrawable(R.drawable.cornering_green));
                        this.scoreDesorptionDetail.setText(Html.fromHtml(getResources().getString(R.string.cornering_low_risk_explanation)));
                        break;
                    case AVERAGE:
                        this.scoreDesorptionTitle.setText(R.string.medium_risk);
                        scoreDesorptionIcon.setImageDrawable(getResources().getDrawable(R.drawable.cornering_yellow));
                        this.scoreDesorptionDetail.setText(Html.fromHtml(getResources().getString(R.string.cornering_medium_risk_explanation)));
                        break;
                    default:
                        this.scoreDesorptionTitle.setText(R.string.high_risk);
                        scoreDesorptionIcon.setImageDrawable(getResources().getDrawable(R.drawable.cornering_red));
                        this.scoreDesorptionDetail.setText(Html.fromHtml(getResources().getString(R.string.cornering_high_risk_explanation)));
                        break;
                }
                break;
            case DISTRACTION:
                switch (scoreRating) {
                    case GOOD:
                    case GREAT:
                        this.scoreDesorptionTitle.setText(R.string.low_risk);
                        scoreDesorptionIcon.setImageDrawable(getResources().getDrawable(R.drawable.distraction_green));
                        this.scoreDesorptionDetail.setText(Html.fromHtml(getResources().getString(R.string.distraction_low_risk_explanation)));
                        break;
                    case AVERAGE:
                        this.scoreDesorptionTitle.setText(R.string.medium_risk);
                        scoreDesorptionIcon.setImageDrawable(getResources().getDrawable(R.drawable.distraction_yellow));
                        this.scoreDesorptionDetail.setText(Html.fromHtml(getResources().getString(R.string.distraction_medium_risk_explanation)));
                        break;
                    default:
                        this.scoreDesorptionTitle.setText(R.string.high_risk);
                        scoreDesorptionIcon.setImageDrawable(getResources().getDrawable(R.drawable.distraction_red));
                        this.scoreDesorptionDetail.setText(Html.fromHtml(getResources().getString(R.string.distraction_high_risk_explanation)));
                        break;
                }
                break;
            // Same mapping as the other categories, using the speeding drawables and explanation
            // strings.
            case SPEEDING:
                switch (scoreRating) {
                    case GOOD:
                    case GREAT:
                        this.scoreDesorptionTitle.setText(R.string.low_risk);
                        scoreDesorptionIcon.setImageDrawable(getResources().getDrawable(R.drawable.speeding_green));
                        this.scoreDesorptionDetail.setText(Html.fromHtml(getResources().getString(R.string.speeding_low_risk_explanation)));
                        break;
                    case AVERAGE:
                        this.scoreDesorptionTitle.setText(R.string.medium_risk);
                        scoreDesorptionIcon.setImageDrawable(getResources().getDrawable(R.drawable.speeding_yellow));
                        this.scoreDesorptionDetail.setText(Html.fromHtml(getResources().getString(R.string.speeding_medium_risk_explanation)));
                        break;
                    default:
                        this.scoreDesorptionTitle.setText(R.string.high_risk);
                        scoreDesorptionIcon.setImageDrawable(getResources().getDrawable(R.drawable.speeding_red));
                        this.scoreDesorptionDetail.setText(Html.fromHtml(getResources().getString(R.string.speeding_high_risk_explanation)));
                        break;
                }
                break;
        }
    }


}
