/*
 * Stand-in for com.soldebex.pdf.PageSet of the Soldebex PDF SDK, a commercial PDF viewing and
 * annotation SDK that no registry serves.
 */
package com.soldebex.pdf;

import java.util.ArrayList;
import java.util.List;

/** A set of page numbers (from 1). */
public class PageSet {
    private static final int ALL = 0;
    private static final int ODD = 1;

    private final List<Integer> mPages = new ArrayList<>();

    /**
     * The pages from rangeStart to rangeEnd, both included, that pass the filter: 0 all, 1 the odd
     * ones, 2 the even ones.
     */
    public PageSet(int rangeStart, int rangeEnd, int filter) {
        for (int page = rangeStart; page <= rangeEnd; page++) {
            if (filter == ALL || (filter == ODD) == (page % 2 == 1)) {
                mPages.add(page);
            }
        }
    }

    List<Integer> pages() {
        return mPages;
    }
}
