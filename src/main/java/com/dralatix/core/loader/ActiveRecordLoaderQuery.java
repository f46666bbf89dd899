/*
 * Implemented by loaders whose background load calls query to get its result.
 */
package com.dralatix.core.loader;

/**
 * The query a loader runs in the background to produce its result.
 *
 * @param <Data>
 */
public interface ActiveRecordLoaderQuery<Data> {

	public Data query();
}
