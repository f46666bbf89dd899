/*
 * Builds the widget sections for the contact exchange screen in this order: an instruction text,
 * an unlocking section and the list of contacts the current user has exchanged. The unlocking
 * section shows a pin entry widget, a QR scanner widget, both or neither, depending on the code
 * type. Typed pins go through getSubmitCallback, which checks the length, submits through the
 * component and reports analytics through the owning fragment. mShouldSync starts from the
 * component's sync setting, and while it is true each build of the sections calls
 * syncMyPinCodeEntities. refresh clears it on the UI thread after redrawing the fragment, and
 * setShouldSync sets it from outside.
 */
package com.dralatix.conference.contactexchange.view;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.common.QMPinCodeArguments;
import com.dralatix.common.QMPinCodeFragmentViewHelper;
import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.conference.contactexchange.dao.MyContactExchangeDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.codedLists.CodeType;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.ContactExchangeWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextVisibilityMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextWithButtonDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMPinScannerWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMScannerWidget;
import com.dralatix.qmactivity.detailwidget.widget.list.QMListWidgetWithBackground;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSingleTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class ContactExchangeViewFragmentHelper extends QMPinCodeFragmentViewHelper<QMPinCodeArguments, ContactExchangeDetailsFragment> {

    private Context mContext;
    private QMStyleSheet mStyleSheet;
    private QMQuickEvent mQuickEvent;
    private ArrayList<QMWidgetSectionInterface> mSections;
    private QMContactExchangeComponent mContactExchangeComponent;
    private Localer mLocaler;
    // used to prevent any sync() methods from being called. This prevents new syncs from firing during refresh.
    private boolean mShouldSync;
    /**
     * The last view clicked in the pin widget; hideKeyboard uses it, and it stays null until the
     * first click.
     */
    private View mPinText;

    public ContactExchangeViewFragmentHelper(QMQuickEvent qmQuickEvent, QMContactExchangeComponent contactExchangeComponent) {
        super(contactExchangeComponent);
        mQuickEvent = qmQuickEvent;
        mLocaler = qmQuickEvent.getLocaler();
        mContactExchangeComponent = contactExchangeComponent;
        mShouldSync = mContactExchangeComponent.isSync();
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
        mContext = context;
        mStyleSheet = styleSheet;

        // A new list is built on every call, so sections are never appended twice across
        // refreshes.
        mSections = new ArrayList<>();
        mSections.add(createInstructionsSection());

        mSections.add(createUnlockingSection());
        // Sync is requested after the unlocking section is built and before the contacts list is
        // queried.
        if (mShouldSync) {
            mContactExchangeComponent.syncMyPinCodeEntities(context);
        }
        mSections.add(createAttendeesListSection());

        return mSections;
    }

    protected QMWidgetSection createInstructionsSection() {
        QMWidgetSection section = new QMWidgetSection(mContext);

        String instructionText = getListHeaderMessage();
        QMSingleTextWidget textWidget = new QMSingleTextWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, instructionText);
        section.addWidget(textWidget);
        return section;
    }

    protected QMWidgetSection createUnlockingSection() {
        QMWidgetSection section = new QMWidgetSection(mContext);

        CodeType codeType = getCodeType();
        // PIN_OR_QR turns on both widgets, QR only the scanner and PIN only the pin entry. Any
        // other value from getCodeType turns on neither, which leaves this section empty.
        boolean shouldShowQRScanner =
                codeType.equals(CodeType.PIN_OR_QR) ||
                codeType.equals(CodeType.QR);
        boolean shouldShowPinScanner =
                codeType.equals(CodeType.PIN_OR_QR) ||
                codeType.equals(CodeType.PIN);

        QMMultiTextVisibilityMapper visibilityMapper = new QMMultiTextVisibilityMapper();
        // Text3 is always visible and holds the user's pin text when there is one. Text2 follows
        // the pin scanner flag, and Text1 and Text4 are always hidden.
        visibilityMapper.setVisibility("Text1", false);
        visibilityMapper.setVisibility("Text2", shouldShowPinScanner);
        visibilityMapper.setVisibility("Text3", true);
        visibilityMapper.setVisibility("Text4", false);

        Hashtable<String,String> data = new Hashtable<>();
        String attendeePinCodeText = getAttendeePinCodeText();
        // The pin text is null when the user has no attendee record, so Text3 is left out of the
        // data.
        if (attendeePinCodeText != null) {
            data.put("Text3", attendeePinCodeText);
        }

        QMMultiTextWithButtonDataMapper dataMapper = new QMMultiTextWithButtonDataMapper(data,null,null);

        // The click only stores the view; hideKeyboard later hides the keyboard from it.
        QMWidgetAction<QMWidget> pinWidgetClick = new QMWidgetAction<QMWidget>(mContext,null){
            @Override
            public void click(View view, QMWidget obj) {
                // remember the clicked view so the keyboard can be hidden from it later
                mPinText = view;
            }
        };

        if (shouldShowPinScanner) {
            // The submit callback receives what is typed into this widget and validates it there.
            QMPinScannerWidget pinScannerWidget = new QMPinScannerWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, 0, dataMapper, visibilityMapper, pinWidgetClick, getSubmitCallback(), false);
            section.addWidget(pinScannerWidget);
        }

        if (shouldShowQRScanner) {
            Hashtable<String,String> qrData = new Hashtable<>();
            qrData.put("Text5", mLocaler.getString(L.BUTTON_SCAN_QR));

            String pinCodeText = getAttendeePinCodeText();
            // The Show QR button appears only when the user has a pin. Null or empty text hides
            // it, and so does text containing the unassigned label, such as the "your pin" label
            // filled with that label.
            if(!TextUtils.isEmpty(pinCodeText) && !pinCodeText.contains(mLocaler.getString(L.LABEL_PIN_UNASSIGNED))) {
                qrData.put("Text6", mLocaler.getString(L.BUTTON_SHOW_QR));
            }

            QMMultiTextWithButtonDataMapper qrDataMapper = new QMMultiTextWithButtonDataMapper(qrData,null,null);
            QMScannerWidget scannerWidget = new QMScannerWidget(mContext, mQMContext, mStyleSheet, qrDataMapper);
            section.addWidget(scannerWidget);
        }

        return section;
    }

    protected QMWidgetSectionInterface createAttendeesListSection() {
        QMWidgetSection section = new QMWidgetSection(mContext);

        MyContactExchangeDAO myContactExchangeDAO = mContactExchangeComponent.getMyContactExchangeDAO();
        // Contacts are looked up for the signed-in user's attendee id. The cursor is converted to
        // a list, then kept in the inherited mCursorList instead of being closed here.
        Cursor cursor = myContactExchangeDAO.getMyContactExchangeContacts(mQuickEvent.getQMUserManager().getUserAttendeeId());
        ArrayList<QMAttendee> exchanges = mContactExchangeComponent.getAttendeeDAO().convertToList(cursor);
        mCursorList.add(cursor);

        ContactExchangeWidgetListAdapter exchangeData = new ContactExchangeWidgetListAdapter(mQuickEvent, mContext, 0, 0, exchanges, mStyleSheet);

        // When there are no exchanges, the list shows the component's placeholder drawable and the
        // empty contact exchange title.
        QMListWidgetWithBackground<QMAttendee> exchangeList = new QMListWidgetWithBackground<>(mContext, mQuickEvent.getQMContext(), exchangeData, mStyleSheet, mLocaler,
                mContactExchangeComponent.getPlaceholderDrawable(mContext),
                mLocaler.getString(L.LABEL_EMPTY_CONTACT_EXCHANGE_TITLE), null);

        section.addWidget(exchangeList);

        return section;
    }

    /**
     * Returns null when the user's attendee record does not exist. Otherwise it returns the "your
     * pin" label filled with the pin id, or with the unassigned label when the pin id is empty.
     */
    protected String getAttendeePinCodeText() {
        String codeText = null;
        QMAttendee myAttendee = mContactExchangeComponent.getAttendeeDAO().init(mQuickEvent.getQMUserManager().getUserAttendeeId());

        if (myAttendee.exists()) {
            String exchangeNumber = myAttendee.getPinId();
            if (TextUtils.isEmpty(exchangeNumber)) {
                codeText = mLocaler.getString(L.LABEL_YOUR_PINCODE, mLocaler.getString(L.LABEL_PIN_UNASSIGNED));
            }
            else {
                codeText = mLocaler.getString(L.LABEL_YOUR_PINCODE, exchangeNumber);
            }
        }
        // The attendee is invalidated on both paths once its pin id has been read.
        myAttendee.invalidate();

        return codeText;
    }

    public QMCallback<String> getSubmitCallback() {
        return new QMCallback<String>() {
            @Override
            public void done(String pin, Exception e) {
                // hide the keyboard
                TextUtility.hideKeyboardFromTextView(mFragment.getView());

                // The keyboard is hidden first in every case. Pins shorter than four characters
                // are refused with a toast: "123" is rejected and "1234" is submitted.
                if (!TextUtility.isEmpty(pin) && pin.length() >= 4) {
                    //submit exchange code
                    mContactExchangeComponent.submitPin(mContext, pin);

                    //analytics events
                    QMAnalyticEvent event = new QMAnalyticEvent(mQuickEvent);
                    Map<String, String> extendedDataValue = new HashMap<>();
                    extendedDataValue.put("Content", pin);
                    Map<String, Object> extendedData = event.getExtendedData("Dictionary", "String", extendedDataValue);
                    // The element is PIN, unlike the Scan element the fragment reports for scanned
                    // codes.
                    mFragment.reportV2Analytics(mContactExchangeComponent.getAnalyticComponentType(), "", QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Submit.toString(), QMAnalyticEvent.ELEMENT_VALUES.PIN.toString(), extendedData);

                } else {
                    ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_EMPTY_CODE_SUBMIT));
                }
            }
        };
    }

    @Override
    public void hideKeyboard() {
        TextUtility.hideKeyboardFromTextView(mPinText);
    }

    @Override
    public void refresh() {
        // mShouldSync is cleared only after the fragment refresh has run on the UI thread. After
        // that, later builds of the sections skip syncing until setShouldSync(true) is called.
        mFragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFragment.refresh();
                mShouldSync = false;
            }
        });
    }

    public String getListHeaderMessage() {
        CodeType componentCodeInputType = mContactExchangeComponent.getComponentCodeType();
        String headerText;

        // This uses the component's getComponentCodeType, not getCodeType as the unlocking section
        // does. Any type other than QR or PIN falls back to the general header, just as PIN_OR_QR
        // does.
        switch (componentCodeInputType) {
            case PIN_OR_QR:
                headerText = mLocaler.getString(L.LABEL_CONTACT_EXCHANGE_HEADER);
                break;
            case QR:
                headerText = mLocaler.getString(L.LABEL_CONTACT_EXCHANGE_HEADER_QR);
                break;
            case PIN:
                headerText = mLocaler.getString(L.LABEL_CONTACT_EXCHANGE_HEADER_PIN);
                break;
            default:
                headerText = mLocaler.getString(L.LABEL_CONTACT_EXCHANGE_HEADER);
                break;
        }

        return headerText;
    }

    public void setShouldSync(boolean value) {
        mShouldSync = value;
    }

}
