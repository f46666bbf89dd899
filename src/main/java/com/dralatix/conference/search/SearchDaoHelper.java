/*
 * Holds one searchable component's section state for the search list: its latest result cursor and
 * whether the section is shown or collapsed. Sections start displayed. getCustomLoader wraps the
 * component's text query in a loader, and getSearchObject turns a cursor row into an object
 * through the component's DAO.
 */
package com.dralatix.conference.search;

import android.database.Cursor;

import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.QMCustomLoaderQuery;

public class SearchDaoHelper {
    private SearchComponent mComponent;
    private Cursor mCursor;
    private boolean mIsHidden;

    public SearchDaoHelper(SearchComponent component) {
        mComponent = component;
        mIsHidden = false;
    }

    /**
     * Flips the state and returns the new hidden flag, so true means the section is now collapsed.
     */
    public boolean toggleDisplay() {
        mIsHidden = !mIsHidden;
        return mIsHidden;
    }

    public void setDisplayed(boolean value) {
        mIsHidden = !value;
    }

    public boolean isDisplayed() {
        return !mIsHidden;
    }

    public void setCursor(Cursor cursor) {
        mCursor = cursor;
    }

    public Cursor getCursor() {
        return mCursor;
    }

    public SearchComponent getComponent() {
        return mComponent;
    }

    public QMObject getSearchObject(Cursor cursor, int adjustedPos) {
        return getComponent().getSearchDao().init(cursor, adjustedPos);
    }

    public QMCustomLoaderQuery<Cursor> getCustomLoader(final String query) {
        return new QMCustomLoaderQuery<Cursor>() {

            @Override
            public Cursor getLoaderContents() {
                return getComponent().getSearchQuery(query);
            }
        };
    }
}
