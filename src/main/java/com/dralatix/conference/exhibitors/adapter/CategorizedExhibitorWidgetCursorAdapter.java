/*
 * Narrows the exhibitor widget list to a single category when a category id was given. The
 * background query then goes through the category DAO with the filter text and that id, and
 * reports the row count itself. With an empty id it falls back to the inherited exhibitor-wide
 * query unchanged.
 */
package com.dralatix.conference.exhibitors.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import com.dralatix.conference.exhibitors.category.dao.ExhibitorCategoryDAOImpl;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

@Deprecated
public class CategorizedExhibitorWidgetCursorAdapter extends ExhibitorWidgetCursorAdapter {

    private ExhibitorCategoryDAOImpl mCategoryDAO;
    /**
     * Null or empty means no category filter; it is set only in the constructor, so another
     * category needs a new adapter.
     */
    private String mCurrentCategoryId;
    
    public CategorizedExhibitorWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent qmEvent, QMStyleSheet style,
            ExhibitorDAO exhibitorDAO, ExhibitorCategoryDAOImpl categoryDAO, String categoryId, Drawable placeholderDrawable) {
        super(context, cursor, qmEvent, style, exhibitorDAO, placeholderDrawable);
        this.mCurrentCategoryId = categoryId;
        this.mCategoryDAO = categoryDAO;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor cursor;
        if(TextUtility.isEmpty(mCurrentCategoryId)){
            // The inherited query reports the row count itself, so this branch does not report it
            // again.
            cursor = runQueryOnBackgroundThreadOfParent(constraint);
        }else {
            // The constraint must be non-null here, since toString is called on it directly.
            cursor = mCategoryDAO.getCategoryFilteredByUniversalFilter(constraint.toString(), mCurrentCategoryId);
            notifyRowCountToObserver(cursor.getCount());
        }
        return cursor;
    }
    
    /**
     * Calls the superclass query directly, skipping this class's category branch.
     */
    protected Cursor runQueryOnBackgroundThreadOfParent(CharSequence constraint){
        return super.runQueryOnBackgroundThread(constraint);
    }

}
