/*
 * Lets a download record a pending swap and the swap code check and clear it: mark after the
 * download, test isSwapDBAvailable, then unmark once swapped.
 */
package com.dralatix.core.database;

import com.dralatix.core.data.QMDBContext;

/**
 * Remembers that a downloaded database waits to be swapped in, with the vintage timestamp of its
 * data, per app id and locale.
 */
public interface QMSwapDatabaseIndicator {

	public void markSwapDBNewVintageTimestamp(QMDBContext dbContext, long vintageTimestamp);

	/**
	 * Clears the mark, after which isSwapDBAvailable is false and the timestamp reads 0.
	 */
	public void unmarkSwapDBNewVintageTimestamp(QMDBContext dbContext);

	/**
	 * True while a downloaded database is marked and not yet swapped in.
	 */
	public boolean isSwapDBAvailable(QMDBContext dbContext);

	/**
	 * The marked vintage timestamp, or 0 when none is marked.
	 */
	public long getSwapDBNewVintageTimestamp(QMDBContext dbContext);
}
