package com.velderex.kola.messenger.datalayer.notification.model;

/**
 * One message of the user inbox ("userInbox"); the inbox screen reads no field of it.
 */
public class UserNotification {
}
