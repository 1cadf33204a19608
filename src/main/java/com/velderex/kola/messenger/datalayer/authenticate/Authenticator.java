/*
 * Declares the data layer's login operations: provider and guest logins, resuming the last login,
 * SMS activation and code request, and a session id getter. Failures surface as
 * DataLayerException, except autoLogin, which declares the broader Exception.
 */
package com.velderex.kola.messenger.datalayer.authenticate;

import com.velderex.kola.messenger.datalayer.DataLayerException;

public interface Authenticator {
    void loginWithFacebook(String idToken, String mgmCode) throws DataLayerException;

    void loginWithGoogle(String idToken, String mgmCode) throws DataLayerException;

    void loginAsGuest(String guestId, String mgmCode) throws DataLayerException;

    String autoLogin(String loginHint) throws Exception;

    void smsLogin(String phone, String code) throws DataLayerException;

    void smsActiveUser(String phone, String code) throws DataLayerException;

    String smsRequestActiveCode(String phone, String mgmCode) throws DataLayerException;

    String getSessionId();
}
