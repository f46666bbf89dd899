/*
 * Stand-in for com.soldebex.sdf.SDFDoc of the Soldebex PDF SDK, a commercial PDF viewing and
 * annotation SDK that no registry serves: only its save modes.
 */
package com.soldebex.sdf;

/** The low-level document under a PDFDoc. */
public class SDFDoc {
    private SDFDoc() {
    }

    /** How PDFDoc.save writes the file. */
    public enum SaveMode {
        /** Leaves out the objects that nothing refers to. */
        REMOVE_UNUSED
    }
}
