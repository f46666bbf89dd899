/*
 * Lays out an ordered list of widgets as children of one inflated horizontal LinearLayout. A
 * caller adds widgets, then calls createView, setupView and bindView in that order, and refresh
 * afterwards. setupView pairs widget i with child i, so every widget is expected to have produced
 * a view. The click and collapse hooks do nothing, and the section has no title.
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

public class QMHorizontalWidgetSection implements QMWidgetSectionInterface, View.OnClickListener {
    private ArrayList<QMWidget> mWidgets;
    private LinearLayout mLayout;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private QMWidgetStyle style;

    public QMHorizontalWidgetSection(Context ctx) {
        super();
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
        // The cached layout is reusable only if it exists, can be found by id under the parent
        // (when a parent is given), and is the very view offered for recycling (when one is
        // offered).
        return mLayout != null && (parent == null || parent.findViewById(mLayout.getId()) != null) && (convertView == null || convertView == mLayout);
    }

    @Override
    public void createView(ViewGroup parent) {
        // Inflated without attaching, so the caller decides where the returned layout goes.
        mLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.widget_section_horizontal, parent, false);

        for (int i = 0; i < mWidgets.size(); i++) {
            View rowView = mWidgets.get(i).createView(mLayout, mLayoutInflater);
            // A widget that returns null adds no child, which shifts later children one index
            // below their widget in setupView.
            if (rowView != null) {
                mLayout.addView(rowView);
            }
        }
    }

    @Override
    public void setupView(View view) {
        // Looks up the inner list by id, so the view passed in must contain it; here the widget
        // views are already present as its children.
        mLayout = (LinearLayout) view.findViewById(R.id.genericListLayout);

        for (int i = 0; i < mWidgets.size(); i++) {
            View rowView = mLayout.getChildAt(i);
            mWidgets.get(i).setupView(rowView);
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void setCollapsedToPosition(int position) {

    }

    @Override
    public void bindView() {
        for (int i = 0; i < mWidgets.size(); i++) {
            // Each widget is bound with a null argument and then styled, in list order.
            mWidgets.get(i).bindView(null);
            mWidgets.get(i).styleView();
        }
    }

    @Override
    public void setCollapsible(boolean flag) {

    }

    @Override
    public View getView() {
        // Null until createView or setupView has run.
        return mLayout;
    }

    @Override
    public void refresh() {
        for (int i = 0; i < mWidgets.size(); i++) {
            mWidgets.get(i).refresh();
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
