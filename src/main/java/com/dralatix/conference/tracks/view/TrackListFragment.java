/*
 * The tracks list screen over a cursor adapter. All listing behaviour comes from
 * QMStandardListFragment, and Android needs the public no-argument constructor to recreate the
 * fragment.
 */
package com.dralatix.conference.tracks.view;

import android.database.Cursor;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.qmactivity.QMStandardListFragment;

/**
 * Main list of the tracks component. Rows, the "All" row and the clicks come from the
 * component as its {@link com.dralatix.qmactivity.QMStandardListProvider}; each row opens the
 * Events list filtered by that track.
 */
public class TrackListFragment extends QMStandardListFragment<QMCursorBaseAdapter2, Cursor> {

    public TrackListFragment() {
        super();
    }
}
