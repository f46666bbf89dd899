/*
 * Stand-in for com.soldebex.pdf.tools.ToolManager of the Soldebex PDF SDK, a commercial PDF
 * viewing and annotation SDK that no registry serves. It keeps the current tool of a PDFViewCtrl
 * (Pan at first), makes tools by mode and tells its listeners when the tool changes; the view
 * hands its touches and drawing on to the current tool.
 */
package com.soldebex.pdf.tools;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.soldebex.pdf.PDFViewCtrl;

import java.util.ArrayList;
import java.util.List;

/** The annotation tools of one PDFViewCtrl. */
public class ToolManager {
    private final PDFViewCtrl mPDFViewCtrl;
    private final List<ToolChangedListener> mToolChangedListeners = new ArrayList<>();
    private Tool mTool;
    private String mCacheFileName;
    private boolean mQuickMenuDisabled;

    /** A tool: what a touch on the view does. */
    public interface Tool {
        ToolModeBase getToolMode();
    }

    /** The kind of a tool. */
    public interface ToolModeBase {
    }

    /** The tools there are. */
    public enum ToolMode implements ToolModeBase {
        PAN,
        INK_CREATE,
        RECT_CREATE,
        OVAL_CREATE,
        LINE_CREATE,
        ARROW_CREATE,
        TEXT_CREATE,
        TEXT_ANNOT_CREATE
    }

    /** Told each time another tool is set. */
    public interface ToolChangedListener {
        void toolChanged(Tool newTool, Tool oldTool);
    }

    public ToolManager(PDFViewCtrl pdfViewCtrl) {
        mPDFViewCtrl = pdfViewCtrl;
        mTool = new Pan(this);
    }

    public PDFViewCtrl getPDFViewCtrl() {
        return mPDFViewCtrl;
    }

    public Tool getTool() {
        return mTool;
    }

    /** Makes (does not set) a tool of that mode: Pan, FreehandCreate, or a shape or text tool. */
    public Tool createTool(ToolModeBase mode, Tool current) {
        if (mode == ToolMode.PAN) {
            return new Pan(this);
        }
        if (mode == ToolMode.INK_CREATE) {
            return new FreehandCreate(this);
        }
        return new com.soldebex.pdf.tools.Tool(this, mode);
    }

    public void setTool(Tool tool) {
        Tool oldTool = mTool;
        mTool = tool;
        for (ToolChangedListener listener : new ArrayList<>(mToolChangedListeners)) {
            listener.toolChanged(tool, oldTool);
        }
        mPDFViewCtrl.invalidate();
    }

    public void addToolChangedListener(ToolChangedListener listener) {
        if (!mToolChangedListeners.contains(listener)) {
            mToolChangedListeners.add(listener);
        }
    }

    /** Names the document, so that the tools' state is kept per document. */
    public void setCacheFileName(String fileName) {
        mCacheFileName = fileName;
    }

    /** Whether a tap on an annotation shows no menu of actions for it. */
    public void setDisableQuickMenu(boolean disabled) {
        mQuickMenuDisabled = disabled;
    }

    /** The view's touch, for the current tool; true when the tool took it. */
    public boolean onTouchEvent(MotionEvent event) {
        return mTool instanceof com.soldebex.pdf.tools.Tool
                && ((com.soldebex.pdf.tools.Tool) mTool).onTouchEvent(event);
    }

    /** Lets the current tool draw over the view's page. */
    public void onDraw(Canvas canvas) {
        if (mTool instanceof com.soldebex.pdf.tools.Tool) {
            ((com.soldebex.pdf.tools.Tool) mTool).onDraw(canvas);
        }
    }
}
