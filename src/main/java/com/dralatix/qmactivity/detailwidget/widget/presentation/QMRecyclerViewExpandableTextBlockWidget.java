package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Block of text (plain or HTML) shown collapsed to its first lines, with a show more / show less
 * button when the text is longer. The button's listener is getShowMoreOnClickListener: in a
 * recycler view list the row is refreshed through a QMRecyclerViewRefreshEvent.
 */
public class QMRecyclerViewExpandableTextBlockWidget extends QMPresentationWidget {

    /**
     * Number of lines shown while collapsed.
     */
    public static final int COLLAPSED_MAX_LINES = 5;

    protected TextView mTextBlock;
    protected Button mShowMoreButton;
    protected boolean mUseHtml;
    /**
     * May be null; the button then gets null text instead of a localised label.
     */
    protected Localer mLocaler;

    public QMRecyclerViewExpandableTextBlockWidget(Context ctx, QMContext qmContext, QMStyleSheet stylesheet, String data, QPicQMContext qPicQMContext, Localer localer) {
        this(ctx, qmContext, stylesheet, data, false, qPicQMContext, localer);
    }

    /**
     * useHtml decides in bindView whether a non-empty text is parsed as HTML; the shorter
     * constructor passes false.
     */
    public QMRecyclerViewExpandableTextBlockWidget(Context ctx, QMContext qmContext, QMStyleSheet stylesheet, String data, boolean useHtml, QPicQMContext qPicQMContext, Localer localer) {
        super(ctx, qmContext, stylesheet, qPicQMContext);
        mUseHtml = useHtml;
        mLocaler = localer;
        QMPresentationWidgetDataMapper<String, String, String> dataMapper = new QMPresentationWidgetDataMapper<>(stylesheet);
        dataMapper.setTextView1Data(data);
        setDataMapper(dataMapper);
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_expandable_text_block_widget;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.textBlock);
        viewHolder.putViewFromParent(getView(), R.id.pseudoListExpander);
        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        ViewHolder viewHolder = (ViewHolder) getView().getTag();
        if (viewHolder != null) {
            mTextBlock = (TextView) viewHolder.get(R.id.textBlock);
            mShowMoreButton = (Button) viewHolder.get(R.id.pseudoListExpander);
            textView1 = mTextBlock;
            // The base class supplies the listener. This widget reads isShowMore only when
            // binding, so a new state shows once the row is bound again.
            mShowMoreButton.setOnClickListener(getShowMoreOnClickListener());
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    @Override
    public void styleView() {
        super.styleView();
        // A style from the mapper replaces the defaults entirely; without one, the text is
        // start-aligned in the body colour at normal_text_size.
        if (dataMapper.getTextView1Style() != null) {
            setTextStyle(mTextBlock, dataMapper.getTextView1Style());
        } else {
            TextUtility.setTextGravity(mTextBlock, Gravity.START);
            TextUtility.setTextColor(mTextBlock, mStyleSheet.getBodyTextColor());
            TextUtility.setTextSize(mTextBlock, mContext.getResources().getInteger(R.integer.normal_text_size));
        }
        TextUtility.setTextSize(mShowMoreButton, mStyleSheet.getDefaultTextSize());
        // The button colours invert with the theme: on a transparent theme it has a white
        // background with header-bar-coloured text, otherwise a header-bar-coloured background
        // with white text.
        BitmapDrawableUtility.styleButton(mShowMoreButton, mStyleSheet.isThemeTransparent() ? Color.WHITE : mStyleSheet.getHeaderBarColor());
        TextUtility.setTextColor(mShowMoreButton, mStyleSheet.isThemeTransparent() ? mStyleSheet.getHeaderBarColor() : Color.WHITE);
    }

    @Override
    public void bindView(View v) {
        String text = dataMapper.getTextView1Data();
        // Empty or null text skips the HTML path and goes through plain setText.
        if (mUseHtml && !TextUtils.isEmpty(text)) {
            TextUtility.setHtmlTextInTextView(mTextBlock, text);
        } else {
            TextUtility.setText(mTextBlock, text);
        }
        mTextBlock.setContentDescription(dataMapper.getTextView1ContentDescription());

        // Expanded, both the line limit and the ellipsis are removed; collapsed, the text is
        // capped at 5 lines and ends in an ellipsis.
        if (isShowMore()) {
            mTextBlock.setMaxLines(Integer.MAX_VALUE);
            mTextBlock.setEllipsize(null);
        } else {
            mTextBlock.setMaxLines(COLLAPSED_MAX_LINES);
            mTextBlock.setEllipsize(TextUtils.TruncateAt.END);
        }
        // The label names the action the button will perform: show less while expanded, show more
        // while collapsed.
        TextUtility.setText(mShowMoreButton, mLocaler == null ? null : mLocaler.getString(isShowMore() ? L.BUTTON_SHOW_LESS : L.BUTTON_SHOW_MORE));

        // The line count is known only once the text is laid out; the button shows only for text
        // longer than the collapsed lines (or while expanded, to collapse it again).
        mTextBlock.post(new Runnable() {
            @Override
            public void run() {
                // Expanded, the real line count is compared: 8 lines is more than 5, so the button
                // stays and the text can collapse again, while 3 lines hides it. Collapsed, the
                // line count is capped, so isEllipsized looks at the layout instead.
                boolean isLong = isShowMore() ? mTextBlock.getLineCount() > COLLAPSED_MAX_LINES : isEllipsized(mTextBlock);
                // GONE rather than INVISIBLE, so a short text leaves no empty gap where the button
                // would be.
                mShowMoreButton.setVisibility(isLong ? View.VISIBLE : View.GONE);
            }
        });
    }

    private static boolean isEllipsized(TextView textView) {
        // No layout has been made yet, so the view's own line count is the only measure available.
        if (textView.getLayout() == null) {
            return textView.getLineCount() > COLLAPSED_MAX_LINES;
        }
        int lines = textView.getLayout().getLineCount();
        // A layout of more than 5 lines, or one whose last line carries an ellipsis, counts as
        // truncated. For example, a layout of 5 lines with an ellipsis on line index 4 returns
        // true, and one of 3 lines without an ellipsis returns false.
        return lines > COLLAPSED_MAX_LINES || (lines > 0 && textView.getLayout().getEllipsisCount(lines - 1) > 0);
    }
}
