/*
 * Shows who liked one object through the social component, which serves several lists and keeps
 * one current selection. selectList reads the component name and object id from the arguments and
 * points the component at its who-liked list. It runs before the base data setup and again before
 * every loader fetch, so each load returns the likes for this object. Search is not wired;
 * scrolling only hides the keyboard.
 */
package com.dralatix.conference.social.view;

import android.os.Bundle;

import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;

import java.util.ArrayList;

/**
 * The published attendees who liked one object: the component's name under "component_name" and
 * the object's id under "ID". The social component supplies the list.
 */
public class QMSocialLikesListFragment extends QMStandardListFragment<QMWidgetListAdapter<QMObject>, ArrayList<QMObject>> {

    /**
     * The extras become the arguments that selectList reads on every load, so they must hold
     * "component_name" and "ID".
     */
    public static QMFragment newInstance(Bundle extras) {
        QMSocialLikesListFragment fragment = new QMSocialLikesListFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        selectList();
        super.initData(savedInstanceState);
    }

    @Override
    public ArrayList<QMObject> getLoaderContents() {
        // The social component serves the comment lists too, so it is pointed at this list again
        // before every load.
        selectList();
        return super.getLoaderContents();
    }

    /**
     * This list is not a cursor list and has no search: the keyboard only hides on scroll.
     */
    @Override
    protected void setSearchBindings(QMWidgetListAdapter<QMObject> adapter) {
        mListView.setOnScrollListener(getHideKeyboardOnScrollListener());
    }

    private void selectList() {
        Bundle bundle = getArguments();
        ((QMSocialComponent) qmComponent).setCurrentFragmentTag(QMSocialComponent.WHO_LIKED_LIST_FRAGMENT,
                bundle.getString("component_name"), bundle.getString("ID"));
    }
}
