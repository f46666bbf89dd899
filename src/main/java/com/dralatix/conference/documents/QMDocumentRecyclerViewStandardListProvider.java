/*
 * Supplies the documents list screen with everything it needs. It gives the listing cursor from
 * the component's DAO, a cursor adapter and empty-state texts built from the component title. It
 * also builds the context and options menus for deleting a downloaded copy and for starting or
 * cancelling a download of all documents. Each menu path that loads a document through the DAO
 * calls invalidate on it in a finally block. Deleting a copy posts a refresh event on RxBus. Item
 * clicks yield neither an intent nor a fragment from this provider.
 */
package com.dralatix.conference.documents;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.conference.documents.adapter.QMDocumentRecyclerViewCursorAdapter;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.qmactivity.events.QMRecyclerViewRefreshEvent;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

public class QMDocumentRecyclerViewStandardListProvider
        implements QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter, Cursor, QMDocument> {

    /**
     * Source of the DAO, cached-file operations, download state and title used throughout.
     */
    private QMDocumentsComponent documentsComponent;
    private Localer mLocaler;


    public QMDocumentRecyclerViewStandardListProvider(@NonNull QMDocumentsComponent documentsComponent, @NonNull Localer localer) {
        this.documentsComponent = documentsComponent;
        mLocaler = localer;
    }

    @Override
    public QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> getLoaderHelper() {
        // A new cursor loader helper is created on every call.
        return new QMRecyclerViewCursorLoaderHelper();
    }

    @Override
    public Cursor getListData(Context ctx) {
        return documentsComponent.getDocumentDAO().getListingData();
    }

    @Override
    public QMRecyclerViewCursorAdapter getRecyclerViewAdapter(Context ctx, Cursor cursor) {
        // The adapter receives both the component's quick event and the component itself.
        return new QMDocumentRecyclerViewCursorAdapter(ctx, cursor, documentsComponent.getQMQuickEvent(), documentsComponent);
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor cursor) {
        // Returns null, so this provider supplies no intent for item clicks.
        return null;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor cursor) {
        return null;
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        // Both empty-state strings are formatted with the component title.
        return mLocaler.getString(L.LABEL_EMPTY_DOCUMENTS_MESSAGE, documentsComponent.getTitle());
    }

    @Override
    public String getListTitle(Context ctx) {
        return mLocaler.getString(L.LABEL_EMPTY_DOCUMENTS_TITLE, documentsComponent.getTitle());
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_documents;
    }

    @Override
    public String getComponentObjectId() {
        return "";
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        // Null-safe, unlike the other methods, which use documentsComponent directly.
        return documentsComponent == null ? null : documentsComponent.getPlaceholderDrawable(context);
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return true;
    }

    @Override
    public void getOnCreateContextMenu(Context ctx, Menu contextMenu, String itemId) {
        // offer deletion only when a downloaded copy exists
        QMDocument document = documentsComponent.getDocumentDAO().init(itemId);
        // finally ensures invalidate runs even if exists or getCachedDocument throws.
        try {
            // exists is checked first, so the cache lookup runs only for a document that loaded.
            if (document.exists() && documentsComponent.getCachedDocument(ctx, document) != null) {
                contextMenu.add(0, R.id.delete_downloaded, 0, mLocaler.getString(L.BUTTON_DELETE_DOWNLOADED));
            }
        } finally {
            document.invalidate();
        }
    }

    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem item, String itemId) {
        // Any item other than delete_downloaded returns false, leaving it to other handlers.
        boolean ret = false;
        QMDocument document = documentsComponent.getDocumentDAO().init(itemId);
        try {
            switch (item.getItemId()) {
                case R.id.delete_downloaded:
                    documentsComponent.deleteCachedDocument(ctx, document);
                    // After the cached file is removed, the refresh event lets listeners reload
                    // the list.
                    RxBus.getInstance().post(new QMRecyclerViewRefreshEvent(true));
                    ret = true;
                    break;
            }
        } finally {
            document.invalidate();
        }
        return ret;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor cursor) {
        inflater.inflate(R.menu.menu_documents, menu);
        // There are three states. While downloading, search is removed and download_all shows the
        // cancel icon. When download-all is disabled or every document is cached, download_all is
        // removed. Otherwise both items keep the menu's defaults.
        if (documentsComponent.isDownloadingAll()){
            menu.removeItem(R.id.search);
            menu.findItem(R.id.download_all).setIcon(R.drawable.button_download_cancel);
        } else if (!documentsComponent.isDownloadAllEnabled() || documentsComponent.isAllDocumentCached(documentsComponent.context)) {
            menu.removeItem(R.id.download_all);
        }
    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor cursor) {
        boolean ret = false;
        switch (item.getItemId()) {
            // Search is consumed with true and needs no other action here.
            case R.id.search:
                ret = true;
                break;
            case R.id.download_all:
                // The same item toggles: a running download is cancelled, otherwise one is
                // started, and the icon is swapped to show the next action.
                if(documentsComponent.isDownloadingAll()){
                    documentsComponent.cancelDownloadAll(ctx);
                    item.setIcon(R.drawable.button_download_all);
                    ret = true;
                }else {
                    documentsComponent.downloadAllDocuments(ctx);
                    item.setIcon(R.drawable.button_download_cancel);
                    ret = true;
                }
                break;
        }

        return ret;
    }

    @Override
    public boolean shouldSendV2Data() {
        // Always false for this provider.
        return false;
    }
}
