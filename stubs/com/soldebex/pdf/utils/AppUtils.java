/*
 * Stand-in for com.soldebex.pdf.utils.AppUtils of the Soldebex PDF SDK, a commercial PDF viewing
 * and annotation SDK that no registry serves.
 */
package com.soldebex.pdf.utils;

import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.config.PDFViewCtrlConfig;

/** Helpers of the viewer screens. */
public class AppUtils {
    private AppUtils() {
    }

    /** Puts the config's settings on the view. */
    public static void setupPDFViewCtrl(PDFViewCtrl pdfViewCtrl, PDFViewCtrlConfig config) {
        pdfViewCtrl.setPagePresentationMode(config.getPagePresentationMode());
        pdfViewCtrl.setPageViewMode(config.getPageViewMode());
    }
}
