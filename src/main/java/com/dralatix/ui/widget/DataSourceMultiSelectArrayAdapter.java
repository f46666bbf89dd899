/*
 * Binds data sources to the rows of a multi-select list. Each row shows a title, a check mark that
 * is visible only for selected items, and an optional icon, with the check mark, icon and label
 * colored from the style sheet's header bar color. The views of the row being bound are kept in
 * fields, so styleContents styles the label found by the most recent bindContents call.
 */
package com.dralatix.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.adapter.QMArrayAdapter2;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class DataSourceMultiSelectArrayAdapter extends QMArrayAdapter2<DataSourceUIModel> {

    private TextView mLabel;
    private ImageView mCheckImage;
    private ImageView mIcon;

    public DataSourceMultiSelectArrayAdapter(Context context, QMQuickEvent mEvent, ArrayList<DataSourceUIModel> list) {
        super(context, mEvent, list);
    }

    @Override
    protected void bindContents(View view, int position) {
        DataSourceUIModel currentItem = qList.get(position);

        // Views are looked up again on every bind because the same fields are reused across rows.
        mLabel = (TextView) view.findViewById(R.id.label);
        mCheckImage = (ImageView) view.findViewById(R.id.checkBoxImage);
        mIcon = (ImageView) view.findViewById(R.id.icon);

        TextUtility.setText(mLabel, currentItem.getTitle());

        BitmapDrawableUtility.styleImageView(mCheckImage, styleSheet.getHeaderBarColor());
        // GONE rather than INVISIBLE removes the check mark's space for unselected items.
        if (currentItem.isSelected()) {
            TextUtility.setViewVisibility(mCheckImage, View.VISIBLE);
        } else {
            TextUtility.setViewVisibility(mCheckImage, View.GONE);
        }

        // Zero means no icon; the ImageView is then cleared so a recycled row shows none.
        if (currentItem.getIconResourceId() != 0) {
            mIcon.setImageResource(currentItem.getIconResourceId());
            BitmapDrawableUtility.styleImageView(mIcon, styleSheet.getHeaderBarColor());
        } else {
            mIcon.setImageDrawable(null);
        }
    }

    @Override
    protected void styleContents(View view) {
        TextUtility.setTextColor(mLabel, styleSheet.getHeaderBarColor());
        TextUtility.setTextSize(mLabel, styleSheet.getDefaultTextSize());
     }

    @Override
    protected int getLayoutByViewType(int viewType) {
        return R.layout.multi_select_row;
    }
}
