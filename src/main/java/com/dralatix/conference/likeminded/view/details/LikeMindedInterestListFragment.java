/*
 * Shows the interests of one like-minded set, chosen by the "ID" long in the fragment arguments,
 * and saves the user's selected interests when leaving the screen. setupFragment loads that set
 * through the component's DAO. It uses the set to fill the header with its name and description
 * and keeps its like-minded ID, which getLoaderContents then uses to query the interest rows.
 * onBackPress reads the attendee's stored selections, passes them to the component to save, marks
 * the interests as seen and reports an analytics click before deferring to the parent.
 */
package com.dralatix.conference.likeminded.view.details;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.likeminded.adapter.LikeMindedInterestWidgetRecyclerViewAdapter;
import com.dralatix.conference.likeminded.dao.LikeMindedDAO;
import com.dralatix.conference.likeminded.model.QMLikeMinded;
import com.dralatix.conference.likeminded.model.QMMyInterest;
import com.dralatix.conference.likeminded.view.LikeMindedSetListFragment;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class LikeMindedInterestListFragment
        extends LikeMindedSetListFragment {


    protected TextView listHeaderTopTextView;


    protected QMLikeMindedComponent mLikeMindedComponent;
    protected LikeMindedDAO mLikeMindedDAO;
    /**
     * Stays empty when the arguments have no "ID" key. The loader query and the save both use
     * whatever value it holds.
     */
    protected String mLikeMindedId = "";

    public static LikeMindedInterestListFragment newInstance(Bundle bundle){
        LikeMindedInterestListFragment frag = new LikeMindedInterestListFragment();
        if(bundle != null){
            frag.setArguments(bundle);
        }
        return frag;
    }


    @SuppressWarnings("rawtypes")
    @Override
    protected QMRecyclerViewCursorAdapter createRecyclerViewAdapter(Cursor data) {

        return new LikeMindedInterestWidgetRecyclerViewAdapter(getContext(),data,getLikeMindedComponent());
    }

    @Override
    public void initUI(Bundle savedInstanceState){
        super.initUI(savedInstanceState);
        setupActivityCreated();
    }

    /**
     * Unlike the parent, this does not call bindContents. The localized set label is therefore
     * never written, and the set description put in the centre header by setupFragment stays
     * visible.
     */
    @Override
    protected void setupActivityCreated(){
        setupFragment(mView);
        styleViews();
    }

    @Override
    protected void styleViews(){
        super.styleViews();
        TextUtility.setTextStyle(
                listHeaderTopTextView,
                styleSheet.getDefaultTextSize()+1f,
                styleSheet.getTitleColor(),Typeface.BOLD
        );
    }

    @Override
    protected void setupFragment(View view){
        super.setupFragment(view);
        listHeaderTopTextView = (TextView)view.findViewById(R.id.rowTextTop);

        // The component and DAO are set here and are used later by the loader, the selection
        // lookup and the save.
        mLikeMindedComponent = (QMLikeMindedComponent) getQMComponent();
        mLikeMindedDAO = mLikeMindedComponent.getLikeMindedDAO();


        Bundle bundle = getArguments();

        if((bundle != null) && bundle.containsKey("ID")){
            long recordId = bundle.getLong("ID");
            // The record is loaded only to copy its ID, name and description into the field and
            // the header. invalidate is called once those values have been read.
            QMLikeMinded likeMinded = mLikeMindedDAO.init(recordId);
            mLikeMindedId = likeMinded.getLikeMindedId();
            TextUtility.setText(listHeaderTopTextView,likeMinded.getName());
            TextUtility.setText(listHeaderCenterTextView,likeMinded.getDescription());
            likeMinded.invalidate();
        }
    }

    @Override
    public Cursor getLoaderContents(){
        return getLikeMindedDAO().getInterestListingData(mLikeMindedId);
    }


    @Override
    public Context getContext(){
        return mContext;
    }

    protected LikeMindedDAO getLikeMindedDAO(){
        return mLikeMindedDAO;
    }

    protected QMCallback<Boolean> getSaveInterestCallback(){
        QMCallback<Boolean> saveCallback = new QMCallback<Boolean>() {

            @Override
            public void done(final Boolean aBoolean,final Exception exception) {
                if (exception != null) {
                    LikeMindedInterestListFragment.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean isMessageAStringKey = false;
                            String message = "";
                            String exceptionMessage = exception.getMessage();
                            try {
                                // L.valueOf throws when the exception message does not match an L
                                // constant name. Reaching the next line therefore means the
                                // message is a localization key. For example, a message that names
                                // an L constant is shown translated, and any other message falls
                                // back to the generic save-failed text.
                                L.valueOf(exceptionMessage);
                                isMessageAStringKey = true;
                            } catch (Exception e) {
                                //do nothing
                            }
                            if (isMessageAStringKey) {
                                message = localer.getString(exceptionMessage);
                            } else {
                                message = localer.getString(L.ALERT_LIKEMINDED_SAVE_FAILED_MESSAGE);
                            }
                            ActivityUtility.showSmartToastMessage(mContext, message);
                        }
                    });
                }
            }
        };

        return saveCallback;
    }



    protected ArrayList<String> getSelectedInterestArray(){
        ArrayList<String> selectedInterestArray = new ArrayList<String>();
        // The selections come from the DAO's stored my-interest rows for this set and the current
        // attendee, not from the adapter.
        Cursor cursor = mLikeMindedDAO.getMyInterestListingData(getLikeMindedId(), getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        cursor.moveToFirst();
        // Walks the cursor from the first row until it is past the last row. An empty cursor adds
        // nothing, and the cursor is closed afterwards.
        while(!cursor.isAfterLast()){
            QMMyInterest myInterest = mLikeMindedDAO.initMyInterest(cursor);
            selectedInterestArray.add(myInterest.getInterestId());
            cursor.moveToNext();
        }
        cursor.close();
        return selectedInterestArray;
    }

    protected String getLikeMindedId(){
        return mLikeMindedId;
    }
    protected QMLikeMindedComponent getLikeMindedComponent(){
        return mLikeMindedComponent;
    }

    @Override
    public boolean onBackPress() {
        QMLikeMindedComponent likeMindedComponent = (QMLikeMindedComponent)getQMComponent();
        // The callback built above makes a failed save show a toast. The seen flag and the
        // analytics event are then set right away, without waiting for the callback, before the
        // parent's back handling runs.
        likeMindedComponent.saveInterests(getSaveInterestCallback(), getLikeMindedId(), getSelectedInterestArray());
        String userAttendeeId = getQMQuickEvent().getQMUserManager().getUserAttendeeId();
        likeMindedComponent.setUserHasSeenInterests(userAttendeeId, true);
        reportV2Analytics((likeMindedComponent).getAnalyticComponentType(),"", QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Click.toString(), QMAnalyticEvent.ELEMENT_VALUES.SaveButton.toString());
        return super.onBackPress();
    }

}
