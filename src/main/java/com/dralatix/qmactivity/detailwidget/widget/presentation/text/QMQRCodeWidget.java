/*
 * Shows a large image exactly as QMLargeImageWidget does, except for the layout it inflates; the
 * constructor passes every argument straight to the parent.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMLargeImageWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMQRCodeWidget extends QMLargeImageWidget {

    public QMQRCodeWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mQPic) {
        super(ctx, qmContext, styleSheet, mQPic);
    }
    
    @Override
    protected int getLayout() {
        return R.layout.qm_qr_code_image;
    }
}
