/*
 * Static helpers that turn coaching data into display values. They translate status and form name
 * strings into localized text, map driver index and company point ratings to colour-coded
 * drawables, and map month-to-month differences to arrow drawable ids. They also turn statuses
 * into sort ranks. Drawables come from the shared MentorValues instance, and each colour helper
 * falls back to the grey divider colour when data is missing or unrecognised. No state is kept
 * between calls.
 */
package com.zenlara.mentor.lite.coaching.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.network.model.CircleUser;
import com.zenlara.mentor.lite.network.model.DriverIndexDetail;
import com.zenlara.mentor.lite.util.MentorValues;

public class CoachingUtil {

    /**
     * Matches CoachingFormStatusConstant values exactly; any other string is returned unchanged. A
     * null status throws NullPointerException, because a switch on a null String does.
     */
    public static String getFormStatusTranslation(Context context, String status){
        switch (status){
            case CoachingFormStatusConstant.COMPLETE :
                return context.getString(R.string.complete);
            case CoachingFormStatusConstant.IN_PROGRESS :
                return context.getString(R.string.in_progress);
            case CoachingFormStatusConstant.OPTIONAL:
                return context.getString(R.string.optional);
            case CoachingFormStatusConstant.REQUIRED:
                return context.getString(R.string.required);
            case CoachingFormStatusConstant.CLOSED:
                return context.getString(R.string.closed);
            default:
                return status;

        }
    }

    /**
     * Matches these exact titles. Unknown titles are returned as given, and a null title throws
     * NullPointerException from the switch.
     */
    public static String getFormNameTranslation(Context context, String formName){
        switch (formName){
            case "Post Collision Coaching" :
                return context.getString(R.string.post_collision_coaching_title);
            case "DriverINDEX Coach" :
                return context.getString(R.string.driverindex_coach_title);
            case "OneToOne":
                return context.getString(R.string.one_to_one_title);
            default:
                return formName;

        }
    }

    /**
     * Ratings 1, 2 and 3 map to the good, average and risky backgrounds. A null detail, a null
     * rating or any other number (for example 0 or 4) gets the grey fallback. user itself must not
     * be null.
     */
    public static Drawable getDriverIndexColorCodingDrawable(CircleUser user){
        if(user.getDriverIndexDetail() != null){
            if(user.getDriverIndexDetail().getIndexingRating() != null){
                int driverIndexRating = user.getDriverIndexDetail().getIndexingRating();
                if(driverIndexRating == 1){
                    return MentorValues.INSTANCE.getDrawable(R.drawable.round_corner_good_btn);
                }else if(driverIndexRating == 2){
                    return MentorValues.INSTANCE.getDrawable(R.drawable.round_corner_avg_btn);
                }else if (driverIndexRating == 3){
                    return MentorValues.INSTANCE.getDrawable(R.drawable.round_corner_risky_btn);
                }
            }
        }
        return MentorValues.INSTANCE.getDrawable(R.color.divider_grey);
    }

    /**
     * Uses the same colour words as getCompanyPointColorCodingDrawable, read from the user's
     * custom point rating. The comparison goes through toLowerCase, so "Green" and "GREEN" both
     * give the good background.
     */
    public static Drawable getUserCompanyPointColorCodingDrawable(CircleUser user) {
        // Grey default, kept when the detail, the rating or a known colour word is missing.
        Drawable drawable = MentorValues.INSTANCE.getDrawable(R.color.divider_grey);
        if(user.getDriverIndexDetail() != null){
            if(user.getDriverIndexDetail().getCustomPointRating() != null){
                String rating = user.getDriverIndexDetail().getCustomPointRating().toLowerCase();
                switch (rating){
                    case "green":
                        drawable = MentorValues.INSTANCE.getDrawable(R.drawable.round_corner_good_btn);
                        break;
                    case "red":
                        drawable = MentorValues.INSTANCE.getDrawable(R.drawable.round_corner_risky_btn);
                        break;
                    case "yellow":
                        drawable = MentorValues.INSTANCE.getDrawable(R.drawable.round_corner_avg_btn);
                        break;
                    default:
                        break;
                }
            }
        }
        return drawable;
    }

    /**
     * Takes the rating string directly; null or an unknown colour word keeps the grey default.
     */
    public static Drawable getCompanyPointColorCodingDrawable(String point){
        Drawable drawable = MentorValues.INSTANCE.getDrawable(R.color.divider_grey);
        if(point != null) {
            String rating = point.toLowerCase();
            switch (rating) {
                case "green":
                    drawable = MentorValues.INSTANCE.getDrawable(R.drawable.round_corner_good_btn);
                    break;
                case "red":
                    drawable = MentorValues.INSTANCE.getDrawable(R.drawable.round_corner_risky_btn);
                    break;
                case "yellow":
                    drawable = MentorValues.INSTANCE.getDrawable(R.drawable.round_corner_avg_btn);
                    break;
                default:
                    break;
            }
        }

        return drawable;
    }

    /**
     * Parses the last-month difference as a double: positive gives the red up arrow, negative the
     * green down arrow, and zero the no-change arrow. For example, "2.5" gives red_arrow_up and
     * "-0.1" gives green_arrow_down. Returns -1 when the detail or the difference is null or not
     * numeric, so callers must check for -1 before using the result as a resource id.
     */
    public static int getDriverIndexArrowResource(CircleUser user){
        try {

            DriverIndexDetail detail = user.getDriverIndexDetail();
            if (detail != null) {
                if (detail.getIndexingDiffLastMonth() != null) {
                    double value = Double.parseDouble(detail.getIndexingDiffLastMonth());
                    if (value > 0) {
                        return R.drawable.red_arrow_up;
                    } else if (value < 0) {
                        return R.drawable.green_arrow_down;
                    } else {
                        return R.drawable.no_change_arrow;
                    }
                }
            }

        }catch (NumberFormatException ne){
            // non-numeric difference: no arrow
        }
        return -1;
    }

    /**
     * Applies the same sign rule as getDriverIndexArrowResource to the custom point difference; -1
     * means no arrow.
     */
    public static int getCompanyPointArrowResource(CircleUser user){
        try{
            DriverIndexDetail detail = user.getDriverIndexDetail();
            if(detail != null){
                if(detail.getCustomPointDiffLastMonth() != null){
                    double value = Double.parseDouble(detail.getCustomPointDiffLastMonth());
                    if(value > 0){
                        return R.drawable.red_arrow_up;
                    }else if(value < 0){
                        return R.drawable.green_arrow_down;
                    }else{
                        return R.drawable.no_change_arrow;
                    }
                }
            }
        }catch (NumberFormatException ne){
            // non-numeric difference: no arrow
        }

        return -1;
    }

    /**
     * Ranks statuses for sorting: In Progress 1, Required 2, Optional 3, Complete 4, and Closed or
     * anything unknown 5. A null status ranks 4, the same as Complete, instead of throwing from
     * the switch.
     */
    public static int coachingStatusToInt(String status){
        if(status == null){
            return 4;
        }
        switch (status){
            case CoachingFormStatusConstant.IN_PROGRESS :
                return 1;
            case CoachingFormStatusConstant.REQUIRED:
                return 2;
            case CoachingFormStatusConstant.OPTIONAL:
                return 3;
            case CoachingFormStatusConstant.COMPLETE:
                return 4;
            // Closed falls through to default, so it shares rank 5 with unknown values.
            case CoachingFormStatusConstant.CLOSED:
            default :
                return 5;
        }
    }
}
