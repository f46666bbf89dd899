/*
 * Dialog that lets the user type a session Q&A question and submit it for an event. In
 * onActivityCreated, the "ID" argument is loaded into mEvent through the event DAO. onCreateDialog
 * builds an alert around a text field. Submit first passes the raw text to mCallback, then
 * sendQuestion checks the text and posts it through the session Q&A component. The result callback
 * re-enables the field on the UI thread and shows a toast. If the field holds text, Cancel asks
 * for confirmation before dismissing, and onDestroy invalidates the loaded event.
 */
package com.dralatix.conference.events.view.details;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.qmactivity.detailwidget.listener.QMTextFieldWidgetListener;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class EventDetailsSessionQADialogFragment extends QMDialogFragment {

    /**
     * Optional listener; it gets the text on every submit press, before sendQuestion checks it, so
     * it can receive empty text.
     */
    private QMTextFieldWidgetListener mCallback;
    private EditText mEditText;
    /**
     * Kept so the show listener and the discard warning can dismiss the same dialog.
     */
    private Dialog mDialog;
    /**
     * Inflated in onCreateDialog and later handed to setupFragment in initUI.
     */
    private View mView;

    private QMSessionQAComponent qmComponent;
    private EventDAO mEventDAO;
    /**
     * Stays null when no "ID" argument is given; sendQuestion then sends an empty object id.
     */
    private QMEvent mEvent;

    /**
     * The callback is stored in a field, not in the arguments bundle, so only the bundle travels
     * with the fragment's arguments.
     */
    public static EventDetailsSessionQADialogFragment newInstance(QMTextFieldWidgetListener callback, Bundle bundle) {
        EventDetailsSessionQADialogFragment frag = new EventDetailsSessionQADialogFragment();
        frag.setCallbackListener(callback);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The component and DAO lookups run before the argument check because mEventDAO.init needs
        // the DAO in place.
        initializeComponent();
        initializeDAOs();
        if (getArguments() != null && getArguments().containsKey("ID")) {
            long _id = getArguments().getLong("ID");
            mEvent = mEventDAO.init(_id);
        }
    }
    
    @Override
    protected void initUI() {
        super.initUI();
        
        // styleViews and bindContents work on mEditText, which comes from the same inflated mView.
        setupFragment(mView);
        styleViews();
        bindContents();
    }

    @Override
    public void onResume() {
        super.onResume();
            
        // Both initializers return early once their field is set, so calling them again on each
        // resume only fills fields that are still null.
        initializeComponent();
        initializeDAOs();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        mView = getActivity().getLayoutInflater().inflate(R.layout.qm_textfield_widget_dialog, null);

        mEditText = (EditText) mView.findViewById(R.id.textfield_edittext);

        // When mLocaler is null, the field is shown without a hint.
        if (mLocaler != null) {
            mEditText.setHint(mLocaler.getString(L.LABEL_SESSION_QA_QUESTION));
        }

        mEditText.setFocusable(true);
        mEditText.requestFocus();


        // setCancelable(false) stops back presses and outside taps from closing the dialog. The
        // null negative listener is a placeholder that the show listener replaces.
        builder.setView(mView).setCancelable(false).setPositiveButton(L.getString(mContext, L.BUTTON_SUBMIT), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (mCallback != null) {
                    mCallback.updateText(QMSessionQAComponent.getComponentKey(), mEditText.getText().toString());
                }
                sendQuestion();
            }
        }).setNegativeButton(L.getString(mContext, L.BUTTON_CANCEL), null);

        mDialog = builder.create();
        // Dialog buttons exist only once the dialog is shown. Replacing the negative button's
        // click listener there stops the automatic dismiss, so the discard warning can appear
        // first.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button button = ((AlertDialog) mDialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // The check uses the untrimmed text, so a field holding only spaces still
                        // brings up the warning.
                        if (!mEditText.getText().toString().isEmpty()) {
                            
                            final AlertDialog.Builder discardingWarning = new AlertDialog.Builder(mContext);
                            
                            discardingWarning.setTitle(mLocaler.getString(L.ALERT_WARNING_TITLE))
                            .setMessage(mLocaler.getString(L.ALERT_QA_CLOSE_WITHOUT_SAVING_MESSAGE))
                            .setPositiveButton(mLocaler.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
                                
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    
                                   // OK discards the typed question by closing the Q&A dialog; the
                                   // warning's Cancel leaves it open.
                                   mDialog.dismiss(); 
                                }
                            })
                            .setNegativeButton(mLocaler.getString(L.BUTTON_CANCEL), null);
                            
                            discardingWarning.show();
                        }else{
                            mDialog.dismiss();
                        }

                    }
                });

            }
        });

        mDialog.setTitle(L.getString(mContext, L.LABEL_SESSION_QA_TITLE));
        mDialog.getWindow().getAttributes().windowAnimations = R.style.EditTextDialog;
        // Clearing these flags lets the EditText take focus and receive keyboard input.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Makes the soft keyboard appear as soon as the dialog opens.
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return mDialog;
    }

    @Override
    public void styleViews() {
        TextUtility.setTextStyle(mEditText, getStyleSheet().getDefaultTextSize(), Color.GRAY, Typeface.NORMAL);
        // The hint uses the body text color at 50 percent opacity, while the typed text is gray.
        TextUtility.setHintTextColor(mEditText, BitmapDrawableUtility.calculateOpacityByPercentage(getStyleSheet().getBodyTextColor(), 50.0));
    }
    
    public void setCallbackListener(QMTextFieldWidgetListener listener) {
        mCallback = listener;
    }

    private void sendQuestion() {                

        String comment = mEditText.getText().toString();
        // The second check catches whitespace-only input: for example "   " trims to "". In that
        // case a toast is shown and the field stays enabled.
        if(TextUtils.isEmpty(comment) || TextUtils.isEmpty(comment.trim())){
            ActivityUtility.showLongToastMessage(mContext, L.getString(mContext, L.ALERT_QA_EMPTY_MESSAGE));
            return;
        }

        // The field stays disabled until either branch of updateUICallback re-enables it.
        mEditText.setEnabled(false);
        String objectId = "";
        if(mEvent != null){
            objectId = mEvent.getObjectId();
        }
        qmComponent.sendSessionQA(updateUICallback(), objectId, comment, null);        
    }

    /**
     * Treats the exception message as the name of an L constant. Only ALERT_MESSAGE_CACHED maps to
     * the no-connection text. A null message, an unknown name (whose IllegalArgumentException is
     * swallowed) or any other constant all give the generic submit-failed text.
     */
    private String getToastMessageToShow(String exceptionMessage){

        L message = null;

        try{
            if (exceptionMessage != null) {
                message = L.valueOf(exceptionMessage);
            }
        }catch(IllegalArgumentException e){
            /**
             * Can be safely ignored
             */
        }

        if(message != null && L.ALERT_MESSAGE_CACHED.equals(message)){
            return L.getString(mContext, L.ALERT_NO_CONNECTION_FOR_SESSIONQA_MESSAGE);
        }else{
            return L.getString(mContext, L.ALERT_SESSION_QA_SUBMIT_FAILED);
        }
    }

    /**
     * Both branches post their work with runOnUiThread because they change views and show toasts.
     */
    private QMCallback<Boolean> updateUICallback() {
        return new QMCallback<Boolean>() {

            @Override
            public void done(Boolean success, final Exception e) {

                if (success) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mEditText.setEnabled(true);
                            mEditText.setText("");
                            ActivityUtility.showLongToastMessage(mContext, L.getString(mContext, L.ALERT_SESSION_QA_SUBMITTED_MESSAGE));
                            // The analytics event is reported only after a send succeeds, with an
                            // empty extra value.
                            mQMFragmentManager.getQMQuickEvent().getQMAnalyticsHelper().reportAnalyticsByDescription("SessionQAMessageSent", "");
                        }
                    });

                } else {

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Starts as "" so that a missing exception still yields the generic
                            // failure toast; getMessage may also return null, and
                            // getToastMessageToShow handles that.
                            String message = "";
                            if (e != null) {
                                message = e.getMessage();
                            }
                            mEditText.setEnabled(true);
                            ActivityUtility.showLongToastMessage(mContext, getToastMessageToShow(message));
                        }
                    });

                }
            }
        };
    }

    private void initializeDAOs() {
        if(mEventDAO == null){
            // Looks up the events component by its key in the shared component map and keeps its
            // DAO for later init calls.
            QMEventsComponent eventsComponent = 
                    (QMEventsComponent) qmQuickEvent.getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
            mEventDAO = eventsComponent.getEventDAO();
        }
    }
    
    private void initializeComponent(){
        if (qmComponent == null) {
            qmComponent = qmQuickEvent.getQuickEventComponent().getSessionQAComponent();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mEvent != null){
            // Invalidates the event loaded in onActivityCreated when the dialog is torn down.
            mEvent.invalidate();
        }
    }
}
