/*
 * Builds the widget sections of the lead-generation detail screen and handles manual pin
 * submission. getWidgetSections returns three sections in order: instruction text chosen by code
 * type, an unlocking section with pin entry and/or QR scanner widgets, and the list of the user's
 * collected lead contacts read through the DAO. The code type comes from the component and falls
 * back to PIN_OR_QR when unset. A sync of pin-code entities runs during section building while
 * mShouldSync is true. That flag starts from the component's isSync(), and refresh() clears it
 * after the fragment refreshes, so later builds skip the sync unless setShouldSync turns it back
 * on.
 */
package com.dralatix.conference.leadgeneration.view;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.common.QMPinCodeArguments;
import com.dralatix.common.QMPinCodeFragmentViewHelper;
import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.leadgeneration.dao.MyLeadGenerationDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.codedLists.CodeType;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.LeadGenerationWidgetListAdapter;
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

public class LeadGenerationViewFragmentHelper extends
	QMPinCodeFragmentViewHelper<QMPinCodeArguments, LeadGenerationDetailsFragment> {
	
	/**
	 * Set on each getWidgetSections call; the section builders and the submit callback read it, so
	 * they rely on that call having happened first.
	 */
	private Context mContext;
	private QMLeadGenerationComponent mLeadGenerationComponent;
	private QMStyleSheet mStyleSheet;
	private QMQuickEvent mQuickEvent;
	private Localer mLocaler;
	private boolean mShouldSync;
	/**
	 * The view captured by the pin widget's click action; it stays null until that widget is
	 * clicked, and hideKeyboard passes it as is.
	 */
	private View mPinText;

	public LeadGenerationViewFragmentHelper(QMQuickEvent qmQuickEvent, QMLeadGenerationComponent leadGenerationComponent) {
        super(leadGenerationComponent);
		mQuickEvent = qmQuickEvent;
		mLocaler = qmQuickEvent.getLocaler();
		mLeadGenerationComponent = leadGenerationComponent;
		mShouldSync = mLeadGenerationComponent.isSync();
	}
	
	@Override
	public ArrayList<QMWidgetSectionInterface> getWidgetSections(
			Context context, QMStyleSheet styleSheet, QMObject qmObject,
			FragmentManager fragmentManager) {
		mContext = context;
		mStyleSheet = styleSheet;

		ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();
		
		sections.add(createInstructionsSection());
        sections.add(createUnlockingSection());
		
		// The sync runs after the first two sections are built but before the contacts list is
		// read from the DAO.
		if (mShouldSync) {
			mLeadGenerationComponent.syncMyPinCodeEntities(context);
		}
		
        sections.add(createAttendeesListSection());
		
		return sections;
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
		// PIN_OR_QR enables both widgets, QR enables only the scanner and PIN enables only pin
		// entry.
		boolean shouldShowQRScanner = codeType.equals(CodeType.PIN_OR_QR) || codeType.equals(CodeType.QR);
		boolean showPinScanner = codeType.equals(CodeType.PIN_OR_QR) || codeType.equals(CodeType.PIN);

        // Text1 and Text4 are hidden, Text2 shows only with pin entry, and Text3, which holds the
        // user's pin text, is always shown.
        QMMultiTextVisibilityMapper pinVisibilityMapper = new QMMultiTextVisibilityMapper();
        pinVisibilityMapper.setVisibility("Text1", false);
        pinVisibilityMapper.setVisibility("Text2", showPinScanner);
        pinVisibilityMapper.setVisibility("Text3", true);
        pinVisibilityMapper.setVisibility("Text4", false);

		Hashtable<String, String> pinData = new Hashtable<String, String>();
		String attendeePinCodeText = getAttendeePinCodeText();
		// When the user's attendee record doesn't exist the pin text is null, and Text3 is left
		// without data.
		if (attendeePinCodeText != null) {
			pinData.put("Text3", attendeePinCodeText);
		}

        QMMultiTextWithButtonDataMapper pinDataMapper = new QMMultiTextWithButtonDataMapper(pinData, null, null);

        // The click only records the clicked view, for later use by hideKeyboard.
        QMWidgetAction<QMWidget> action = new QMWidgetAction<QMWidget>(mContext, null) {
            @Override
            public void click(View view, QMWidget obj) {
                mPinText = view;
            }
        };

        if(showPinScanner) {
            section.addWidget(new QMPinScannerWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, 0,  pinDataMapper, pinVisibilityMapper, action, getSubmitCallback(), false));
        }

        if(shouldShowQRScanner) {
            Hashtable<String, String> hashTable = new Hashtable<String, String>();
            hashTable.put("Text5", mLocaler.getString(L.BUTTON_SCAN_QR));
            String pinCodeText = getAttendeePinCodeText();
            // The show-QR button appears only for an assigned pin. The text is empty when there is
            // no attendee record, and it contains the unassigned label when the pin id is empty.
            if(!TextUtils.isEmpty(pinCodeText) && !pinCodeText.contains(mLocaler.getString(L.LABEL_PIN_UNASSIGNED))) {
                hashTable.put("Text6", mLocaler.getString(L.BUTTON_SHOW_QR));
            }
            QMMultiTextWithButtonDataMapper qrDataMapper = new QMMultiTextWithButtonDataMapper(hashTable, null, null);
            section.addWidget(new QMScannerWidget(mContext, mQMContext, mStyleSheet, qrDataMapper));
        }
		
		return section;
	}
	
	protected QMWidgetSectionInterface createAttendeesListSection() {
		QMWidgetSection section = new QMWidgetSection(mContext);
		
		MyLeadGenerationDAO leadGenerationDAO = mLeadGenerationComponent.getMyLeadGenerationDAO();
		final Cursor cursor = leadGenerationDAO.getMyLeadGenerationContacts(
				mQuickEvent.getQMUserManager().getUserAttendeeId());
		final ArrayList<QMAttendee> exchanges = mLeadGenerationComponent.getAttendeeDAO().convertToList(cursor);
		// The cursor is kept in the inherited mCursorList instead of being closed here, after its
		// rows have been copied into the attendee list.
		mCursorList.add(cursor);
		
		LeadGenerationWidgetListAdapter exchangeData = new LeadGenerationWidgetListAdapter(
				mQuickEvent,
				mContext, 
				0, 
				0, 
				exchanges, 
				mStyleSheet);
		// Passes a placeholder drawable and a localized empty-lead title along with the adapter.
		section.addWidget(new QMListWidgetWithBackground<>(
				mContext, 
				mQuickEvent.getQMContext(), 
				exchangeData,
				mStyleSheet,
				mLocaler,
				mLeadGenerationComponent.getPlaceholderDrawable(mContext),
				mLocaler.getString(L.LABEL_EMPTY_LEAD_GENERATION_TITLE),
				null
			));
		
		return section;
	}

	@Override
	protected CodeType getCodeType() {
		CodeType codeType = mLeadGenerationComponent.getComponentCodeType();
		// A component without a configured code type is treated as PIN_OR_QR.
		if (codeType == null) {
			codeType = CodeType.PIN_OR_QR;
		}
		return codeType;
	}

    @Override
    public void hideKeyboard() {
        TextUtility.hideKeyboardFromTextView(mPinText);
    }
	
	@Override
	public void refresh() {
		// The refresh is posted to the UI thread, and mShouldSync is cleared only after the
		// fragment's refresh has run. Any getWidgetSections call after that skips the sync.
		mFragment.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                mFragment.refresh();
				mShouldSync = false;
			}
		});
	}
	
	protected String getAttendeePinCodeText() {
        String pinText = null;

        // Loads the signed-in user's attendee record; invalidate is called once its pin id has
        // been read.
        QMAttendee myAttendee = mLeadGenerationComponent.getAttendeeDAO().init(mQuickEvent.getQMUserManager().getUserAttendeeId());
        if(myAttendee.exists()) {
            String myPinId = myAttendee.getPinId();
            if(TextUtils.isEmpty(myPinId)) {
                // For example, a pin id "1234" gives LABEL_YOUR_PINCODE formatted with "1234". An
                // empty id formats it with the unassigned label instead, which the show-QR check
                // looks for.
                pinText = mLocaler.getString(L.LABEL_YOUR_PINCODE, mLocaler.getString(L.LABEL_PIN_UNASSIGNED));
            } else {
                pinText = mLocaler.getString(L.LABEL_YOUR_PINCODE, myPinId);
            }
        }

        if(myAttendee != null) {
            myAttendee.invalidate();
        }

        return pinText;
	}
	
	public QMCallback<String> getSubmitCallback() {
		return new QMCallback<String>() {
			@Override
			public void done(String content, Exception e) {
				
				// The keyboard is hidden first, whether or not the code is accepted.
				TextUtility.hideKeyboardFromTextView(mFragment.getView());
				// Rejects null, empty or codes shorter than four characters: "123" shows the
				// toast, while "1234" is submitted.
				if (TextUtility.isEmpty(content) || content.length() < 4) {
					ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_EMPTY_CODE_SUBMIT));
				} else {
					mLeadGenerationComponent.submitPin(mContext, content);

					QMAnalyticEvent analyticEvent = new QMAnalyticEvent(mQuickEvent);
					Map<String, String> contentMap = new HashMap<String, String>();
					contentMap.put("Content", content);
					Map<String, Object> extendedData = analyticEvent.getExtendedData(
							"Dictionary",
							"String", contentMap);
					// Reports a Submit on the PIN element, with the entered code under "Content".
					mFragment.reportV2Analytics(mLeadGenerationComponent.getAnalyticComponentType(), "",
							QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Submit.toString(), 
							QMAnalyticEvent.ELEMENT_VALUES.PIN.toString(),
							extendedData);
				}
			}
		};
	}
	
	public String getListHeaderMessage() {
		String mListHeader;
		// Uses getCodeType, so a missing configuration falls back to PIN_OR_QR like the rest of
		// the screen.
		CodeType codeType = getCodeType();
		// The default branch uses the same header as PIN_OR_QR.
		switch (codeType) {
		case PIN_OR_QR:
			mListHeader = mLocaler.getString(L.LABEL_LEAD_GENERATION_HEADER);
			break;
		case QR:
			mListHeader = mLocaler.getString(L.LABEL_LEAD_GENERATION_HEADER_QR);
			break;
		case PIN:
			mListHeader = mLocaler.getString(L.LABEL_LEAD_GENERATION_HEADER_PIN);
			break;
		default:
			mListHeader = mLocaler.getString(L.LABEL_LEAD_GENERATION_HEADER);
			break;
		}
		return mListHeader;
	}

	/**
	 * Setting this to true makes the next getWidgetSections call sync pin-code entities again.
	 */
	public void setShouldSync(boolean shouldSync) {
		mShouldSync = shouldSync;
	}

}
