/*
 * Builds the content of the game QR zone screen: one section containing a pin scanner widget with
 * an instruction header, an "or" label and a scan button. getWidgetSections stores the context and
 * stylesheet that addPinScannerWidget then reads, so it must run first. A submitted pin goes
 * through getSubmitCallback, which checks it and forwards it to the fragment's
 * sendGameActivityCode. The widget's click action records the clicked view so the callback can
 * hide the keyboard from it afterwards.
 */
package com.dralatix.conference.gamification.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextVisibilityMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextWithButtonDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMPinScannerWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Hashtable;

public class GameQRZoneViewFragmentHelper extends QMDetailViewFragmentHelper<GameQRZoneFragment> {

    private Context mContext;
    private QMStyleSheet mStyleSheet;
    private View mPinText;
    private QMQuickEvent mQuickEvent;

    private Localer mLocaler;

    public GameQRZoneViewFragmentHelper(QMQuickEvent qmQuickEvent) {
        this.mQuickEvent = qmQuickEvent;
        this.mLocaler = qmQuickEvent.getLocaler();
    }

    /**
     * Return the contents which will be rendered on screen: a single pin scanner section
     */
    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject object, FragmentManager childFragmentManager) {
        // These fields are read by addPinScannerWidget and the callbacks, so they must be set
        // before the section is built.
        mContext = context;
        mStyleSheet = styleSheet;

        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<>();

        sections.add(addPinScannerWidget());

        return sections;

    }

    /**
     * The Text keys pair entries in data with entries in the visibility mapper; Text2 and Text3
     * get visibility settings but no text here.
     */
    protected QMWidgetSection addPinScannerWidget() {
        QMWidgetSection section = new QMWidgetSection(mContext);

        //setup your widget texts
        Hashtable<String, String> data = new Hashtable<>();
        data.put("Text1", getHeaderMessage());
        data.put("Text4", mLocaler.getString(L.LABEL_OR));
        data.put("Text5", mLocaler.getString(L.BUTTON_SCAN_QR));


        // Without a camera feature the "or" label (Text4) and the scan button (Text5) are hidden,
        // leaving only manual pin entry; Text3 is always hidden.
        boolean shouldShowQRScanner = true;
        final PackageManager packageManager = mContext.getPackageManager();
        final boolean hasCamera = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
        if (!hasCamera) {
            shouldShowQRScanner = false;
        }
        QMMultiTextVisibilityMapper visibilityMapper = new QMMultiTextVisibilityMapper();
        visibilityMapper.setVisibility("Text1", true);
        visibilityMapper.setVisibility("Text3", false);
        visibilityMapper.setVisibility("Text4", shouldShowQRScanner);
        visibilityMapper.setVisibility("Text2", true);
        visibilityMapper.setVisibility("Text5", shouldShowQRScanner);

        //Create and return your widget
        QMMultiTextWithButtonDataMapper dataMapper = new QMMultiTextWithButtonDataMapper(data);

        // Records the clicked view in mPinText; the submit callback hides the keyboard from that
        // view, and it stays null until a click occurs.
        QMWidgetAction<QMWidget> pinWidgetClick = new QMWidgetAction<QMWidget>(mContext, null) {
            @Override
            public void click(View v, QMWidget obj) {
                mPinText = v;
            }
        };

        QMPinScannerWidget pinScannerWidget = new QMPinScannerWidget(
                mContext,
                mQuickEvent.getQMContext(),
                mStyleSheet,
                0,
                dataMapper,
                visibilityMapper,
                pinWidgetClick,
                getSubmitCallback(),
                false);

        section.addWidget(pinScannerWidget);

        return section;
    }

    /**
     * Accepts a pin only when it is non-empty and at least 4 characters long: "123" shows the
     * empty-code toast, while "1234" is sent to the fragment. The keyboard is hidden in both
     * cases.
     */
    public QMCallback<String> getSubmitCallback() {
        return new QMCallback<String>() {
            @Override
            public void done(String s, Exception e) {
                // handle pin code
                if (!TextUtility.isEmpty(s)
                        && s.length() >= 4) {
                    String dataPin = s;
                    mFragment.sendGameActivityCode(dataPin);
                } else {
                    ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_EMPTY_CODE_SUBMIT));
                }
                TextUtility.hideKeyboardFromTextView(mPinText);
            }
        };
    }

    /**
     * Protected so a subclass can replace the header text shown as Text1.
     */
    protected String getHeaderMessage() {
        return mLocaler.getString(L.LABEL_GAME_QR_ZONE_INSTRUCTIONS);
    }
}
