/*
 * Response type that declares no fields, so it stores nothing from a body.
 */
package com.velderex.kola.messenger.datalayer.diamond.model;

public class DeleteParentResponse {

}
