/*
 * Shows one stored message as two read-only sections: a header of four label-and-value rows (two
 * names, the date and the subject) followed by a body block. getWidgetSections receives the
 * message, and helper methods fill the two name rows with either the sender or the recipient,
 * depending on whether the message is in the sent folder. Each name is resolved through the
 * attendee DAO and falls back to the name stored on the message. Labels come from the event's
 * localizer and styling from the style sheet passed in.
 */
package com.dralatix.conference.messaging.view.details;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.dao.MessageDAO;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.WidgetBackgroundRoundedType;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMLeftLabelSingleTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.DateTimeExtensions;

import java.util.ArrayList;

public class MessageDetailViewFragmentHelper extends QMDetailViewFragmentHelper<MessageDetailsFragment> {

    private FragmentManager mFragmentManager;
    private Context mContext;
    private QMStyleSheet mStyleSheet;
    private MessageDAO mMessageDAO;
    private AttendeeDAO mAttendeeDAO;
    private QMContext mQMContext;
    private QMMessage mQMMessage;
    Localer mLocaler;
    private QMQuickEvent mQMQuickEvent;

    /**
     * The context and localizer are taken from the quick event once, here, and reused by every
     * builder method.
     */
    public MessageDetailViewFragmentHelper(QMQuickEvent quickEvent, MessageDAO messageDAO, AttendeeDAO attendeeDAO){
        super();
        this.mQMQuickEvent = quickEvent;
        this.mMessageDAO = messageDAO;
        this.mAttendeeDAO = attendeeDAO;
        this.mQMContext = quickEvent.getQMContext();
        this.mLocaler = quickEvent.getLocaler();
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet qmStyleSheet, QMObject qmObject, FragmentManager fragmentManager) {
        mContext  = context;
        mStyleSheet = qmStyleSheet;
        // The object passed in must be a QMMessage, because the cast throws ClassCastException
        // otherwise. Every builder below reads this field.
        mQMMessage = (QMMessage)qmObject;
        mFragmentManager  = fragmentManager;

        ArrayList<QMWidgetSectionInterface> widgetSections = new ArrayList<QMWidgetSectionInterface>();

        widgetSections.add(addMessageHeaderDetails());
        widgetSections.add(addMessageBodyDetails());

        return widgetSections;
    }


    protected QMWidgetSectionInterface addMessageHeaderDetails() {
        QMWidgetSection section = new QMWidgetSection(mContext);
        QMLeftLabelSingleTextWidget topNameWidget = new QMLeftLabelSingleTextWidget(mContext, mQMContext, mStyleSheet,mQMQuickEvent.getQPicContext());
        QMLeftLabelSingleTextWidget bottomNameWidget = new QMLeftLabelSingleTextWidget(mContext,mQMContext, mStyleSheet,mQMQuickEvent.getQPicContext());
        QMLeftLabelSingleTextWidget dateWidget = new QMLeftLabelSingleTextWidget(mContext, mQMContext,mStyleSheet, mQMQuickEvent.getQPicContext());
        QMLeftLabelSingleTextWidget subjectWidget = new QMLeftLabelSingleTextWidget(mContext,mQMContext, mStyleSheet,mQMQuickEvent.getQPicContext());
        QMPresentationWidgetDataMapper topNameWidgetDataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        QMPresentationWidgetDataMapper bottomNameWidgetDataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        QMPresentationWidgetDataMapper dateWidgetDataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        QMPresentationWidgetDataMapper subjectWidgetDataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);


        // The first row gets rounded top corners, the middle rows none and the last row rounded
        // bottom corners, so the four rows appear as one grouped block. Changing the order of the
        // addWidget calls below means changing these types to match.
        topNameWidget.setBackgroundByType(WidgetBackgroundRoundedType.top, false);
        bottomNameWidget.setBackgroundByType(WidgetBackgroundRoundedType.none, false);
        dateWidget.setBackgroundByType(WidgetBackgroundRoundedType.none, false);
        subjectWidget.setBackgroundByType(WidgetBackgroundRoundedType.bottom, false);

        String topNameLabelText;
        String bottomNameLabelText;
        // For any folder other than sent the top row is "From" and the bottom row is "To". For the
        // sent folder the two are swapped, so the top row always shows the other party.
        if(!QMMessagingComponent.QMFolderType.QMSentFolderType.name().equals(mQMMessage.getFolderType())) {
            // The enum name is on the left of equals, so a null folder type simply counts as not
            // sent here.
            topNameLabelText = mLocaler.getString(L.LABEL_SEARCH_MESSAGE_FROM);
            bottomNameLabelText = mLocaler.getString(L.LABEL_SEARCH_MESSAGE_TO);
        }else {
            topNameLabelText = mLocaler.getString(L.LABEL_SEARCH_MESSAGE_TO);
            bottomNameLabelText = mLocaler.getString(L.LABEL_SEARCH_MESSAGE_FROM);
        }
        String subjectLabelText = mLocaler.getString(L.LABEL_SUBJECT) + ":";
        String dateLabelText = mLocaler.getString(L.LABEL_DATE) + ":";
        topNameWidgetDataMapper.setTextView1Data(topNameLabelText);
        bottomNameWidgetDataMapper.setTextView1Data(bottomNameLabelText);
        dateWidgetDataMapper.setTextView1Data(dateLabelText);
        subjectWidgetDataMapper.setTextView1Data(subjectLabelText);

