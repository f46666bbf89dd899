package com.drabevan.sdkui.messaging;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;
import com.drabevan.sdkui.Utilities;

/**
 * A simple {@link ListFragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MessagesFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class MessagesFragment extends ListFragment
                              implements AbsListView.OnScrollListener {

    /**
     * Static, so every instance of this fragment shares one scroll baseline; a new list resets it
     * in updateListView.
     */
    private static int previousScrollPosition = 0; // remember last scroll position for proper scroll behaviour
    private OnFragmentInteractionListener onFragmentInteractionListener;
    private MessageAdapter messageAdapter;
    private QMLumiConfiguration qmLumiConfiguration;
    private boolean isFetchingPosts = false;

    private View fetchFooterView;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MessagesFragment.
     */
    public static MessagesFragment newInstance(QMLumiConfiguration theme) {
        MessagesFragment fragment = new MessagesFragment();
        fragment.setQmLumiConfiguration(theme);
        return fragment;
    }

    public QMLumiConfiguration getQmLumiConfiguration() {
        return qmLumiConfiguration;
    }

    public void setQmLumiConfiguration(QMLumiConfiguration qmLumiConfiguration) {
        this.qmLumiConfiguration = qmLumiConfiguration;
    }

    public void setIsFetchingPostState(boolean is_fetching) {
        isFetchingPosts = is_fetching;
    }

    public MessagesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); // needed for compose button
        // Inflated with no parent so the same view can be attached and detached as a list footer
        // as often as needed.
        fetchFooterView = getActivity().getLayoutInflater().inflate(R.layout.message_fetch_footer, null);
    }

    public void revalidate() {
        getListView().invalidateViews();
    }

    public void setMessageAdapter(MessageAdapter new_message_adapter) {
        messageAdapter = new_message_adapter;
        updateListView();
    }

    public MessageAdapter getMessageAdapter() {
        return messageAdapter;
    }

    public void updateListView() {
        if (messageAdapter != null) {
            messageAdapter.setMessageListView(getListView());

            // The footer is added before the adapter is set, then removed again right after.

            getListView().addFooterView(fetchFooterView);
            setListAdapter(messageAdapter);
            // Removed straight away so no footer shows until a fetch actually starts.
            getListView().removeFooterView(fetchFooterView);

            // A newly set adapter counts as having no fetch pending, so the next scroll near the
            // end can request more posts.
            setIsFetchingPostState(false);
            getListView().setOnScrollListener(this);
            // The scroll baseline starts at the current top row, so only scrolling further down
            // counts.
            previousScrollPosition = getListView().getFirstVisiblePosition();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.messages, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_new_message) {
            onComposeButtonPressed();
        }
        else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    public void onComposeButtonPressed() {
        if (onFragmentInteractionListener != null) {
            onFragmentInteractionListener.onComposeButtonPressed();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity that does not implement the interface fails fast at attach time with
            // a clearer message.
            onFragmentInteractionListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getListView().setDivider(getResources().getDrawable(R.drawable.message_divider));
        getListView().setDividerHeight(Utilities.getDpInPx(getActivity(), 10));
        updateListView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so compose presses after detach do nothing.
        onFragmentInteractionListener = null;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * Based on the information about the scroll location, this method will add additional posts to the end of the list depending on the user's activity
     * @param absListView
     * @param firstVisible
     * @param visibleCount
     * @param totalCount
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
        // Are we scrolling down?
        if (firstVisible > previousScrollPosition) {
            int request_threshold = 3; // amount of elements from the end of the list to request next page
            // Example: firstVisible 10, visibleCount 8, totalCount 21 gives 18 >= 18, so the next
            // page is requested. totalCount includes the footer when it is shown.
            if (firstVisible + visibleCount >= (totalCount - request_threshold)) { // threshold reached
                // If there are no requests pending, start next request from the signaler
                if (!isFetchingPosts) {
                    // Assumes an adapter has been set; the listener is only registered in
                    // updateListView once one exists.
                    messageAdapter.fetchAdditionalPosts(null);
                }
            }

            // Updated only on downward moves, so scrolling back up does not lower the baseline.
            previousScrollPosition = firstVisible;
        }
    }

    public void showMessageFetchFooter() {
        getListView().addFooterView(fetchFooterView);
    }

    public void hideMessageFetchFooter() {
        getListView().removeFooterView(fetchFooterView);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onComposeButtonPressed();
    }

}
