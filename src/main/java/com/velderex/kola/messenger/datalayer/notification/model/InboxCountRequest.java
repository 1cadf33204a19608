/*
 * Empty request type: Gson writes an instance as an empty JSON object.
 */
package com.velderex.kola.messenger.datalayer.notification.model;

public class InboxCountRequest {
}
