/*
 * Exhibitor search screen built on the shared search activity. setupAdapters creates a cursor
 * adapter backed by the exhibitor component's DAO, and the search view gets a localized hint.
 * Tapping a result opens the component's detail screen with that result's id. On resume, any text
 * still in the search box is filtered again.
 */
package com.dralatix.conference.exhibitors.view.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.adapter.ExhibitorWidgetCursorAdapter;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.core.view.search.SearchActivity;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

public class ExhibitorSearchActivity extends SearchActivity {

    @Override
    protected void onResume() {
        super.onResume();
        String enteredText = mSearchView.getQuery().toString();
        // An empty query is skipped, so returning with no text leaves the adapter as it is;
        // otherwise the results are filtered again for the current text.
        if(!TextUtils.isEmpty(enteredText) ){
            mCurrentAdapter.getFilter().filter(enteredText);
        }
    }

    @Override
    public void setupAdapters() {

        QMQuickEvent quickEvent = getQMQuickEvent();
        QMStyleSheet styleSheet = quickEvent.getStyleSheet();
        QMExhibitorsComponent qpExhibitorComponent = (QMExhibitorsComponent) qmQuickEvent.getQMComponentsByKey().get(QMExhibitorsComponent.getComponentKey());
        ExhibitorDAO exhibitorDAO = qpExhibitorComponent.getExhibitorDAO();
        // The adapter is created with a null cursor and is given the component's placeholder
        // drawable.
        mCurrentAdapter = new ExhibitorWidgetCursorAdapter(this, null, quickEvent, styleSheet, exhibitorDAO, qpExhibitorComponent == null ? null : qpExhibitorComponent.getPlaceholderDrawable(this));
    }

    public void setupActionItems() {
        String searchHint = localer.getString(L.LABEL_SEARCH);
        mSearchView.setQueryHint(searchHint);
    }

    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = qmComponent.getDetailIntent(ExhibitorSearchActivity.this, null);
                Bundle bundle = new Bundle();
                // The adapter's item id goes into the extras under the key "ID", which is the key
                // any reader of this intent has to use.
                bundle.putLong("ID", id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };
    }
}
