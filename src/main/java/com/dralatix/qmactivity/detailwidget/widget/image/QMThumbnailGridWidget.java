/*
 * Shows the inherited list of image URLs as a grid of square thumbnails. setupView gets the
 * GridView from the holder made by createWidgetViewHolder. bindView gives the URL list to a
 * private ArrayAdapter. For each cell, the adapter's getView inflates a thumbnail cell, sizes it
 * by screen density and loads the URL into its image view. setupView must run before bindView,
 * which uses the grid field.
 */
package com.dralatix.qmactivity.detailwidget.widget.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;

public class QMThumbnailGridWidget extends QMMultiImageWidget {

    private GridView mGridView;

    public QMThumbnailGridWidget(Context context, QMContext QMContext, QMStyleSheet QMStyleSheet, QPicQMContext mPic) {
        super(context, QMContext, QMStyleSheet, mPic);
    }


    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.myGrid);
        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        View v = getView();
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        if (viewHolder != null) {
            mGridView = (GridView) viewHolder.get(R.id.myGrid);
        } else {
            // If the holder is missing, only an error is logged and mGridView stays null for
            // bindView.
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    @Override
    public void styleView() {

    }

    @Override
    public void bindView(View v) {
        // The adapter keeps this same list object, so it shows whatever imageResources holds.
        mGridView.setAdapter(new ThumbnailImageAdapter(mContext, imageResources, R.layout.gallery_thumbnail));
    }

    @Override
    protected int getLayout() {
        return R.layout.photo_thumbnail;
    }


    /**
     * This adapter holds URL strings; its count and items are read directly from thumbNails rather
     * than from ArrayAdapter's own storage.
     */
    private class ThumbnailImageAdapter extends ArrayAdapter<String> {

        ArrayList<String> thumbNails;

        //call to constructor of ArrayAdapter
        public ThumbnailImageAdapter(Context context, ArrayList images, int layout) {
            // The resource ids passed here are not used for inflation, because getView is
            // overridden.
            super(context, 0, layout, images);
            thumbNails = images;
        }

        @Override
        public int getCount() {
            return thumbNails.size();
        }

        @Override
        public String getItem(int position) {
            return thumbNails.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every position reports the id 0.
            return 0;
        }

        //create a new ImageView for each item referenced by an adapter
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new cell is inflated on each call without reusing convertView, and with no parent,
            // so the layout params set below decide its size.
            View gridView = inflater.inflate(R.layout.gallery_thumbnail, null);
            int dpi = mContext.getResources()
                    .getDisplayMetrics().densityDpi;
            // Sizes are in raw pixels: exactly 160 dpi gives 80x80, and any other density gives
            // 100x100, so a 320 dpi screen also gets 100x100.
            if (dpi == 160) {
                gridView.setLayoutParams(new AbsListView.LayoutParams(80, 80));

            } else {
                gridView.setLayoutParams(new AbsListView.LayoutParams(100, 100));
            }
            // 5 px of padding on every side, so an 80 px cell leaves a 70 px area for content.
            gridView.setPadding(5, 5, 5, 5);
            gridView.setClickable(true);

            ImageView imageView = (ImageView) gridView.findViewById(R.id.thumbnail);
            imageView.setAdjustViewBounds(false);
            // CENTER_CROP fills the square and crops the longer side of the image.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            //Picasso to set other URI
            mQPicContext.with(mContext)
                    .load(thumbNails.get(position))
                    .placeholder(R.drawable.image_photo_placeholder)
                    .into(imageView);


            return gridView;
        }
    }
}
