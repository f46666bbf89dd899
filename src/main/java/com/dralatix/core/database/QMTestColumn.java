/*
 * Lets code that inspects a QMObject by reflection find its column constants and their value
 * types.
 */
package com.dralatix.core.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a column name constant of a QMObject with the Java type of the column's values (String,
 * Integer, Boolean or Date) and, where one is set, the value a new row gets.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface QMTestColumn {

	/**
	 * Read at runtime, which the RUNTIME retention above allows.
	 */
	Class<?> type();

	String defaultStringValue() default "";
}
