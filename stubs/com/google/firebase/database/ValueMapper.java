// Stand-in for Firebase Realtime Database's object mapping: Java values and beans to stored nodes and back.
package com.google.firebase.database;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stored as: whole numbers as Long, decimals as Double, enums by name, Maps with String keys and
 * Lists (index keys "0", "1", ...) as children, other objects by their public fields and
 * getters (named by @PropertyName when present, skipped when @Exclude). Nulls and empty
 * containers are not stored. Read back through setters or public fields; stored properties the
 * class lacks are skipped.
 */
final class ValueMapper {

    private static final Map<Class<?>, Bean> BEANS = new HashMap<>();

    private ValueMapper() {
    }

    // ---- Java to node ----

    static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map) {
            TreeMap<String, Object> node = Repo.newMap();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Maps with non-string keys are not supported");
                }
                putChild(node, (String) e.getKey(), toNode(e.getValue()));
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof List) {
            TreeMap<String, Object> node = Repo.newMap();
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                putChild(node, String.valueOf(i), toNode(list.get(i)));
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof Number || value instanceof Iterable || value.getClass().isArray()) {
            throw new IllegalArgumentException("Storing " + value.getClass().getName()
                    + " is not supported; use Long, Double, Map or List");
        }
        Bean bean = bean(value.getClass());
        if (bean.readers.isEmpty()) {
            throw new IllegalArgumentException("No properties to store found on " + value.getClass().getName());
        }
        TreeMap<String, Object> node = Repo.newMap();
        for (Map.Entry<String, AccessibleObject> e : bean.readers.entrySet()) {
            putChild(node, e.getKey(), toNode(read(e.getValue(), value)));
        }
        return node.isEmpty() ? null : node;
    }

    private static void putChild(TreeMap<String, Object> node, String key, Object child) {
        if (child != null) {
            node.put(key, child);
        }
    }

    private static Object read(AccessibleObject reader, Object target) {
        try {
            if (reader instanceof Method) {
                return ((Method) reader).invoke(target);
            }
            return ((Field) reader).get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    // ---- node to Java ----

    /**
     * A parent whose keys are all indexes, with more than half of the indexes up to the largest
     * one in use, reads as a List (gaps hold null); any other parent as a Map.
     */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> children = (Map<?, ?>) node;
        List<Object> list = asList(children);
        if (list != null) {
            return list;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> e : children.entrySet()) {
            map.put((String) e.getKey(), toPlain(e.getValue()));
        }
        return map;
    }

    private static List<Object> asList(Map<?, ?> children) {
        int size = listSize(children);
        if (size < 0) {
            return null;
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            list.add(null);
        }
        for (Map.Entry<?, ?> e : children.entrySet()) {
            list.set(Integer.parseInt((String) e.getKey()), toPlain(e.getValue()));
        }
        return list;
    }

    /** The List size the children read as, or -1 when they read as a Map. */
    private static int listSize(Map<?, ?> children) {
        int max = -1;
        for (Object key : children.keySet()) {
            Integer index = Repo.intKey((String) key);
            if (index == null || index < 0) {
                return -1;
            }
            max = Math.max(max, index);
        }
        return max < 2 * children.size() ? max + 1 : -1;
    }

    static Object fromNode(Object node, Type type) {
        if (node == null) {
            return null;
        }
        if (type instanceof Class) {
            return fromNode(node, (Class<?>) type);
        }
        if (type instanceof WildcardType) {
            return fromNode(node, ((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof TypeVariable) {
            return fromNode(node, ((TypeVariable<?>) type).getBounds()[0]);
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Class<?> raw = (Class<?>) p.getRawType();
            Type[] args = p.getActualTypeArguments();
            if (raw.isAssignableFrom(ArrayList.class)) {
                return readList(node, args[0]);
            }
            if (raw.isAssignableFrom(HashMap.class)) {
                if (args[0] != String.class) {
                    throw new IllegalArgumentException("Only Maps with String keys can be read, not " + type);
                }
                return readMap(node, args[1]);
            }
            return fromNode(node, raw);
        }
        throw new IllegalArgumentException("Reading values of type " + type + " is not supported");
    }

    private static Object fromNode(Object node, Class<?> c) {
        if (c == Object.class) {
            return toPlain(node);
        }
        if (c == String.class) {
            if (node instanceof String) {
                return node;
            }
            throw cannotConvert(node, c);
        }
        if (c == Boolean.class || c == boolean.class) {
            if (node instanceof Boolean) {
                return node;
            }
            throw cannotConvert(node, c);
        }
        if (c == Integer.class || c == int.class || c == Long.class || c == long.class
                || c == Double.class || c == double.class || c == Float.class || c == float.class) {
            if (!(node instanceof Number)) {
                throw cannotConvert(node, c);
            }
            return number((Number) node, c);
        }
        if (c.isEnum()) {
            if (node instanceof String) {
                for (Object constant : c.getEnumConstants()) {
                    if (((Enum<?>) constant).name().equals(node)) {
                        return constant;
                    }
                }
            }
            throw new IllegalArgumentException("Could not find enum value of " + c.getName() + " for value \"" + node + "\"");
        }
        if (c.isAssignableFrom(ArrayList.class)) {
            return readList(node, Object.class);
        }
        if (c.isAssignableFrom(HashMap.class)) {
            return readMap(node, Object.class);
        }
        if (c.isPrimitive() || c.isArray() || c.isInterface() || Modifier.isAbstract(c.getModifiers())) {
            throw new IllegalArgumentException("Reading values of type " + c.getName() + " is not supported");
        }
        if (!(node instanceof Map)) {
            throw cannotConvert(node, c);
        }
        Bean bean = bean(c);
        if (bean.constructor == null) {
            throw new IllegalArgumentException(c.getName() + " has no constructor without arguments");
        }
        try {
            Object target = bean.constructor.newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                Method setter = bean.setters.get(e.getKey());
                if (setter != null) {
                    Object value = fromNode(e.getValue(), setter.getGenericParameterTypes()[0]);
                    if (value != null || !setter.getParameterTypes()[0].isPrimitive()) {
                        setter.invoke(target, value);
                    }
                    continue;
                }
                Field field = bean.fields.get(e.getKey());
                if (field != null) {
                    Object value = fromNode(e.getValue(), field.getGenericType());
                    if (value != null || !field.getType().isPrimitive()) {
                        field.set(target, value);
                    }
                }
            }
            return target;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    private static Object number(Number n, Class<?> c) {
        boolean whole = n instanceof Long;
        if (c == Integer.class || c == int.class) {
            double d = n.doubleValue();
            if ((whole && (n.longValue() < Integer.MIN_VALUE || n.longValue() > Integer.MAX_VALUE))
                    || (!whole && (d < Integer.MIN_VALUE || d > Integer.MAX_VALUE))) {
                throw new IllegalArgumentException("Numeric value out of 32-bit integer range: " + n);
            }
            return n.intValue();
        }
        if (c == Long.class || c == long.class) {
            if (!whole && (n.doubleValue() < Long.MIN_VALUE || n.doubleValue() > Long.MAX_VALUE)) {
                throw new IllegalArgumentException("Numeric value out of 64-bit long range: " + n);
            }
            return n.longValue();
        }
        if (c == Double.class || c == double.class) {
            return n.doubleValue();
        }
        return n.floatValue();
    }

    /** The children of a parent as a List: by index when its keys are indexes, else in key order. */
    private static List<Object> readList(Object node, Type elementType) {
        if (!(node instanceof Map)) {
            throw new IllegalArgumentException("Expected a List, but got " + node.getClass().getName());
        }
        Map<?, ?> map = (Map<?, ?>) node;
        List<Object> list = new ArrayList<>();
        int size = listSize(map);
        if (size < 0) {
            for (Object child : map.values()) {
                list.add(fromNode(child, elementType));
            }
            return list;
        }
        for (int i = 0; i < size; i++) {
            list.add(null);
        }
        for (Map.Entry<?, ?> e : map.entrySet()) {
            list.set(Integer.parseInt((String) e.getKey()), fromNode(e.getValue(), elementType));
        }
        return list;
    }

    private static Map<String, Object> readMap(Object node, Type valueType) {
        if (!(node instanceof Map)) {
            throw new IllegalArgumentException("Expected a Map, but got " + node.getClass().getName());
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            map.put((String) e.getKey(), fromNode(e.getValue(), valueType));
        }
        return map;
    }

    private static IllegalArgumentException cannotConvert(Object node, Class<?> c) {
        return new IllegalArgumentException("Failed to convert value of type " + node.getClass().getName()
                + " to " + c.getName());
    }

    // ---- bean properties ----

    private static final class Bean {
        /** Stored name to public getter or field; a getter wins over a field of the same name. */
        final Map<String, AccessibleObject> readers = new LinkedHashMap<>();
        final Map<String, Method> setters = new HashMap<>();
        final Map<String, Field> fields = new HashMap<>();
        Constructor<?> constructor;
    }

    private static synchronized Bean bean(Class<?> c) {
        Bean bean = BEANS.get(c);
        if (bean != null) {
            return bean;
        }
        bean = new Bean();
        for (Field f : c.getFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isAnnotationPresent(Exclude.class)) {
                continue;
            }
            String name = name(f.getAnnotation(PropertyName.class), f.getName());
            bean.readers.put(name, f);
            if (!Modifier.isFinal(m)) {
                bean.fields.put(name, f);
            }
        }
        for (Method method : c.getMethods()) {
            if (Modifier.isStatic(method.getModifiers()) || method.isBridge() || method.isSynthetic()
                    || isPlatform(method.getDeclaringClass()) || method.isAnnotationPresent(Exclude.class)) {
                continue;
            }
            String n = method.getName();
            int params = method.getParameterTypes().length;
            if (params == 0 && method.getReturnType() != void.class) {
                int prefix = n.startsWith("get") ? 3 : n.startsWith("is") ? 2 : 0;
                if (prefix > 0 && n.length() > prefix) {
                    bean.readers.put(name(method.getAnnotation(PropertyName.class), propertyOf(n, prefix)), method);
                }
            } else if (params == 1 && n.startsWith("set") && n.length() > 3) {
                bean.setters.put(name(method.getAnnotation(PropertyName.class), propertyOf(n, 3)), method);
            }
        }
        try {
            bean.constructor = c.getDeclaredConstructor();
            bean.constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            bean.constructor = null;
        }
        BEANS.put(c, bean);
        return bean;
    }

    /** Accessors of Object or of Android types (e.g. Parcelable.getStability) are not properties. */
    private static boolean isPlatform(Class<?> c) {
        return c.getName().startsWith("java.") || c.getName().startsWith("android.");
    }

    private static String name(PropertyName annotation, String fallback) {
        return annotation != null ? annotation.value() : fallback;
    }

    /** getName gives "name", getURL gives "url": the leading capitals become lower case. */
    private static String propertyOf(String accessor, int prefix) {
        char[] chars = accessor.substring(prefix).toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }
}