        String topNameValue = getMessageTopNameFieldValue();
        String bottomNameValue = getMessageBottomNameFieldValue();
        String subjectValue = mQMMessage.getSubject();
        // The sent time is stored as a string and must parse as a long; Long.parseLong throws
        // NumberFormatException on anything else, including null. The date is formatted for the
        // event's selected language.
        String receivedTime = DateTimeExtensions.formatLocaleDateTime(mContext,Long.parseLong(mQMMessage.getSentTime()), 1, mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage());
        topNameWidgetDataMapper.setTextView2Data(topNameValue);
        bottomNameWidgetDataMapper.setTextView2Data(bottomNameValue);
        dateWidgetDataMapper.setTextView2Data(receivedTime);
        subjectWidgetDataMapper.setTextView2Data(subjectValue);

        topNameWidget.setDataMapper(topNameWidgetDataMapper);
        bottomNameWidget.setDataMapper(bottomNameWidgetDataMapper);
        dateWidget.setDataMapper(dateWidgetDataMapper);
        subjectWidget.setDataMapper(subjectWidgetDataMapper);

        section.addWidget(topNameWidget);
        section.addWidget(bottomNameWidget);
        section.addWidget(dateWidget);
        section.addWidget(subjectWidget);

        return section;
    }
    /**
     * The body is a single block with no label and rounded corners on all sides. The message body
     * goes into the first text view, and its size comes from the normal_text_size integer resource
     * instead of the style sheet.
     */
    protected QMWidgetSectionInterface addMessageBodyDetails() {
        QMWidgetSection section = new QMWidgetSection(mContext);
        QMSmartTextBlockWidget bodyWidget = new QMSmartTextBlockWidget(mContext, mQMContext,mStyleSheet, mQMQuickEvent.getQPicContext());
        bodyWidget.setBackgroundByType(WidgetBackgroundRoundedType.all, false);
        final QMPresentationWidgetDataMapper bodyWidgetDataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);

        bodyWidgetDataMapper.setTextView1Data(mQMMessage.getBody());

        QMWidgetStyle style = new QMWidgetStyle()
                .setTextColor(mStyleSheet.getBodyTextColor())
                .setTextAlignment(Gravity.START)
                .setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size));
        bodyWidgetDataMapper.setTextView1Style(style);

        bodyWidget.setDataMapper(bodyWidgetDataMapper);

        section.addWidget(bodyWidget);

        return section;
    }

    /**
     * Returns the other party: the recipient for sent messages, the sender otherwise. For a
     * message that is not sent and whose sender id is "Admin", it returns "Admin" at once without
     * a DAO lookup. Unlike the label check, these calls invoke equals on the folder type and the
     * sender id themselves, so both must be non-null.
     */
    private String getMessageTopNameFieldValue(){
        String nameValue;
        String attendeeId;
        String defaultAttendeeName;
        if (mQMMessage.getFolderType().equals(QMMessagingComponent.QMFolderType.QMSentFolderType.name())) {
            attendeeId = mQMMessage.getRecipientId();
            defaultAttendeeName = mQMMessage.getReceipientName();
        } else {
            if(mQMMessage.getSenderId().equals("Admin"))return "Admin";
            attendeeId = mQMMessage.getSenderId();
            defaultAttendeeName = mQMMessage.getSenderName();
        }
        nameValue = getMessageNameFieldValue(attendeeId,defaultAttendeeName);
        return nameValue;
    }
    /**
     * Mirror of the top value: the sender for sent messages, the recipient otherwise. There is no
     * "Admin" shortcut here, so the value always goes through the DAO lookup.
     */
    private String getMessageBottomNameFieldValue(){
        String nameValue;
        String attendeeId;
        String defaultAttendeeName;
        if (mQMMessage.getFolderType().equals(QMMessagingComponent.QMFolderType.QMSentFolderType.name())) {
            attendeeId = mQMMessage.getSenderId();
            defaultAttendeeName = mQMMessage.getSenderName();
        } else {
            attendeeId = mQMMessage.getRecipientId();
            defaultAttendeeName = mQMMessage.getReceipientName();
        }
        nameValue = getMessageNameFieldValue(attendeeId,defaultAttendeeName);
        return nameValue;
    }

    /**
     * Looks up the attendee by id and uses their full name when a stored attendee exists.
     * Otherwise it uses the name passed in, which the callers take from the message itself.
     */
    private  String getMessageNameFieldValue(String attendeeId, String defaultAttendeeName){
        String nameValue;
        QMAttendee qmAttendee =  mAttendeeDAO.init(attendeeId);
        if(qmAttendee.exists()){
            nameValue = qmAttendee.getFullName();
        }else {
            nameValue = defaultAttendeeName;
        }
        // Runs in both branches, so the DAO object is invalidated once its name has been read and
        // is not held past this call.
        qmAttendee.invalidate();
        return nameValue;
    }
}
