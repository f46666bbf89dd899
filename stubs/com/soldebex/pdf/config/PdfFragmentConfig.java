/*
 * Stand-in for com.soldebex.pdf.config.PdfFragmentConfig of the Soldebex PDF SDK, a commercial
 * PDF viewing and annotation SDK that no registry serves.
 */
package com.soldebex.pdf.config;

/** Settings of a PDF viewer screen: of its view, and the style its tools are built with. */
public class PdfFragmentConfig {
    private final PDFViewCtrlConfig mPdfViewCtrlConfig;
    private final int mToolManagerBuilderStyleRes;

    public PdfFragmentConfig(PDFViewCtrlConfig pdfViewCtrlConfig, int toolManagerBuilderStyleRes) {
        mPdfViewCtrlConfig = pdfViewCtrlConfig;
        mToolManagerBuilderStyleRes = toolManagerBuilderStyleRes;
    }

    /** Null when none was given. */
    public PDFViewCtrlConfig getPdfViewCtrlConfig() {
        return mPdfViewCtrlConfig;
    }

    /** 0 when none was given. */
    public int getToolManagerBuilderStyleRes() {
        return mToolManagerBuilderStyleRes;
    }
}
