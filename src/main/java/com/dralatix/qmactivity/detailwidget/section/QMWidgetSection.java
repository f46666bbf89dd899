/*
 * Shows an ordered list of widgets vertically in one inflated LinearLayout, with optional
 * collapsing. When collapsible, the widget at collapsedToPosition becomes a toggle row: a click
 * hides every other row, and the next click shows them again. setCollapsible and
 * setCollapsedToPosition must be called before setupView or bindView, since the listener is
 * attached there. setIsVisible(false) hides the widgets on the next bind.
 */
package com.dralatix.qmactivity.detailwidget.section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;

import java.util.ArrayList;

public class QMWidgetSection implements QMWidgetSectionInterface, View.OnClickListener {
    private ArrayList<QMWidget> mWidgets;
    private LinearLayout mLayout;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private QMWidgetStyle style;
    /**
     * Collapsing is off and rows start expanded; position 0 is the toggle row by default.
     */
    private boolean isCollapsible = false;
    private boolean isCollapsed = false;
    private int collapsedToPosition = 0;
    private boolean isVisible = true;

    public QMWidgetSection(Context ctx) {
        mContext = ctx;
        mWidgets = new ArrayList<QMWidget>();
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public void addWidget(QMWidget widget) {
        mWidgets.add(widget);
    }

    @Override
    public boolean isValid(View convertView, ViewGroup parent) {
        // A recycled view passes only if it is the cached layout itself, and the layout must still
        // be findable under the parent when one is given.
        return mLayout != null && (parent == null || parent.findViewById(mLayout.getId()) != null) && (convertView == null || convertView == mLayout);
    }

    @Override
    public void createView(ViewGroup parent) {
        mLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.widget_section, parent, false);

        for (int i = 0; i < mWidgets.size(); i++) {
            View rowView = mWidgets.get(i).createView(mLayout, mLayoutInflater);
            // Widgets that return no view add no child, so child indexes in setupView can drift
            // from widget indexes.
            if (rowView != null) {
                mLayout.addView(rowView);
            }
        }
    }

    @Override
    public void setupView(View view) {
        mLayout = (LinearLayout) view.findViewById(R.id.genericListLayout);

        for (int i = 0; i < mWidgets.size(); i++) {
            View rowView = mLayout.getChildAt(i);
            mWidgets.get(i).setupView(rowView);
            // The toggle listener is attached here and again in bindView; both calls register the
            // same listener on the same row.
            if (i == collapsedToPosition && isCollapsible) {
                rowView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void bindView() {
        for (int i = 0; i < mWidgets.size(); i++) {
            mWidgets.get(i).bindView(null);
            mWidgets.get(i).styleView();
            // Hides only widgets that report visible, using GONE so they take no space. Turning
            // isVisible back on does not reshow them here.
            if (!isVisible && mWidgets.get(i).isVisible()) {
                mWidgets.get(i).setVisible(View.GONE);
            }
            if (i == collapsedToPosition && isCollapsible) {
                mWidgets.get(i).getView().setOnClickListener(this);
            }
        }
    }

    public void setCollapsedToPosition(int position) {
        // Zero-based index into the widget list. A value past the end means no row gets the toggle
        // listener.
        collapsedToPosition = position;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    @Override
    public void setCollapsible(boolean flag) {
        isCollapsible = flag;
    }

    @Override
    public View getView() {
        return mLayout;
    }

    @Override
    public void refresh() {
        for (int i = 0; i < mWidgets.size(); i++) {
            mWidgets.get(i).refresh();
        }
    }

    @Override
    public void onClick(View view) {
        // show rows
        if (isCollapsed) {
            for (int i = 0; i < mWidgets.size(); i++) {
                if (i != collapsedToPosition) {
                    mWidgets.get(i).getView().setVisibility(View.VISIBLE);
                }
            }
            isCollapsed = false;
        } else {
            // hide rows
            for (int i = 0; i < mWidgets.size(); i++) {
                if (i != collapsedToPosition) {
                    mWidgets.get(i).getView().setVisibility(View.GONE);
                }
            }
            isCollapsed = true;
        }
    }

    @Override
    public ArrayList<QMWidget> getWidgets() {
        return mWidgets;
    }

    @Override
    public String getSectionTitle() {
        return null;
    }

    @Override
    public int getSize() {
        return mWidgets.size();
    }
}
