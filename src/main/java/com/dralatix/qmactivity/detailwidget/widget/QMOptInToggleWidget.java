/*
 * A toggle row for an opt-in statement that keeps the statement's id for callers and uses its own
 * layout. Its styling colours the label with the title colour and copies the base toggle state
 * into the switch's enabled and checked states. It then swaps the controls: when toggled on, the
 * switch is hidden and a tinted arrow is shown in its place; when off, the switch is shown and the
 * arrow is hidden.
 */
package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class QMOptInToggleWidget extends QMToggleWidget {

    private String mOptInStatementId;

    public QMOptInToggleWidget(Context ctx,
                               QMContext qmContext,
                               QMStyleSheet qmStyleSheet,
                               String text,
                               boolean canToggle,
                               boolean isToggled,
                               String optInStatementId)
    {
        super(ctx, qmContext, qmStyleSheet, text, canToggle, isToggled);
        mOptInStatementId = optInStatementId;
    }

    @Override
    protected int getLayout(){
        return R.layout.qm_optin_toggle_widget;
    }

    public String getOptInStatementId() {
        return mOptInStatementId;
    }

    @Override
    public void styleView() {
        TextUtility.setTextColor(getToggleTextView(), mStyleSheet.getTitleColor());
        getButtonSwitch().setEnabled(canToggle());
        getButtonSwitch().setChecked(isToggled());
        styleSwitch(isToggled());

        // The arrow and switch are looked up from the view on every call, so the layout must
        // contain sectionArrow and toggleBtn for the casts and calls below to work.
        ImageView sectionArrow = (ImageView) getView().findViewById(R.id.sectionArrow);
        BitmapDrawableUtility.styleDrawable(sectionArrow.getDrawable(), mStyleSheet.getBodyTextColor());

        SwitchCompat toggleBtn = (SwitchCompat) getView().findViewById(R.id.toggleBtn);

        if (isToggled()) {
            TextUtility.setViewVisibility(View.VISIBLE, sectionArrow);
            TextUtility.setViewVisibility(View.GONE, toggleBtn);
        } else {
            TextUtility.setViewVisibility(View.GONE, sectionArrow);
            TextUtility.setViewVisibility(View.VISIBLE, toggleBtn);
        }
    }
}
