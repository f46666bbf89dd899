/*
 * Lists received push messages in a RecyclerView and keeps the list current. initUI builds the
 * adapter over mPushMessageList, sets a vertical layout with separators, hides the toolbar and
 * background, styles the views and loads the data. loadData is the one reload path: it runs
 * LoadPushMessageAsyncTask with the same list and adapter, after cancelling an unfinished earlier
 * task. A reload also follows a delete from the context menu and each NewPushMessageEvent from the
 * event bus, which this fragment receives only between onResume and onPause.
 */
package com.dralatix.snap;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.conference.pushmessaging.adapter.PushMessageAdapter;
import com.dralatix.conference.pushmessaging.event.NewPushMessageEvent;
import com.dralatix.conference.pushmessaging.model.QMPushMessage;
import com.dralatix.conference.pushmessaging.service.LoadPushMessageAsyncTask;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMDataMapperException;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class ContainerNotificationCenterFragment extends QMFragment {
    public static final String TAG = ContainerNotificationCenterFragment.class.getName();

    private PushMessageAdapter mNotificationAdapter;

    protected QMPushMessagingComponent qmPushMessagingComponent;

    private LoadPushMessageAsyncTask mLoaderTask;

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);

        // mPushMessageList is created at its declaration, so it is non-null here, and the adapter
        // and every loader task share this one list instance.
        mNotificationAdapter = new PushMessageAdapter(this, qmQuickEvent, mPushMessageList);

        RecyclerView recyclerView = (RecyclerView) mView.findViewById(R.id.rv_notification);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mView.getContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new QMRecyclerViewFragment.SeparatorDecoration(
                getActivity(), 0, 2f));
        recyclerView.setAdapter(mNotificationAdapter);

        // The delete handler below logs through this component, so it has to be set before any
        // context menu is used.
        qmPushMessagingComponent = qmQuickEvent.getQuickEventComponent().getPushMessagingComponent();

        mView.findViewById(R.id.toolbar).setVisibility(View.GONE);
        mView.findViewById(R.id.background).setVisibility(View.GONE);
        styleViews();
        loadData();
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only views with id ll_root get the single Delete item; every other view falls through to
        // the base menu.
        if (v.getId() == R.id.ll_root) {
            menu.setHeaderTitle(localer.getString(L.LABEL_EDIT));
            MenuItem finishMI = menu.add(Menu.NONE, 0, Menu.NONE, localer.getString(L.BUTTON_DELETE));
            finishMI.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    try {
                        // The row view's tag must hold a QMPushMessage. A wrong type or a
                        // data-mapper failure is logged and returns false without reloading.
                        QMPushMessage msg = (QMPushMessage) v.getTag();
                        msg.delete(msg.getPushMessageId());
                    } catch (ClassCastException | QMDataMapperException e) {
                        e.printStackTrace();
                        QL.with(qmPushMessagingComponent.getQMQuickEvent().getQMContext(), ContainerNotificationCenterFragment.this).e(e.getMessage());
                        return false;
                    }
                    // Reloads so the deleted message leaves the shared list and adapter.
                    loadData();
                    return true;
                }

            });
        } else {
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    protected void styleViews() {
        if (getStyleSheet().isThemeTransparent()) {
            Drawable background = BitmapDrawableUtility.getBlurredContainerBackground(mContext, qmContext);
            mView.setBackgroundDrawable(background);
        } else {
            @SuppressWarnings("deprecation")
            Drawable background = getResources().getDrawable(R.drawable.bg_master_app);
            mView.setBackgroundDrawable(background);
        }

        TextView emptyTextView = (TextView) mView.findViewById(R.id.empty_textView);
        // The empty-list text is two units larger than the style sheet's default size, drawn in
        // the title color.
        TextUtility.setTextStyle(emptyTextView,
                qmQuickEvent.getStyleSheet().getDefaultTextSize() + 2,
                qmQuickEvent.getStyleSheet().getTitleColor(),
                Typeface.NORMAL);

        Localer localer = qmQuickEvent.getLocaler();
        // Fills the empty-articles label with the localized notifications label.
        emptyTextView.setText(localer.getString(L.LABEL_EMPTY_ARTICLES, localer.getString(L.LABEL_NOTIFICATIONS)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with unregistration in onPause, so bus events are only
        // delivered while the fragment is resumed.
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void onPause() {
        QMEventBus.getInstance().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onNewPushReceived(NewPushMessageEvent newEvent) {
        // An Otto subscriber runs on the thread that posted the event, so the reload is moved to
        // the UI thread, where AsyncTask.execute is meant to be called.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        });
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.notification_list_view;
    }

    private ArrayList<QMPushMessage> mPushMessageList = new ArrayList<>();

    private void loadData() {

        // An older unfinished load is cancelled before a new task starts filling the same list and
        // adapter.
        if (mLoaderTask != null && mLoaderTask.getStatus() != AsyncTask.Status.FINISHED)
            mLoaderTask.cancel(true);
        mLoaderTask = new LoadPushMessageAsyncTask(
                getActivity(),
                getMultiEventManager(),
                getQMQuickEvent(),
                mPushMessageList,
                mNotificationAdapter);
        mLoaderTask.execute();
    }

}
