/*
 * Renders one event as a row widget for list, detail and check-in screens, on top of a
 * data-binding layout whose binding also carries social and my-schedule status. createView
 * inflates the binding and tags the root with a view holder. setupView reads the binding and the
 * sub-session container back from that tag. setDataMapper fills the text rows and binding state,
 * and bindView then nests a sub-session widget or appends a sub-session count. The overflow menu
 * adds or removes the event through the my-schedule component, and its callback updates the events
 * component, then posts a bus event or shows a toast on the UI thread.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.res.Resources;
import android.databinding.BindingAdapter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.event.MyScheduleChangeFromListEvent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.events.view.QMSubSessionWidget;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.exception.QMMyScheduleReadOnlyException;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.myschedule.model.QMMyScheduleStatus;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.social.binding.QMEventSocialStatusBinding;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.view.BindingViewHolder;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * The view type chosen at construction decides three things: the date format in the first text
 * row, whether sub-sessions appear as a nested widget or as a count, and whether the overflow menu
 * is offered.
 */
public class QMEventWidget extends QMStandardRowWidget<QMEvent> {
    /**
     * Refreshed in setDataMapper from the events component by event id, and pushed into the
     * binding only when both it and the binding exist.
     */
    private QMMyScheduleStatus mMyScheduleStatus;
    protected QMQuickMeetingsComponent mQuickMeetingsComponent;
    protected QMEventSocialStatusBinding qmSocialStatusBinding;
    /**
     * Set from the constructor argument; it is the first condition that must hold before social
     * status is bound.
     */
    private Boolean shouldShowSocialStatus = false;
    /**
     * Fetched from the view holder in setupView; add and remove of the nested sub-session widget
     * both operate on this container.
     */
    private LinearLayout subSessionParent;
    /**
     * Only used to get the attendee id when removing from the schedule; the shorter constructors
     * leave it null.
     */
    private QMUserManager mUserManager;

    /**
     * DETAIL shows the full date, SESSION_CHECK_IN_LIST the long date, and LIST and EVENT_LIST
     * only the time range; only the two list types show sub-sessions and the overflow menu.
     */
    public enum EventWidgetViewType {
        LIST,
        DETAIL,
        SESSION_CHECK_IN_LIST,
        EVENT_LIST
    }

    /**
     * May be filled in from the what's-on component's quick event when the constructor receives
     * null.
     */
    protected QMEventsComponent qmEventsComponent;

    protected QMMyScheduleComponent mMyScheduleComponent;
    /**
     * When present it enables the "on now" label and the fallback lookup of missing components.
     */
    private QMWhatsOnNowComponent mWhatsOnComponent;

    protected EventWidgetViewType mViewType;
    private Resources mResources;
    private EventDAO mEventDAO;
    private Localer mLocaler;
    private String mLanguage;

