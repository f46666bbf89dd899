/*
 * Specializes the shared search screen for speakers. setupAdapters builds a speaker cursor adapter
 * from the speakers component's DAO and the event stylesheet, and setupActionItems puts the
 * localized search hint on the search view. A tapped result opens the component's detail screen
 * with the row id. onResume reapplies any query still in the search view, so the list stays
 * narrowed after returning.
 */
package com.dralatix.conference.speakers.view.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.core.view.search.SearchActivity;
import com.dralatix.qmactivity.detailwidget.adapter.SpeakersWidgetCursorAdapter;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;

public class SpeakerSearchActivity extends SearchActivity {

    @Override
    protected void onResume() {
        super.onResume();
        String enteredText = mSearchView.getQuery().toString();
        // An empty query skips filtering and leaves the adapter as it is; filtering relies on
        // mCurrentAdapter already having been set by setupAdapters.
        if(!TextUtils.isEmpty(enteredText)){
            mCurrentAdapter.getFilter().filter(enteredText);
        }
    }

    @Override
    public void setupAdapters() {

        // The speakers component is found by its key in the event's component map; the cast and
        // the getSpeakerDAO call below assume that entry exists.
        QMSpeakersComponent qmSpeakersComponent =  (QMSpeakersComponent) qmQuickEvent.getQMComponentsByKey().get(QMSpeakersComponent.getComponentKey());

        SpeakerDAO speakerDAO = qmSpeakersComponent.getSpeakerDAO();

        QMStyleSheet styleSheet = qmQuickEvent.getStyleSheet();
        // The adapter is created with a null cursor, so it holds no rows until data is supplied.
        mCurrentAdapter = new SpeakersWidgetCursorAdapter(this, null, qmQuickEvent, styleSheet, speakerDAO,false);

    }

    @Override
    public void setupActionItems() {
        String searchHint = localer.getString(L.LABEL_SEARCH);
        mSearchView.setQueryHint(searchHint);
    }


    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> lv, View v, int position,
                                    long id) {

                Intent intent =  qmComponent.getDetailIntent(SpeakerSearchActivity.this, null);

                Bundle extras = new Bundle();
                // The list row id is passed on under the "ID" key.
                extras.putLong("ID", id);
                intent.putExtras(extras);

                startActivity(intent);

            }
        };
    }
}
