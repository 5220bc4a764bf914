/*
 * Whether a score describes a single trip or a driver.
 */
package com.zenlara.mentor.lite.network.model;

import java.io.Serializable;

public enum ScoreType implements Serializable
{
    TRIP, DRIVER
}