    /**
     * Defaults to DETAIL with no components, so the row has no overflow menu, no schedule status
     * and no on-now check.
     */
    public QMEventWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, String language, QMEvent object, Localer localer, Boolean showSocialStatus) {
        this(context, qmContext, styleSheet, mPic, language, object, EventWidgetViewType.DETAIL, null, null, null, null, null, localer, null, showSocialStatus);
    }

    /**
     * Same as the shorter constructor but with a caller-chosen view type; all components stay
     * null.
     */
    public QMEventWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, String language, QMEvent event, EventWidgetViewType eventWidgetViewType, Localer localer, Boolean showSocialStatus) {
        this(context, qmContext, styleSheet, mPic, language, event, eventWidgetViewType, null, null, null, null, null, localer, null, showSocialStatus);
    }

    public QMEventWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, String language,QMEvent event, EventWidgetViewType eventWidgetViewType, QMMyScheduleComponent myScheduleComponent, QMQuickMeetingsComponent quickMeetingsComponent, QMEventsComponent eventsComponent, QMWhatsOnNowComponent whatsOnComponent, EventDAO eventDAO, Localer localer, QMUserManager userManager, Boolean showSocialStatus) {
        super(context, qmContext, styleSheet, mPic, event);

        mStyleSheet = styleSheet;
        mResources = context.getResources();
        mViewType = eventWidgetViewType;
        mMyScheduleComponent = myScheduleComponent;
        mQuickMeetingsComponent = quickMeetingsComponent;
        qmEventsComponent = eventsComponent;
        mWhatsOnComponent = whatsOnComponent;
        mEventDAO = eventDAO;
        mLocaler = localer;
        mUserManager = userManager;
        mLanguage = language;
        shouldShowSocialStatus = showSocialStatus;

        // Missing events and my-schedule components are looked up by their component key in the
        // what's-on component's quick event map; each cast assumes the entry under that key has
        // the matching type.
        if (mWhatsOnComponent != null) {
            if (qmEventsComponent == null) {
                qmEventsComponent = (QMEventsComponent)mWhatsOnComponent.getQMQuickEvent().getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
            }
            if (mMyScheduleComponent == null) {
                mMyScheduleComponent = (QMMyScheduleComponent)mWhatsOnComponent.getQMQuickEvent().getQMComponentsByKey().get(QMMyScheduleComponent.getComponentKey());
            }
        }
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        // Wraps the current binding and registers each child view by id from the widget root, so
        // later steps can fetch them from the root's tag.
        BindingViewHolder<QMEventSocialStatusBinding> viewHolder =
                new BindingViewHolder<QMEventSocialStatusBinding>(qmSocialStatusBinding);
        viewHolder.putViewFromParent(getView(), R.id.subSessionParent);
        viewHolder.putViewFromParent(getView(), R.id.widgetBackground);
        viewHolder.putViewFromParent(getView(), R.id.multiTextLayout);
        viewHolder.putViewFromParent(getView(), R.id.textViewsLayout);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow1);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow2);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow3);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow4);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow5);
        viewHolder.putViewFromParent(getView(), R.id.rightBadge);
        viewHolder.putViewFromParent(getView(), R.id.leftImage);
        viewHolder.putViewFromParent(getView(), R.id.rightOverflowMenu);
        viewHolder.putViewFromParent(getView(), R.id.topRightImage);
        viewHolder.putViewFromParent(getView(), R.id.rowRightAction);
        viewHolder.putViewFromParent(getView(), R.id.socialStatusLikeView);
        viewHolder.putViewFromParent(getView(), R.id.socialStatusCommentView);
        viewHolder.putViewFromParent(getView(), R.id.socialStatusHyphenText);

        return viewHolder;
    }

    /**
     * True only for LIST or EVENT_LIST rows whose event has at least one sub-session; a DETAIL row
     * with three sub-sessions gives false.
     */
    private boolean hasSubSessionsInWidget() {
        boolean listTypeShowsSubsessionList =
                mViewType == EventWidgetViewType.LIST ||
                mViewType == EventWidgetViewType.EVENT_LIST;
        return listTypeShowsSubsessionList &&
               mQMObject.getSubSessionCount() > 0;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        // Reloading the binding from the tag lets this widget work with a view that another widget
        // instance created, instead of keeping a binding from its own createView.
        if (mView != null && mView.getTag() != null) {
            BindingViewHolder viewHolder = (BindingViewHolder) mView.getTag();
            qmSocialStatusBinding = (QMEventSocialStatusBinding)viewHolder.getLayoutBinding();
            subSessionParent = (LinearLayout) viewHolder.get(R.id.subSessionParent);
        }
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        if (mQMObject != null) {
            String startTime = DateTimeExtensions.formatTime(mContext, mQMObject.getStartTime());
            String endTime = DateTimeExtensions.formatTime(mContext, mQMObject.getEndTime());
            // Example: a DETAIL row gives the full-format date followed by ", start - end", a
            // check-in row uses the long format, and list rows get only "start - end".
            if (EventWidgetViewType.DETAIL == mViewType) {
                String date = DateTimeExtensions.formatLocaleDate(mQMObject.getEventDate(),DateTimeExtensions.FORMAT_FULL,mLanguage);
                mapper.setTextView1Data(date + ", " + startTime + " - " + endTime);
            } else if (EventWidgetViewType.SESSION_CHECK_IN_LIST == mViewType) {
                String date = DateTimeExtensions.formatLocaleDate(mQMObject.getEventDate(),DateTimeExtensions.FORMAT_LONG,mLanguage);
                mapper.setTextView1Data(date + ", " + startTime + " - " + endTime);
            } else {
                mapper.setTextView1Data(startTime + " - " + endTime);
            }
            mapper.setTextView2Data(mQMObject.getTitle());
            mapper.setTextView2Style(new QMWidgetStyle()
                    .setTextColor(mStyleSheet.getTitleColor())
                    .setTextSize(mResources.getInteger(R.integer.large_text_size))
                    .setTextTypeface(Typeface.BOLD)
                    .setMaxLines(3));
            mapper.setTextView3Data(mQMObject.getLocation());
            mapper.setTextView3Style(new QMWidgetStyle()
                            .setTextColor(mStyleSheet.getBodyTextColor())
                            .setTextSize(mResources.getInteger((R.integer.normal_text_size)))
                            .setTextTypeface(Typeface.ITALIC)
                            .setMaxLines(2)
            );
        }

        // Social status is shown only when the caller asked for it, an events component exists and
        // either component has social enabled. The status itself is always read through
        // qmEventsComponent.
        if ((shouldShowSocialStatus) && qmEventsComponent != null && ((mMyScheduleComponent != null && mMyScheduleComponent.isSocialEnabled()) || qmEventsComponent.isSocialEnabled())) {
            qmSocialStatusBinding.setSocialStatus(qmEventsComponent.getSocialComponent().getSocialStatusForResource(qmEventsComponent.getName(), mQMObject.getObjectId()));
            qmSocialStatusBinding.setStylesheet(mStyleSheet);
        }

        if (qmEventsComponent != null) {
            // Looked up on every mapping pass so that a reused row reflects the status of the
            // event it now shows.
            mMyScheduleStatus = qmEventsComponent.getMyScheduleStatusObject(mQMObject.getEventId());
            if (mMyScheduleStatus != null && qmSocialStatusBinding != null) {
                qmSocialStatusBinding.setMyScheduleStatus(mMyScheduleStatus);
            }
        }

        if (qmSocialStatusBinding != null) {
            // The margin flag is true for non-parent (sub-session) events; notifyChange then
            // pushes every changed binding property to the views.
            qmSocialStatusBinding.setSubSessionMargin(mQMObject != null && !mQMObject.getIsParentEvent());
            qmSocialStatusBinding.notifyChange();
        }

        setDataMapper(mapper);
    }

    @Override
    public void bindView(View view) {
        // The base binding sets the title first; appendSubSessionCount reads textView2's current
        // text, so it has to run afterwards.
        super.bindView(view);

        // For example, a LIST row titled "Keynote" becomes "Keynote (" plus the localized count
        // text plus ")", while an EVENT_LIST row instead gets a nested sub-session widget.
        if (hasSubSessionsInWidget()) {
            switch (mViewType) {
                case EVENT_LIST: {
                    addSubSessionWidget();
                    break;
                }
                default: {
                    appendSubSessionCount();
                    break;
                }
            }
        }
        else {
            // An EVENT_LIST row without sub-sessions detaches any nested widget left behind by an
            // earlier event bound to this row.
            switch (mViewType) {
                case EVENT_LIST: {
                    removeSubSessionWidget();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * The nested widget is cached on widgetLayout's tag. On reuse it is rebound and its view
     * detached before being added again, because Android's addView throws when the child already
     * has a parent.
     */
    private void addSubSessionWidget() {
        QMSubSessionWidget widget;
        if (widgetLayout.getTag() instanceof QMSubSessionWidget) {
            widget = (QMSubSessionWidget) widgetLayout.getTag();
            widget.setData(mQMObject); // Bind the new data
            subSessionParent.removeView(widget.getView());
        } else {
            // First use: create the widget, cache it on the tag and inflate its view into the
            // sub-session container.
            widget = new QMSubSessionWidget(mContext, qmEventsComponent, mQMObject);
            widgetLayout.setTag(widget);
            widget.createView(subSessionParent);
        }

        // The order here is attach, then setupView, then bindView, so the nested widget binds
        // after its view is in the container.
        subSessionParent.addView(widget.getView());
        widget.setupView(subSessionParent);
        widget.bindView();
    }

    /**
     * Only the view is detached; the widget stays cached on the tag for the next EVENT_LIST bind.
     */
    private void removeSubSessionWidget() {
        if (widgetLayout.getTag() instanceof QMSubSessionWidget) {
            QMSubSessionWidget widget;
            widget = (QMSubSessionWidget) widgetLayout.getTag();
            subSessionParent.removeView(widget.getView());
        }
    }

    /**
     * Only reached for LIST rows; the count is formatted by the sub-session widget using the
     * localer.
     */
    private void appendSubSessionCount() {
        // Count how many subsessions this event has and update text accordingly
        textView2.setText(textView2.getText() + " (" +
                QMSubSessionWidget.displaySubSessionCount(
                        mLocaler,
                        mQMObject.getSubSessionCount()) + ")");
    }

    @Override
    public View createView(ViewGroup parentView, LayoutInflater layoutInflater) {
        // The binding is inflated without attaching it to the parent, so the caller decides where
        // the root goes.
        qmSocialStatusBinding = QMEventSocialStatusBinding.inflate(layoutInflater,
                parentView, false);
        // mView is read straight after this call, so it has to run first.
        updateView(qmSocialStatusBinding.getRoot());

        // Without a context, the one from the inflated view is used so that later formatting and
        // toasts work.
        if (mContext == null) {
            mContext = mView.getContext();
        }
        ViewHolder widgetViewHolder = createWidgetViewHolder();
        // The holder is stored as the root's tag, which is where setupView looks for the binding
        // and child views.
        widgetViewHolder.putParent(mView);

        if (widgetViewHolder != null) {
            mView.setTag(widgetViewHolder);
        }

        return qmSocialStatusBinding.getRoot();
    }

    /**
     * Shown only on LIST or EVENT_LIST rows that have a publicly available my-schedule component.
     */
    protected boolean isOverflowMenuVisible() {
        return (mViewType == EventWidgetViewType.LIST ||
                mViewType == EventWidgetViewType.EVENT_LIST) && mMyScheduleComponent != null && mMyScheduleComponent.isPubliclyAvailable();
    }

    protected void bindMyScheduleWhatsOnViews(final QMEvent event) {
        // The check runs only when a what's-on component exists, and it then needs mEventDAO; only
        // the full constructor supplies both.
        boolean eventOnNow = mWhatsOnComponent != null && mEventDAO.isEventOnNow(mContext, event.getEventId(), 0);
        if (eventOnNow) {
            TextUtility.setText(rightTextView, mLocaler.getString(L.LABEL_ON_NOW));
            TextUtility.setTextColor(rightTextView, mStyleSheet.getSubtitleColor());
            rightTextView.setVisibility(View.VISIBLE);
        } else {
            TextUtility.setText(rightTextView, "");
            rightTextView.setVisibility(View.GONE);
        }
        // The click posts the popup to the view's message queue, so it is shown after the current
        // click handling returns.
        rightMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        showPopupMenu(view);
                    }
                });
            }
        });
    }

    private void showPopupMenu(View view) {
        // The event comes from the tag set in showRightView, not from mQMObject.
        final QMEvent event = (QMEvent)view.getTag();
        // Requires both components. The result picks the label, either "remove" or "add to", and
        // the menu item id.
        boolean eventInMySchedule = (mMyScheduleComponent != null &&
                qmEventsComponent != null &&
                qmEventsComponent.isEventInMySchedule(event.getEventId()));
        if (mMyScheduleComponent != null) {
            String myScheduleComponentTitle =  mMyScheduleComponent.getTitle();
            // An unavailable component falls back to the localized default my-schedule label.
            if (!mMyScheduleComponent.isAvailable()) {
                myScheduleComponentTitle = mLocaler.getString(L.LABEL_MY_SCHEDULE);
            }
            String actionName = mLocaler.getString(
                    (eventInMySchedule ? L.BUTTON_REMOVE_SCHEDULE : L.BUTTON_ADD_TO_MYSCHEDULE),
                    myScheduleComponentTitle);

            PopupMenu popup = new PopupMenu(mContext, view);
            final String eventId = event.getEventId();
            // A single item whose id tells the click listener which branch to take.
            popup.getMenu().add(0,
                    (eventInMySchedule ? REMOVE_FROM_MY_SCHEDULE_ID : ADD_TO_MY_SCHEDULE_ID),
                    0,
                    actionName);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case ADD_TO_MY_SCHEDULE_ID:
                            // When offline, nothing is sent but the click still counts as handled.
                            if (ActivityUtility.isOnlineForAction(mContext)) {
                                mMyScheduleComponent.addToMySchedule(event, addRemoveMyScheduleCallback(eventId, true));
                            }
                            return true;

                        case REMOVE_FROM_MY_SCHEDULE_ID:
                            if (ActivityUtility.isOnlineForAction(mContext)) {
                                MyScheduleDAO myScheduleDAO = mMyScheduleComponent.getMyScheduleDAO();
                                // Builds the schedule record from the event id and the attendee
                                // id; this needs mUserManager, which only the full constructor
                                // supplies.
                                QMMySchedule mySchedule = myScheduleDAO.init(event.getEventId(), mUserManager.getUserAttendeeId());
                                // Entries the component refuses to delete show the read-only toast
                                // instead of calling delete.
                                if (mMyScheduleComponent.isAllowedToDeleteMySchedule(mySchedule)) {
                                    mMyScheduleComponent.deleteFromMySchedule(mySchedule, addRemoveMyScheduleCallback(eventId, false));
                                } else {
                                    ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_MY_SCHEDULE_IS_READ_ONLY_MESSAGE));
                                }
                            }
                            return true;
                    }

                    return false;
                }
            });
            popup.show();
        }
    }

    /**
     * Shared by add and remove; isAddAction is the value stored as the event's new in-schedule
     * flag on success.
     */
    private QMCallback<Boolean> addRemoveMyScheduleCallback(final String eventId, final boolean isAddAction) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean aBoolean, final Exception e) {
                // The local flag changes only when the server reports true and no exception
                // occurred.
                if (aBoolean && e == null) {
                    qmEventsComponent.setIsInMySchedule(eventId, isAddAction);
                }

                // The UI steps are routed through runOnUiThread, so they run on the UI thread
                // whichever thread calls done.
                ActivityUtility.runOnUiThread(mContext, new Runnable() {
                    @Override
                    public void run() {
                        MyScheduleChangeFromListEvent eventBusEvent = new MyScheduleChangeFromListEvent(eventId);
                        // Outcomes: no error posts the bus event; the cached-message key shows a
                        // toast and still posts; read-only shows its toast; a network error with
                        // response headers maps to a component string; any other exception is
                        // silent.
                        if (e == null) {
                            QMEventBus.getInstance().post(eventBusEvent);
                        } else if (L.ALERT_MESSAGE_CACHED.name().equals(e.getMessage())) {
                            ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_MESSAGE_CACHED));
                            QMEventBus.getInstance().post(eventBusEvent);
                        } else if (e instanceof QMMyScheduleReadOnlyException) {
                            ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_MY_SCHEDULE_IS_READ_ONLY_MESSAGE));
                        } else if (e instanceof NetworkManagerException && !((NetworkManagerException)e).getResponseHeaders().isEmpty()) {
                            L stringKey = mMyScheduleComponent.getErrorStringKey((NetworkManagerException)e);
                            ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(stringKey));
                        }
                    }
                });
            }
        };
    }

    @Override
    public void styleView() {
        // Styles the first three text rows and the right-hand label with the stylesheet's
        // subtitle, title and body colors and the integer sizes from resources.
        super.styleView();
        TextUtility.setTextColor(textView1, mStyleSheet.getSubtitleColor());
        TextUtility.setTextSize(textView1, mResources.getInteger(R.integer.subtitle_text_size));
        TextUtility.setTextColor(textView2, mStyleSheet.getTitleColor());
        TextUtility.setTextSize(textView2, mResources.getInteger(R.integer.large_text_size));
        TextUtility.setTextTypeFace(textView2, Typeface.DEFAULT_BOLD);
        TextUtility.setTextColor(textView3, mStyleSheet.getBodyTextColor());
        TextUtility.setTextSize(textView3, mResources.getInteger((R.integer.normal_text_size)));
        TextUtility.setTextTypeFace(textView3, Typeface.ITALIC);
        TextUtility.setTextColor(rightTextView, mStyleSheet.getSubtitleColor());
    }

    @Override
    public void showRightView() {
        // The action area is always shown; only the overflow icon depends on
        // isOverflowMenuVisible.
        TextUtility.setViewVisibility(mRightActionView, View.VISIBLE);
        rightMenuView.setVisibility(!isOverflowMenuVisible() ? View.GONE : View.VISIBLE);
        // showPopupMenu reads the event back from this tag.
        rightMenuView.setTag(mQMObject);
        rightMenuView.setContentDescription(mLocaler.getString(L.ALERT_EVENT_OPTIONS_TITLE));
        // Refreshes the on-now label and installs the menu click listener on each call.
        bindMyScheduleWhatsOnViews(mQMObject);
        // Style right ImageViews
        if (!mStyleSheet.isThemeTransparent()) {
            // mutate gives these drawables their own state, so tinting them does not change other
            // drawables that share the same resource.
            Drawable overflowIndicator = rightMenuView.getDrawable().mutate();
            Drawable myFavouriteIndicator = rightTopCornerIndicator.getDrawable().mutate();
            BitmapDrawableUtility.styleDrawable(overflowIndicator, mStyleSheet.getSubtitleColor());
            rightMenuView.setImageDrawable(overflowIndicator);
            BitmapDrawableUtility.styleDrawable(myFavouriteIndicator, mStyleSheet.getSubtitleColor());
            rightTopCornerIndicator.setImageDrawable(myFavouriteIndicator);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_event_widget;
    }

    /**
     * Binding adapter for android:layout_marginStart. It writes the float into leftMargin,
     * truncating it (16.7 becomes 16), and assumes the view's layout params are
     * MarginLayoutParams.
     */
    @BindingAdapter("android:layout_marginStart")
    public static void setLayoutMarginStart(View view, float marginStart) {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        p.leftMargin = (int) marginStart;
        view.setLayoutParams(p);
    }

    /**
     * Ids of the single popup item; the two values must stay distinct so the click switch can tell
     * add from remove.
     */
    private static final int ADD_TO_MY_SCHEDULE_ID = 0;
    private static final int REMOVE_FROM_MY_SCHEDULE_ID = 1;
}
