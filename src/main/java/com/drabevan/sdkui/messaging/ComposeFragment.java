/*
 * Provides a message compose panel: a text field capped at 1000 characters and a send action that
 * passes non-empty text, with the board id, to the MessageInterface's postMessage. onCreate
 * decides which send control is used. When the parent fragment is not a DialogFragment, the send
 * item lives in the activity's options menu; otherwise onCreateView wires the layout's own send
 * and close buttons. A TextWatcher flips sendMessageEnabled as the text becomes empty or non-empty
 * and dims or brightens whichever send control is in use. onSendError and onMessageSent report the
 * outcome with toasts whose text comes from the configuration, and onInflate can create the
 * handler from a layout attribute when none was set.
 */
package com.drabevan.sdkui.messaging;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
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
import android.widget.Toast;

import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

public class ComposeFragment extends Fragment {
    private final static String TAG = "Fragment: Compose";
    /**
     * Passed to an InputFilter.LengthFilter in onCreateView, so typed or pasted text beyond 1000
     * characters is cut off.
     */
    private static final int INPUT_MAX_CHARACTERS = 1000;

    private ImageButton sendMessageButton;
    private ImageButton closeComposeButton;
    private MessageInterface messageInterface;
    /**
     * Board the message is posted to; the toolbar send path in onOptionsItemSelected posts nothing
     * while this is null.
     */
    private Integer messageBoardId;
    private OnFragmentInteractionListener mListener;

    private QMLumiConfiguration qmLumiConfiguration;

    /**
     * Tracks whether the text field is non-empty. The TextWatcher changes it only on transitions,
     * so the menu is invalidated or the button alpha changed once per change. onPrepareOptionsMenu
     * and the toolbar send action read it.
     */
    private boolean sendMessageEnabled = false;

    /**
     * True when sending goes through the activity's options menu, false when the layout's own
     * buttons are used; fixed in onCreate before the view is built.
     */
    private boolean useActivityToolbar = false;

    public ComposeFragment() {
    }

    /**
     * The interface, board id and configuration are set as plain fields and not saved in the
     * arguments bundle; onCreate retains the fragment, so they outlast a configuration change such
     * as a rotation.
     */
    public static ComposeFragment newInstance(MessageInterface message_interface, Integer message_board_id, QMLumiConfiguration qmLumiConfiguration) {
        final ComposeFragment fragment = new ComposeFragment();

        fragment.setMessageInterface(message_interface);
        fragment.setMessageBoardId(message_board_id);
        fragment.setQmLumiConfiguration(qmLumiConfiguration);
        return fragment;
    }


    public void setQmLumiConfiguration(QMLumiConfiguration qmLumiConfiguration) {
        this.qmLumiConfiguration = qmLumiConfiguration;
    }

    public MessageInterface getMessageInterface() {
        return messageInterface;
    }

    public void setMessageInterface(MessageInterface message_interface) {
        messageInterface = message_interface;
    }

