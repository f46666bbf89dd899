/*
 * Stand-in for com.soldebex.pdf.tools.Tool of the Soldebex PDF SDK, a commercial PDF viewing and
 * annotation SDK that no registry serves: the base of the tools. A shape or text tool of this
 * stand-in takes no touches (nothing but freehand drawing is made by touch here).
 */
package com.soldebex.pdf.tools;

import android.graphics.Canvas;
import android.view.MotionEvent;

/** A tool of a ToolManager. */
public class Tool implements ToolManager.Tool {
    protected final ToolManager mToolManager;
    private final ToolManager.ToolModeBase mMode;

    Tool(ToolManager toolManager, ToolManager.ToolModeBase mode) {
        mToolManager = toolManager;
        mMode = mode;
    }

    @Override
    public ToolManager.ToolModeBase getToolMode() {
        return mMode;
    }

    /** True when the tool took the touch. */
    boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /** Draws what the tool has under way over the page. */
    void onDraw(Canvas canvas) {
    }
}
