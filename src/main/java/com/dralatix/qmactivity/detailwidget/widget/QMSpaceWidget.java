/*
 * Provides a fixed-size blank gap between widgets. createView builds a Space of the given width
 * and height in pixels instead of inflating a layout, and the holder, setup, style and bind steps
 * do nothing.
 */
package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import com.dralatix.core.view.ViewHolder;

public class QMSpaceWidget extends QMWidget {

    private int mWidth;
    private int mHeight;

    private Context mContext;

    /**
     * The base constructor called here takes no arguments, so the context is kept in this class's
     * own field for createView.
     */
    public QMSpaceWidget(Context context, int width, int height) {
        mContext = context;
        mWidth = width;
        mHeight = height;
    }

    @Override
    protected int getLayout() {
        return 0;
    }

    @Override
    public View createView(ViewGroup parent, LayoutInflater inflater) {
        mView = new Space(mContext);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mWidth, mHeight);
        mView.setLayoutParams(layoutParams);
        return mView;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        return null;
    }

    @Override
    public void setupView(View view) {

    }

    @Override
    public void styleView() {

    }

    @Override
    public void bindView(View v) {

    }

}
