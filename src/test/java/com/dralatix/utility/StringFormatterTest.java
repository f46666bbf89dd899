/*
 * Checks the two chained text builders against the output their callers expect.
 * DefaultStringFormatter joins the parts of one line with ", ", drops empty and null parts, and
 * starts a new line only once there is text before it. StringFormatter's two-argument append puts
 * the delimiter between an item and the next appended one, never at the end.
 */
package com.dralatix.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringFormatterTest {

    /**
     * Trace: "Springfield", null and "62701" give "Springfield, 62701"; the empty first line adds
     * no leading newline.
     */
    @Test
    public void addressLinesSkipMissingPartsWithoutTrailingCommas() {
        // as TextUtility.getFormattedAddress and QMMyExhibitorsComponent build an address
        assertEquals("1 Main St\nSpringfield, IL, 62701\nUSA", new DefaultStringFormatter()
                .append("1 Main St").nextLine()
                .append("Springfield").append("IL").append("62701").nextLine()
                .append("USA").getResultString());
        // no street, no state: the city line starts the text
        assertEquals("Springfield, 62701\nUSA", new DefaultStringFormatter()
                .append("").nextLine()
                .append("Springfield").append(null).append("62701").nextLine()
                .append("USA").getResultString());
    }

    @Test
    public void delimiterGoesBetweenAnItemAndTheNextOneOnly() {
        // as QMDatabaseLimitedVisibilityQuery builds its qualified column names
        String clause = new StringFormatter()
                .append("(")
                .append("UserInfoDB", ".").append("MySchedules", ".").append("objectId")
                .append(" = ").append("'a1'")
                .append(")")
                .getResultString();
        // The "." after "UserInfoDB" and after "MySchedules" each land before the next name; plain
        // appends such as " = " add no delimiter.
        assertEquals("(UserInfoDB.MySchedules.objectId = 'a1')", clause);
    }
}
