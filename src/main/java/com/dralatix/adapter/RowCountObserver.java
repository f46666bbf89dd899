/*
 * One-method callback that receives the shown row count.
 */
package com.dralatix.adapter;

/**
 * Told how many rows a list shows after its data or filter changed, on the UI thread.
 */
public interface RowCountObserver {

    void onRowCountUpdated(int rowCount);
}
