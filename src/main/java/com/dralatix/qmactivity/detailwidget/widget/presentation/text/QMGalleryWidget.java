/*
 * Shows one gallery as a standard row: its title, a cleaned-up description and its small image
 * with the placeholder given at construction. The title is bold in the stylesheet's title color
 * and the description italic in the subtitle color. setDataMapper builds the mapper that the base
 * row widget binds.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMGalleryWidget extends QMStandardRowWidget<QMGallery> {

    private Drawable mImagePlaceholder;

    public QMGalleryWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, QMGallery gallery, Drawable imagePlaceholder) {
        super(context, qmContext, styleSheet, mPic, gallery);
        mStyleSheet = styleSheet;
        mImagePlaceholder = imagePlaceholder;
    }



    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        if (mQMObject != null) {
            mapper.setTextView1Data(mQMObject.getTitle());
            String desc = mQMObject.getDescription();
            if (!TextUtils.isEmpty(desc)) {
                desc = desc.trim();
                // After trimming and lowering through TextUtility.toLower, a description that
                // reads null, such as " NULL ", is shown as empty rather than as the word.
                if (TextUtility.toLower(desc).equals("null")) {
                    desc = "";
                }
            }
            mapper.setTextView2Data(desc);

            mapper.setImageView1(mQMObject.getSmallImageUrl(), mImagePlaceholder, "", null);
        }
        setDataMapper(mapper);
    }

    @Override
    public void styleView() {
        // Base styling runs first so these title and subtitle colors and type faces override it.
        super.styleView();
        TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
        TextUtility.setTextTypeFace(textView1, Typeface.BOLD);

        TextUtility.setTextColor(textView2, mStyleSheet.getSubtitleColor());
        TextUtility.setTextTypeFace(textView2, Typeface.ITALIC);
    }
}
