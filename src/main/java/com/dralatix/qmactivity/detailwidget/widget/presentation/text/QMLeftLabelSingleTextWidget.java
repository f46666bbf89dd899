/*
 * Shows a label and value pair in its own layout and styles each of the two lines separately. A
 * line uses the data mapper's per-line style when one is set. Otherwise it gets defaults: the
 * label end-aligned and the value start-aligned, both vertically centered, in body text color at
 * the normal_text_size resource.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.Gravity;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMLeftLabelSingleTextWidget extends QMSmartTextBlockWidget {
	public QMLeftLabelSingleTextWidget(Context context, QMContext qmContext,
                                       QMStyleSheet style, QPicQMContext qPic) {
		super(context, qmContext, style, qPic);
	}

    @Override
    protected int getLayout() {
        return R.layout.qm_left_label_single_text_widget;
    }

    @Override
    public void styleView() {
        super.styleView();

        // A null style means the mapper gave no override, so the three defaults apply; a non-null
        // style is applied through setTextStyle instead of any of them.
        if(dataMapper.getTextView1Style() == null) {
            TextUtility.setTextGravity(textView1,
                    Gravity.END | Gravity.CENTER_VERTICAL);
            TextUtility.setTextColor(textView1, mStyleSheet.getBodyTextColor());
            TextUtility.setTextSize(
                    textView1,
                    mContext.getResources().getInteger(
                            R.integer.normal_text_size));
        }else{
            setTextStyle(textView1, dataMapper.getTextView1Style());
        }

        // The second line is checked on its own, so one line can use a mapper style while the
        // other falls back to defaults.
        if(dataMapper.getTextView2Style() == null) {
            TextUtility.setTextGravity(textView2,
                    Gravity.START | Gravity.CENTER_VERTICAL);
            TextUtility.setTextColor(textView2, mStyleSheet.getBodyTextColor());
            TextUtility.setTextSize(
                    textView2,
                    mContext.getResources().getInteger(
                            R.integer.normal_text_size));
        } else {
            setTextStyle(textView2, dataMapper.getTextView2Style());
        }

    }
}
