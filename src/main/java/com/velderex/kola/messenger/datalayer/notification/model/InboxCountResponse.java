package com.velderex.kola.messenger.datalayer.notification.model;

/**
 * Empty body; the inbox-count reply is passed on without reading fields.
 */
public class InboxCountResponse {
}
