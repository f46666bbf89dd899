/*
 * Plugs My Documents into the shared document list. getListData supplies the cursor, the header
 * and title strings embed the component's title, and the context and options menus handle removal
 * and export. The component is the single source of the DAOs, the localizer and the signed-in
 * attendee id. Listing and removal both use that attendee id.
 */
package com.dralatix.conference.mydocuments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.conference.documents.QMDocumentRecyclerViewStandardListProvider;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.localization.L;

/**
 * List of the My Documents screen: the documents the attendee saved, shown and opened like the
 * Documents list. A long press removes a document; the options menu exports the list by e-mail.
 */
public class MyDocumentsStandardListProviderImpl extends QMDocumentRecyclerViewStandardListProvider {

    private QMMyDocumentsComponent myDocumentsComponent;

    public MyDocumentsStandardListProviderImpl(QMMyDocumentsComponent myDocumentsComponent) {
        // Gives the document list base the component and its localizer, and keeps a typed
        // reference for the My Documents calls.
        super(myDocumentsComponent, myDocumentsComponent.getLocaler());
        this.myDocumentsComponent = myDocumentsComponent;
    }

    @Override
    public Cursor getListData(Context ctx) {
        // Saved documents of the signed-in attendee, joined to "Documents" on "documentId".
        return myDocumentsComponent.getMyDocumentDAO().getFavouritesWithTable(
                myDocumentsComponent.getDocumentDAO().getObjectTypeName(), "Documents", "documentId",
                myDocumentsComponent.getQMQuickEvent().getQMUserManager().getUserAttendeeId());
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        return myDocumentsComponent.getLocaler().getString(L.LABEL_EMPTY_MY_BRIEFCASE_MESSAGE, myDocumentsComponent.getTitle());
    }

    @Override
    public String getListTitle(Context ctx) {
        return myDocumentsComponent.getLocaler().getString(L.LABEL_EMPTY_MY_DOCUMENT_TITLE, myDocumentsComponent.getTitle());
    }

    @Override
    public void getOnCreateContextMenu(Context ctx, Menu contextMenu, String itemId) {
        // The single Delete entry has no item id; any selection removes the document.
        contextMenu.add(myDocumentsComponent.getLocaler().getString(L.LABEL_DELETE));
    }

    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem item, String itemId) {
        // itemId is taken as the document's object id, and the model is built only to pass it to
        // the removal call.
        QMDocument document = myDocumentsComponent.getDocumentDAO().init(itemId);
        try {
            // Removes for the same attendee whose saved list getListData reads.
            myDocumentsComponent.removeFromMyDocuments(ctx, null, document,
                    myDocumentsComponent.getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        } finally {
            // Placed in finally so that invalidate runs even when the removal throws.
            document.invalidate();
        }
        // Always reports the selection as handled, since Delete is the only entry.
        return true;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor cursor) {
        inflater.inflate(R.menu.menu_favorites, menu);
        MenuItem item = menu.findItem(R.id.export);
        if (item != null) {
            // Export is offered only when at least one document is saved.
            item.setVisible(cursor != null && cursor.getCount() > 0);
        }
    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor cursor) {
        boolean selectionHandled = false;
        // Repeats the non-empty check from the options menu. Any other item, or a null or empty
        // cursor, returns false so that the selection is left to other handlers.
        if (item.getItemId() == R.id.export && cursor != null && cursor.getCount() != 0) {
            // The export intent is built from the same cursor the list shows and is started from
            // the given context.
            Intent intent = myDocumentsComponent.getExportMyDocumentsIntent(ctx, cursor);
            ctx.startActivity(intent);
            selectionHandled = true;
        }
        return selectionHandled;
    }
}
