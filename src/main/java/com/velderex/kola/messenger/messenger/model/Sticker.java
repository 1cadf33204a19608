/*
 * Sticker entry with extension, name and url mapped to Firebase, plus a key held only in memory.
 */
package com.velderex.kola.messenger.messenger.model;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;
import com.orm.dsl.Ignore;

import java.util.HashMap;
import java.util.Map;

public class Sticker {

    @PropertyName("ext")
    public String ext;

    @PropertyName("name")
    public String name;

    @PropertyName("url")
    public String url;

    @Exclude @Ignore
    public String key;

    public Sticker(String ext, String name, String url) {
        this.ext = ext;
        this.name = name;
        this.url = url;
    }

    public Sticker() {
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("ext", ext);
        result.put("name", name);
        result.put("url", url);
        return result;
    }
}
