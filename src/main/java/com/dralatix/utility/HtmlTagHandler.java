/*
 * Fills in list and strike-through tags that Html.fromHtml passes to handleTag. A stack of int
 * cells tracks nested lists, and each li reads the innermost cell for a number or a bullet and the
 * stack depth for its indent. Strike tags record a start offset on opening and attach a span over
 * the text appended up to the closing tag. The same instance must see a document's tags in order,
 * since both kinds of state persist between calls.
 */
package com.dralatix.utility;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Adds to Html.fromHtml the tags it leaves out: unordered and ordered lists (ul, ol, li), shown
 * as bulleted or numbered lines indented by their depth, and strike-through (strike, s, del).
 */
public class HtmlTagHandler implements Html.TagHandler {

    private static final String INDENT = "    ";
    private static final String BULLET = "\u2022 ";

    /**
     * The open lists, innermost first; each holds the next number of an ordered list, or -1 for an
     * unordered one.
     */
    private final Deque<int[]> mLists = new ArrayDeque<>();
    /**
     * -1 means no strike-through tag is open.
     */
    private int mStrikeStart = -1;

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Lower-casing lets upper-case tags such as "UL" match too.
        String name = tag.toLowerCase();
        if ("ul".equals(name) || "ol".equals(name)) {
            if (opening) {
                mLists.push(new int[]{"ol".equals(name) ? 1 : -1});
            } else if (!mLists.isEmpty()) {
                mLists.pop();
            }
            ensureNewLine(output);
        } else if ("li".equals(name)) {
            if (opening) {
                ensureNewLine(output);
                // One indent per enclosing list beyond the innermost: an item two lists deep gets
                // one INDENT.
                for (int i = 1; i < mLists.size(); i++) {
                    output.append(INDENT);
                }
                int[] list = mLists.peek();
                // Items of an ordered list take the counter and advance it, giving "1. ", then "2.
                // "; an li outside any list gets a bullet.
                if (list != null && list[0] > 0) {
                    output.append(String.valueOf(list[0]++)).append(". ");
                } else {
                    output.append(BULLET);
                }
            } else {
                ensureNewLine(output);
            }
        } else if ("strike".equals(name) || "s".equals(name) || "del".equals(name)) {
            if (opening) {
                mStrikeStart = output.length();
            } else if (mStrikeStart >= 0) {
                // An empty strike range gets no span.
                if (output.length() > mStrikeStart) {
                    output.setSpan(new StrikethroughSpan(), mStrikeStart, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                mStrikeStart = -1;
            }
        }
    }

    private static void ensureNewLine(Editable output) {
        // An empty output gets no leading newline, so a list at the very start begins on the first
        // line.
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append("\n");
        }
    }
}
