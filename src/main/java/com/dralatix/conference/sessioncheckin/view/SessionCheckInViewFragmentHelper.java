/*
 * Builds and drives the widgets of the session check-in screen for SessionCheckInDetailsFragment.
 * getWidgetSections assembles three sections in order: an instruction text, a PIN/QR entry widget
 * and a list of the user's checked-in events. The component's code type decides which inputs and
 * which header text appear, and PIN_OR_QR is the default. Entered PINs go to the component's
 * submitPin and are reported to analytics through the fragment. Otto subscribers handle bus
 * events: an alert opens a confirm dialog whose arguments the fragment reads back, and refresh or
 * success events reload the fragment and clear the sync flag, so the next rebuild skips syncing.
 */
package com.dralatix.conference.sessioncheckin.view;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dralatix.common.QMPinCodeFragmentViewHelper;
import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.dao.MySessionCheckInDAO;
import com.dralatix.conference.sessioncheckin.event.SessionCheckInAlertEvent;
import com.dralatix.conference.sessioncheckin.event.SessionCheckInSubmissionSuccessEvent;
import com.dralatix.conference.sessioncheckin.event.SessionMyCheckInsRefreshEvent;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.codedLists.CodeType;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.SessionCheckInWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextVisibilityMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextWithButtonDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMPinScannerWidget;
import com.dralatix.qmactivity.detailwidget.widget.list.QMListWidgetWithBackground;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSingleTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class SessionCheckInViewFragmentHelper extends QMPinCodeFragmentViewHelper<QMSessionCheckInComponent.Arguments, SessionCheckInDetailsFragment> {

    /**
     * Bundle key shared with SessionCheckInDetailsFragment.onPositiveButtonClicked, which reads
     * the Arguments back from the dialog extras.
     */
    public static final String EXTRA_ARGUMENTS = "sessionCheckInArguments";

    private QMSessionCheckInComponent mSessionCheckInComponent;
    private ArrayList<QMWidgetSectionInterface> mSections;
    /**
     * Starts from the component's isSync value; while true, each getWidgetSections call syncs
     * pin-code entities, and the refresh handlers set it false.
     */
    private boolean mShouldSync;
    /**
     * View handed over by the PIN widget's click action; it stays null until that action fires and
     * is used only to hide the keyboard.
     */
    private View mPinText;

    public SessionCheckInViewFragmentHelper(Context context, QMQuickEvent quickEvent,
                                            QMSessionCheckInComponent sessionCheckInModule) {
        super(sessionCheckInModule);
        mQuickEvent = quickEvent;
        mLocaler = quickEvent.getLocaler();
        mContext = context;

        mSessionCheckInComponent = sessionCheckInModule;
        mShouldSync = mSessionCheckInComponent.isSync();
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet,
                                                                 QMObject qmObject, FragmentManager manager) {

        // Context and stylesheet are stored because the section builders below read them from
        // fields rather than from parameters.
        mContext = context;
        mStyleSheet = styleSheet;

        mSections = new ArrayList<>();
        mSections.add(createInstructionsSection());
        mSections.add(createUnlockingSection());

        // The sync is started after the entry section is built and before the checked-in list
        // queries the DAO.
        if (mShouldSync) {
            mSessionCheckInComponent.syncMyPinCodeEntities(context);
        }

        mSections.add(createCheckedInEventsListSection());

        return mSections;
    }

    /*
     * Section creation
     * -----------------------------------------------------------------------------------------------------------------------
     */

    protected QMWidgetSection createInstructionsSection() {
        QMWidgetSection section = new QMWidgetSection(mContext);

        String instructionText = getListHeaderMessage();

        QMSingleTextWidget textWidget = new QMSingleTextWidget(mContext, mQuickEvent.getQMContext(),
                mStyleSheet, instructionText);
        section.addWidget(textWidget);

        return section;
    }

    protected QMWidgetSection createUnlockingSection() {

        QMWidgetSection section = new QMWidgetSection(mContext);

        final Hashtable<String, String> data = new Hashtable<>();
        // Only Text4 (the "or" label) and Text5 (the scan button label) get text here; the
        // visibility mapper below decides which slots are shown.
        data.put("Text4",
                mLocaler.getString(L.LABEL_OR));
        data.put("Text5",
                mLocaler.getString(L.BUTTON_SCAN_QR));

        CodeType codeType = getCodeType();

        // Example: with CodeType.QR, isQrVisible is true and isPinVisible is false, so Text5 is
        // shown, Text2 is hidden and the Text4 separator is hidden because it only appears for
        // PIN_OR_QR.
        boolean isQrVisible = codeType.equals(CodeType.PIN_OR_QR) || codeType.equals(CodeType.QR);
        boolean isPinVisible = codeType.equals(CodeType.PIN_OR_QR) || codeType.equals(CodeType.PIN);

        QMMultiTextVisibilityMapper visibilityMapper = new QMMultiTextVisibilityMapper();
        visibilityMapper.setVisibility("Text1", false);
        visibilityMapper.setVisibility("Text3", false);
        visibilityMapper.setVisibility("Text4", codeType.equals(CodeType.PIN_OR_QR));
        visibilityMapper.setVisibility("Text2", isPinVisible);
        visibilityMapper.setVisibility("Text5", isQrVisible);

        QMMultiTextWithButtonDataMapper dataMapper = new QMMultiTextWithButtonDataMapper(data, null, null);

        // The click only records the clicked view, so that hideKeyboard and the refresh handler
        // can later hide the keyboard from it.
        QMWidgetAction<QMWidget> pinWidgetClick = new QMWidgetAction<QMWidget>(mContext, null) {
            @Override
            public void click(View v, QMWidget item) {
                mPinText = v;
            }
        };
        QMWidget multiTextWidget = new QMPinScannerWidget(mContext, mQuickEvent.getQMContext(),
                mStyleSheet, 0, dataMapper, visibilityMapper,
                pinWidgetClick, getSubmitPinCallback(), false);

        section.addWidget(multiTextWidget);

        return section;
    }

    public QMCallback<String> getSubmitPinCallback() {
        return new QMCallback<String>() {
            @Override
            public void done(String code, Exception e) {
                TextUtility.hideKeyboardFromTextView(mFragment.getView());
                // Null, empty or short codes only show a toast: "123" is rejected, while "ABCD" is
                // submitted and reported.
                if (TextUtility.isEmpty(code) || code.length() < 4) {
                    ActivityUtility.showShortToastMessage(mContext, L.
                            getString(mContext, L.ALERT_EMPTY_CODE_SUBMIT));
                } else {
                    mSessionCheckInComponent.submitPin(mContext, code);
                    QMAnalyticEvent qmAnalyticEvent = new QMAnalyticEvent(mQuickEvent);
                    Map<String, String> extenedDataValue = new HashMap<>();
                    extenedDataValue.put("Content", code);
                    Map<String, Object> extendedData = qmAnalyticEvent.getExtendedData("Dictionary", "String", extenedDataValue);
                    // Both the keyboard hiding and this analytics report use mFragment without a
                    // null check, so a fragment must be attached before a PIN is submitted.
                    mFragment.reportV2Analytics(mSessionCheckInComponent.getAnalyticComponentType(),
                            "",
                            QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Submit.toString(),
                            QMAnalyticEvent.ELEMENT_VALUES.PIN.toString(),
                            extendedData);
                }
            }
        };
    }

    protected QMWidgetSectionInterface createCheckedInEventsListSection() {
        QMWidgetSection section = new QMWidgetSection(mContext);
        final MySessionCheckInDAO dao = mSessionCheckInComponent.getMySessionCheckInDAO();
        // Cursor of the events the current attendee is checked into, turned into QMEvent objects
        // for the list adapter.
        Cursor cursor = dao.getMySessionCheckedInEvents(mQuickEvent.getQMUserManager().getUserAttendeeId());

        ArrayList<QMEvent> qmEventList = mSessionCheckInComponent.getEventDAO().convertToList(cursor);

        // The cursor is added to mCursorList, a list kept by the base helper, and is not closed in
        // this method.
        mCursorList.add(cursor);
        SessionCheckInWidgetListAdapter adapter = new SessionCheckInWidgetListAdapter(mQuickEvent, mContext,
                dao, mSessionCheckInComponent.getEventDAO(), 0, 0, qmEventList, mStyleSheet);

        QMWidget checkedInEventList = new QMListWidgetWithBackground<>(mContext, mQuickEvent.getQMContext(),
                adapter, mStyleSheet,
                mLocaler, mSessionCheckInComponent.getPlaceholderDrawable(mContext),
                mLocaler.getString(L.LABEL_EMPTY_SESSION_CHECK_IN_TITLE),
                null);
        section.addWidget(checkedInEventList);
        return section;
    }

    @Override
    protected CodeType getCodeType() {
        CodeType codeType = mSessionCheckInComponent.getComponentCodeType();
        // A component with no configured code type falls back to offering both PIN and QR entry.
        if (null == codeType) {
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
        if (mFragment != null) {
            // The work is posted to the fragment's UI thread, and sync is cleared only when that
            // runnable runs, after the fragment refresh.
            mFragment.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFragment.refresh();
                    mShouldSync = false;
                }
            });
        }
    }

    /**
     * Picks the header that matches the code type; the default branch gives any other CodeType
     * value the general header.
     */
    public String getListHeaderMessage() {

        CodeType codeType = getCodeType();
        String message;
        switch (codeType) {
            case PIN_OR_QR:
                message = mLocaler.getString(L.LABEL_SESSION_CHECK_IN_HEADER);
                break;
            case QR:
                message = mLocaler.getString(L.LABEL_SESSION_CHECK_IN_HEADER_QR);
                break;
            case PIN:
                message = mLocaler.getString(L.LABEL_SESSION_CHECK_IN_HEADER_PIN);
                break;
            default:
                message = mLocaler.getString(L.LABEL_SESSION_CHECK_IN_HEADER);
        }

        return message;

    }

    public void setShouldSync(boolean value) {
        mShouldSync = value;
    }

    @Override
    public void setLoadingProgressBarVisible(boolean progressVisible) {
        if (mFragment != null) {
            mFragment.setLoadingProgressBarVisible(progressVisible);
        }
    }

    /**
     * Event subscriber for {@link SessionCheckInAlertEvent}.
     */
    @Subscribe
    public void onSessionCheckInAlert(SessionCheckInAlertEvent event) {
        Bundle extras = new Bundle();
        extras.putSerializable(EXTRA_ARGUMENTS, event.getArguments());

        // Dialog id 500 is passed along, but the fragment's button callbacks ignore the id and act
        // only on the Arguments in the extras.
        QMAlertDialogFragment notificationDialogFragment
                = QMAlertDialogFragment.newInstance(500, extras,
                event.getTitle(), event.getMessage(), event.getOk(), event.getCancel());
        // Uses the fragment's child fragment manager without a null check on mFragment, unlike the
        // refresh handlers.
        notificationDialogFragment.show(mFragment.getChildFragmentManager(), QMAlertDialogFragment.TAG);
    }

    /**
     * Event subscriber for {@link SessionMyCheckInsRefreshEvent}.
     */
    @Subscribe
    public void onSessionCheckInRefresh(SessionMyCheckInsRefreshEvent event) {
        if (mFragment != null) {
            mFragment.refresh();
        }
        // Unlike refresh(), this refreshes directly on the calling thread and clears sync even
        // when no fragment is attached.
        mShouldSync = false;
        TextUtility.hideKeyboardFromTextView(mPinText);
    }

    /**
     * Event subscriber for {@link SessionCheckInSubmissionSuccessEvent}.  Force
     * a refresh on submission success.
     */
    @Subscribe
    public void onSessionCheckInSuccess(SessionCheckInSubmissionSuccessEvent event) {
        refresh();
    }
}
