/*
 * Adds no members; callers reach only the collectOnclick helpers inherited from UIAnalyticsCommon.
 */
package com.nordafen.im;

public class UIAnalyticsMoments extends UIAnalyticsCommon {

}
