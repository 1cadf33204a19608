// Stand-in for the Firebase Realtime Database server and client cache: one in-memory tree and its listeners.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * A node is null (nothing stored), a String, Long, Double or Boolean, or a non-empty
 * TreeMap&lt;String, Object&gt; of children in key order. Nodes are never changed once built: a
 * write copies the maps along its path, so snapshots can share them. All callbacks are posted to
 * the main looper, in the order the writes happened.
 */
final class Repo {

    /**
     * Keys that are 32-bit integers come first, in numeric order; the others follow as strings.
     */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = intKey(a);
            Integer ib = intKey(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private static final class Registration {
        final Query query;
        final Object listener;
        /** Last state told to the listener: a node, or for child listeners the ordered children. */
        Object view;
        volatile boolean active = true;

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    // ---- reading and writing ----

    synchronized Object get(List<String> path) {
        return childAt(root, path);
    }

    /**
     * Stores an already converted node at the path (null removes it) and tells the listeners.
     */
    synchronized void set(List<String> path, Object node) {
        root = setAt(root, path, 0, node);
        List<Runnable> childEvents = new ArrayList<>();
        List<Runnable> valueEvents = new ArrayList<>();
        for (Registration r : registrations) {
            if (!related(r.query.path, path)) {
                continue;
            }
            if (r.listener instanceof ValueEventListener) {
                Object view = valueView(r.query);
                if (!Objects.equals(view, r.view)) {
                    r.view = view;
                    valueEvents.add(valueEvent(r, view));
                }
            } else {
                @SuppressWarnings("unchecked")
                Map<String, Object> old = (Map<String, Object>) r.view;
                LinkedHashMap<String, Object> view = r.query.filter(childAt(root, r.query.path));
                r.view = view;
                addChildEvents(r, old, view, childEvents);
            }
        }
        for (Runnable event : childEvents) {
            post(event);
        }
        for (Runnable event : valueEvents) {
            post(event);
        }
    }

    /**
     * Runs the handler on the current data of the path and stores what it returns, atomically.
     */
    void runTransaction(DatabaseReference ref, final Transaction.Handler handler) {
        final DataSnapshot result;
        synchronized (this) {
            MutableData data = new MutableData(childAt(root, ref.path));
            Transaction.Result outcome = handler.doTransaction(data);
            set(ref.path, outcome.node);
            result = new DataSnapshot(ref, childAt(root, ref.path));
        }
        post(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(null, true, result);
            }
        });
    }

    // ---- listeners ----

    synchronized void addValueListener(Query query, ValueEventListener listener) {
        Registration r = new Registration(query, listener);
        r.view = valueView(query);
        registrations.add(r);
        post(valueEvent(r, r.view));
    }

    synchronized void addChildListener(Query query, ChildEventListener listener) {
        Registration r = new Registration(query, listener);
        LinkedHashMap<String, Object> view = query.filter(childAt(root, query.path));
        r.view = view;
        registrations.add(r);
        List<Runnable> events = new ArrayList<>();
        addChildEvents(r, Collections.<String, Object>emptyMap(), view, events);
        for (Runnable event : events) {
            post(event);
        }
    }

