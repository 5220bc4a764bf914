/*
 * Ways of reporting the total odometer, each tied to a string resource, with na standing for no
 * choice made.
 */
package com.zenlara.mentor.lite.network.model;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.util.MentorValues;

public enum TotalOdometerType
{
    na(R.string.not_selected), distance(R.string.monthly_business), odometer(R.string.total_odometer_reading);

    private final int resourceId;

    TotalOdometerType(int resourceId)
    {
        this.resourceId = resourceId;
    }

    @Override
    public String toString()
    {
        // Looks up the label through MentorValues on every call, so lists and logs show the
        // resource text rather than the constant name.
        return MentorValues.INSTANCE.getString(resourceId);
    }
}
