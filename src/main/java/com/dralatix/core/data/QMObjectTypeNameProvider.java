/*
 * A single getter; implementers decide the name and callers store it alongside references.
 */
package com.dralatix.core.data;

/**
 * Gives the object type name stored with references to an object, e.g. in the objectType column
 * of MySchedules and MyFavorites; it is the name of the object's table.
 */
public interface QMObjectTypeNameProvider {

	public String getObjectTypeName();
}
