/*
 * Empty class, separate from the Status enum nested in Message.
 */
package com.velderex.kola.messenger.messenger.model;

public class Status {
}
