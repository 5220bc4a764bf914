/*
 * Distance units a user can pick, each tied to a string resource, with na meaning no unit chosen.
 */
package com.zenlara.mentor.lite.network.model;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.util.MentorValues;

public enum UnitType
{
    na(R.string.not_selected), kms(R.string.kilometers), miles(R.string.miles);

    private final int resourceId;

    UnitType(int resourceId)
    {
        this.resourceId = resourceId;
    }

    @Override
    public String toString()
    {
        // The label is fetched through MentorValues on every call, so displayed text comes from
        // resources rather than from the constant names.
        return MentorValues.INSTANCE.getString(resourceId);
    }
}
