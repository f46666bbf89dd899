/*
 * Collapsible detail section that lists an event's sub-sessions under a header showing a localised
 * count. The widget starts collapsed. Tapping the header expands it: the arrow turns to 90
 * degrees, a sub-events cursor is queried from the component's DAO, and a recycler list widget is
 * built inside the pseudo-list layout. Tapping again closes that cursor, turns the arrow to 270
 * degrees and hides the list. A static set shared by all instances tracks every cursor still open,
 * so recycle() can close them all when the owning list goes away.
 */
package com.dralatix.conference.events.view;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.drabevan.sdkui.R;
import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.widget.list.QMRecyclerViewBaseListWidget;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.HashSet;
import java.util.Set;

public class QMSubSessionWidget extends QMWidgetSectionWithBuiltInHeader {

    /**
     * Shared by every instance: expanding adds its cursor and collapsing removes it after closing
     * it, so the set holds only cursors that are still open.
     */
    private static final Set<Cursor> mCachedCursors = new HashSet<>();

    private QMEvent qmEvent;
    private Cursor mSubSessionCursor;
    private QMEventsComponent qmEventsComponent;

    public QMSubSessionWidget(Context ctx, QMEventsComponent qmEventsComponent, QMEvent qmEvent) {
        // Both strings start empty; the section title is filled in below from the sub-session
        // count.
        super(ctx, qmEventsComponent.getQMQuickEvent().getStyleSheet(), "", "");

        this.qmEventsComponent = qmEventsComponent;
        this.qmEvent = qmEvent;

        // setupView and bindView read this flag to choose the arrow angle and whether the list is
        // visible.
        mIsExpanded = false;

        int subSessionCount = qmEvent.getSubSessionCount();

        mSectionTitle = displaySubSessionCount(qmEventsComponent.getQMQuickEvent().getLocaler(), subSessionCount);
    }

    /**
     * Uses the singular key only when the count is exactly 1, and the plural key otherwise,
     * including 0. When the localer returns the key's own name, the result is built instead as the
     * count, a space and the plain label. For example, a count of 3 with no plural-count text
     * gives "3 " followed by the LABEL_SUB_SESSIONS text.
     */
    public static String displaySubSessionCount(Localer localer, int subSessionCount) {
        String sessionCountTitle;
        if(subSessionCount == 1) {
            sessionCountTitle = localer.getString(L.LABEL_SUB_SESSION_COUNT, subSessionCount);
            if(TextUtils.equals(sessionCountTitle, L.LABEL_SUB_SESSION_COUNT.name())) {
                sessionCountTitle  = String.valueOf(subSessionCount) + " " +
                        localer.getString(L.LABEL_SUB_SESSION);
            }
        } else {
            sessionCountTitle = localer.getString(L.LABEL_SUB_SESSIONS_COUNT, subSessionCount);
            if(TextUtils.equals(sessionCountTitle, L.LABEL_SUB_SESSIONS_COUNT.name())) {
                sessionCountTitle  = String.valueOf(subSessionCount) + " " +
                        localer.getString(L.LABEL_SUB_SESSIONS, subSessionCount);
            }
        }

        return sessionCountTitle;
    }

    /**
     * Static, so it closes the cursors of every instance; an expanded widget is left with a closed
     * cursor, which bindView checks before repopulating.
     */
    public static void recycle(){
        for (Cursor cursor :
                mCachedCursors) {
            cursor.close();
        }
        mCachedCursors.clear();
    }

    /**
     * Only replaces the event: the header count refreshes on the next bindView, while an open
     * cursor keeps the earlier event's rows until the section is expanded again.
     */
    public void setData(QMEvent qmEvent){
        this.qmEvent = qmEvent;
    }

    @Override
    public void expandHeader(boolean value) {

        // 90 degrees marks expanded and 270 collapsed; the end action pins the final angle once
        // the animation completes.
        if (value) {
            mSectionHeaderArrowImageView.animate().rotation(90).setDuration(animationLength).withEndAction(new Runnable(){
                public void run() {
                    mSectionHeaderArrowImageView.setRotation(90);
                }
            });

        } else {
            mSectionHeaderArrowImageView.animate().rotation(270).setDuration(animationLength).withEndAction(new Runnable(){
                public void run() {
                    mSectionHeaderArrowImageView.setRotation(270);
                }
            });
        }
    }

