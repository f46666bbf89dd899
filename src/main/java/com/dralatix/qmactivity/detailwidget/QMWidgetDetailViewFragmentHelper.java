/*
 * Base for detail helpers tied to WidgetDetailsFragment, with the same contract as the
 * recycler-view helper. Subclasses give the object for an id and whether a menu is shown. They may
 * override menu visibility, item selection and activity results, which default to no effect.
 * getBackgroundImageUrl resolves the style sheet's main background to a local artifact path.
 */
package com.dralatix.qmactivity.detailwidget;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.WidgetDetailsFragment;

public abstract class QMWidgetDetailViewFragmentHelper extends QMDetailViewFragmentHelper<WidgetDetailsFragment> {

	public abstract QMObject getQMObject(long objectId);

    public abstract boolean hasOptionsMenu();

    /**
     * Works only after attachFragment. Any exception while building the path, including a null
     * quick event or style sheet, gives null, logged only if an event exists.
     */
    public String getBackgroundImageUrl(Context context) {
        QMFileManager mFileManager = new QMFileManagerCore(context);
        String imagePath = null;
        try {
            imagePath = mFileManager.getCompleteFilePath(mFragment.getQMQuickEvent().getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, mFragment.getStyleSheet().getMainBackground());
        } catch (Exception e) {
        	if (mFragment.getQMQuickEvent() != null) {
        		QL.with(mFragment.getQMQuickEvent().getQMContext(), this).key(QL.LOG_KEY.Style).i(QL.logFragment(mFragment));
        	}
        }
        return imagePath;
    }

    public int getMenuLayout() {
        return -1;
    }

    /**
     * Items for which getMenuItemIsVisible returns null keep their current visibility.
     */
    public void onPrepareOptionsMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            int itemId = menuItem.getItemId();
            Boolean isVisible = getMenuItemIsVisible(itemId);
            if (isVisible != null) {
                menuItem.setVisible(isVisible);
            }
        }
    }

    public Boolean getMenuItemIsVisible(int menuItemId) {
        return null;
    }

    /**
     * Returns false here, so the fragment's own handling applies; onActivityResult below does the
     * same.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public boolean onActivityResult(int requestCode, boolean success, Intent data) {
        return false;
    }

}
