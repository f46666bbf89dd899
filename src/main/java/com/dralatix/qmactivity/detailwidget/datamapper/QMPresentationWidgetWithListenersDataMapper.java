package com.dralatix.qmactivity.detailwidget.datamapper;

import android.view.View;

import com.dralatix.qmstylesheet.QMStyleSheet;

/**
 Holds the data of a given view, such as:
 Text lines 1-5 and the Badge View text data,
 as well as image views 1-3, plus click listeners for image views 1-5.
 * <T> -  is the image resource type for ImageView #1
 * <S> -  is the image resource type for ImageView #2
 * <R> -  is the image resource type for ImageView #3
 */

public class QMPresentationWidgetWithListenersDataMapper<T, S, R> extends QMPresentationWidgetDataMapper<T, S, R> implements QMPresentationWidgetWithListenersDataMapperInterface {

    /**
     * There are five listener slots, although the parent class holds only three images. Slots 4
     * and 5 map to no image fields here.
     */
    private View.OnClickListener mImageView1ClickListener, mImageView2ClickListener, mImageView3ClickListener, mImageView4ClickListener, mImageView5ClickListener;

    public QMPresentationWidgetWithListenersDataMapper(QMStyleSheet styleSheet) {
        super(styleSheet);
    }

    @Override
    public View.OnClickListener getImageView1ClickListener() {
        return mImageView1ClickListener;
    }

    public void setImageView1ClickListener(View.OnClickListener imageView1ClickListener) {
        this.mImageView1ClickListener = imageView1ClickListener;
    }

    @Override
    public View.OnClickListener getImageView2ClickListener() {
        return mImageView2ClickListener;
    }

    @Override
    public void setImageView2ClickListener(View.OnClickListener imageView2ClickListener) {
        this.mImageView2ClickListener = imageView2ClickListener;
    }

    @Override
    public View.OnClickListener getImageView3ClickListener() {
        return mImageView3ClickListener;
    }

    @Override
    public void setImageView3ClickListener(View.OnClickListener imageView3ClickListener) {
        this.mImageView3ClickListener = imageView3ClickListener;
    }

    @Override
    public View.OnClickListener getImageView4ClickListener() {
        return mImageView4ClickListener;
    }

    @Override
    public void setImageView4ClickListener(View.OnClickListener imageView4ClickListener) {
        this.mImageView4ClickListener = imageView4ClickListener;
    }

    @Override
    public View.OnClickListener getImageView5ClickListener() {
        return mImageView5ClickListener;
    }

    @Override
    public void setImageView5ClickListener(View.OnClickListener imageView5ClickListener) {
        this.mImageView5ClickListener = imageView5ClickListener;
    }

}
