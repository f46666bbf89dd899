/*
 * Drives a row layout with up to five text rows, a right badge, three image slots and a right
 * action view, all fed from the data mapper. createWidgetViewHolder registers the child views of
 * the inflated layout by id, and setupView copies them from the tagged ViewHolder into fields.
 * styleView and bindView read those fields, so setupView has to run first. styleView applies a
 * per-view style from the mapper or stylesheet defaults, and bindView fills text, content
 * descriptions and images through the QPic loader, then hands the right action view to
 * showRightView.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMPresentationWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPic;
import com.dralatix.utility.picasso.QPicQMContext;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

/** A generic Text Widget */
public class QMSmartTextBlockWidget extends QMPresentationWidget {
    /**
     * These view fields stay null until setupView finds a tagged ViewHolder.
     */
    protected ViewGroup widgetBackground;
    protected ViewGroup widgetLayout;
    protected ViewGroup textViewsLayout;
    /**
     * Is only null-checked and colored in styleView, so the color applies only once something
     * assigns this view.
     */
    protected View mHighlightBar;
    protected boolean mShouldTintLeftImage;
    protected boolean mShouldShowHighlightBar;
    /**
     * Starts as the stylesheet's header bar color and is read only in styleView, so a later
     * setHighlightBarColor needs another styleView to show.
     */
    protected int mHighlightBarColor;
    protected View mRightActionView;

