/*
 * Command payload carried by a message: an int type plus optional actor and target members, mapped
 * to Firebase.
 */
package com.velderex.kola.messenger.messenger.model;

import com.google.firebase.database.PropertyName;

public class MessageCmd {
    /**
     * Codes defined for the type field; they are static ints, not enum constants, so type is
     * stored as a plain number.
     */
    public static int TYPE_REMOVE_FROM_CONVERSATION = 1;
    public static int TYPE_ADD_TO_CONVERSATION = 2;
    public static int TYPE_RENAME_CONVERSATION = 3;

    @PropertyName("type")
    public int type;

    @PropertyName("actor")
    public Member actor;

    @PropertyName("target")
    public Member target;

    public MessageCmd(int type, Member actor, Member target) {
        this.type = type;
        this.actor = actor;
        this.target = target;
    }

    public MessageCmd() {
    }

    /**
     * Leaves actor and target null.
     */
    public MessageCmd(int type) {
        this.type = type;
    }
}
