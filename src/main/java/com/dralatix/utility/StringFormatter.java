/*
 * Joins items with delimiters decided one step late: each append stores its delimiter, and the
 * next item on the same line writes it first. nextLine clears the pending delimiter, so no
 * delimiter ever leads a line.
 */
package com.dralatix.utility;

/**
 * Builds a string from appended items. An item given with a delimiter has that delimiter put
 * between it and the next item on the same line, so nothing trails the last item; empty items are
 * skipped, and nextLine starts a new line. For example append("Events", ".").append("eventId")
 * gives "Events.eventId".
 */
public class StringFormatter {

    private final StringBuilder mBuilder = new StringBuilder();
    /**
     * Written only when another item follows on the same line; nextLine clears it.
     */
    private String mPendingDelimiter = "";

    public StringFormatter append(String item) {
        return append(item, "");
    }

    public StringFormatter append(String item, String delimiter) {
        if (item != null && item.length() > 0) {
            // No delimiter at the start or right after a newline: append("a", ",
            // ").nextLine().append("b") gives "a\nb".
            if (mBuilder.length() > 0 && !endsWithNewLine()) {
                mBuilder.append(mPendingDelimiter);
            }
            mBuilder.append(item);
            mPendingDelimiter = delimiter == null ? "" : delimiter;
        }
        return this;
    }

    /**
     * Starts a new line unless nothing was written yet or the last line is empty.
     */
    public StringFormatter nextLine() {
        if (mBuilder.length() > 0 && !endsWithNewLine()) {
            mBuilder.append("\n");
        }
        mPendingDelimiter = "";
        return this;
    }

    public String getResultString() {
        return mBuilder.toString();
    }

    private boolean endsWithNewLine() {
        // Callers check the length first, since charAt on an empty builder would throw.
        return mBuilder.charAt(mBuilder.length() - 1) == '\n';
    }

    @Override
    public String toString() {
        return getResultString();
    }
}
