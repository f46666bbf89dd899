/*
 * Shows the stored push messages in a full-screen dialog list, styled from the event's style
 * sheet. Once the activity is created, the fragment gets the push-message DAO and fills a list
 * that the adapter holds by reference, so refresh() rewrites that same list in place and then
 * notifies the adapter. While resumed, the fragment is registered on the event bus. A new push
 * message then triggers a refresh on the UI thread, and a session check-in alert with the
 * duplicate check-in title opens an alert dialog. A row's context menu offers a delete item that
 * removes that message and refreshes.
 */
package com.dralatix.conference.pushmessaging.view;

import android.app.ActivityManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.conference.pushmessaging.adapter.PushMessageAdapter;
import com.dralatix.conference.pushmessaging.dao.PushMessageDAO;
import com.dralatix.conference.pushmessaging.event.NewPushMessageEvent;
import com.dralatix.conference.pushmessaging.model.QMPushMessage;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.event.SessionCheckInAlertEvent;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMDataMapperException;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.qmactivity.detailwidget.widget.WidgetBackgroundRoundedType;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class NotificationCenterFragment extends QMDialogFragment {
    private PushMessageAdapter mNotificationAdapter;
    protected QMPushMessagingComponent mQMPushMessagingComponent;
    private PushMessageDAO mPushMessageDAO;
    /**
     * Created once and never replaced, because the adapter built in initUI keeps this exact
     * instance; refresh() only clears and refills it.
     */
    private List<QMPushMessage> mPushMessageList = new ArrayList<>();
    private Toolbar mToolbar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frameless full-screen style is set in onCreate so it applies before the dialog is
        // created.
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialogFragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.notification_list_view, container, false);
        mToolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The localer is stored in the field because the context menu and the check-in alert
        // handler use it later for labels and title comparison.
        mLocaler = qmQuickEvent.getLocaler();
        mToolbar.setTitle(mLocaler.getString(L.LABEL_NOTIFICATION_CENTER_TITLE));
        mToolbar.setNavigationIcon(com.facebook.R.drawable.abc_ic_ab_back_material);
        mToolbar.setNavigationOnClickListener(mNavigationClickListener);
        mQMPushMessagingComponent = qmQuickEvent.getQuickEventComponent().getPushMessagingComponent();
        mPushMessageDAO = mQMPushMessagingComponent.getPushMessageDAO(qmQuickEvent);
        styleViews();
        // refresh() needs both the DAO set just above and the adapter built in initUI; if either
        // is still null, it fails.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause, so bus events reach this fragment
        // only between resume and pause.
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void onPause() {
        QMEventBus.getInstance().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onNewPushReceived(NewPushMessageEvent event){
        // The list and adapter are only touched on the UI thread, whichever thread delivers the
        // bus event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    protected void initUI() {
        super.initUI();
        RecyclerView recyclerView = (RecyclerView) mView.findViewById(R.id.rv_notification);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mView.getContext(),LinearLayoutManager.VERTICAL, false);
        // The adapter gets mPushMessageList itself, not a copy, which is why refresh() mutates
        // that list instead of assigning a new one.
        mNotificationAdapter = new PushMessageAdapter(this, qmQuickEvent, mPushMessageList);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new QMRecyclerViewFragment.SeparatorDecoration(getActivity(),0,2f));
        recyclerView.setAdapter(mNotificationAdapter);
    }

    @Override
    protected void styleViews() {
        QMStyleSheet styleSheet = getStyleSheet();
        if (styleSheet != null) {
            Drawable mainImageBackgroundDrawable = DrawableUtility.getDrawable(getActivity(),
                    styleSheet.getMainBackground(),
                    R.drawable.bg_views_default,
                    qmQuickEvent.getQMContext());
            mView.findViewById(R.id.background).setBackground(mainImageBackgroundDrawable);

            mToolbar.setBackgroundColor(styleSheet.getHeaderBarColor());
            mToolbar.setTitleTextColor(styleSheet.getHeaderTitleColor());

            int styleColor = styleSheet.getHeaderBarColor();
            // Null label and icon with the header bar color only tint the task's entry in the
            // recent-apps screen.
            ActivityManager.TaskDescription td = new ActivityManager.TaskDescription(null, null, styleColor);
            getActivity().setTaskDescription(td);

            Window window = getActivity().getWindow();
            // The status bar color set below only shows when the window draws system bar
            // backgrounds and the status bar is not translucent.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Shades the header bar color down to 75% brightness for the status bar
            float[] hsvArray = new float[3];
            Color.colorToHSV(styleColor, hsvArray);
            // Only the HSV value is scaled; hue and saturation are kept. For example, a value of
            // 0.8 becomes 0.6, and the max with 0.0 keeps the result non-negative.
            hsvArray[2] = (float) Math.max(hsvArray[2] * 0.75, 0.0);
            int statusBarColor = Color.HSVToColor(hsvArray);
            window.setStatusBarColor(statusBarColor);
            View emptyContainer = mView.findViewById(R.id.empty_container);
            emptyContainer.setBackgroundResource(styleSheet.getWidgetBackground(WidgetBackgroundRoundedType.none, true));

            TextView emptyTextView = (TextView) mView.findViewById(R.id.empty_textView);
            TextUtility.setTextStyle(emptyTextView,styleSheet.getDefaultTextSize(),styleSheet.getTitleColor(),0);
            Localer localer = qmQuickEvent.getLocaler();
            // The empty message takes the localized notifications label as its argument, which
            // fills in the generic empty-articles text.
            emptyTextView.setText(localer.getString(L.LABEL_EMPTY_ARTICLES,localer.getString(L.LABEL_NOTIFICATIONS)));

        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, final View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Only row roots with id ll_root get the delete menu; other views fall back to the
        // superclass menu.
        if (v.getId() != R.id.ll_root) {
            super.onCreateContextMenu(menu, v, menuInfo);
        } else {

            menu.setHeaderTitle(mLocaler.getString(L.LABEL_EDIT));
            MenuItem menuItem = menu.add(0, 0, 0, mLocaler.getString(L.BUTTON_DELETE));
            menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    try {
                        // The row's tag is expected to hold its QMPushMessage. A tag of another
                        // type throws ClassCastException, which is caught below.
                        QMPushMessage qmPushMessages = (QMPushMessage) v.getTag();
                        qmPushMessages.delete(qmPushMessages.getPushMessageId());
                    } catch (ClassCastException | QMDataMapperException e) {

                        e.printStackTrace();
                        QL.with(mQMPushMessagingComponent.getQMQuickEvent().getQMContext(), NotificationCenterFragment.this)
                                .e(e.getMessage());
                        // Returning false on failure leaves the list as it was, without a refresh,
                        // and logs the error through QL.
                        return false;
                    }
                    // Deletion works on stored data, so the visible list only changes once
                    // refresh() reloads it from the DAO.
                    refresh();
                    return true;
                }

            });

        }

    }
    private View.OnClickListener mNavigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Reloads every message from the DAO, replacing the previous contents, so deleted or newly
     * received messages show up. The empty-state container is shown exactly when the reloaded list
     * has no items.
     */
    private void refresh() {
        mPushMessageList.clear();
        mPushMessageList.addAll(mPushMessageDAO.getPushMessageList());
        toggleEmptyListMessage(mPushMessageList.isEmpty());
        mNotificationAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onSessionCheckInAlert(SessionCheckInAlertEvent event){

        Bundle bundle = new Bundle();
        // The event's arguments travel in the bundle under this key to the alert dialog, which is
        // created with the check-in error dialog id.
        bundle.putSerializable("sessionCheckInArguments",event.getArguments());

        // Only an alert whose title equals the localized duplicate check-in message opens a
        // dialog; any other title is ignored. TextUtils.equals treats two null titles as equal and
        // a single null as unequal.
        if(TextUtils.equals(event.getTitle(),mLocaler.getString(L.ALERT_DUPLICATE_CHECK_IN_MESSAGE))){
            QMAlertDialogFragment notificationDialogFragment =
                    QMAlertDialogFragment.newInstance(QMSessionCheckInComponent.DIALOG_ALERT_CHECK_IN_ERRORS,
                            bundle,
                            event.getTitle(),
                            event.getMessage(),
                            event.getOk(),
                            event.getCancel());
            notificationDialogFragment.show(getFragmentManager(), QMAlertDialogFragment.TAG);
        }
    }

    private void toggleEmptyListMessage(boolean visible) {
        // INVISIBLE hides the empty container but keeps its place in the layout, unlike GONE.
        mView.findViewById(R.id.empty_container).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

}
