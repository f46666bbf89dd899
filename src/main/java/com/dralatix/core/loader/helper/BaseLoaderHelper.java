package com.dralatix.core.loader.helper;

/**
 * What a loader asks of the helper that holds its adapter.
 */
public interface BaseLoaderHelper {

	/**
	 * The number of items the adapter shows; 0 makes a started loader load again instead of
	 * redelivering its last result.
	 */
	public int getSize();
}
