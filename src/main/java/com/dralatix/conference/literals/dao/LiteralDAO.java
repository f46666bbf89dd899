package com.dralatix.conference.literals.dao;

/**
 * Reads the literals of an event: configuration values stored by key in its database, such as
 * "interactiveMapId".
 */
public interface LiteralDAO {

	/**
	 * @return the value stored for the key, or null when there is none.
	 */
	String getLiteralStringByKey(String key);
}
