/*
 * Shows a choice poll by hosting a PollItemListFragment as a child and replacing it each time the
 * poll's data or state changes. newInstance stores the interface, ids, question and configuration
 * on a retained fragment. openPoll, closePoll and showResults go through setPollData, which saves
 * the items, selection limit and state; once the view exists it also swaps in a new child list,
 * using slide and fade animations. changeAnswerStatus marks the user's single choice answer in the
 * current child and caches it, so a child built later for a closed or answered poll gets the same
 * selection.
 */
package com.drabevan.sdkui.polling;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabevan.reactor.api.data.objects.poll.ChoiceQuestionPollAnswer;
import com.drabevan.reactor.api.data.objects.poll.Poll;
import com.drabevan.reactor.api.data.objects.poll.PollAnswerStatus;
import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

import java.util.List;

/**
 * Fragment that displays a poll
 */
public class PollFragment extends Fragment {


    //
    // Private data members
    //

    private PollItemListFragment pollItemListFragment;
    /**
     * Holds one of the PollItemListFragment POLL_STATE constants and is passed to each new child
     * list along with its adapter.
     */
    private int pollState;
    private PollInterface pollInterface;
    private Integer sessionId;
    private Integer pollId;
    /**
     * Passed to each PollItemListAdapter along with the item list.
     */
    private Integer maxNumberOfSelections;

    /**
     * Null until setPollData first runs; onCreateView builds its adapter from whatever is stored
     * at that moment.
     */
    private List<PollListItem> pollItemList;

    private QMLumiConfiguration qmLumiConfiguration;

    /**
     * Must be non-null before onCreateView or setPollData, since both read its question id.
     */
    private Poll.Question question;

    /**
     * Set only by changeAnswerStatus when the status holds a single choice answer, and cleared
     * when a different status arrives.
     */
    private PollAnswerStatus currentPollAnswerStatus;

    public QMLumiConfiguration getQmLumiConfiguration() {
        return qmLumiConfiguration;
    }

    public void setQmLumiConfiguration(QMLumiConfiguration qm_lumi_configuration) {
        qmLumiConfiguration = qm_lumi_configuration;
    }


    public void setSessionId(Integer session_id) {
        sessionId = session_id;
    }

    public Integer getSessionId() {
        return sessionId;
    }

    public void setPollId(Integer poll_id) {
        pollId = poll_id;
    }

    public void setQuestion(Poll.Question q) {
        question = q;
    }

    public Integer getPollId() {
        return pollId;
    }

    /**
     * Function that sets the component's interface object
     *
     * @param poll_interface object of class PollInterface
     */
    public void setPollInterface(PollInterface poll_interface) {
        pollInterface = poll_interface;
    }

