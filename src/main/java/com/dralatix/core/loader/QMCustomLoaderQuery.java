/*
 * ActiveRecordCursorLoader calls this from its query method and logs any exception it throws.
 */
package com.dralatix.core.loader;

/**
 * Supplies the contents a loader delivers; called on the loader's background thread.
 *
 * @param <Data>
 */
public interface QMCustomLoaderQuery<Data> {

	public Data getLoaderContents();
}
