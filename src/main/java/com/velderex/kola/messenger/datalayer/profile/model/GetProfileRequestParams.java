/*
 * An empty parameter object with no fields; Gson serializes it as {}.
 */
package com.velderex.kola.messenger.datalayer.profile.model;

public class GetProfileRequestParams {

    public GetProfileRequestParams() {

    }

}