    /**
     * Factory method used to instantiate a PollFragment object with arguments
     *
     * @return new instance of PollFragment representing view
     */
    public static PollFragment newInstance(PollInterface poll_interface, Integer session_id, Integer poll_id, Poll.Question poll_question, QMLumiConfiguration theme) {

        // Create a new PollFragment
        PollFragment fragment = new PollFragment();

        // Set the interface as specified
        fragment.setPollInterface(poll_interface);
        // The ids are stored here and are also passed directly to each child list fragment.
        fragment.setSessionId(session_id);
        fragment.setPollId(poll_id);
        fragment.setQuestion( poll_question );
        fragment.setQmLumiConfiguration(theme);
        // Retained, so the fields set here outlast a configuration change such as a rotation
        fragment.setRetainInstance(true);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved_instance_state) {

        View compose_view = inflater.inflate(R.layout.fragment_dialog_poll, container, false);

        // Builds the child from the stored data, so a poll opened before the view existed is shown
        // as soon as the view is created.
        pollItemListFragment = PollItemListFragment.newInstance(pollInterface, sessionId, pollId, question.getQuestionId(), qmLumiConfiguration);
        pollItemListFragment.setListAdapter(new PollItemListAdapter(getActivity(),pollItemList, maxNumberOfSelections, qmLumiConfiguration), pollState);
        pollItemListFragment.setSessionId(sessionId);
        pollItemListFragment.setPollId(pollId);

        // Results state
        if ( pollState == PollItemListFragment.POLL_STATE_RESULTS ) {
            // Waits 500 ms after the view is built before starting the child's result animation
            // with the argument 1000.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pollItemListFragment.startResultAnimation(1000);
                }
            }, 500);

        }

        // Replaces the list fragment that a configuration change restored, which lacks its fields.
        getChildFragmentManager().beginTransaction().replace(R.id.poll_dialog_layout, pollItemListFragment, PollFragment.class.getCanonicalName()).commit();

        // Runs the replace now so pollItemListFragment is live before changeAnswerStatus or
        // setPollData touch it.
        getChildFragmentManager().executePendingTransactions();


        // The child list is placed into poll_dialog_layout in this inflated view.
        return compose_view;

    }

    /**
     * Opening, closing and showing results differ only in the state constant passed to
     * setPollData.
     */
    public void openPoll(List<PollListItem> poll_item_list, Integer max_number_of_selections) { setPollData(poll_item_list, max_number_of_selections, PollItemListFragment.POLL_STATE_OPEN ); }

    public void closePoll(List<PollListItem> poll_item_list, Integer max_number_of_selections) {

        setPollData( poll_item_list, max_number_of_selections, PollItemListFragment.POLL_STATE_CLOSED );
    }

    public void showResults(List<PollListItem> poll_item_list, Integer max_number_of_selections ) {

        setPollData( poll_item_list, max_number_of_selections, PollItemListFragment.POLL_STATE_RESULTS );
    }

    /**
     * Before onCreateView the child is null, so the data is only stored here and is applied when
     * the view is created.
     */
    private void setPollData(List<PollListItem> poll_item_list, Integer max_number_of_selections, int poll_state) {
    	pollItemList = poll_item_list;
        maxNumberOfSelections = max_number_of_selections;
        pollState = poll_state;

        // Replace the list fragment with one showing the new data
        if (pollItemListFragment != null ) {

            // A fresh child is built on every call, rather than changing the current child in
            // place.
            PollItemListFragment new_poll_item_list_fragment = PollItemListFragment.newInstance(pollInterface, sessionId, pollId, question.getQuestionId(), qmLumiConfiguration);

            // The field points to the new child first, so changeAnswerStatus below applies the
            // cached selection to it.
            pollItemListFragment = new_poll_item_list_fragment;

            new_poll_item_list_fragment.setListAdapter(new PollItemListAdapter(getActivity(),pollItemList, maxNumberOfSelections, qmLumiConfiguration), pollState);
            new_poll_item_list_fragment.setSessionId(sessionId);
            new_poll_item_list_fragment.setPollId(pollId);

            // Reapplies the cached answer so a poll moving to the closed or answered state keeps
            // the user's choice.
            if (pollState == PollItemListFragment.POLL_STATE_CLOSED || poll_state == PollItemListFragment.POLL_STATE_ANSWERED) {
                changeAnswerStatus(currentPollAnswerStatus);
            }


            // The new list slides in from the right while the old one fades out.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // Define fast (default) transition animations
            int animators = R.anim.slide_in_from_right;

            transaction.setCustomAnimations(animators, R.anim.abc_fade_out);

            // Replace the current list fragment
            transaction.replace(R.id.poll_dialog_layout, new_poll_item_list_fragment);

            // Commit the transaction to show the view
            transaction.addToBackStack(null);

            transaction.commit();
            // Runs the replace now, so the new child is attached before the delayed result
            // animation starts.
            getChildFragmentManager().executePendingTransactions();

            // Results state
            if (pollState == PollItemListFragment.POLL_STATE_RESULTS) {
                // The same 500 ms delay and 1000 argument as in onCreateView.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new_poll_item_list_fragment.startResultAnimation(1000);
                    }
                }, 500);

            }

        }
    }

    /**
     * Null is ignored. Exactly one answer of the ChoiceQuestionPollAnswer type is cached and
     * selected, and if the poll is open the child is switched to the answered state first. Zero
     * answers, several answers, or a single answer of another type clear both the cache and the
     * child's selection. The child must already exist, so this works only after onCreateView has
     * run.
     */
    public void changeAnswerStatus( PollAnswerStatus poll_answer_status ) {
        // Set the selection of the poll
        if ( poll_answer_status != null ) {

            if (poll_answer_status.getPollAnswerList() != null && poll_answer_status.getPollAnswerList().size() == 1) {
                if ( poll_answer_status.getPollAnswerList().get(0) instanceof ChoiceQuestionPollAnswer) {
                currentPollAnswerStatus = poll_answer_status;

                ChoiceQuestionPollAnswer poll_answer = (ChoiceQuestionPollAnswer)poll_answer_status.getPollAnswerList().get(0);

                    if ( pollState == PollItemListFragment.POLL_STATE_OPEN ) {
                        // Set the items to pollState for showing check boxes
                        pollItemListFragment.setPollState(PollItemListFragment.POLL_STATE_ANSWERED);

                    }
                // Set the selection of the poll
                pollItemListFragment.setSelection( poll_answer.getAnswerChoices());
                } else {
                    // A single answer that is not a choice answer is handled the same as having no
                    // usable answer.
                    currentPollAnswerStatus = null;
                    pollItemListFragment.clearSelection();
                }
            } else {
                // Covers a missing answer list and a list whose size is not exactly one.
                currentPollAnswerStatus = null;
                pollItemListFragment.clearSelection();
            }
        }

    }

}
