/*
 * Lets the user type and send one free-text answer to a poll question, inside a host-supplied
 * layout. Its poll interface, ids, question and configuration are set through setters, normally by
 * newInstance; when the fragment is declared in XML, onInflate can instead build the interface
 * from a class name. onCreateView styles the views and watches the text field so the send control
 * looks enabled only while text is present. A click passes the answer to the poll interface, then
 * locks the input and shows a toast. openPoll and closePoll change the title text, even before the
 * view exists.
 */
package com.drabevan.sdkui.polling;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevan.reactor.api.data.objects.poll.Poll;
import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

/**
 * Use the {@link OpenTextPollFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OpenTextPollFragment extends Fragment {

    /**
     * Log tag shared by the debug, verbose and error messages below.
     */
    private static final String TAG = "Fragment: OpenTextPoll";

    private QMLumiConfiguration mQmLumiConfiguration;

    /**
     * Receives the answer through sendPollAnswer; it can also be created by reflection in
     * onInflate when no setter supplied it.
     */
    private PollInterface pollInterface;

    /**
     * Passed unchanged to sendPollAnswer together with the poll id and question id.
     */
    private Integer mSessionId;

    private Integer mPollId;

    /**
     * Supplies both the hint shown in the empty field and the question id sent with the answer; it
     * must be set before onCreateView runs.
     */
    private Poll.Question mOpenTextQuestion;

    private OnFragmentInteractionListener mListener;

    /**
     * The number of characters allowed in the edit text
     */
    private static final int INPUT_MAX_CHARACTERS = 150;

    /**
     * Only 0 (open) and 2 (closed) change the title; the int default of 0 means a new fragment
     * shows the open title.
     */
    private int mPollState;

    /**
     * Fields are set through setters rather than an arguments Bundle; onCreate retains the
     * fragment, so they outlast a configuration change such as a rotation.
     */
    public static OpenTextPollFragment newInstance(PollInterface pollInterface, Integer sessionId,
                                                   Integer pollId, Poll.Question question, QMLumiConfiguration theme) {
        OpenTextPollFragment fragment = new OpenTextPollFragment();
        fragment.setPollInterface(pollInterface);
        fragment.setPollId(pollId);
        fragment.setSessionId(sessionId);
        fragment.setOpenTextQuestion(question);
        fragment.setQmLumiConfiguration(theme);
        return fragment;
    }

    public void setQmLumiConfiguration(QMLumiConfiguration qm_lumi_configuration) {
        mQmLumiConfiguration = qm_lumi_configuration;
    }

    public PollInterface getPollInterface() {
        return pollInterface;
    }

    public void setPollInterface(PollInterface pollInt) {
        pollInterface = pollInt;
    }

    public void setSessionId(Integer session_id) {
        mSessionId = session_id;
    }

    private TextView mPollTitleText;

    /**
     * Tracks whether the field currently holds text, so the watcher only redraws the send icon
     * when the state flips.
     */
    private boolean mSendPollButtonEnabled = false;
    private ImageButton sendPollButton;
    /**
     * When true, the send icon lives in the activity's options menu instead of the in-layout
     * button.
     */
    private boolean mUseActivityToolbar = false;


    public void setOpenTextQuestion( Poll.Question openTextQuestion) { mOpenTextQuestion = openTextQuestion;}

    public void setPollId(Integer poll_id) {
        mPollId = poll_id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_open_text_poll, container, false);

        View background_view = rootView.findViewById(R.id.lumi_fragment_background);
        background_view.setBackgroundColor(Color.WHITE);

        // Get references to UI micro interaction views
        final EditText newPollResponseContent = (EditText) rootView.findViewById(R.id.new_message_content);
        // Tints the field's background drawable with the C6 color; the background is then replaced
        // with plain white further down.
        newPollResponseContent.getBackground().setColorFilter(getResources().getColor(R.color.C6), PorterDuff.Mode.SRC_ATOP);

        View compose_bar = rootView.findViewById(R.id.compose_bar_background);
        // The configuration must already be set here, or this call fails on a null reference.
        compose_bar.setBackgroundColor(mQmLumiConfiguration.getBarTintColor());

        mPollTitleText = (TextView)rootView.findViewById(R.id.poll_title_text);
        mPollTitleText.setBackgroundColor(mQmLumiConfiguration.getBarTintColor());

        // Applies a state stored by openPoll or closePoll before the title view existed, since
        // updatePollTitle does nothing while mPollTitleText is null.
        updatePollTitle();

        newPollResponseContent.setBackgroundColor(Color.WHITE);
        newPollResponseContent.setHint(mOpenTextQuestion.getQuestionText());
        newPollResponseContent.setHintTextColor(Color.BLACK);

        // Open the keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as a soft request, which the system may decline.
        imm.showSoftInput(newPollResponseContent, InputMethodManager.SHOW_IMPLICIT);

        newPollResponseContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only changes between empty and non-empty matter: typing "a" into an empty field
                // enables the icon, typing "b" next does nothing, and deleting both characters
                // dims it again.
                if (editable.length() > 0) {
                    if (!mSendPollButtonEnabled) {
                        mSendPollButtonEnabled = true;
                        // In toolbar mode the menu is rebuilt, so onPrepareOptionsMenu reads the
                        // new flag value and sets the icon alpha there.
                        if (useActivityToolbar()) {
                            getActivity().invalidateOptionsMenu();
                        } else {
                            sendPollButton.getDrawable().setAlpha(255); // Make icon opaque
                        }
                    }
                } else {
                    if (mSendPollButtonEnabled) {
                        mSendPollButtonEnabled = false;
                        if (useActivityToolbar()) {
                            getActivity().invalidateOptionsMenu();
                        } else {
                            sendPollButton.getDrawable().setAlpha(127); // Make icon semi transparent
                        }
                    }
                }
            }
        });

        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(INPUT_MAX_CHARACTERS);
        // Input longer than 150 characters, typed or pasted, is cut to 150 by the length filter.
        newPollResponseContent.setFilters(FilterArray);

        // Wire up the microinteraction and logic for the send poll button
        sendPollButton = (ImageButton) rootView.findViewById(R.id.send_message_button);
        sendPollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get the EditText object containing the message
                EditText message_et = (EditText) getView().findViewById(R.id.new_message_content);

                // Extract the message contents
                String answerText = message_et.getText().toString();

                // An empty field sends nothing, so a click with no text has no effect.
                if (!answerText.equals("")) {

                    Log.d(TAG, "Sending open text poll answer...");

                    // Ask the interface to broadcast the message
                    pollInterface.sendPollAnswer( mSessionId, mPollId, mOpenTextQuestion.getQuestionId(), answerText );

                    // Disable the send button and text input
                    sendPollButton.setEnabled(false);
                    // Locking both controls keeps the same answer from being sent again from this
                    // view.
                    newPollResponseContent.setEnabled(false);

                    // Shows the confirmation and resets the send icon to its dimmed look.
                    onPollSent();
                }
            }
        });

        // The field starts empty, so the button starts at alpha 127, matching the false flag.
        sendPollButton.getDrawable().setAlpha(127); // Make icon semi transparent

        return rootView;
    }


    public void onPollSent() {
    	// Show a confirmation toast
        Context context = getActivity();
        // The toast text is whatever the configuration returns for this key.
        CharSequence text = mQmLumiConfiguration.getString("ALERT_LUMI_POLL_SENT_OPEN_TEXT_ANSWER");
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(context, text, duration);
        toast.show();

        mSendPollButtonEnabled = false;
        // Dims the in-layout button even in toolbar mode; the options menu is not rebuilt here.
        sendPollButton.getDrawable().setAlpha(127);
    }

    public void openPoll() {
        // State 0 maps to the open title in updatePollTitle.
        setPollData( 0 );
    }

    public void closePoll() {
        // State 2 maps to the closed title in updatePollTitle.
        setPollData( 2 );
    }


    /**
     * Stores the state before updating the title, so a call made before onCreateView still takes
     * effect when the view is built.
     */
    private void setPollData(int pollState)
    {
        mPollState = pollState;
        updatePollTitle();
    }

    private void updatePollTitle() {
        // Null before onCreateView; the stored state is then applied from onCreateView.
        if ( mPollTitleText != null ) {
            // Any state other than 0 or 2 leaves the current title text unchanged.
            if ( mPollState == 0 ) {
                mPollTitleText.setText(mQmLumiConfiguration.getString("LABEL_LUMI_POLL_OPEN_TITLE"));
            } else if ( mPollState == 2 ) {
                mPollTitleText.setText(mQmLumiConfiguration.getString("LABEL_LUMI_POLL_CLOSED_TITLE"));
            }
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.compose, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Expects the compose menu inflated in onCreateOptionsMenu to contain the
        // action_send_message item.
        MenuItem send_poll_item = menu.findItem(R.id.action_send_message);
        if ( mSendPollButtonEnabled ) {
            // 255 is fully opaque and 127 about half transparent, the same values the in-layout
            // button uses.
            send_poll_item.getIcon().setAlpha(255);
        } else {
            send_poll_item.getIcon().setAlpha(127);
        }
    }


    public boolean useActivityToolbar() {
        return mUseActivityToolbar;
    }

    public void setUseActivityToolbar(boolean use_activity_toolbar) {
        mUseActivityToolbar = use_activity_toolbar;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener reference once the fragment leaves its activity.
        mListener = null;
    }

    /**
     * Callback type for a host activity, taking a Uri.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        // Runs when the fragment is declared in a layout XML, before its view is created.
        super.onInflate(activity, attrs, savedInstanceState);

        // Check if the interface component was set programmatically
        if (pollInterface == null) {
            // Reads the attributes from the layout XML
            TypedArray typed_array = activity.obtainStyledAttributes(attrs, R.styleable.MessagesFragment);

            // Attempt to read the handler class string
            CharSequence message_handler = typed_array.getText(R.styleable.MessagesFragment_messageHandler);

            // Check whether the handler class string was found
            if (message_handler != null) {
                // The attribute holds a fully qualified class name that is loaded with
                // Class.forName and must have an accessible no-argument constructor.
                String message_handler_string = message_handler.toString();
                Log.v(TAG, "Instantiating handler class " + message_handler_string);
                try {
                    // Attempt to instantiate the handler class from the class string
                    PollInterface mi = (PollInterface) Class.forName(message_handler_string).newInstance();
                    // Set the component instance member variable
                    pollInterface = mi;
                } catch (ClassNotFoundException e) {
                    // On any of these failures the error is only logged and pollInterface stays
                    // null, so a later send would fail.
                    Log.e(TAG, "Could not find class " + message_handler_string);
                    e.printStackTrace();
                } catch (java.lang.InstantiationException e) {
                    Log.e(TAG, "Could not instantiate class " + message_handler_string);
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "Could not access class " + message_handler_string);
                    e.printStackTrace();
                }
            } else {
                // Without the attribute no interface is created here.
                Log.e(TAG, "attribute messageHandler is missing from fragment XML");
            }

            // Reclaim resources taken by the attribute  wrapper class instance
            typed_array.recycle();
        }

    }


    public Integer getSessionId() {
        return mSessionId;
    }

    public Integer getPollId() {
        return mPollId;
    }

}
