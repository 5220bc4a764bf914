/*
 * Fixed set of score categories, from the overall total to specific driving behaviours.
 */
package com.zenlara.mentor.lite.network.model;

import java.io.Serializable;

public enum ScoreCategory implements Serializable
{
    TOTAL, ACCELERATION, BRAKING, CORNERING, DISTRACTION, SPEEDING
}
