/*
 * Empty response type; parsing into it keeps no body content.
 */
package com.velderex.kola.messenger.datalayer.socialnetwork.model;

public class ResponseReadNotify {
}
