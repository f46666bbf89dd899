/*
 * A variant of the large image widget that uses the logon image layout; data binding and styling
 * are inherited unchanged.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.graphics.Color;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMLogonImageWidget extends QMLargeImageWidget {

    public QMLogonImageWidget(Context ctx, QMContext QMContext, QMStyleSheet stylesheet, QPicQMContext qPicQMContext) {
        this(ctx, QMContext, stylesheet, qPicQMContext, Color.WHITE);
    }

    public QMLogonImageWidget(Context ctx, QMContext QMContext, QMStyleSheet stylesheet, QPicQMContext qPicQMContext, int backgroundColor) {
        super(ctx, QMContext, stylesheet, qPicQMContext);
        // Overwrites the white default set by the four-argument parent constructor with the
        // requested color.
        mBackgroundColor = backgroundColor;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_logon_image;
    }

}
