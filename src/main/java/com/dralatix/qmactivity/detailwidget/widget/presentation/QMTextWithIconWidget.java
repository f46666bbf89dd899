/*
 * Shows a row that is either a read-only label with an icon or an editable text field, driven by a
 * QMTextIconDataMapper. setupView configures the edit text from the mapper, styleView applies
 * stylesheet colors, text size and an optional typeface, and bindView fills the label, text, icon
 * and listeners, then picks which views are visible. Edits flow back into the mapper through a
 * text watcher, so the mapper holds the current field text. The mapper and any click actions must
 * be set before setupView and bindView run.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldebex.pdf.tools.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetActionListener;
import com.dralatix.qmactivity.detailwidget.datamapper.QMTextIconDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMTextWithIconWidget extends QMPresentationWidget {

    /**
     * Set by setIconClick and setActionViewClick; bindView attaches them only when non-null, so
     * they must be set before binding to take effect.
     */
    protected QMWidgetActionListener mIconClickListener;
    protected QMWidgetActionListener mActionViewClickListener;
    private TextView mTextView;
    private EditText mEditText;
    private ImageView mImageView;
    private View mActionView;

    /**
     * Typeface value for the edit text; -1 means none, and styleView then leaves the typeface
     * unchanged.
     */
    private int mTypeface;

    private QMTextIconDataMapper mDataMapper;

    public QMTextWithIconWidget(Context context, QMContext qmContext, QMStyleSheet eventStyleSheet, QPicQMContext mQPic) {
        // Passes -1 so no typeface is applied.
        this(context, qmContext, eventStyleSheet, -1, mQPic);
    }

    public QMTextWithIconWidget(Context context, QMContext qmContext, QMStyleSheet eventStyleSheet, int typeface, QPicQMContext mQPic) {
        super(context, qmContext, eventStyleSheet, mQPic);
        mContext = context;
        mTypeface = typeface;
    }

    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        // This id comes from the soldebex R class while the rest use the app's R, so setupView must
        // read it with the same class.
        viewHolder.putViewFromParent(getView(), R.id.textView);
        viewHolder.putViewFromParent(getView(), com.dralatix.conference13.R.id.editText);
        viewHolder.putViewFromParent(getView(), com.dralatix.conference13.R.id.imageView);
        viewHolder.putViewFromParent(getView(), com.dralatix.conference13.R.id.actionView);
        return viewHolder;
    }

    public void setupView(View v) {
        super.setupView(v);
        View thisView = getView();
        ViewHolder viewHolder = (ViewHolder) thisView.getTag();
        if (viewHolder != null) {
            mTextView = (TextView) viewHolder.get(R.id.textView);
            mEditText = (EditText) viewHolder.get(com.dralatix.conference13.R.id.editText);
            // The hint, input type and IME options are read from mDataMapper without a null check,
            // so setDataMapper must be called before setupView.
            mEditText.setHint(mDataMapper.getTextHint());
            mEditText.setInputType(mDataMapper.getInputType());
            mEditText.setImeOptions(mDataMapper.getImeOptions());
            mEditText.addTextChangedListener(mTextWatcher);
            mImageView = (ImageView) viewHolder.get(com.dralatix.conference13.R.id.imageView);
            mActionView = viewHolder.get(com.dralatix.conference13.R.id.actionView);
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }


    public void styleView() {
        super.styleView();
        TextUtility.setTextColor(mTextView, mStyleSheet.getTitleColor());
        // Hint color is chosen for contrast: dark gray on a light background, light gray when the
        // stylesheet background is dark.
        int hintColour = Color.DKGRAY;
        if (BitmapDrawableUtility.isColorDark(mStyleSheet.getBackgroundColor())) {
            hintColour = Color.LTGRAY;
        }
        TextUtility.setTextSize(mEditText, mContext.getResources().getInteger(com.dralatix.conference13.R.integer.normal_text_size));
        TextUtility.setTextColor(mEditText, mStyleSheet.getTitleColor());
        TextUtility.setHintTextColor(mEditText, hintColour);
        if (mTypeface != -1) {
            TextUtility.setTextTypeFace(mEditText, mTypeface);
        }
    }

    public void bindView(View v) {
        // When no mapper is set, only the icon tint below runs.
        if (mDataMapper != null) {
            TextUtility.setText(mTextView, mDataMapper.getLabel());
            // Setting this text fires the text watcher, which writes the same string back to the
            // mapper.
            TextUtility.setText(mEditText, mDataMapper.getText());
            // The editor action listener is replaced only when the mapper has one, so otherwise
            // any earlier listener stays.
            if (mDataMapper.getOnEditorActionListener() != null) {
                mEditText.setOnEditorActionListener(mDataMapper.getOnEditorActionListener());
            }
            mImageView.setImageResource(mDataMapper.getImgRes());

            if (mIconClickListener != null) {
                mImageView.setOnClickListener(mIconClickListener);
            }

            if (mActionViewClickListener != null) {
                mActionView.setOnClickListener(mActionViewClickListener);
            }

            setEditable(mDataMapper.isEditable());
        }

        // Runs after setImageResource so the freshly loaded icon drawable is the one tinted with
        // the header bar color on an opaque theme.
        if (!mStyleSheet.isThemeTransparent()) {
            Drawable icon = mImageView.getDrawable();
            if (icon != null) {
                BitmapDrawableUtility.styleDrawable(icon, mStyleSheet.getHeaderBarColor());
            }
        }
    }

    /**
     * The enabled, clickable and focusable flags move together, so a read-only field can neither
     * take focus nor be edited.
     */
    private void setEditable(boolean editable) {
        mEditText.setEnabled(editable);
        mEditText.setClickable(editable);
        mEditText.setFocusable(editable);
        mEditText.setFocusableInTouchMode(editable);

        // Visibility depends on whether the mapper has text and on editable. With text, the edit
        // text always shows, and the icon and action view show only when read-only. With no text
        // and editable, only the edit text shows. With no text and read-only, the label and icon
        // show, and the edit text and action view are hidden.
        if (!TextUtility.isEmpty(mDataMapper.getText())) {
            mTextView.setVisibility(View.GONE);
            mEditText.setVisibility(View.VISIBLE);
            mImageView.setVisibility(editable ? View.GONE : View.VISIBLE);
            mActionView.setVisibility(editable ? View.GONE : View.VISIBLE);
        } else {
            if (editable) {
                mEditText.setVisibility(View.VISIBLE);
                mTextView.setVisibility(View.GONE);
                mImageView.setVisibility(View.GONE);
                mActionView.setVisibility(View.GONE);
            } else {
                mEditText.setVisibility(View.GONE);
                mTextView.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.VISIBLE);
                mActionView.setVisibility(View.GONE);
            }
        }
    }

    public void setDataMapper(QMTextIconDataMapper d) {
        mDataMapper = d;
    }

    public QMTextIconDataMapper getDataMapper() {
        return mDataMapper;
    }

    protected int getLayout() {
        return com.dralatix.conference13.R.layout.qm_text_with_icon_widget;
    }

    /**
     * Each call replaces the icon listener, which reaches the view only at the next bindView. Any
     * exception from the action is caught and logged, so it does not propagate out of onClick.
     */
    public void setIconClick(final QMWidgetAction action) {

        mIconClickListener = new QMWidgetActionListener(mContext) {
            @Override
            public void onClick(View v) {
                try {
                    action.click(v, action.getActionObj());
                } catch (Exception e) {
                    QL.with(qmContext, this).e("QMWidgetAction onClick is not defined");
                }
            }
        };
    }

    /**
     * Same wrapping as setIconClick, for the action view.
     */
    public void setActionViewClick(final QMWidgetAction action) {

        mActionViewClickListener = new QMWidgetActionListener(mContext) {
            @Override
            public void onClick(View v) {
                try {
                    action.click(v, action.getActionObj());
                } catch (Exception e) {
                    QL.with(qmContext, this).e("QMWidgetAction onClick is not defined");
                }
            }
        };
    }

    /**
     * Only afterTextChanged does work: it copies the full current text into the mapper after each
     * edit, so the mapper must be set before any text change, including the one bindView makes.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mDataMapper.setText(s.toString());
        }
    };

}
