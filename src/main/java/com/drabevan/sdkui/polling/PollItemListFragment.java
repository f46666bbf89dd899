/*
 * Shows a poll's choices in a list and turns taps and button presses into answers sent through a
 * PollInterface. The adapter's poll_state decides whether taps count and which buttons show, and
 * setPollState, setSelection and the tap handler all call refreshButtons after changing the
 * adapter. A single-choice tap sends its answer at once, while multi-choice picks collect until
 * the send button is pressed. previousSelection holds the selection from before a send or clear,
 * so resetToPreviousAnswer can restore it. The adapter and configuration must be set before the
 * view is created, since onCreateView and refreshButtons read both without null checks.
 */
package com.drabevan.sdkui.polling;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of poll items.
 */
public class PollItemListFragment extends ListFragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_SESSION_ID = "session_id";
    private static final String ARG_QUESTION_ID = "question_id";
    private static final String ARG_POLL_ID = "poll_id";
    private PollItemListAdapter pollItemListAdapter;
    private OnFragmentInteractionListener onFragmentInteractionListener;
    private PollInterface pollInterface;
    private QMLumiConfiguration qmLumiConfiguration;
    private static final String TAG = "Fragment: PollItemList";
    /**
     * Set to true by onClearSelectionButtonPressed; clearSelectionIfSelected clears the adapter
     * only while it is true.
     */
    private boolean isClearingAnswer = false;

    /**
     * Stays null until a single-choice tap or a clear of an answered poll captures it, and while
     * it is null resetToPreviousAnswer does nothing.
     */
    private List<Integer> previousSelection = null;

    /**
     * Values stored in the adapter's poll_state. Only OPEN accepts taps, CLOSED and RESULTS hide
     * both buttons, and RESULTS also enables startResultAnimation.
     */
    public static final int POLL_STATE_OPEN = 0;
    public static final int POLL_STATE_ANSWERED = 1;
    public static final int POLL_STATE_CLOSED = 2;
    public static final int POLL_STATE_RESULTS = 3;

    // Parameters
    private Integer sessionId;
    /**
     * Filled from the arguments in onCreate and passed with every answer sent or cleared.
     */
    private Integer pollId;
    private Integer questionId;

    public PollItemListFragment() {
    }

    public Integer getSessionId() {
        return sessionId;
    }

    public void setSessionId(Integer session_id) {
        this.sessionId = session_id;
    }

    public Integer getPollId() {
        return pollId;
    }

    public void setPollId(Integer poll_id) {
        this.pollId = poll_id;
    }

    public PollInterface getPollInterface() {
        return pollInterface;
    }

    public void setPollInterface(PollInterface poll_interface) {
        this.pollInterface = poll_interface;
    }

    public boolean isClearingAnswer() {
        return isClearingAnswer;
    }

    /**
     * The three ids go into the arguments Bundle, so onCreate reads them back when the fragment is
     * re-created. putInt unboxes them, so a null id throws NullPointerException here. The poll
     * interface and configuration are plain fields and are not kept in the Bundle.
     */
    public static PollItemListFragment newInstance(PollInterface poll_interface, Integer session_id, Integer poll_id, Integer question_id, QMLumiConfiguration _qmLumiConfiguration) {
        PollItemListFragment fragment = new PollItemListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SESSION_ID, session_id);
        args.putInt(ARG_POLL_ID, poll_id);
        args.putInt(ARG_QUESTION_ID, question_id);
        fragment.setArguments(args);
        fragment.setPollInterface(poll_interface);
        fragment.setQmLumiConfiguration(_qmLumiConfiguration);
        return fragment;
    }

    public QMLumiConfiguration getQmLumiConfiguration() {
        return qmLumiConfiguration;
    }

    public void setQmLumiConfiguration(QMLumiConfiguration qmLumiConfiguration) {
        this.qmLumiConfiguration = qmLumiConfiguration;
    }

    /**
     * Needs the adapter set, or the first line throws. invalidateViews redraws the rows so the
     * animation shows. Before the content view exists, getListView throws, and that is logged and
     * ignored.
     */
    public void startResultAnimation(int animation_time_ms) {
        if (pollItemListAdapter.poll_state == POLL_STATE_RESULTS) {
            pollItemListAdapter.startAnimation(animation_time_ms);
            try {
                getListView().invalidateViews();
            } catch (Exception e) {
                Log.d(TAG, "No list view visible");
            }
        }
    }

    /**
     * Before the view exists, getView() is null and refreshButtons does nothing. onCreateView then
     * sets the buttons from the stored state.
     */
    public void setPollState(int poll_state) {
        if (pollItemListAdapter != null) {
            pollItemListAdapter.poll_state = poll_state;
            refreshButtons(getView());
        } else {
            Log.d(TAG, "PollItemListAdapter has not been set");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt returns 0 for a missing key, so a fragment built without newInstance ends up with
        // ids of 0 once arguments are set.
        if (getArguments() != null) {
            sessionId = getArguments().getInt(ARG_SESSION_ID);
            pollId = getArguments().getInt(ARG_POLL_ID);
            questionId = getArguments().getInt(ARG_QUESTION_ID);
        }

    }

    /**
     * Keeps a typed reference for poll_state, selection and choice mode. Any other adapter type
     * throws ClassCastException, which is logged, and pollItemListAdapter keeps its earlier value.
     */
    @Override
    public void setListAdapter(ListAdapter adapter) {
        super.setListAdapter(adapter);
        try {
            pollItemListAdapter = (PollItemListAdapter) adapter;
        } catch (Exception e) {
            Log.e(TAG, "PollItemListAdapter should be used");
        }
    }

    /**
     * The adapter is set first so setPollState finds it and refreshes the buttons.
     */
    public void setListAdapter(PollItemListAdapter adapter, int poll_state) {
        setListAdapter(adapter);
        setPollState(poll_state);
    }


    void clearSelection() {
        pollItemListAdapter.clearSelection();
        final View root_view = getView();
        refreshButtons(root_view);
    }

    private void clearSelectionIfSelected() {
        if (isClearingAnswer()) {
            clearSelection();
        }
    }

    /**
     * Example: in ANSWERED, the answered selection is saved, cleared locally and cleared on the
     * server through clearPollAnswer. In OPEN with unsent multi-choice picks, only the local
     * selection is cleared, and previousSelection keeps the last answer.
     */
    public void onClearSelectionButtonPressed() {
        boolean wasAnswered = (pollItemListAdapter.poll_state == POLL_STATE_ANSWERED);
        setPollState(POLL_STATE_OPEN);
        isClearingAnswer = true;
        // Save the answered selection before clearing it, so resetToPreviousAnswer can restore it;
        // an unsent selection is no answer to restore.
        if (wasAnswered)
            previousSelection = pollItemListAdapter.getSelection();
        clearSelectionIfSelected();
        if (wasAnswered)
            pollInterface.clearPollAnswer(questionId);
    }

    /**
     * The listener hears of the send before the adapter's current selection goes to pollInterface.
     * refreshButtons enables this button only while something is selected.
     */
    public void onSendSelectionButtonPressed() {

        if (onFragmentInteractionListener != null) {
            onFragmentInteractionListener.onSendAnswer();
        }

        pollInterface.sendPollAnswer(sessionId, pollId, questionId, pollItemListAdapter.getSelection());
    }

    public void setSelection(List<Integer> choiceIds) {
        pollItemListAdapter.setSelection(choiceIds);
        refreshButtons(getView());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        final View root_view = inflater.inflate(R.layout.fragment_poll, container, false);

        // The layout's own background stays when the configuration supplies no drawable.
        final View background_view = root_view.findViewById(R.id.lumi_fragment_background);
        final Drawable background_image = qmLumiConfiguration.getBackgroundDrawable(getContext());
        if (background_image != null) {
            background_view.setBackgroundDrawable(background_image);
        }

        Button clear_selection_button = (Button) root_view.findViewById(R.id.clear_poll_selection);
        clear_selection_button.setText(qmLumiConfiguration.getString("BUTTON_CLEAR"));
        clear_selection_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _v) {
                Log.d(TAG, "Clearing selection");
                onClearSelectionButtonPressed();
            }
        });
        Button send_selection_button = (Button) root_view.findViewById(R.id.send_poll_selection);
        send_selection_button.setText(qmLumiConfiguration.getString("BUTTON_SEND"));
        send_selection_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _v) {
                Log.d(TAG, "Sending selection");
                onSendSelectionButtonPressed();
            }
        });
        TextView poll_title_text = (TextView) root_view.findViewById(R.id.poll_title_text);
        poll_title_text.setBackgroundColor(qmLumiConfiguration.getBarTintColor());
        // ANSWERED has no case, so the title keeps whatever text the layout gives it.
        switch (pollItemListAdapter.poll_state) {
            case POLL_STATE_OPEN:
                poll_title_text.setText(qmLumiConfiguration.getString("LABEL_LUMI_POLL_OPEN_TITLE"));
                break;
            case POLL_STATE_CLOSED:
                poll_title_text.setText(qmLumiConfiguration.getString("LABEL_LUMI_POLL_CLOSED_TITLE"));
                break;
            case POLL_STATE_RESULTS:
                poll_title_text.setText(qmLumiConfiguration.getString("LABEL_LUMI_POLL_RESULTS_TITLE"));
                break;
        }

        // Buttons are set from the state that exists at inflation, because later refreshes need
        // getView() to be non-null.
        refreshButtons(root_view);
        return root_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both onSendAnswer call sites check for null, so callbacks stop once the fragment leaves
        // its activity.
        onFragmentInteractionListener = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // A single-choice click sends the answer: capture the selection before this click changes
        // it, so a failed send can be rolled back with resetToPreviousAnswer. A multi-choice click
        // sends nothing and keeps the last answered selection.
        if (!pollItemListAdapter.isMultiChoice)
            previousSelection = pollItemListAdapter.getSelection();
        // Outside OPEN a tap changes nothing but the previousSelection capture above.
        if (pollItemListAdapter.poll_state == PollItemListFragment.POLL_STATE_OPEN) {
            PollListItem clicked_item = pollItemListAdapter.pollItemList.get(position);

            if (pollItemListAdapter.isMultiChoice) {
                // Multi-choice
                if (pollItemListAdapter.getAnswerCount() < pollItemListAdapter.maxSelect && !clicked_item.isSelected) {
                    clicked_item.isSelected = true;
                } else if (clicked_item.isSelected) {
                    clicked_item.isSelected = false;
                }
                pollItemListAdapter.notifyDataSetChanged();
                super.onListItemClick(l, v, position, id);
                refreshButtons(getView());
            } else {
                // Single Choice, send the answer immediately
                for (PollListItem item : pollItemListAdapter.pollItemList) {
                    item.isSelected = false;
                }
                clicked_item.isSelected = true;
                pollItemListAdapter.notifyDataSetChanged();
                if (onFragmentInteractionListener != null) {
                    onFragmentInteractionListener.onSendAnswer();
                }

                Integer answer_id = clicked_item.itemId;
                // sendPollAnswer takes a list, so the single choice is wrapped in a one-element
                // list.
                List<Integer> answer_ids = new ArrayList<Integer>(1);
                answer_ids.add(answer_id);
                pollInterface.sendPollAnswer(sessionId, pollId, questionId, answer_ids);
                super.onListItemClick(l, v, position, id);
            }
        }

    }

    /**
     * Restores whatever was captured, even an empty list. Only a non-empty one moves the state to
     * ANSWERED, so an empty restore leaves the state as it was.
     */
    public void resetToPreviousAnswer() {
        if (previousSelection != null) {
            pollItemListAdapter.setSelection(previousSelection);
            if (!previousSelection.isEmpty()) {
                setPollState(POLL_STATE_ANSWERED);
            }
        }
    }

    /**
     * Rules: CLOSED or RESULTS hides both buttons. Otherwise clear is shown, and send is shown
     * only for multi-choice. ANSWERED enables clear and disables send, OPEN with at least one pick
     * enables both, and anything else disables both.
     */
    void refreshButtons(View root_view) {
        if (root_view != null) {
            final View button_view = root_view.findViewById(R.id.button_view);
            button_view.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());

            Button clear_button = (Button) root_view.findViewById(R.id.clear_poll_selection);
            Button send_button = (Button) root_view.findViewById(R.id.send_poll_selection);
            if (pollItemListAdapter.poll_state == PollItemListFragment.POLL_STATE_CLOSED || pollItemListAdapter.poll_state == PollItemListFragment.POLL_STATE_RESULTS) {
                clear_button.setVisibility(View.GONE);
                send_button.setVisibility(View.GONE);
            } else {
                clear_button.setVisibility(View.VISIBLE);
                if (pollItemListAdapter.isMultiChoice) {
                    send_button.setVisibility(View.VISIBLE);
                } else {
                    send_button.setVisibility(View.GONE);
                }
                if (pollItemListAdapter.poll_state == PollItemListFragment.POLL_STATE_ANSWERED) {
                    enableButton(clear_button);
                    disableButton(send_button);
                } else if (pollItemListAdapter.poll_state == PollItemListFragment.POLL_STATE_OPEN && pollItemListAdapter.getSelection().size() > 0) {
                    enableButton(clear_button);
                    enableButton(send_button);
                } else {
                    disableButton(clear_button);
                    disableButton(send_button);
                }
            }
        }
    }

    /**
     * Enabled buttons use R.color.C2 text and disabled ones use R.color.C1, so the text colour
     * follows the enabled state.
     */
    private void enableButton(Button btn) {
        btn.setEnabled(true);
        btn.setTextColor(getResources().getColor(R.color.C2));
    }

    private void disableButton(Button btn) {
        btn.setEnabled(false);
        btn.setTextColor(getResources().getColor(R.color.C1));
    }

    /**
     * Lets the fragment be declared in layout XML. The pollHandler attribute names a class with a
     * public no-argument constructor, which is created by reflection. This step is skipped when a
     * poll interface is already set. Each failure is logged and leaves pollInterface null, and a
     * class that is not a PollInterface throws ClassCastException, which is not caught.
     */
    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        if (pollInterface == null) {
            TypedArray typed_array = activity.obtainStyledAttributes(attrs, R.styleable.PollItemListFragment);
            CharSequence pollHandler = typed_array.getText(R.styleable.PollItemListFragment_pollHandler);
            if (pollHandler != null) {
                String poll_handler_string = pollHandler.toString();
                Log.v(TAG, "Instantiating handler class " + poll_handler_string);
                try {
                    PollInterface pi = (PollInterface) Class.forName(poll_handler_string).newInstance();
                    pollInterface = pi;
                } catch (ClassNotFoundException e) {
                    Log.e(TAG, "Could not find class " + poll_handler_string);
                    e.printStackTrace();
                } catch (java.lang.InstantiationException e) {
                    Log.e(TAG, "Could not instantiate class " + poll_handler_string);
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "Could not access class " + poll_handler_string);
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "attribute pollHandler is missing from fragment XML");
            }
            // Recycled on every path after reading, as TypedArray requires.
            typed_array.recycle();
        }
    }

    /**
     * Notified when an answer is about to be sent from this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called before sendPollAnswer on both paths: the send button and a single-choice tap.
         */
        public void onSendAnswer();
    }

}
