// Stand-in for Firebase Realtime Database's MutableData: the data a transaction reads and changes.
package com.google.firebase.database;

import java.util.Collections;
import java.util.List;

public class MutableData {

    /** holder[0] is the transaction's whole data; this object is the part at path within it. */
    private final Object[] holder;
    private final List<String> path;

    MutableData(Object node) {
        this(new Object[]{node}, Collections.<String>emptyList());
    }

    private MutableData(Object[] holder, List<String> path) {
        this.holder = holder;
        this.path = path;
    }

    public Object getValue() {
        return ValueMapper.toPlain(Repo.childAt(holder[0], path));
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) ValueMapper.fromNode(Repo.childAt(holder[0], path), valueType);
    }

    public MutableData child(String pathString) {
        return new MutableData(holder, Repo.concat(path, pathString));
    }

    public void setValue(Object value) {
        holder[0] = Repo.setAt(holder[0], path, 0, ValueMapper.toNode(value));
    }

    Object rootNode() {
        return holder[0];
    }
}
