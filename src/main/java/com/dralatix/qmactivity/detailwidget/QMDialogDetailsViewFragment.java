/*
 * Dialog detail screen that builds its widget sections once, directly on the UI thread, with no
 * loader or adapter. initUI asks the subclass for the sections and adds each section's view to the
 * R.id.activityMain container in list order. The detail object is invalidated on destroy.
 */
package com.dralatix.qmactivity.detailwidget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmstylesheet.QMStyleSheet;

import java.util.ArrayList;
import java.util.List;

public abstract class QMDialogDetailsViewFragment extends QMDialogFragment {

    protected QMObject mDetailObject;
    protected QMDetailViewFragmentHelper<?> mDetailViewFragmentHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the base class places the returned view.
        mView = inflater.inflate(getFragmentLayout(), container, false);
        return mView;
    }

    @Override
    protected void initUI() {
        // setupFragment and bindContents run before sections are added, so the container already
        // exists.
        super.initUI();
        setupFragment(mView);
        bindContents();
        ViewGroup parentView = (ViewGroup) mView.findViewById(R.id.activityMain);
        List<QMWidgetSectionInterface> widgets = getWidgetSections(mContext, getStyleSheet(), mDetailObject, getFragmentManager());
        for (QMWidgetSectionInterface widget : widgets) {
            // Each section makes its view with no parent, then is set up and bound before it is
            // added; an added view is already filled.
            widget.createView(null);
            View view = widget.getView();
            widget.setupView(view);
            widget.bindView();
            parentView.addView(view);
        }
    }

    /**
     * Must not return null, since initUI iterates the result.
     */
    protected abstract ArrayList<QMWidgetSectionInterface> getWidgetSections(
		Context context, QMStyleSheet styleSheet,
		QMObject mDetailObject, FragmentManager fragmentManager);

	protected int getFragmentLayout() {
        return R.layout.qm_page_detail_fragment;
    }

    @Override
    public void onDestroy() {
        if (mDetailObject != null) {
            mDetailObject.invalidate();
        }
        super.onDestroy();
    }

}
