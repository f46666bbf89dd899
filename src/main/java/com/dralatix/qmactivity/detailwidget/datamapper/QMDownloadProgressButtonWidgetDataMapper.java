/*
 * Adds the settings of the cancel state to the inherited button data: the listener for the cancel
 * button, its icon and the accessibility descriptions of the progress bar and the cancel button.
 * Every field stays unset (null, or -1 for the icon) until its setter is called, and nothing here
 * supplies any other default.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import com.dralatix.qmactivity.detailwidget.action.QMWidgetActionListener;

/**
 * Button data of a download button that turns into a progress bar with a cancel button.
 */
public class QMDownloadProgressButtonWidgetDataMapper extends QMButtonWidgetDataMapper {

    /**
     * Stays null unless setCancelButtonWidgetAction is called.
     */
    private QMWidgetActionListener mCancelButtonWidgetAction;
    /**
     * -1 keeps the widget's default cancel icon.
     */
    private int mCancelButtonResId = -1;
    /**
     * Accessibility descriptions of the progress bar and the cancel button, both null until set.
     */
    private String mProgressBarContentDescription;
    private String mCancelDownloadContentDescription;

    /**
     * Only the button text is taken here; all the cancel settings are optional and set afterwards.
     */
    public QMDownloadProgressButtonWidgetDataMapper(String text) {
        super(text);
    }

    public QMWidgetActionListener getCancelButtonWidgetAction() {
        return mCancelButtonWidgetAction;
    }

    public void setCancelButtonWidgetAction(QMWidgetActionListener cancelButtonWidgetAction) {
        mCancelButtonWidgetAction = cancelButtonWidgetAction;
    }

    public int getCancelButtonResId() {
        return mCancelButtonResId;
    }

    public void setCancelButtonResId(int cancelButtonResId) {
        mCancelButtonResId = cancelButtonResId;
    }

    public String getProgressBarContentDescription() {
        return mProgressBarContentDescription;
    }

    public void setProgressBarContentDescription(String progressBarContentDescription) {
        mProgressBarContentDescription = progressBarContentDescription;
    }

    public String getCancelDownloadContentDescription() {
        return mCancelDownloadContentDescription;
    }

    public void setCancelDownloadContentDescription(String cancelDownloadContentDescription) {
        mCancelDownloadContentDescription = cancelDownloadContentDescription;
    }
}
