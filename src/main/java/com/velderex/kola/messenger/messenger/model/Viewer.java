/*
 * Firebase-mapped id and name pair, stored in Message.viewers; the no-arg constructor lets
 * Firebase build it.
 */
package com.velderex.kola.messenger.messenger.model;

import com.google.firebase.database.PropertyName;

public class Viewer {

    @PropertyName("id")
    public long id;

    @PropertyName("name")
    public String name;

    public Viewer(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Viewer() {
    }
}
