// Stand-in for Firebase Realtime Database's GenericTypeIndicator: carries a generic type to DataSnapshot.getValue.
package com.google.firebase.database;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Used as an anonymous subclass, e.g. new GenericTypeIndicator&lt;List&lt;Member&gt;&gt;() {}, whose
 * superclass keeps the type argument at run time.
 */
public abstract class GenericTypeIndicator<T> {

    Type getType() {
        Class<?> c = getClass();
        while (c.getSuperclass() != GenericTypeIndicator.class) {
            c = c.getSuperclass();
        }
        Type superType = c.getGenericSuperclass();
        if (!(superType instanceof ParameterizedType)) {
            throw new IllegalStateException("GenericTypeIndicator needs a type argument");
        }
        return ((ParameterizedType) superType).getActualTypeArguments()[0];
    }
}
