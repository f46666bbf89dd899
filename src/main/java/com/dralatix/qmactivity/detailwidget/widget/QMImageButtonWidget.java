/*
 * Shows one ImageButton whose image, background, tints, width and gravity are set through setters
 * before the view is built. The setters only store values: setupView applies width and gravity to
 * the button's layout params, styleView applies the tints, and bindView sets the image, background
 * and content description. So each setter must be called before the step that reads its field.
 * setupView is where the button is taken from the ViewHolder, so it has to run before the other
 * two.
 */
package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;

/**
 * Description: A widget that is an image button
 */
public class QMImageButtonWidget extends QMWidget {

    // data fields
    protected QMButtonWidgetDataMapper mDataMapper;

    private ImageButton mButton;

    /**
     * -1 in these fields means unset; every setting is applied only when it differs from -1. The
     * two tint colours are unset when null, as -1 is opaque white.
     */
    private int mButtonBackgroundRsc = -1;

    private Integer mButtonTintColor;

    private Integer mButtonBackgroundTintColor;

    private int mButtonLayoutWidth = -1;

    private int mGravity = -1;

    private int mButtonButtonImageRsc;

    public QMImageButtonWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, int buttonImageRsc) {
        super(ctx, qmContext, styleSheet);
        mButtonButtonImageRsc = buttonImageRsc;
    }

    // layout of widget
    @Override
    protected int getLayout() {
        return R.layout.qm_image_button_widget;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder h = new ViewHolder();
        h.putViewFromParent(getView(), R.id.qmButton); // Mandatory
        return h;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        View v = getView();
        ViewHolder h = (ViewHolder) v.getTag();
        if (h != null) {
            mButton = (ImageButton) h.get(R.id.qmButton);
            // Layout params are rebuilt only when a width or gravity is set. The copy keeps the
            // current width and height, and each set value then overrides its part; setWidth(200)
            // alone gives width 200 with the original height.
            if (mButtonLayoutWidth != -1 || mGravity != -1) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mButton.getLayoutParams());
                if (mButtonLayoutWidth != -1) {
                    params.width = mButtonLayoutWidth;
                }
                if (mGravity != -1) {
                    params.gravity = mGravity;
                }
                mButton.setLayoutParams(params);
            }
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    @Override
    public void styleView() {
        if (mButtonTintColor != null) {
            BitmapDrawableUtility.styleImageView(mButton, mButtonTintColor);
        }
        if (mButtonBackgroundTintColor != null) {
            // From Lollipop on, the existing background is filtered with SRC_IN, which keeps its
            // shape and alpha but replaces its colours. On earlier versions the mutated background
            // is wrapped, tinted and set back. Calling mutate keeps the tint from reaching other
            // views that share the same drawable state.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mButton.getBackground().setColorFilter(mButtonBackgroundTintColor, PorterDuff.Mode.SRC_IN);
            } else {
                Drawable wrappedDrawable = DrawableCompat.wrap(mButton.getBackground().mutate());
                DrawableCompat.setTint(wrappedDrawable, mButtonBackgroundTintColor);
                mButton.setBackground(DrawableCompat.unwrap(wrappedDrawable));
            }
        }
    }

    @Override
    public void bindView(View v) {
        if (mButtonButtonImageRsc != -1) {
            mButton.setImageResource(mButtonButtonImageRsc);
        }
        // A background resource wins. With none set, the background becomes transparent unless a
        // background tint is set, in which case the layout's background is kept so that there is
        // something to tint.
        if (mButtonBackgroundRsc != -1) {
            mButton.setBackgroundResource(mButtonBackgroundRsc);
        } else if (mButtonBackgroundTintColor == null) {
            mButton.setBackgroundColor(Color.TRANSPARENT);
        }
        mButton.setContentDescription(getContentDescriptor());
    }

    /*** SETTERS ***/
    public void setDataMapper(QMButtonWidgetDataMapper dataMapper) {
        this.mDataMapper = dataMapper;
    }

    /**
     * Does nothing until setupView has assigned the button.
     */
    public void setButtonSelected(boolean select) {
        if (mButton != null) {
            mButton.setSelected(select);
        }
    }

    public boolean isButtonSelected() {
        return mButton.isSelected();
    }

    public void setWidth(int width) {
        mButtonLayoutWidth = width;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    /**
     * Records the id for bindView instead of applying it straight away.
     */
    @Override
    public void setBackgroundResource(int id) {
        mButtonBackgroundRsc = id;
    }

    /**
     * Boxed into an Integer, so any colour, including -1, counts as set.
     */
    public void setButtonTintColor(int color) {
        mButtonTintColor = color;
    }

    public void setButtonBackgroundTintColor(int color) {
        mButtonBackgroundTintColor = color;
    }

}
