/*
 * Hides how the invite URL is fetched behind one throwing method.
 */
package com.velderex.kola.messenger.datalayer.invitefriends;

import com.velderex.kola.messenger.datalayer.DataLayerException;

public interface InviteFriendsDataSource {

    String getInviteUrl() throws DataLayerException;

}
