/*
 * Sends each analytics event as a blocking GET through a Retrofit proxy that is built once per
 * instance. The response is neither checked nor read, so a non-2xx status raises nothing. An
 * IOException is rethrown unchecked as RuntimeException, not as DataLayerException.
 */
package com.velderex.kola.messenger.datalayer.analytic;

import com.velderex.kola.messenger.datalayer.DataLayerException;

import java.io.IOException;

public class AnalyticsService implements AnalyticsDataSource {
    private final AnalyticsApiService apiService = AnalyticsApiService.Factory.getApiService();

    @Override
    public void openApp() throws DataLayerException {
        try {
            apiService.openApp().execute();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void scroll() throws DataLayerException {
        try {
            apiService.scroll().execute();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void invite() throws DataLayerException {
        try {
            apiService.invite().execute();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
