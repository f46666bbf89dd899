/*
 * Builds a row of up to two buttons, accept and decline, whose content comes from the given data
 * mappers and whose taps run the given widget actions. Both button widgets are created every time,
 * but the ButtonMode decides which ones are added to the inherited horizontal layout, and
 * styleView follows the same choice. With BOTH the layout gets two children of equal weight, so
 * each takes half the row; with NONE the row stays empty.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.layout.QMHorizontalLayoutWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;

public class QMTwoButtonWidget extends QMHorizontalLayoutWidget {

    /**
     * ONLY_ACCEPT shows just the accept button; NONE adds no button at all.
     */
    public enum ButtonMode {
        BOTH, ONLY_ACCEPT, 
        NONE;
    }

    private QMButtonWidget mAcceptWidget;
    private QMButtonWidget mDeclineWidget;

    private ButtonMode mButtonMode;

    public QMTwoButtonWidget(Context ctx, QMContext qmContext,
            QMStyleSheet styleSheet, Localer localer,
            QMButtonWidgetDataMapper acceptDataMapper,
            QMButtonWidgetDataMapper declineDataMappter, ButtonMode mode,
            QMWidgetAction acceptWidgetAction, QMWidgetAction declineWidgetAction) {
        super(ctx, qmContext, styleSheet);
        mButtonMode = mode;

        // mContext is the layout parent's copy of ctx, assigned in its constructor during the
        // super call above, so it is already filled here.
        mAcceptWidget = new QMButtonWidget<Object>(mContext,
                qmContext, styleSheet);
        mAcceptWidget.setDataMapper(acceptDataMapper);
        mAcceptWidget.setItemClick(acceptWidgetAction);

        mDeclineWidget = new QMButtonWidget<Object>(
                mContext, qmContext, styleSheet);
        mDeclineWidget.setDataMapper(declineDataMappter);
        mDeclineWidget.setItemClick(declineWidgetAction);
        // Marks decline as the secondary button so it can be styled apart from accept.
        mDeclineWidget.setPrimary(false);

        switch (mode) {
        case ONLY_ACCEPT:
            addWidget(mAcceptWidget);
            break;
        case BOTH:
            // Decline is added first, so it comes before accept in the row.
            addWidget(mDeclineWidget);
            addWidget(mAcceptWidget);
            break;
        default:
            
            break;
        }
    }


    @Override
    public void styleView() {
        super.styleView();
        // Skips the background and button styling while mView is still null.
        if (mView != null) {
            mView.setBackgroundColor(mStyleSheet.getBackgroundColor());
            // Styles only the buttons the constructor added for this mode, so NONE styles neither.
            switch (mButtonMode) {
            case ONLY_ACCEPT:
                mAcceptWidget.styleView();
                break;
            case BOTH:
                mAcceptWidget.styleView();
                mDeclineWidget.styleView();
                break;
            default:
                
                break;
            }
        }
    }
    
    
}
