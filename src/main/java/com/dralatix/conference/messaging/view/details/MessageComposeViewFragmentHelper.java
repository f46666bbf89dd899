/*
 * Builds the compose screen for one message as two widget sections: a header with a recipient
 * picker and a subject field, and a body section with a multi-line editor. The constructor
 * receives the starting recipients, subject, body and reply flag, and getWidgetSections then
 * creates the widgets from that data and decides which field asks for focus. Edits feed
 * checkSendAvailability, which tells the fragment whether sending is allowed.
 * getCurrentComposeTextData writes the edited values back into the held data object, and
 * saveWidgetSections and restoreWidgetSections carry the raw field text across state saves. The
 * widgets exist only after getWidgetSections has run, so every method that reads them depends on
 * that call coming first.
 */
package com.dralatix.conference.messaging.view.details;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.messaging.chat.adapter.QMChatMessageRecipientAdapter;
import com.dralatix.conference.messaging.chat.model.Recipient;
import com.dralatix.conference.messaging.chat.view.QMChatRecipientsWidget;
import com.dralatix.conference.messaging.dao.MessageDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMLeftLabelEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.WidgetBackgroundRoundedType;
import com.dralatix.qmactivity.detailwidget.widget.input.QMAutoCompleteTextWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidgetEvent;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWithLabelWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMMultiLineEditTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class MessageComposeViewFragmentHelper extends QMDetailViewFragmentHelper<MessageComposeFragment> {

    private FragmentManager mFragmentManager;
    private Context mContext;
    private QMStyleSheet mStyleSheet;
    private MessageDAO mMessageDAO;
    private AttendeeDAO mAttendeeDAO;
    private QMContext mQMContext;
    private Localer mLocaler;
    private QMChatRecipientsWidget mRecipientAutoCompleteTextWidget;
    private QMEditTextWithLabelWidget mSubjectEditTextWidget;
    private QMMultiLineEditTextWidget mBodyEditTextWidget;
    private QMQuickEvent mQuickEvent;
    private QMAutoCompleteTextWidgetDataMapper mAutoCompleteTextDataMapper;
    private QMLeftLabelEditTextDataMapper mSubjectEditTextDataMapper;
    private QMEditTextDataMapper mBodyEditTextDataMapper;
    private QMChatMessageRecipientAdapter mAutoCompleteAdpter;
    /**
     * Passed to the recipient widget as its limit, so only one recipient is allowed at a time;
     * addRecipient also replaces the recipient rather than appending one.
     */
    private final int mRecipientCount = 1;

    /**
     * Holds the starting values and is also the object that getCurrentComposeTextData updates and
     * returns. Callers therefore get back the instance passed to the constructor, unless
     * resetInputWidgetData has replaced it.
     */
    private MessageComposeTextData mMessageComposeInitialData;

    /**
     * Kept so that a listener set before the header section is built can still be attached when
     * the recipient widget is created.
     */
    private View.OnClickListener mSelectRecipientListener;

    public MessageComposeViewFragmentHelper(QMQuickEvent quickEvent, MessageDAO messageDAO, AttendeeDAO attendeeDAO, QMChatMessageRecipientAdapter autoCompleteAdapter, @NonNull MessageComposeTextData composeInitialData){
        super();
        this.mQuickEvent = quickEvent;
        this.mMessageDAO = messageDAO;
        this.mAttendeeDAO = attendeeDAO;
        this.mQMContext = quickEvent.getQMContext();
        this.mLocaler = quickEvent.getLocaler();
        this.mAutoCompleteAdpter = autoCompleteAdapter;
        this.mMessageComposeInitialData = composeInitialData;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet qmStyleSheet, QMObject qmObject, FragmentManager fragmentManager) {
        // Stored for the section builders, which read these fields instead of taking parameters.
        // Each call creates new widgets and replaces the ones held in the fields.
        mContext  = context;
        mStyleSheet = qmStyleSheet;
        mFragmentManager  = fragmentManager;

        ArrayList<QMWidgetSectionInterface> widgetSections = new ArrayList<>();

        widgetSections.add(getMessageComposeHeaderSection());
        widgetSections.add(getMessageComposeBodySection());
        return widgetSections;
    }


    protected QMWidgetSectionInterface getMessageComposeHeaderSection() {
        QMWidgetSection section = new QMWidgetSection(mContext);

        mAutoCompleteTextDataMapper = new QMAutoCompleteTextWidgetDataMapper(mStyleSheet);
        String enterNameLabel = mLocaler.getString(L.LABEL_SEARCH_MESSAGE_TO);
        mAutoCompleteTextDataMapper.setTextView1Data(enterNameLabel);
        mAutoCompleteTextDataMapper.setTextView2Style(new QMWidgetStyle()
                .setTextColor(mStyleSheet.getBodyTextColor())
                .setTextAlignment(Gravity.START | Gravity.CENTER_VERTICAL)
                .setTextSize((int) mStyleSheet.getDefaultTextSize()));

        // Focus rule: in a reply the recipient field is disabled and the body section asks for
        // focus. Otherwise the recipient field asks for focus only when there are no starting
        // recipients, and the subject field asks for it when there is at least one.
        if (mMessageComposeInitialData.isReply()) {
            mAutoCompleteTextDataMapper.setEditTextIsEnabled(false);
            // NOTE : if user is replying, do not enable the focus automatically
        } else {
            if (mMessageComposeInitialData.getRecipients().size() == 0) {
                // if there is (originally) no recipient, enable the focus here..
                mAutoCompleteTextDataMapper.setEditTextShouldRequestFocus(true);
            }
        }

        mRecipientAutoCompleteTextWidget = new QMChatRecipientsWidget(mContext, mQMContext, mStyleSheet, mQuickEvent.getQPicContext(), mAutoCompleteAdpter, mAutoCompleteTextDataMapper);
        mSubjectEditTextDataMapper = new QMLeftLabelEditTextDataMapper("0", mMessageComposeInitialData.getSubject(),null);
        String subjectLabel = mLocaler.getString(L.LABEL_SUBJECT)+ ":";
        mSubjectEditTextDataMapper.setLabelText(subjectLabel);
        mSubjectEditTextDataMapper.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        mSubjectEditTextWidget = new QMEditTextWithLabelWidget(mContext, mQMContext,mStyleSheet,0,mSubjectEditTextDataMapper);

        // Covers the case where setOnSelectRecipientListener was called before this widget
        // existed; if it is called afterwards, that method attaches the listener itself.
        if (mSelectRecipientListener != null) {
            mRecipientAutoCompleteTextWidget.setOnSelectRecipientListener(mSelectRecipientListener);
        }

        // Don't auto focus the recipient field if there's already a recipient
        if (mMessageComposeInitialData.getRecipients().size() > 0) {
            mSubjectEditTextDataMapper.setTextShouldRequestFocus(true);       // Auto Focus on That Subject Field
        }

        // Every change to the recipient text reruns the send check. setTextWatcher adds a second
        // route into the same check through a bus listener for QMEditTextWidgetEvent.
        mRecipientAutoCompleteTextWidget.setTextChangeListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        checkSendAvailability();
                    }
                });

        mRecipientAutoCompleteTextWidget.setRecipientLimit(mRecipientCount);

        if (mMessageComposeInitialData != null) {
            mRecipientAutoCompleteTextWidget.setInitialRecipients(mMessageComposeInitialData.getRecipients());
        }

        section.addWidget(mRecipientAutoCompleteTextWidget);
        section.addWidget(mSubjectEditTextWidget);

        return section;
    }

    protected QMWidgetSectionInterface getMessageComposeBodySection() {
        QMWidgetSection section = new QMWidgetSection(mContext);

        mBodyEditTextWidget = new QMMultiLineEditTextWidget(mContext, mQMContext, mStyleSheet, "", "", 0); // Body should Always be Multi line
        mBodyEditTextWidget.setBackgroundByType(WidgetBackgroundRoundedType.all, false);
        // The body mapper is seeded with the starting body text.
        mBodyEditTextDataMapper = new QMEditTextDataMapper("0", mMessageComposeInitialData.getBody(), "");

        mBodyEditTextDataMapper.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        // In a reply the body takes focus and the cursor starts at the beginning of the seeded
        // text, so new typing goes in front of any existing content.
        if (mMessageComposeInitialData.isReply()) {
            mBodyEditTextDataMapper.setTextShouldRequestFocus(true);
            mBodyEditTextDataMapper.setShouldDefaultCursorToStart(true);
        }

        mBodyEditTextWidget.setDataMapper(mBodyEditTextDataMapper);

        section.addWidget(mBodyEditTextWidget);
        return section;
    }

    /**
     * Reads the live recipients, subject and body from the widgets and copies them into the held
     * data object, which is then returned. The widgets must already exist, so getWidgetSections
     * has to run before this.
     */
    public MessageComposeTextData getCurrentComposeTextData() {
        Collection<Recipient> recipientList = mRecipientAutoCompleteTextWidget.getRecipientList().getRecipients();
        String messageSubject = mSubjectEditTextWidget.getText();
        String messageBody = mBodyEditTextWidget.getText();

        mMessageComposeInitialData.setRecipients(recipientList);
        mMessageComposeInitialData.setBody(messageBody);
        mMessageComposeInitialData.setSubject(messageSubject);

        return mMessageComposeInitialData;
    }

    /**
     * Replaces the held data with a fresh object whose reply flag is false. Widgets already on
     * screen are left as they are, so the change only shows when the sections are rebuilt or when
     * getCurrentComposeTextData next fills the new object.
     */
    public void resetInputWidgetData() {
        mMessageComposeInitialData = new MessageComposeTextData(null, "", "", false);
    }

    public void setOnSelectRecipientListener(View.OnClickListener selectRecipientListener) {
        this.mSelectRecipientListener = selectRecipientListener;
        if (mRecipientAutoCompleteTextWidget != null) {
            mRecipientAutoCompleteTextWidget.setOnSelectRecipientListener(selectRecipientListener);
        }
    }

    /**
     * Registers a bus consumer that reruns the send check on each QMEditTextWidgetEvent. It must
     * be called after the sections exist, because the check reads the recipient and subject
     * widgets; closeObjects removes the registration.
     */
    public void setTextWatcher() {
        RxBus.getInstance().register(QMEditTextWidgetEvent.class, new Consumer<QMEditTextWidgetEvent>() {
            @Override
            public void accept(QMEditTextWidgetEvent qmEditTextWidgetEvent) throws Exception {
                checkSendAvailability();
            }
        });
    }

    /**
     * Sending is allowed only when the recipient widget is not empty and the subject has at least
     * one non-space character. For example, with a recipient set, a subject of "   " trims to ""
     * and disables sending, while "Hi" enables it. The body is not checked.
     */
    private void checkSendAvailability() {
        boolean canSend;
        boolean isRecipientAvailable = !mRecipientAutoCompleteTextWidget.isEmpty();
        String msgSubject = mSubjectEditTextWidget.getText();
        boolean isSubjectAvailable = !TextUtils.isEmpty(msgSubject) &&  (! TextUtils.isEmpty(msgSubject.trim()));

        canSend = isRecipientAvailable && isSubjectAvailable;

        mFragment.setCanSendMessage(canSend);
    }

    @Override
    public void closeObjects() {
        super.closeObjects();
        // Unregisters by event class, undoing the registration made in setTextWatcher.
        RxBus.getInstance().unregister(QMEditTextWidgetEvent.class);
    }

    @Override
    public void saveWidgetSections(Bundle outState) {
        // Saves raw strings rather than recipient objects: the text typed in the recipient field,
        // the subject and the body.
        outState.putSerializable(SaveState.KEY, new SaveState(this));
    }

    @Override
    public void restoreWidgetSections(Bundle savedInstanceState) {
        // Restores only when the key is present and holds a SaveState. The widgets must already be
        // built, so this has to follow getWidgetSections.
        if (savedInstanceState.containsKey(SaveState.KEY)) {
            Object saveStateObj = savedInstanceState.getSerializable(SaveState.KEY);
            if (saveStateObj != null && saveStateObj instanceof SaveState) {
                SaveState saveState = (SaveState) saveStateObj;
                mRecipientAutoCompleteTextWidget.setInputText(saveState.attendees);
                mSubjectEditTextWidget.setText(saveState.subject);
                mBodyEditTextWidget.setText(saveState.body);
            }
        }
    }

    /**
     * A plain string snapshot of the three inputs, serializable so it fits in a Bundle. The class
     * is static, so it keeps no reference to the helper.
     */
    private static class SaveState implements Serializable {
        public static final String KEY = "helperSaveState";

        public String attendees;
        public String subject;
        public String body;

        public SaveState(MessageComposeViewFragmentHelper helper) {
            this.attendees = helper.mRecipientAutoCompleteTextWidget.getInputText();
            this.subject = helper.mSubjectEditTextWidget.getText();
            this.body = helper.mBodyEditTextWidget.getText();
        }
    }

    // Replaces the current recipient with the given one
    void addRecipient(String id, String name) {
        // Both the recipient list and the text typed into it are cleared before the new Recipient
        // is added. This leaves exactly that one entry and no leftover search text.
        this.mRecipientAutoCompleteTextWidget.getRecipientList().clear();
        this.mRecipientAutoCompleteTextWidget.getRecipientList().getEditableText().clear();
        this.mRecipientAutoCompleteTextWidget.getRecipientList().addObject(new Recipient(id, name));
    }
}
