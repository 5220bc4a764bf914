/*
 * Fixed set of kinds of message that can accompany a score.
 */
package com.zenlara.mentor.lite.network.model;

import java.io.Serializable;

public enum ScoreMessageType implements Serializable
{
    NEGATIVE_FEEDBACK, POSITIVE_FEEDBACK, WARNING, EXCLUSION
}
