/*
 * Plain holder, not a Gson model, that pairs one ItemNotification with a comment count. Both are
 * set through setters, and numComment is 0 until it is set.
 */
package com.velderex.kola.messenger.datalayer.notification.model;

import java.io.Serializable;

public class ItemNotificationDetail implements Serializable {

    private ItemNotification itemNotification;
    private int numComment;

    public ItemNotification getItemNotification() {
        return itemNotification;
    }

    public void setItemNotification(ItemNotification itemNotification) {
        this.itemNotification = itemNotification;
    }

    public int getNumComment() {
        return numComment;
    }

    public void setNumComment(int numComment) {
        this.numComment = numComment;
    }
}
