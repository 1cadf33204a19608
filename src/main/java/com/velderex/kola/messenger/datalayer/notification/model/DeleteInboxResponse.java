/*
 * Empty response type: every field in the response body is ignored.
 */
package com.velderex.kola.messenger.datalayer.notification.model;

public class DeleteInboxResponse {
}
