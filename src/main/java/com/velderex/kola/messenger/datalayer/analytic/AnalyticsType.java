/*
 * Names the three analytics events that AnalyticsDataSource reports.
 */
package com.velderex.kola.messenger.datalayer.analytic;

public enum  AnalyticsType {
    SCROLL, OPEN_APP, INVITE
}
