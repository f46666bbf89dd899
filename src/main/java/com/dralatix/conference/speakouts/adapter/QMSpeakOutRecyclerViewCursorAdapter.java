/*
 * Shows speak-out rows from a database cursor as speak-out widgets in a recycler list. The
 * speak-out DAO turns each cursor row into a QMSpeakOut, and the view holder sets a report-flag
 * icon from the flagged-content DAO. Clicking an item opens the author's attendee details when the
 * author is someone other than the signed-in user. When it is the user's own speak-out, clicking
 * opens the edit screen instead. Filtering queries the DAO again within the adapter's topic and
 * reports the new row count to an observer.
 */
package com.dralatix.conference.speakouts.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAO;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.dao.SpeakOutDAO;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakOutWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class QMSpeakOutRecyclerViewCursorAdapter extends QMRecyclerViewCursorAdapter<QMSpeakOutWidget, QMSpeakOut, QMSpeakOutRecyclerViewCursorAdapter.QMSpeakOutsViewHolder>{

    protected SpeakOutDAO mSpeakOutDAO;
    protected MyFlaggedContentDAO mMyFlaggedContentDAO;
    protected QMSpeakoutsComponent mSpeakoutsComponent;
    protected AttendeeDAO mAttendeeDao;


    /**
     * Stores the DAOs, the component and the topic for later calls; the topic limits every filter
     * query in runQueryOnBackgroundThread to that topic.
     */
    public QMSpeakOutRecyclerViewCursorAdapter(Context context, Cursor data, QMQuickEvent mQuickEvent, SpeakOutDAO mSpeakOutDAO, MyFlaggedContentDAO myFlaggedContentDAO, AttendeeDAO attendeeDAO, QMSpeakoutsComponent mSpeakoutsComponent, String mTopic) {
        super(context,data, mQuickEvent);
        this.mSpeakOutDAO = mSpeakOutDAO;
        this.mMyFlaggedContentDAO = myFlaggedContentDAO;
        this.mAttendeeDao = attendeeDAO;
        this.mSpeakoutsComponent = mSpeakoutsComponent;
        this.mTopic = mTopic;
    }

    @Override
    public QMSpeakOutsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        QMSpeakOutWidget widget = initWidget();
        View view = widget.createView(parent, LayoutInflater.from(mContext));
        QMSpeakOutsViewHolder holder = new QMSpeakOutsViewHolder(view, widget);
        return holder;
    }

    @Override
    public void onBindViewHolder(QMSpeakOutsViewHolder holder, Cursor data) {

        // The base adapter binds first, then the DAO builds the model from the cursor's current
        // row and the holder shows it.
        super.onBindViewHolder(holder, data);
        QMSpeakOut speakOut = mSpeakOutDAO.init(data);
        holder.bind(speakOut);

    }

    @Override
    protected QMSpeakOutWidget initWidget() {
        // The widget receives this adapter as well as the event and the component.
        return new QMSpeakOutWidget(mContext, mQMQuickEvent, mSpeakoutsComponent, this);
    }

    @Override
    public boolean isCollapsible() {
        // Speak-out rows are never collapsible.
        return false;
    }

    @Override
    public QMWidgetAction<QMSpeakOut> getItemClickListener(QMSpeakOut object) {
        return new QMWidgetAction<QMSpeakOut>(mContext, object) {
            @Override
            public void click(View view, QMSpeakOut object) throws Exception {
                String attendeeId = object.getAttendeeId();
                String currentAttendeeId = mQMQuickEvent.getQMUserManager().getUserAttendeeId();
                // The author counts as someone else when either id is empty or the two differ. For
                // example, author "a1" with current user "a1" goes to the edit branch, while
                // author "a1" with an empty current id goes to the attendee branch.
                if (TextUtility.isEmpty(attendeeId) || TextUtility.isEmpty(currentAttendeeId) || !TextUtility.equals(attendeeId, currentAttendeeId)) {
                    QMAttendeesComponent comp =  (QMAttendeesComponent) mQMQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
                    // Attendee details open only when the attendees component, looked up by its
                    // key, is publicly available; otherwise the click does nothing.
                    if (comp.isPubliclyAvailable()) {
                        QMAttendee attendee = mAttendeeDao.init(attendeeId);
                        // The detail screen opens only for an attendee that exists and is
                        // published; in every other case the click shows nothing.
                        if(attendee.exists()) {
                            if (attendee.getPublish()){
                                QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
                                component.showDetails(mContext, attendee);
                                QL.with(mQMQuickEvent.getQMContext(), this).i("Item clicked: " + attendee.getId());
                            }
                        }
                        // The attendee model is invalidated after the check, whether or not
                        // details were shown.
                        attendee.invalidate();
                    }
                } else {
                    // The edit screen is started only when the online check for the action passes.
                    if(ActivityUtility.isOnlineForAction(mContext)) {
                        Intent intent = mSpeakoutsComponent.getEditSpeakoutIntent(mContext, object );
                        mContext.startActivity(intent);
                    }
                }
            }
        };
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // Filters by this adapter's topic plus the constraint text, and sends the row count to the
        // observer before the cursor is returned.
        Cursor cursor = mSpeakOutDAO.getSpeakOutListFilter(mTopic, constraint.toString());
        notifyRowCountToObserver(cursor.getCount());
        return cursor;
    }

    public class QMSpeakOutsViewHolder extends QMRecyclerViewWidgetHolder<QMSpeakOut, QMSpeakOutWidget> {

        public QMSpeakOutsViewHolder(View itemView, QMSpeakOutWidget widget) {
            super(QMSpeakOutRecyclerViewCursorAdapter.this ,itemView, widget);
        }

        /**
         * Speak-out rows add nothing to the context menu.
         */
        @Override
        public void setupContextMenu(QMSpeakOut object) {

        }

        @Override
        public void bind(QMSpeakOut item) {
            super.bind(item);

            // The widget may not provide a report-flag view, and in that case the flag step is
            // skipped.
            ImageView reportFlag = getWidget().getReportFlagView();
            if (reportFlag != null) {

                // The lookup is keyed by the speak-out's author attendee id, the content type
                // "SpeakOuts" and the object id. Not found gives the plain flag; found gives the
                // selected flag.
                if (!mMyFlaggedContentDAO.isMyFlaggedContentInDB(item.getAttendeeId(), "SpeakOuts", item.getObjectId() )) {
                    reportFlag.setImageResource(com.dralatix.conference13.R.drawable.icon_flag);
                } else {
                    reportFlag.setImageResource(com.dralatix.conference13.R.drawable.icon_flag_selected);
                }
                // The flag is tinted with the style sheet's body text colour after the icon is
                // chosen.
                BitmapDrawableUtility.styleImageView(reportFlag, mStyleSheet.getBodyTextColor());

            }
        }

    }

    /**
     * Set only in the constructor.
     */
    private String mTopic;



}
