/*
 * Adds vertical spacing of 2dp between list rows, based on header and visibility flags read from
 * the adapter passed to setAdapter.
 */
package com.dralatix.qmactivity.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

class QMRowItemDecoration<Adapter extends QMRecyclerViewAdapter> extends RecyclerView.ItemDecoration {
    private float margin;
    private Adapter mAdapter;

    public QMRowItemDecoration(Context context) {
        // Converts 2dp to pixels. It is truncated to int when used; for example, at density 2.625
        // the value 5.25 becomes 5 px.
        margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
    }

    public void setAdapter(Adapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offsets are cleared first, so rows with no adapter position, rows past the item
        // count and hidden non-header rows get no spacing.
        int position = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewAdapterPosition();
        outRect.setEmpty();

        // headers get spacing above and below, visible rows only below
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount()) {
            // mAdapter is used without a null check, so setAdapter must have been called before
            // any layout pass reaches this point.
            if (mAdapter.hasHeader(position)) {
                outRect.set(0, (int)margin, 0, (int)margin);
            } else if (mAdapter.getItemVisibility(position)) {
                outRect.set(0, 0, 0, (int)margin);
            }
        }
    }
}
