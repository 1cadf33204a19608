/*
 * Abstracts two server actions: sending a reward tied to a message, and pushing a notification to
 * a numeric target.
 */
package com.velderex.kola.messenger.datalayer.messenger;

import com.velderex.kola.messenger.datalayer.DataLayerException;

public interface MessengerDataSource {

    void sendReward(String receiverId, String messageId, int amount) throws DataLayerException;

    void pushNoti(long to, int type, String userId, String conversationId, String title, String message, int sound, int vibrate) throws DataLayerException;

}
