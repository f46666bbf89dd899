/*
 * Value object built once through the full constructor and only read after that. The empty
 * constructor leaves every field at zero or null, so its page number is 0, which
 * QMAnnotationHelper.showAnnotation ignores.
 */
package com.dralatix.sdk.pdf;

/**
 * What the annotation list shows of one annotation of a PDF document, and where to find it: its
 * page (from 1), its index on the page, its type (the SDK's Annot type) and text, and its
 * rectangle on the page. It travels between screens as Gson JSON.
 */
public class AnnotationInfo {

    private int pageNumber;
    /**
     * Index among all annotations on the page, skipped links included, so it is the value
     * Page.getAnnot takes for this annotation.
     */
    private int index;
    private int type;
    private String contents;
    /**
     * Corners of the annotation's Rect as read from the PDF library, in that rectangle's own
     * coordinates.
     */
    private double x1;
    private double y1;
    private double x2;
    private double y2;

    public AnnotationInfo() {
    }

    public AnnotationInfo(int pageNumber, int index, int type, String contents, double x1, double y1, double x2, double y2) {
        this.pageNumber = pageNumber;
        this.index = index;
        this.type = type;
        this.contents = contents;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getIndex() {
        return index;
    }

    public int getType() {
        return type;
    }

    public String getContents() {
        return contents;
    }

    public double getX1() {
        return x1;
    }

    public double getY1() {
        return y1;
    }

    public double getX2() {
        return x2;
    }

    public double getY2() {
        return y2;
    }
}
