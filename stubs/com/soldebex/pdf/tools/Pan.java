/*
 * Stand-in for com.soldebex.pdf.tools.Pan of the Soldebex PDF SDK, a commercial PDF viewing and
 * annotation SDK that no registry serves: the tool that only moves the view.
 */
package com.soldebex.pdf.tools;

/** Moves the view; makes nothing. */
public class Pan extends Tool {
    public Pan(ToolManager toolManager) {
        super(toolManager, ToolManager.ToolMode.PAN);
    }
}
