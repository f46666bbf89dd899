/*
 * Adapts the surveys component to the recycler-view list framework by creating a recycler cursor
 * adapter bound to the whole component. It reuses the component's localized texts and delegates
 * item clicks to it. It supplies no data cursor, title, placeholder drawable or menu handling of
 * its own. The empty-state message and icon use the same label and drawable resource as the
 * component.
 */
package com.dralatix.conference.surveys;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.conference.surveys.adapter.SurveyWidgetRecyclerViewCursorAdapter;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.localization.L;

public class SurveyStandardListProvider implements QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter, Cursor, QMSurveySession> {

    /**
     * Source of the localizer, title and click handling used below; set once in the constructor.
     */
    protected QMSurveysComponent mQmSurveysComponent;

    public SurveyStandardListProvider(QMSurveysComponent qmSurveysComponent) {
        mQmSurveysComponent = qmSurveysComponent;
    }

    @Override
    public QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> getLoaderHelper() {
        return new QMRecyclerViewCursorLoaderHelper();
    }

    @Override
    public Cursor getListData(Context ctx) {
        // Returns null, whereas QMSurveysComponent.getListData queries the surveys DAO for its
        // listing cursor.
        return null;
    }

    @Override
    public QMRecyclerViewCursorAdapter getRecyclerViewAdapter(Context ctx, Cursor data) {
        // The adapter receives the whole component rather than individual DAOs, unlike
        // QMSurveysComponent.getListAdapter.
        return new SurveyWidgetRecyclerViewCursorAdapter(ctx, data, mQmSurveysComponent);
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        // The empty-surveys label fills the header here while getListTitle returns null. This is
        // the reverse of QMSurveysComponent, which uses the label as its title and an empty string
        // as its header.
        return mQmSurveysComponent.getLocaler().getString(L.LABEL_EMPTY_SURVEYS_TITLE, mQmSurveysComponent.getTitle());
    }

    @Override
    public String getListTitle(Context ctx) {
        return null;
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.icon_surveys_empty;
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        return null;
    }

    @Override
    public boolean providesOptionsMenu() {
        return false;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context ctx, Menu menu, String objectId) {

    }

    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem item, String objectId) {
        return false;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor cursor) {

    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor cursor) {
        return false;
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor cursor) {
        // Delegates to the component, whose implementation in QMSurveysComponent returns null, so
        // a row click through this path produces no intent.
        return mQmSurveysComponent.getOnListItemClickedIntent(context, position, id, cursor);
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor cursor) {
        return null;
    }

    @Override
    public boolean shouldSendV2Data() {
        return false;
    }

    @Override
    public String getComponentObjectId() {
        return "";
    }
}
