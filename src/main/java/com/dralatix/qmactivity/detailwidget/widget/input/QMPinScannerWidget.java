/*
 * A vertical layout that can hold a PIN entry widget and a scan button, each created only when the
 * visibility mapper marks its key as visible ("Text2" for the PIN, "Text5" for the scan button).
 * The PIN widget is added first, then the button. Tapping the button posts a QMScanQRCodeEvent on
 * the RxBus and does nothing else here. The PIN accessors forward to the PIN widget and fall back
 * to an empty result or no action when it was not created.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.view.View;

import com.dralatix.conference.contactexchange.event.QMScanQRCodeEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextVisibilityMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextWithButtonDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.layout.QMVerticalLayoutWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.utility.TextUtility;

public class QMPinScannerWidget extends QMVerticalLayoutWidget{

    private QMPinWidget mPinWidget;
    private QMButtonWidget mScanWidget;
    protected QMMultiTextWithButtonDataMapper mDataMapper;
    protected int mTypeface;

    public QMPinScannerWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, int typeFace,
                              QMMultiTextWithButtonDataMapper dataMapper, QMMultiTextVisibilityMapper visiblityMapper,
                              QMCallback<String> submitPinCallBack, boolean isInListView) {
        // Delegates with a null PIN item action.
        this(ctx, qmContext, styleSheet, typeFace, dataMapper, visiblityMapper, null, submitPinCallBack, isInListView);
    }

    public QMPinScannerWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, int typeFace,
                              QMMultiTextWithButtonDataMapper dataMapper, QMMultiTextVisibilityMapper visiblityMapper,
                              QMWidgetAction pinItemAction, QMCallback<String> submitPinCallBack, boolean isInListView) {
        super(ctx, qmContext, styleSheet);
        mTypeface = typeFace;
        mDataMapper = dataMapper;
        // The PIN widget exists only when Text2 is visible. Otherwise getFullPinData,
        // setFullPinData and clearPinData have no PIN widget to act on.
        if (visiblityMapper.getVisibility("Text2")) {
            mPinWidget = new QMPinWidget(ctx, qmContext, styleSheet, typeFace, dataMapper, visiblityMapper, submitPinCallBack, isInListView);
            addWidget(mPinWidget);
            mPinWidget.setItemClick(pinItemAction);
        }
        // The scan button is independent of the PIN widget; either, both or neither may exist.
        if (visiblityMapper.getVisibility("Text5")) {
            mScanWidget = new QMButtonWidget(mContext, qmContext, styleSheet);
            mScanWidget.setDataMapper(dataMapper.getScanQRDataMapper());
            // The action ignores the clicked view and object and only announces the scan request
            // on the bus.
            mScanWidget.setItemClick(new QMWidgetAction(mContext, null) {
                @Override
                public void click(View view, Object object) throws Exception {
                    RxBus.getInstance().post(new QMScanQRCodeEvent());
                }
            });
            addWidget(mScanWidget);
        }
    }

    /**
     * If your layout differs from the standard subcomponents, use this method
     * if you DO NOT have additional subComponents to style. If you DO have
     * additional subComponents you should override {@link styleView} then call
     * super.styleView afterwards.
     */
    @Override
    public void styleView() {
        super.styleView();
        // mView is null until the layout's view exists, so the background is set only once it
        // does.
        if(mView != null) {
            mView.setBackgroundColor(mStyleSheet.getBackgroundColor());
        }
    }

    public String getFullPinData() {
        // Returns an empty string, never null, when no PIN widget was created.
        return mPinWidget != null ? mPinWidget.getFullPinData() : "";
    }

    public void setFullPinData(String qrcode, int qrCodeLength) {
        // The code must be non-empty and exactly the given length; for example, ("123456", 6) is
        // forwarded, while ("12345", 6) or a null code is silently ignored.
        if (mPinWidget != null && !TextUtility.isEmpty(qrcode) && qrcode.length() == qrCodeLength) {
            mPinWidget.setFullPinData(qrcode, qrCodeLength);
        }
    }

    public void clearPinData() {
        if (mPinWidget != null) {
            mPinWidget.clearPinData();
        }
        // refresh runs even when there is no PIN widget to clear.
        refresh();
    }

}
