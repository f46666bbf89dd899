/*
 * Shows a large image with up to three lines of text, plus a separate action view that takes a
 * background color and an optional click listener. Content comes from the data mapper set on the
 * parent before binding. setupView takes the image, two text views and the action view from the
 * ViewHolder. styleView applies fixed, resource-based text styles and the background color.
 * bindView fills the text, the accessibility descriptions and the image, choosing the image source
 * from the mapper in a fixed order and hiding the image view when there is none.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetWithListenersDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMLargeImageWidget extends QMPresentationWidget {

    /**
     * Target of the click listener from listener-capable mappers, and the view that carries
     * mBackgroundColor.
     */
    protected View actionView;
    /**
     * Background color for actionView; white unless a constructor taking a color is used.
     */
    protected int mBackgroundColor;

    public QMLargeImageWidget(Context ctx, QMContext QMContext, QMStyleSheet stylesheet, QPicQMContext qPicQMContext) {
        this(ctx, QMContext, stylesheet, qPicQMContext, Color.WHITE);
    }

    public QMLargeImageWidget(Context ctx, QMContext QMContext, QMStyleSheet stylesheet, QPicQMContext qPicQMContext, int backgroundColor) {
        super(ctx, QMContext, stylesheet, qPicQMContext);
        mBackgroundColor = backgroundColor;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.putViewFromParent(getView(), R.id.imageView);
        viewHolder.putViewFromParent(getView(), R.id.textView1);
        viewHolder.putViewFromParent(getView(), R.id.textView2);
        viewHolder.putViewFromParent(getView(), R.id.actionView);

        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);

        View thisView = getView();
        ViewHolder viewHolder = (ViewHolder) thisView.getTag();

        if (viewHolder != null) {
            imageView1 = (ImageView) viewHolder.get(R.id.imageView);
            textView1 = (TextView) viewHolder.get(R.id.textView1);
            textView2 = (TextView) viewHolder.get(R.id.textView2);
            actionView = viewHolder.get(R.id.actionView);
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    @Override
    public void styleView() {
        super.styleView();
        // Sizes come from integer resources and are passed unchanged to setTextStyle; all three
        // text views share the same opaque text color.
        TextUtility.setTextStyle(textView1, mContext.getResources().getInteger(R.integer.large_text_size), mContext.getResources().getColor(R.color.text_opaque), Typeface.NORMAL);
        TextUtility.setTextStyle(textView2, mContext.getResources().getInteger(R.integer.subtitle_text_size), mContext.getResources().getColor(R.color.text_opaque), Typeface.NORMAL);
        TextUtility.setTextStyle(textView3, mContext.getResources().getInteger(R.integer.subtitle_text_size), mContext.getResources().getColor(R.color.text_opaque), Typeface.NORMAL);
        TextUtility.setTextGravity(textView1, Gravity.CENTER_HORIZONTAL);
        actionView.setBackgroundColor(mBackgroundColor);
    }

    @Override
    public void bindView(View v) {
        // dataMapper must be set through setDataMapper before binding, since every step below
        // reads from it.
        setTextData(textView1, dataMapper.getTextView1CharSequence());
        setTextData(textView2, dataMapper.getTextView2CharSequence());
        setTextData(textView3, dataMapper.getTextView3CharSequence());
        setContentDescriptors();
        // Image source priority is a URI string first, then a plain resource string, then a
        // drawable id where 0 means none. For example, a mapper with no URI or string but a
        // drawable id loads the drawable. Each branch shows the image view and uses the same
        // placeholder.
        if (dataMapper.getImageView1ResourceStringUri() != null) {
            TextUtility.setViewVisibility(imageView1, View.VISIBLE);
            mQPicContext.with(mContext)
                    .load(dataMapper.getImageView1ResourceStringUri())
                    .placeholder(dataMapper.getImageView1PlaceholderDrawable())
                    .into(imageView1);
        } else if (dataMapper.getImageView1ResourceString() != null) {
            TextUtility.setViewVisibility(imageView1, View.VISIBLE);
            mQPicContext.with(mContext)
                    .load(dataMapper.getImageView1ResourceString())
                    .placeholder(dataMapper.getImageView1PlaceholderDrawable())
                    .into(imageView1);
        } else if (dataMapper.getImageView1ResourceStringDrawable() != 0) {
            TextUtility.setViewVisibility(imageView1, View.VISIBLE);
            mQPicContext.with(mContext)
                    .load(dataMapper.getImageView1ResourceStringDrawable())
                    .placeholder(dataMapper.getImageView1PlaceholderDrawable())
                    .into(imageView1);
        } else {
            // With no source at all, the image view is set to GONE so it takes no space in the
            // layout.
            TextUtility.setViewVisibility(imageView1, View.GONE);
        }

        // Only listener-type mappers supply a click handler, and it goes on actionView, not on the
        // image view; other mappers leave any listener already on actionView in place.
        if (dataMapper instanceof QMPresentationWidgetWithListenersDataMapper) {
            actionView.setOnClickListener(((QMPresentationWidgetWithListenersDataMapper) dataMapper).getImageView1ClickListener());
        }

    }

    /**
     * Sets a description only when the mapper returns a non-empty one, so an empty value leaves
     * the view's current description as it was. textView3 is checked for null because setupView
     * here does not assign it.
     */
    private void setContentDescriptors() {
        if (!TextUtils.isEmpty(dataMapper.getTextView1ContentDescription()))
            textView1.setContentDescription(dataMapper.getTextView1ContentDescription());
        if (!TextUtils.isEmpty(dataMapper.getTextView2ContentDescription()))
            textView2.setContentDescription(dataMapper.getTextView2ContentDescription());
        if (textView3 != null && !TextUtils.isEmpty(dataMapper.getTextView3ContentDescription()))
            textView3.setContentDescription(dataMapper.getTextView3ContentDescription());
        if (!TextUtils.isEmpty(dataMapper.getImageView1ContentDescription()))
            imageView1.setContentDescription(dataMapper.getImageView1ContentDescription());
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_large_image;
    }
}
