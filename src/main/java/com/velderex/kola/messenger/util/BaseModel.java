package com.velderex.kola.messenger.util;

/**
 * An item with an id and a display name, for simple option lists.
 */
public class BaseModel {
    protected int id;
    protected String name;

    public BaseModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public BaseModel() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
