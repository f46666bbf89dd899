/*
 * List of comments on one object that also hosts the comment input field in the layout footer. The
 * shared social component is pointed at this object's comment list before the first load and
 * before every later load. The list refreshes on the main thread when a comment list refresh or
 * comments update event arrives on the event bus, which the fragment joins and leaves with its bus
 * stops. Through QMSocialWidgetInterface the input widget asks this fragment for the component
 * name and status object, and can call updateView to refresh.
 */
package com.dralatix.conference.social.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialCommentsListRefreshEvent;
import com.dralatix.conference.social.event.QMSocialCommentsUpdateEvent;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.social.widgetInterface.QMSocialWidgetInterface;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.widget.social.QMSocialTextInputWidget;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.localization.L;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * The comments on one object (the component's name under "component_name", the object's id under
 * "ID"), oldest first, with a field below them to write a new comment. The list reloads when a comment
 * is added, edited, deleted or fetched.
 */
public class QMSocialCommentsListFragment extends QMStandardListFragment<QMWidgetListAdapter<QMObject>, ArrayList<QMObject>>
        implements QMSocialWidgetInterface {

    private String mComponentName;
    private String mObjectId;
    private QMSocialTextInputWidget mTextInputWidget;

    public static QMFragment newInstance(Bundle extras) {
        QMSocialCommentsListFragment fragment = new QMSocialCommentsListFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Read first because selectList needs both values.
        mComponentName = bundle.getString("component_name");
        mObjectId = bundle.getString("ID");
        selectList();
        super.initData(savedInstanceState);
    }

    @Override
    protected void setupBaseListFragment() {
        super.setupBaseListFragment();
        ViewGroup footer = (ViewGroup) mView.findViewById(R.id.footer);
        // Layouts without a footer get no input field; the list itself still works.
        if (footer != null) {
            mTextInputWidget = new QMSocialTextInputWidget(mContext, qmContext, styleSheet, (QMSocialComponent) qmComponent, this,
                    localer.getString(L.LABEL_TYPE_A_COMMENT), styleSheet.getBodyTextColor(), styleSheet.getSubtitleColor());
            View inputView = mTextInputWidget.createView(footer, mLayoutInflater);
            // The widget's steps run in order: create, set up, bind, then style.
            mTextInputWidget.setupView(inputView);
            mTextInputWidget.bindView(inputView);
            mTextInputWidget.styleView();
            // Whatever the footer held is replaced by the input view, which is then made visible.
            footer.removeAllViews();
            footer.addView(inputView);
            footer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ArrayList<QMObject> getLoaderContents() {
        // The social component serves the likes lists too, so it is pointed at this list again
        // before every load.
        selectList();
        return super.getLoaderContents();
    }

    /**
     * This list is not a cursor list and has no search: the keyboard only hides on scroll.
     */
    @Override
    protected void setSearchBindings(QMWidgetListAdapter<QMObject> adapter) {
        // Replaces the search bindings entirely, so no filtering is wired to the adapter.
        mListView.setOnScrollListener(getHideKeyboardOnScrollListener());
    }

    /**
     * Tells the social component that the comment list of this component and object is the current
     * one; mComponentName and mObjectId must already be set.
     */
    private void selectList() {
        ((QMSocialComponent) qmComponent).setCurrentFragmentTag(QMSocialComponent.COMMENT_LIST_FRAGMENT, mComponentName, mObjectId);
    }

    @Subscribe
    public void onCommentsListRefreshEvent(QMSocialCommentsListRefreshEvent event) {
        // Both events lead to the same full reload; neither event's content is used here.
        reloadComments();
    }

    @Subscribe
    public void onCommentsUpdateEvent(QMSocialCommentsUpdateEvent event) {
        reloadComments();
    }

    private void reloadComments() {
        // Bus events can arrive off the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    protected void registerBusStops() {
        super.registerBusStops();
        // Registering lets the two @Subscribe methods receive events; unregisterBusStops removes
        // this fragment from the bus before the base class tears down its own.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        QMEventBus.getInstance().unregister(this);
        super.unregisterBusStops();
    }

    @Override
    public void updateView() {
        // Called through the widget interface; reloads the whole list.
        refresh();
    }

    @Override
    public String getTargetComponentName() {
        return mComponentName;
    }

    /**
     * The cached status of the commented object; a new one carrying only the id when none is
     * cached, which is all the comment field needs.
     */
    @Override
    public QMSocialStatusObject getSocialStatusObject() {
        QMSocialStatusObject status = ((QMSocialComponent) qmComponent).getSocialStatusForResource(mComponentName, mObjectId);
        return status != null ? status : new QMSocialStatusObject(mObjectId);
    }
}
