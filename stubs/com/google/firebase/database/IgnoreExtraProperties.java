// Stand-in for Firebase Realtime Database's @IgnoreExtraProperties: stored properties without a field or setter are skipped.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Reading always skips properties the class has no field or setter for; this marks the classes
 * where that is intended.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
