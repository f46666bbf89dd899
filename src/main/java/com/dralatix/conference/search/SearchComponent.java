/*
 * Contract a searchable component fulfils: run a text query into a cursor, title its section,
 * build row widgets and map rows to objects through its DAO.
 */
package com.dralatix.conference.search;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;

public interface SearchComponent {
    QMWidget getSearchWidget(Context context, Cursor cursor, int position);

    String getTitle();

    boolean isSearchAvailable();

    Cursor getSearchQuery(String text);

    QMBaseDAO<? extends QMObject> getSearchDao();
}