    public void setMessageBoardId(Integer message_board_id) {
        messageBoardId = message_board_id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps the plain fields set by newInstance across activity recreation, since
        // they are not stored in the arguments.
        setRetainInstance(true);

        // A parent that is a DialogFragment gives false, so the inline buttons are used. A
        // fragment placed straight in an activity has a null parent and gives true.
        setUseActivityToolbar(!(getParentFragment() instanceof DialogFragment));

        if (useActivityToolbar()) {
            // Only in toolbar mode does the fragment add the compose menu and receive
            // onCreateOptionsMenu and onPrepareOptionsMenu.
            setHasOptionsMenu(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root_view = inflater.inflate(R.layout.fragment_compose, container, false);

        final EditText new_message_content = ((EditText)root_view.findViewById(R.id.new_message_content));
        // SRC_ATOP tints the field's background drawable with the C6 color while keeping the
        // drawable's shape.
        new_message_content.getBackground().setColorFilter(getResources().getColor(R.color.C6), PorterDuff.Mode.SRC_ATOP);

        View bar = root_view.findViewById(R.id.compose_bar_background);
        // Requires qmLumiConfiguration to be set before the view is created, as newInstance does.
        bar.setBackgroundColor(qmLumiConfiguration.getBarTintColor());


        // Enable / Disable the send message button

        final Activity activity = getActivity();
        new_message_content.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            // Acts only when emptiness changes. Typing the first character sets the flag and
            // brightens the control to alpha 255; deleting the last one clears it and dims to 127;
            // edits in between do nothing.
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if (!sendMessageEnabled) {
                        sendMessageEnabled = true;

                        if (useActivityToolbar()) {
                            // Invalidating makes the system call onPrepareOptionsMenu again, which
                            // reads sendMessageEnabled to set the icon alpha.
                            getActivity().invalidateOptionsMenu();
                        }
                        else {
                            // sendMessageButton is assigned further down in onCreateView, but this
                            // listener only runs on text changes after the view exists.
                            sendMessageButton.getDrawable().setAlpha(255);
                        }
                    }
                }
                else {
                    if (sendMessageEnabled) {
                        sendMessageEnabled = false;

                        if (useActivityToolbar()) {
                            getActivity().invalidateOptionsMenu();
                        }
                        else {
                            sendMessageButton.getDrawable().setAlpha(127);
                        }
                    }
                }
            }
        });
        // setFilters replaces any filters set in the layout, leaving only this length limit.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(INPUT_MAX_CHARACTERS);
        new_message_content.setFilters(FilterArray);
        // Inline mode only: the layout's send and close buttons are wired here, while in toolbar
        // mode the menu item takes the send role.
        if (!useActivityToolbar()) {
            sendMessageButton = (ImageButton) root_view.findViewById(R.id.send_message_button);
            sendMessageButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The text is read from the fragment's current view at click time rather than
                    // from the field captured above.
                    EditText message_et = ((EditText) getView().findViewById(R.id.new_message_content));
                    String message_content = message_et.getText().toString();
                    // Empty text posts nothing and leaves the button enabled; otherwise the button
                    // stays disabled until onSendError re-enables it.
                    if (!message_content.equals("")) {
                        Log.d(TAG, "Sending message...");

                        // Post the message content
                        messageInterface.postMessage(messageBoardId, message_content);

                        // Disable Send button
                        sendMessageButton.setEnabled(false);
                    }
                }
            });
            // Starts dimmed because the field begins empty, matching sendMessageEnabled being
            // false.
            sendMessageButton.getDrawable().setAlpha(127);


            closeComposeButton = (ImageButton) root_view.findViewById(R.id.close_compose_button);
            closeComposeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The close button acts only when the parent is a DialogFragment; otherwise a
                    // click does nothing.
                    if (getParentFragment() instanceof DialogFragment) {
                        final View focused_view = getActivity().getCurrentFocus();
                        if (focused_view != null) {
                            InputMethodManager input_manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // The keyboard is hidden first when some view has focus, before the
                            // dialog is dismissed.
                            input_manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                        Handler handler = new Handler();
                        // Dismissal waits 250 ms after hiding the keyboard. The parent is looked
                        // up again when the runnable runs and is skipped if it is gone by then.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DialogFragment df = (DialogFragment) getParentFragment();
                                if (df != null) {
                                    df.dismiss();
                                }
                            }
                        }, 250);
                    }
                }
            });
        }

        return root_view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Called after a failed post: re-enables the inline send button that was disabled on click and
     * shows the configured connection-error text as a short toast.
     */
    public void onSendError() {
        // context
        Context context = getActivity();
        // Message
        CharSequence text = qmLumiConfiguration.getString("ALERT_CONNECTION_ERROR_MESSAGE");
        // Length
        int duration = Toast.LENGTH_SHORT;

        // Enable Send button
        sendMessageButton.setEnabled(true);

        // Show Toast
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }


    /**
     * Called after a successful post; shows the configured sent-message text as a short toast and
     * changes no button state.
     */
    public void onMessageSent() {
        // context
        Context context = getActivity();
        // Message
        CharSequence text = qmLumiConfiguration.getString("ALERT_LUMI_DISCUSSION_SENT_MESSAGE");
        // Length
        int duration = Toast.LENGTH_SHORT;

        // Show Toast

        Toast toast = Toast.makeText(context, text, duration);
        toast.show();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the compose menu holding action_send_message; the system calls this only because
        // onCreate ran setHasOptionsMenu(true).
        inflater.inflate(R.menu.compose, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Sets the send icon's alpha from sendMessageEnabled, 255 with text and 127 when empty,
        // mirroring the inline button.
        MenuItem item = menu.findItem(R.id.action_send_message);

        if (sendMessageEnabled) {
            item.getIcon().setAlpha(255);
        }
        else {
            item.getIcon().setAlpha(127);
        }
    }

    public boolean useActivityToolbar() {
        return this.useActivityToolbar;
    }

    public void setUseActivityToolbar(boolean use_activity_toolbar) {
        this.useActivityToolbar = use_activity_toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        int itemId = item.getItemId();
        if (itemId == R.id.action_send_message) {
            // Sends only when a board id is set and sendMessageEnabled is true; the click is
            // reported as handled either way, so it is not passed on.
            if (messageBoardId != null && sendMessageEnabled) {

                // The field is looked up from the activity's root view because the item belongs to
                // the activity toolbar; if the field is not found, nothing is posted.
                final View root_view = getActivity().findViewById(android.R.id.content).getRootView();

                final EditText message_et = (EditText)root_view.findViewById(R.id.new_message_content);
                if(message_et != null) {

                    final String message_content = message_et.getText().toString();

                    // The text is checked again because it is read fresh from the view here.
                    if (!TextUtils.isEmpty(message_content)) {

                        // Post the message content
                        messageInterface.postMessage(messageBoardId, message_content);
                    }
                }
            }

            handled = true;
        }
        else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Forwards to mListener only when it is set; onDetach clears it to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        // Runs when the fragment is declared in a layout.
        super.onInflate(activity, attrs, savedInstanceState);

        // If newInstance did not supply a handler, the messageHandler attribute names a
        // MessageInterface class, which is created by reflection with its no-argument constructor.
        if (this.messageInterface == null) {
            TypedArray typed_array = activity.obtainStyledAttributes(attrs, R.styleable.MessagesFragment);
            CharSequence message_handler = typed_array.getText(R.styleable.MessagesFragment_messageHandler);
            if (message_handler != null) {
                final String message_handler_string = message_handler.toString();
                Log.v(TAG, "Instantiating handler class " + message_handler_string);
                try {
                    // The three caught failures only log and leave messageInterface null. A class
                    // that does not implement MessageInterface raises ClassCastException, which
                    // none of these handlers catch.
                    final MessageInterface mi = (MessageInterface) Class.forName(message_handler_string).newInstance();
                    this.messageInterface = mi;
                } catch (ClassNotFoundException e) {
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
                Log.e(TAG, "attribute messageHandler is missing from fragment XML");
            }
            // Recycled whether or not the attribute was present or the class could be created.
            typed_array.recycle();
        }
    }

    /**
     * Callback for interactions in this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
