/*
 * Stand-in for com.soldebex.pdf.config.PDFViewCtrlConfig of the Soldebex PDF SDK, a commercial
 * PDF viewing and annotation SDK that no registry serves: the settings that
 * AppUtils.setupPDFViewCtrl puts on a view.
 */
package com.soldebex.pdf.config;

import android.content.Context;

import com.soldebex.pdf.PDFViewCtrl;

/** Settings of a PDFViewCtrl. */
public class PDFViewCtrlConfig {
    private PDFViewCtrl.PagePresentationMode mPagePresentationMode =
            PDFViewCtrl.PagePresentationMode.SINGLE_CONT;
    private PDFViewCtrl.PageViewMode mPageViewMode = PDFViewCtrl.PageViewMode.FIT_WIDTH;

    private PDFViewCtrlConfig() {
    }

    /** One column of pages, each fitted to the view's width. */
    public static PDFViewCtrlConfig getDefaultConfig(Context context) {
        return new PDFViewCtrlConfig();
    }

    public PDFViewCtrl.PagePresentationMode getPagePresentationMode() {
        return mPagePresentationMode;
    }

    public PDFViewCtrl.PageViewMode getPageViewMode() {
        return mPageViewMode;
    }
}
