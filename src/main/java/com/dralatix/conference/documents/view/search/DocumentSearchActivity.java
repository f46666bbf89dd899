/*
 * Search screen for documents. setupAdapters builds a cursor adapter backed by the documents
 * component's DAO, and setupActionItems sets a localized query hint. onResume re-runs the
 * adapter's filter with whatever text the search view still holds. A tapped result opens the
 * component's detail intent, with the row id carried under "ID".
 */
package com.dralatix.conference.documents.view.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.adapter.DocumentWidgetCursorAdapter;
import com.dralatix.core.view.search.SearchActivity;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;

public class DocumentSearchActivity extends SearchActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // Re-filtering on resume keeps the results in step with the query still shown; an empty or
        // blank-free empty query leaves the adapter untouched.
        String enteredText = mSearchView.getQuery().toString();
        if (!TextUtils.isEmpty(enteredText)) {
            mCurrentAdapter.getFilter().filter(enteredText);
        }
    }

    @Override
    public void setupAdapters() {
        // The cast result is used without a null check, so if no documents component is registered
        // under its key, the getDocumentDAO call below throws.
        QMDocumentsComponent qmDocumentsComponent = (QMDocumentsComponent)
                qmQuickEvent.getQMComponentsByKey().get(QMDocumentsComponent.getComponentKey());

        QMStyleSheet styleSheet = getQMQuickEvent().getStyleSheet();
        // The adapter starts with a null cursor and gets its rows through the filter.
        mCurrentAdapter = new DocumentWidgetCursorAdapter(this, null, getQMQuickEvent(), styleSheet, qmDocumentsComponent.getDocumentDAO());

    }

    @Override
    public void setupActionItems() {
        String nameHint = localer.getString(L.LABEL_SEARCH);
        mSearchView.setQueryHint(nameHint);
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The intent is built without an object, so the clicked row's id is the only thing
                // identifying the document.
                Intent intent = qmComponent.getDetailIntent(DocumentSearchActivity.this, null);
                Bundle bundle = new Bundle();
                bundle.putLong("ID", id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };
    }

}