    @Override
    public void setupView(View v) {
        super.setupView(v);

        QMQuickEvent qmQuickEvent = qmEventsComponent.getQMQuickEvent();

        // Padding is cleared and the list is pushed down by one divider height, so the list sits
        // just below the header.
        mLayout.setPadding(0, 0, 0, 0);

        mSectionHeaderTextView.setAllCaps(false);

        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) mPseudoListLayout.getLayoutParams();

        params.topMargin =
                mContext.getResources().getDimensionPixelSize(R.dimen.divider_height);

        mPseudoListLayout.setLayoutParams(params);

        TextUtility.setViewVisibility(mSectionHeader, View.VISIBLE);

        mSectionHeader.setBackgroundColor(qmQuickEvent.getStyleSheet().getBackgroundColor());
        mSectionHeader.setContentDescription(mContentDescription);

        TextUtility.setTextColor(mSectionHeaderTextView, qmQuickEvent.getStyleSheet().getBodyTextColor());

        BitmapDrawableUtility.styleImageView(mSectionHeaderArrowImageView, qmQuickEvent.getStyleSheet().getTitleColor());

        // Sets the angle directly, without animation, so a newly created view matches the current
        // state.
        mSectionHeaderArrowImageView.setRotation((mIsExpanded) ? 90.0F : 270.0F);
    }

    @Override
    public void bindView() {
        // The count is read again from the current event, so a change made through setData shows
        // here.
        int subSessionCount = qmEvent.getSubSessionCount();

        TextUtility.setText(mSectionHeaderTextView, displaySubSessionCount(qmEventsComponent.getQMQuickEvent().getLocaler(), subSessionCount));

        mSectionHeader.setOnClickListener(getSectionHeaderClickListener());

        mPseudoListLayout.setVisibility((mIsExpanded) ? View.VISIBLE : View.GONE);

        // The list is rebuilt only when expanded and the cursor is still open; after recycle() it
        // is left as it was.
        if(mIsExpanded && mSubSessionCursor != null && !mSubSessionCursor.isClosed()){
            populateList();
        }
    }

    @Override
    protected View.OnClickListener getSectionHeaderClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expand order matters: the animations start first, then a new cursor is queried
                // and registered, the list is built from it, and only then is the flag set.
                if (!mIsExpanded) {
                    expandHeader(true);

                    showWidgetAnimation(mPseudoListLayout, animationLength, true);

                    mSubSessionCursor = qmEventsComponent.getEventDAO().getSubEventsListByEventId(qmEvent.getEventId());

                    mCachedCursors.add(mSubSessionCursor);
                    populateList();
                    mIsExpanded = true;
                } else {
                    // The cursor is closed and dropped from the shared set before the collapse
                    // animation runs, so recycle() will not close it a second time.
                    if(mSubSessionCursor != null){
                        mSubSessionCursor.close();
                        mCachedCursors.remove(mSubSessionCursor);
                    }
                    expandHeader(false);

                    showWidgetAnimation(mPseudoListLayout, animationLength, false);
                    mIsExpanded = false;
                }
            }
        };
    }

    /**
     * Clears the old children so that repeated calls do not stack lists. It then builds an adapter
     * over the current cursor and runs the widget's create, setup, bind and style steps in that
     * order before adding the view.
     */
    private void populateList(){
        QMQuickEvent qmQuickEvent = qmEventsComponent.getQMQuickEvent();

        mPseudoListLayout.removeAllViews();
        QMCursorBaseAdapter2 adapter = qmEventsComponent.getListAdapter(mContext, mSubSessionCursor);

        QMRecyclerViewBaseListWidget recyclerViewListWidget = new QMRecyclerViewBaseListWidget(mContext, qmQuickEvent.getQMContext(), adapter, qmQuickEvent.getStyleSheet(), qmQuickEvent.getLocaler(), true);

        View widgetView = recyclerViewListWidget.createView(mPseudoListLayout, LayoutInflater.from(mContext));
        recyclerViewListWidget.setupView(widgetView);
        recyclerViewListWidget.bindView(widgetView);
        recyclerViewListWidget.styleView();

        mPseudoListLayout.addView(widgetView);
    }
}