    public QMSmartTextBlockWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qpic) {
        super(context, qmContext, styleSheet, qpic);
        mHighlightBarColor = styleSheet.getHeaderBarColor();
    }

    /**
     * This path skips the stylesheet, so the highlight bar color stays at the int default 0.
     */
    protected QMSmartTextBlockWidget() {
        super();
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        // Every id that setupView reads is registered here against getView(), so adding a view to
        // the row means changing both lists.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.widgetBackground);
        viewHolder.putViewFromParent(getView(), R.id.multiTextLayout);
        viewHolder.putViewFromParent(getView(), R.id.textViewsLayout);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow1);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow2);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow3);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow4);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow5);
        viewHolder.putViewFromParent(getView(), R.id.rightBadge);
        viewHolder.putViewFromParent(getView(), R.id.leftImage);
        viewHolder.putViewFromParent(getView(), R.id.rightOverflowMenu);
        viewHolder.putViewFromParent(getView(), R.id.topRightImage);
        viewHolder.putViewFromParent(getView(), R.id.rowRightAction);
        return viewHolder;
    }

    /**
     * Instantiates the View Objects according to the DataObject Referenced
     */
    @Override
    public void setupView(View view) {
        super.setupView(view);

        View thisView = getView();
        // The holder comes from the tag of getView(), not from the view argument; if no holder is
        // tagged, the fields keep their earlier values and only an error is logged.
        ViewHolder viewHolder = (ViewHolder) thisView.getTag();

        if (viewHolder != null) {
            widgetBackground = (ViewGroup) viewHolder.get(R.id.widgetBackground);
            widgetLayout = (ViewGroup) viewHolder.get(R.id.multiTextLayout);
            textViewsLayout = (ViewGroup) viewHolder.get(R.id.textViewsLayout);
            textView1 = (TextView) viewHolder.get(R.id.multiTextRow1);
            textView2 = (TextView) viewHolder.get(R.id.multiTextRow2);
            textView3 = (TextView) viewHolder.get(R.id.multiTextRow3);
            textView4 = (TextView) viewHolder.get(R.id.multiTextRow4);
            textView5 = (TextView) viewHolder.get(R.id.multiTextRow5);
            rightTextView = (TextView) viewHolder.get(R.id.rightBadge);
            imageView1 = (ImageView) viewHolder.get(R.id.leftImage);
            rightMenuView = (ImageView) viewHolder.get(R.id.rightOverflowMenu);
            rightTopCornerIndicator = (ImageView) viewHolder.get(R.id.topRightImage);
            mRightActionView = viewHolder.get(R.id.rowRightAction);
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    /**
     * Styles the view according to the widget
     */
    @Override
    public void styleView() {
        // Each text view follows the same rule: an explicit mapper style wins, otherwise it gets
        // start gravity, a stylesheet color and a size from an integer resource. Row one uses the
        // title color and normal size, rows two to five the subtitle color and size, and the badge
        // the subtitle color with the small size.
        if (dataMapper.getTextView1Style() != null) {
            setTextStyle(textView1, dataMapper.getTextView1Style());
        } else {
            TextUtility.setTextGravity(textView1, Gravity.START);
            TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
            TextUtility.setTextSize(textView1, mContext.getResources().getInteger(R.integer.normal_text_size));
        }

        if (dataMapper.getTextView2Style() != null) {
            setTextStyle(textView2, dataMapper.getTextView2Style());
        } else {
            TextUtility.setTextGravity(textView2, Gravity.START);
            TextUtility.setTextColor(textView2, mStyleSheet.getSubtitleColor());
            TextUtility.setTextSize(textView2, mContext.getResources().getInteger(R.integer.subtitle_text_size));
        }
        if (dataMapper.getTextView3Style() != null) {
            setTextStyle(textView3, dataMapper.getTextView3Style());
        } else {
            TextUtility.setTextGravity(textView3, Gravity.START);
            TextUtility.setTextColor(textView3, mStyleSheet.getSubtitleColor());
            TextUtility.setTextSize(textView3, mContext.getResources().getInteger(R.integer.subtitle_text_size));
        }
        if (dataMapper.getTextView4Style() != null) {
            setTextStyle(textView4, dataMapper.getTextView4Style());
        } else {
            TextUtility.setTextGravity(textView4, Gravity.START);
            TextUtility.setTextColor(textView4, mStyleSheet.getSubtitleColor());
            TextUtility.setTextSize(textView4, mContext.getResources().getInteger(R.integer.subtitle_text_size));
        }
        if (dataMapper.getTextView5Style() != null) {
            setTextStyle(textView5, dataMapper.getTextView5Style());
        } else {
            TextUtility.setTextGravity(textView5, Gravity.START);
            TextUtility.setTextColor(textView5, mStyleSheet.getSubtitleColor());
            TextUtility.setTextSize(textView5, mContext.getResources().getInteger(R.integer.subtitle_text_size));
        }

        if (dataMapper.getBadgeTextStyle() != null) {
            setTextStyle(rightTextView, dataMapper.getBadgeTextStyle());
        } else {
            TextUtility.setTextGravity(rightTextView, Gravity.START);
            TextUtility.setTextColor(rightTextView, mStyleSheet.getSubtitleColor());
            TextUtility.setTextSize(rightTextView, mContext.getResources().getInteger(R.integer.small_text_size));
        }

        // Tints the overflow image with the body text color; bindView may later load a different
        // image into the same view.
        if (rightMenuView != null) {
            BitmapDrawableUtility.styleImageView(rightMenuView, mStyleSheet.getBodyTextColor());
        }
        // Both the outer background and the inner layout get the same stylesheet background color.
        if (widgetLayout != null) {
            widgetLayout.setBackgroundColor(mStyleSheet.getBackgroundColor());
        }
        if (widgetBackground != null) {
            widgetBackground.setBackgroundColor(mStyleSheet.getBackgroundColor());
        }

        if (mHighlightBar != null) {
            mHighlightBar.setBackgroundColor(mHighlightBarColor);
        }

    }

    /**
     * Refreshes the view according to the widget
     */
    @Override
    public void bindView(View v) {
        // Text for each row and the badge comes straight from the mapper on every bind, so
        // anything set on these views elsewhere is overwritten here.
        setTextData(textView1, dataMapper.getTextView1CharSequence());
        setTextData(textView2, dataMapper.getTextView2CharSequence());
        setTextData(textView3, dataMapper.getTextView3CharSequence());
        setTextData(textView4, dataMapper.getTextView4CharSequence());
        setTextData(textView5, dataMapper.getTextView5CharSequence());

        setTextData(rightTextView, dataMapper.getBadgeTextData());

        setContentDescriptors();

        // Without a QPic context no images are loaded and all three image views are hidden.
        if (mQPicContext != null) {

            QPic qPic = mQPicContext.with(mContext);

            Transformation imageView1Transformation = dataMapper.getImageView1Transformation();
            RequestCreator requestCreator1 = null;

            // The source is picked in priority order: URI, then string, then drawable resource id,
            // where 0 means none. For example, with no URI or string and a drawable id set, that
            // drawable is loaded; with none of the three, the slot is hidden.
            if (dataMapper.getImageView1ResourceStringUri() != null) {
                requestCreator1 = qPic.load(dataMapper.getImageView1ResourceStringUri());
            } else if (dataMapper.getImageView1ResourceString() != null) {
                requestCreator1 = qPic.load(dataMapper.getImageView1ResourceString());
            } else if (dataMapper.getImageView1ResourceStringDrawable() != 0) {
                requestCreator1 = qPic.load(dataMapper.getImageView1ResourceStringDrawable());
            }

            // A placeholder Drawable wins over a placeholder resource id; a resource id of 0 means
            // no placeholder.
            if (requestCreator1 !=null && dataMapper.getImageView1PlaceholderDrawable() != null) {
                requestCreator1.placeholder(dataMapper.getImageView1PlaceholderDrawable());
            }else if (requestCreator1 !=null && dataMapper.getImageView1Placeholder() != 0) {
                requestCreator1.placeholder(dataMapper.getImageView1Placeholder());
            }

            if (requestCreator1 != null && imageView1Transformation != null) {
                requestCreator1 = requestCreator1.transform(imageView1Transformation);
            }

            // Visibility follows whether a source was found, so a slot emptied since the last bind
            // is hidden again.
            if (requestCreator1 != null) {
                TextUtility.setViewVisibility(imageView1, View.VISIBLE);
                requestCreator1.into(imageView1);
            } else {
                TextUtility.setViewVisibility(imageView1, View.GONE);
            }

            // The second slot uses the same source, placeholder and transformation rules but loads
            // into the right overflow menu view.
            Transformation imageView2Transformation = dataMapper.getImageView2Transformation();
            RequestCreator requestCreator2 = null;

            if (dataMapper.getImageView2ResourceStringUri() != null) {
                requestCreator2 = qPic.load(dataMapper.getImageView2ResourceStringUri());
            } else if (dataMapper.getImageView2ResourceString() != null) {
                requestCreator2 = qPic.load(dataMapper.getImageView2ResourceString());
            } else if (dataMapper.getImageView2ResourceStringDrawable() != 0) {
                requestCreator2 = qPic.load(dataMapper.getImageView2ResourceStringDrawable());
            }

            if (requestCreator2 !=null && dataMapper.getImageView2PlaceholderDrawable() != null) {
                requestCreator2.placeholder(dataMapper.getImageView2PlaceholderDrawable());
            }else if (requestCreator2 !=null && dataMapper.getImageView2Placeholder() != 0) {
                requestCreator2.placeholder(dataMapper.getImageView2Placeholder());
            }

            if (requestCreator2 != null && imageView2Transformation != null) {
                requestCreator2 = requestCreator2.transform(imageView2Transformation);
            }

            if (requestCreator2 != null) {
                TextUtility.setViewVisibility(rightMenuView, View.VISIBLE);
                requestCreator2.into(rightMenuView);
            } else {
                TextUtility.setViewVisibility(rightMenuView, View.GONE);
            }

            // The third slot follows the same rules and loads into the top-right corner indicator.
            Transformation imageView3Transformation = dataMapper.getImageView3Transformation();
            RequestCreator requestCreator3 = null;

            if (dataMapper.getImageView3ResourceStringUri() != null) {
                requestCreator3 = qPic.load(dataMapper.getImageView3ResourceStringUri());
            } else if (dataMapper.getImageView3ResourceString() != null) {
                requestCreator3 = qPic.load(dataMapper.getImageView3ResourceString());
            } else if (dataMapper.getImageView3ResourceStringDrawable() != 0) {
                requestCreator3 = qPic.load(dataMapper.getImageView3ResourceStringDrawable());
            }

            if (requestCreator3 !=null && dataMapper.getImageView3PlaceholderDrawable() != null) {
                requestCreator3.placeholder(dataMapper.getImageView3PlaceholderDrawable());
            }else if (requestCreator3 !=null && dataMapper.getImageView3Placeholder() != 0) {
                requestCreator3.placeholder(dataMapper.getImageView3Placeholder());
            }

            if (requestCreator3 != null && imageView3Transformation != null) {
                requestCreator3 = requestCreator3.transform(imageView3Transformation);
            }

            if (requestCreator3 != null) {
                TextUtility.setViewVisibility(rightTopCornerIndicator, View.VISIBLE);
                requestCreator3.into(rightTopCornerIndicator);
            } else {
                TextUtility.setViewVisibility(rightTopCornerIndicator, View.GONE);
            }


        } else {
            TextUtility.setViewVisibility(imageView1, View.GONE);
            TextUtility.setViewVisibility(rightMenuView, View.GONE);
            TextUtility.setViewVisibility(rightTopCornerIndicator, View.GONE);
        }

        // Runs last so that it decides the right action view's visibility after everything else is
        // bound; this base version always hides it.
        showRightView();
    }

    /**
     * A description is set only when the mapper's value is non-empty, so a null or empty value
     * leaves any description from an earlier bind in place.
     */
    protected void setContentDescriptors() {
        if (!TextUtils.isEmpty(dataMapper.getTextView1ContentDescription())) {
            textView1.setContentDescription(dataMapper.getTextView1ContentDescription());
        }

        if (!TextUtils.isEmpty(dataMapper.getTextView2ContentDescription())) {
            textView2.setContentDescription(dataMapper.getTextView2ContentDescription());
        }

        if (!TextUtils.isEmpty(dataMapper.getTextView3ContentDescription())) {
            textView3.setContentDescription(dataMapper.getTextView3ContentDescription());
        }

        if (!TextUtils.isEmpty(dataMapper.getTextView4ContentDescription())) {
            textView4.setContentDescription(dataMapper.getTextView4ContentDescription());
        }

        if (!TextUtils.isEmpty(dataMapper.getTextView5ContentDescription())) {
            textView5.setContentDescription(dataMapper.getTextView5ContentDescription());
        }

        if (!TextUtils.isEmpty(dataMapper.getBadgeContentDescription())) {
            rightTextView.setContentDescription(dataMapper.getBadgeContentDescription());
        }

        // The image descriptions follow the slot mapping used in bindView: slot one is the left
        // image, slot two the overflow menu and slot three the corner indicator.
        if (!TextUtils.isEmpty(dataMapper.getImageView1ContentDescription())) {
            imageView1.setContentDescription(dataMapper.getImageView1ContentDescription());
        }

        if (!TextUtils.isEmpty(dataMapper.getImageView2ContentDescription())) {
            rightMenuView.setContentDescription(dataMapper.getImageView2ContentDescription());
        }

        if (!TextUtils.isEmpty(dataMapper.getImageView3ContentDescription())) {
            rightTopCornerIndicator.setContentDescription(dataMapper.getImageView3ContentDescription());
        }

    }

    /**
     * Public so that subclasses can show a right action; this version hides it unconditionally.
     */
    public void showRightView() {
        TextUtility.setViewVisibility(mRightActionView, View.GONE);
    }

    /**
     * Only stores the flag; none of the methods here read it.
     */
    public void setShouldTintLeftImage(boolean shouldTint) {
        mShouldTintLeftImage = shouldTint;
    }

    public void setShouldShowHighlightBar(boolean show) {
        mShouldShowHighlightBar = show;
    }

    public void setHighlightBarColor(int color) {
        mHighlightBarColor = color;
    }

    @Override
    protected int getLayout() {
        // The ids registered in createWidgetViewHolder must exist in this layout for setupView to
        // fill its fields.
        return R.layout.qm_multitext_label;
    }

    @Override
    protected void showSectionContent(boolean show) {
        // Hides or shows the whole text layout and the right action together; whichever runs last
        // between this and showRightView sets the right action's visibility.
        TextUtility.setViewVisibility(widgetLayout, show ? View.VISIBLE : View.GONE);
        TextUtility.setViewVisibility(mRightActionView, !show ? View.GONE : View.VISIBLE);
    }
}
