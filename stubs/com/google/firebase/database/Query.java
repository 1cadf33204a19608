// Stand-in for Firebase Realtime Database's Query: an ordered, bounded, limited view of a location's children.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each method returns a new query; the one it is called on stays as it was.
 */
public class Query {

    private static final int ORDER_DEFAULT = 0;
    private static final int ORDER_KEY = 1;
    private static final int ORDER_CHILD = 2;

    final Repo repo;
    final List<String> path;
    private int orderBy = ORDER_DEFAULT;
    private List<String> orderChild;
    private boolean hasStart;
    private Object start;
    private boolean hasEnd;
    private Object end;
    private int limitLast;

    Query(Repo repo, List<String> path) {
        this.repo = repo;
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(repo, path);
        q.orderBy = orderBy;
        q.orderChild = orderChild;
        q.hasStart = hasStart;
        q.start = start;
        q.hasEnd = hasEnd;
        q.end = end;
        q.limitLast = limitLast;
        return q;
    }

    public Query orderByKey() {
        Query q = copy();
        q.orderBy = ORDER_KEY;
        return q;
    }

    public Query orderByChild(String childPath) {
        Query q = copy();
        q.orderBy = ORDER_CHILD;
        q.orderChild = Repo.parsePath(childPath);
        return q;
    }

    public Query startAt(String value) {
        Query q = copy();
        q.hasStart = true;
        q.start = value;
        return q;
    }

    public Query endAt(String value) {
        Query q = copy();
        q.hasEnd = true;
        q.end = value;
        return q;
    }

    public Query endAt(double value) {
        Query q = copy();
        q.hasEnd = true;
        q.end = value;
        return q;
    }

    public Query equalTo(double value) {
        Query q = copy();
        q.hasStart = true;
        q.start = value;
        q.hasEnd = true;
        q.end = value;
        return q;
    }

    public Query limitToLast(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer!");
        }
        Query q = copy();
        q.limitLast = limit;
        return q;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        repo.addValueListener(this, listener);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        repo.addChildListener(this, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        repo.addSingleValueListener(this, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        repo.removeListener(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        repo.removeListener(this, listener);
    }

    /**
     * Everything is held in memory already, so there is nothing more to keep.
     */
    public void keepSynced(boolean keepSynced) {
    }

    DatabaseReference ref() {
        return new DatabaseReference(repo, path);
    }

    boolean isDefault() {
        return orderBy == ORDER_DEFAULT && !hasStart && !hasEnd && limitLast == 0;
    }

    /** Identifies the ordering, bounds and limit, for matching a removal to its registration. */
    String spec() {
        return orderBy + "|" + orderChild + "|" + hasStart + "|" + start + "|" + hasEnd + "|" + end + "|" + limitLast;
    }

    /**
     * The children of node this query selects, in its order.
     */
    LinkedHashMap<String, Object> filter(Object node) {
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        if (!(node instanceof Map)) {
            return result;
        }
        @SuppressWarnings("unchecked")
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) node).entrySet());
        if (orderBy == ORDER_CHILD) {
            Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                    int c = Repo.compareValues(Repo.childAt(a.getValue(), orderChild), Repo.childAt(b.getValue(), orderChild));
                    return c != 0 ? c : Repo.KEY_ORDER.compare(a.getKey(), b.getKey());
                }
            });
        }
        List<Map.Entry<String, Object>> selected = new ArrayList<>();
        for (Map.Entry<String, Object> e : entries) {
            if (hasStart && compareToBound(e, start) < 0) {
                continue;
            }
            if (hasEnd && compareToBound(e, end) > 0) {
                continue;
            }
            selected.add(e);
        }
        int from = limitLast > 0 ? Math.max(0, selected.size() - limitLast) : 0;
        for (Map.Entry<String, Object> e : selected.subList(from, selected.size())) {
            result.put(e.getKey(), e.getValue());
        }
        return result;
    }

    private int compareToBound(Map.Entry<String, Object> entry, Object bound) {
        if (orderBy == ORDER_CHILD) {
            return Repo.compareValues(Repo.childAt(entry.getValue(), orderChild), bound);
        }
        if (!(bound instanceof String)) {
            throw new IllegalArgumentException("When ordering by key, startAt(), endAt() and equalTo() take a string");
        }
        return Repo.KEY_ORDER.compare(entry.getKey(), (String) bound);
    }
}
