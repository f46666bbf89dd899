/*
 * Defines the lifecycle that the detail screen drives for a section of widgets. A section gathers
 * widgets through addWidget, builds its views in createView, and finds child views again in
 * setupView. It then fills and styles them in bindView and refreshes them on demand. isValid tells
 * a caller whether the section's existing view can be reused for the given recycled view and
 * parent.
 */
package com.dralatix.qmactivity.detailwidget.section;

import android.view.View;
import android.view.ViewGroup;

import com.dralatix.qmactivity.detailwidget.widget.QMWidget;

import java.util.ArrayList;

public interface QMWidgetSectionInterface {
    public ArrayList<QMWidget> getWidgets();

    public String getSectionTitle();

    public void addWidget(QMWidget widget);

    public boolean isValid(View v, ViewGroup parent);

    public void createView(ViewGroup parent);

    public void setupView(View view);

    public void bindView();

    public View getView();

    public void refresh();

    public int getSize();

    public void setCollapsible(boolean flag);
}