    synchronized void addSingleValueListener(final Query query, final ValueEventListener listener) {
        final Object view = valueView(query);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(query.ref(), view));
            }
        });
    }

    /**
     * Removing through the plain location removes the listener from every query on it; removing
     * through a query removes it from that same query only.
     */
    synchronized void removeListener(Query query, Object listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration r = registrations.get(i);
            if (r.listener.equals(listener) && r.query.path.equals(query.path)
                    && (query.isDefault() || r.query.spec().equals(query.spec()))) {
                r.active = false;
                registrations.remove(i);
            }
        }
    }

    private Object valueView(Query query) {
        Object node = childAt(root, query.path);
        if (query.isDefault()) {
            return node;
        }
        LinkedHashMap<String, Object> children = query.filter(node);
        return children.isEmpty() ? null : children;
    }

    private static Runnable valueEvent(final Registration r, final Object view) {
        return new Runnable() {
            @Override
            public void run() {
                if (r.active) {
                    ((ValueEventListener) r.listener).onDataChange(new DataSnapshot(r.query.ref(), view));
                }
            }
        };
    }

    /**
     * Events in the order the listener sees them: removed, added, moved, then changed children.
     */
    private static void addChildEvents(final Registration r, Map<String, Object> old,
                                       LinkedHashMap<String, Object> now, List<Runnable> out) {
        final ChildEventListener listener = (ChildEventListener) r.listener;
        final DatabaseReference ref = r.query.ref();
        List<Runnable> added = new ArrayList<>();
        List<Runnable> moved = new ArrayList<>();
        List<Runnable> changed = new ArrayList<>();
        for (final Map.Entry<String, Object> e : old.entrySet()) {
            if (!now.containsKey(e.getKey())) {
                out.add(new Runnable() {
                    @Override
                    public void run() {
                        if (r.active) {
                            listener.onChildRemoved(new DataSnapshot(ref.child(e.getKey()), e.getValue()));
                        }
                    }
                });
            }
        }
        Map<String, String> oldPrevious = new LinkedHashMap<>();
        String previous = null;
        for (String key : old.keySet()) {
            oldPrevious.put(key, previous);
            previous = key;
        }
        previous = null;
        for (Map.Entry<String, Object> e : now.entrySet()) {
            final String key = e.getKey();
            final String prev = previous;
            final DataSnapshot snapshot = new DataSnapshot(ref.child(key), e.getValue());
            if (!old.containsKey(key)) {
                added.add(new Runnable() {
                    @Override
                    public void run() {
                        if (r.active) {
                            listener.onChildAdded(snapshot, prev);
                        }
                    }
                });
            } else if (!Objects.equals(old.get(key), e.getValue())) {
                if (!Objects.equals(oldPrevious.get(key), prev)) {
                    moved.add(new Runnable() {
                        @Override
                        public void run() {
                            if (r.active) {
                                listener.onChildMoved(snapshot, prev);
                            }
                        }
                    });
                }
                changed.add(new Runnable() {
                    @Override
                    public void run() {
                        if (r.active) {
                            listener.onChildChanged(snapshot, prev);
                        }
                    }
                });
            }
            previous = key;
        }
        out.addAll(added);
        out.addAll(moved);
        out.addAll(changed);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // ---- nodes and paths ----

    static List<String> parsePath(String path) {
        List<String> segments = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                segments.add(s);
            }
        }
        return segments;
    }

    static List<String> concat(List<String> path, String more) {
        List<String> result = new ArrayList<>(path);
        result.addAll(parsePath(more));
        return Collections.unmodifiableList(result);
    }

    /** Whether a write at one path can change what is stored at the other. */
    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    static Object childAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    static TreeMap<String, Object> newMap() {
        return new TreeMap<>(KEY_ORDER);
    }

    /**
     * Returns a copy of node with value at path[from..]; a leaf on the way becomes a parent, and
     * parents left without children disappear.
     */
    static Object setAt(Object node, List<String> path, int from, Object value) {
        if (from == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = newMap();
        if (node instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> children = (Map<String, Object>) node;
            map.putAll(children);
        }
        String key = path.get(from);
        Object child = setAt(map.get(key), path, from + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    /**
     * The canonical int a key spells ("7", "-3"; not "07" or "+7"), or null.
     */
    static Integer intKey(String key) {
        int start = key.startsWith("-") ? 1 : 0;
        int length = key.length() - start;
        if (length < 1 || length > 10 || (key.charAt(start) == '0' && (length > 1 || start == 1))) {
            return null;
        }
        for (int i = start; i < key.length(); i++) {
            if (key.charAt(i) < '0' || key.charAt(i) > '9') {
                return null;
            }
        }
        long value = Long.parseLong(key);
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            return null;
        }
        return (int) value;
    }

    /**
     * Order of stored values: nothing, false, true, numbers, strings, then parents.
     */
    static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return ra < rb ? -1 : 1;
        }
        if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        if (a instanceof Number) {
            if (a instanceof Long && b instanceof Long) {
                return ((Long) a).compareTo((Long) b);
            }
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        if (value instanceof String) {
            return 4;
        }
        return 5;
    }
}
