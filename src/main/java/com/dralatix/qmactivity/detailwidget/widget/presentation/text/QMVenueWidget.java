/*
 * Shows a venue as a standard row: the data mapper puts the venue name on the first text line and,
 * when shouldIncludeFullAddress allows it, an address built from street, city, state, zip and
 * country on the second. styleView sets that second line in italics. bindView makes a long press
 * on it copy the venue's mappable address to the clipboard and show a localized toast.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMVenueWidget extends QMStandardRowWidget<QMVenue> {
    private final Localer mLocaler;

    /**
     * Hook for subclasses; returning false leaves the second text line without data.
     */
    protected boolean shouldIncludeFullAddress() {
        return true;
    }

    public QMVenueWidget(Context context,
                         QMContext qmContext,
                         QMStyleSheet styleSheet,
                         QPicQMContext mPic,
                         QMVenue qmObject,
                         Localer localer) {
        super(context, qmContext, styleSheet, mPic, qmObject);
        // Stores the stylesheet on the inherited field that setDataMapper passes to the new
        // mapper.
        this.mStyleSheet = styleSheet;
        mLocaler = localer;
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);

        // With a null venue an empty mapper is still handed to setDataMapper, so the row always
        // gets a mapper.
        if (mQMObject != null) {
            dataMapper.setTextView1Data(mQMObject.getName());
            if (shouldIncludeFullAddress()){
                dataMapper.setTextView2Data(
                        TextUtility.getFormattedAddress(
                                mQMObject.getAddress(),
                                mQMObject.getCity(),
                                mQMObject.getState(),
                                mQMObject.getZip(),
                                mQMObject.getCountry()));
            }
        }
        setDataMapper(dataMapper);
    }

    @Override
    public void styleView() {
        super.styleView();

        TextUtility.setTextTypeFace(textView2, Typeface.ITALIC);
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);

        textView2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyAddress();
                // Returning true tells Android the long press was consumed.
                return true;
            }
        });
    }

    private void copyAddress() {
        ClipboardManager clipboardManager =
                (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service nothing is copied and no toast is shown.
        if (clipboardManager != null) {
            // The clip label is the venue name, and the copied text comes from getMappableAddress
            // rather than the formatted address shown in the row.
            ClipData clip =
                    ClipData.newPlainText(mQMObject.getName(), mQMObject.getMappableAddress());
            clipboardManager.setPrimaryClip(clip);

            ActivityUtility.showShortToastMessage(
                    mContext, mLocaler.getString(L.ALERT_ADDRESS_COPIED));
        }
    }
}
