/*
 * Stand-in for com.soldebex.pdf.ColorPt of the Soldebex PDF SDK, a commercial PDF viewing and
 * annotation SDK that no registry serves.
 */
package com.soldebex.pdf;

/** A colour of up to four components, each from 0 to 1. */
public class ColorPt {
    final double[] mComponents;

    public ColorPt(double x, double y, double z, double w) {
        mComponents = new double[] {x, y, z, w};
    }
}
