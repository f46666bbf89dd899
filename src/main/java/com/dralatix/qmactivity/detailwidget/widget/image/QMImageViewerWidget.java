/*
 * A deprecated widget that shows one picture with a caption, built on the multi-image base class.
 * createWidgetViewHolder records the caption and picture views, and setupView reads them back from
 * the view's tag. styleView colours the caption. bindView loads the first entry of the inherited
 * image list into the picture and sets a fixed caption. setupView must run before styleView and
 * bindView, because both use the fields it fills.
 */
package com.dralatix.qmactivity.detailwidget.widget.image;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

@Deprecated
/**
 * widget to display image and caption
 */
public class QMImageViewerWidget extends QMMultiImageWidget {

    private ImageView photoImageView;
    private TextView mCaptionTextView;


    public QMImageViewerWidget(Context context, QMContext QMContext, QMStyleSheet QMStyleSheet, QPicQMContext mPic) {
        super(context, QMContext, QMStyleSheet, mPic);
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.photoCaptionTextView);
        viewHolder.putViewFromParent(getView(), R.id.picture);
        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        View v = getView();
        // The tag should hold the holder built by createWidgetViewHolder; if it is missing, an
        // error is logged and both view fields stay null.
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        if (viewHolder != null) {
            mCaptionTextView = (TextView) viewHolder.get(R.id.photoCaptionTextView);
            photoImageView = (ImageView) viewHolder.get(R.id.picture);
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    @Override
    public void styleView() {
        // Only the caption is styled here; the picture keeps what its layout defines.
        TextUtility.setTextColor(mCaptionTextView, mStyleSheet.getPhotoGalleryCaptionColor());
    }

    @Override
    public void bindView(View v) {
        //pull first image from arrayList
        mQPicContext.with(mContext)
                .load(imageResources.get(0))
                .placeholder(R.drawable.image_photo_placeholder)
                .into(photoImageView);

        TextUtility.setText(mCaptionTextView,"test image");
    }

    @Override
    protected int getLayout() {
        // This layout must contain both view ids that createWidgetViewHolder looks up.
        return R.layout.gallery_photo;
    }
}
