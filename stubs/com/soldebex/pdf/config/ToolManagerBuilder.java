/*
 * Stand-in for com.soldebex.pdf.config.ToolManagerBuilder of the Soldebex PDF SDK, a commercial
 * PDF viewing and annotation SDK that no registry serves. The style would set up the SDK's own
 * tools and menus; the stand-in's tools take no settings from it.
 */
package com.soldebex.pdf.config;

import android.content.Context;

import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.tools.ToolManager;

/** Builds the ToolManager of a view. */
public class ToolManagerBuilder {
    private final Context mContext;
    private final int mStyleRes;

    private ToolManagerBuilder(Context context, int styleRes) {
        mContext = context;
        mStyleRes = styleRes;
    }

    public static ToolManagerBuilder from(Context context, int styleRes) {
        return new ToolManagerBuilder(context, styleRes);
    }

    public ToolManager build(PDFViewCtrl pdfViewCtrl) {
        return new ToolManager(pdfViewCtrl);
    }
}
