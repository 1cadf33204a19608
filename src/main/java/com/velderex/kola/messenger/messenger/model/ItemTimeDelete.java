/*
 * Selectable entry pairing an id and name, passed to BaseModel, with a timeDelete value and a
 * selected flag; plain getters and setters expose both fields.
 */
package com.velderex.kola.messenger.messenger.model;

import com.velderex.kola.messenger.util.BaseModel;

public class ItemTimeDelete extends BaseModel {
    boolean selected;
    long timeDelete;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getTimeDelete() {
        return timeDelete;
    }

    public void setTimeDelete(long timeDelete) {
        this.timeDelete = timeDelete;
    }

    public ItemTimeDelete(int id, String name, long timeDelete, boolean selected) {
        super(id, name);
        this.timeDelete = timeDelete;
        this.selected = selected;
    }

    /**
     * Leaves timeDelete at 0 and selected at false.
     */
    public ItemTimeDelete() {
    }
}
