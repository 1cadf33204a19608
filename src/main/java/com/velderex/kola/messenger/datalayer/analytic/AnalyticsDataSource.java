/*
 * Reports app opening, scrolling and invites to the backend; each call may fail with
 * DataLayerException.
 */
package com.velderex.kola.messenger.datalayer.analytic;

import com.velderex.kola.messenger.datalayer.DataLayerException;

public interface AnalyticsDataSource {
    void openApp() throws DataLayerException;
    void scroll() throws DataLayerException;
    void invite() throws DataLayerException;
}
