/*
 * An empty ListFragment with no behaviour of its own; its rows and adapter come from what
 * ListFragment provides or what its caller sets.
 */
package com.drabevan.sdkui.messaging;

import android.support.v4.app.ListFragment;

/**
 * List of the message boards of a session. LumiSdkMessagingActivity creates one with the posts
 * fragment but does not show it; the boards are listed by LumiSdkDiscussionsListActivity.
 */
public class MessageBoardListFragment extends ListFragment {

    public MessageBoardListFragment() {
        // Required empty public constructor
    }
}
