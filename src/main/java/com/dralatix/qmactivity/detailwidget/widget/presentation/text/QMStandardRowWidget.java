/*
 * Base for rows that display one database object. The object comes in through the constructor or
 * attachData, and bindView asks the subclass to build a data mapper from it before the inherited
 * binding runs. styleView gives each of the first three text views a default size, gravity and
 * colour only when the mapper carries no style for it. It then picks a background from the theme
 * and the device maker. Subclasses fill setDataMapper and may replace the layout.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public abstract class QMStandardRowWidget<DataType extends QMObject>
        extends QMSmartTextBlockWidget
        implements QMRowWidgetInterface<DataType> {

	/**
	 * Null until data is attached, so subclass mappers that read it must allow for that.
	 */
	protected DataType mQMObject;

    public QMStandardRowWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicContext) {
        super(context, qmContext, styleSheet, qPicContext);
    }

    protected QMStandardRowWidget() {
    }

    public QMStandardRowWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicContext, DataType data) {
        this(context, qmContext, styleSheet, qPicContext);
        attachData(data);
    }

    @Override
    public void attachData(DataType data) {
        mQMObject = data;
    }

    public DataType getData() {
        return mQMObject;
    }
    
    @Override
    public void bindView(View v) {
		// Builds the mapper first so the inherited binding works on data from the object attached
		// now rather than an earlier one.
		setDataMapper();
		super.bindView(v);
    }

	@Override
	protected void showSectionContent(boolean show) {
		// Hiding uses GONE, so a hidden row takes no space.
		widgetLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}
    
    public abstract void setDataMapper();
    
    @Override
    public void styleView() {
    	super.styleView();

      // A style set in the mapper wins, and defaults apply only to text views whose style slot is
      // null. The second line defaults to bold at subtitle size and the third to subtitle size.
      if (dataMapper.getTextView1Style() == null) {
          TextUtility.setTextGravity(textView1, Gravity.START);
          if (mStyleSheet != null) {
              TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
          }
          TextUtility.setTextSize(textView1, mContext.getResources().getInteger(R.integer.normal_text_size));
      }

      if (dataMapper.getTextView2Style() == null) {
          TextUtility.setTextSize(textView2, mContext.getResources().getInteger(R.integer.subtitle_text_size));
          TextUtility.setTextTypeFace(textView2, Typeface.BOLD);
      }

      if (dataMapper.getTextView3Style() == null) {
          TextUtility.setTextSize(textView3, mContext.getResources().getInteger(R.integer.subtitle_text_size));
      }
        // Transparent themes clear the background and use the transparent selector. Other themes
        // use the opaque selector, except on devices whose maker is exactly "HTC", which get the
        // style sheet's solid background colour instead.
        if(mStyleSheet!=null && mStyleSheet.isThemeTransparent()) {
	    	widgetBackground.setBackgroundColor(Color.TRANSPARENT);
	    	widgetLayout.setBackgroundResource(R.drawable.bg_transparent_selector );
        } else if(!TextUtils.equals(Build.MANUFACTURER,"HTC")) {
	    	widgetLayout.setBackgroundResource(R.drawable.bg_opaque_selector );
	    } else if(mStyleSheet != null){
            widgetBackground.setBackgroundColor(mStyleSheet.getBackgroundColor());
	    }
    }
    
    @Override
	protected int getLayout() {
		return R.layout.qm_row_widget;
	}
    
    public View getRightActionView() {
    	return rightMenuView;
    }
}
