/*
 * Builds a horizontal row of contact-exchange buttons. A scan button is always added, and a
 * show-QR button is added only when the show-QR data mapper has non-empty text. Neither button
 * does the work itself; each click posts an event on the shared RxBus for a subscriber to handle.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.dralatix.conference.contactexchange.event.QMScanQRCodeEvent;
import com.dralatix.conference.contactexchange.event.QMShowQRCodeEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextWithButtonDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.layout.QMHorizontalLayoutWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMScannerWidget extends QMHorizontalLayoutWidget {

    public QMScannerWidget(Context ctx, QMContext qmContext, QMStyleSheet qpStyleSheet, QMMultiTextWithButtonDataMapper dataMapper) {
        super(ctx, qmContext, qpStyleSheet);

        // Each button takes its label and style from its own sub-mapper of the combined data
        // mapper.
        QMButtonWidget mScanWidget = new QMButtonWidget(mContext, qmContext, qpStyleSheet);
        mScanWidget.setDataMapper(dataMapper.getScanQRDataMapper());
        mScanWidget.setItemClick(new QMWidgetAction<Object>(mContext, null) {
            @Override
            public void click(View v, Object data) throws Exception {
                RxBus.getInstance().post(new QMScanQRCodeEvent());
            }
        });
        addWidget(mScanWidget);

        // With empty show-QR text, the row holds only the scan button.
        if (!TextUtility.isEmpty(dataMapper.getShowQRDataMapper().getText())) {
            QMButtonWidget mQRCodeWidget = new QMButtonWidget(mContext, qmContext, qpStyleSheet);
            mQRCodeWidget.setDataMapper(dataMapper.getShowQRDataMapper());
            mQRCodeWidget.setItemClick(new QMWidgetAction<Object>(mContext, null) {
                @Override
                public void click(View v, Object data) throws Exception {
                    RxBus.getInstance().post(new QMShowQRCodeEvent());
                }
            });
            addWidget(mQRCodeWidget);
        }
    }

    @Override
    public void styleView() {
        super.styleView();
        // This runs after the parent's styling, so the transparent background replaces whatever
        // background the layout widget set.
        mView.setBackgroundColor(Color.TRANSPARENT);
    }
}
