/*
 * Checks that CodeType.fromString accepts a code type written in lowercase, padded with spaces, as
 * the word both, or as the enum constant's name, and that null, empty or unrecognised text gives
 * null.
 */
package com.dralatix.qmactivity.codedLists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodeTypeTest {

    @Test
    public void readsTheCodeTypeFieldByValueOrName() {
        assertEquals(CodeType.PIN, CodeType.fromString("pin"));
        assertEquals(CodeType.QR, CodeType.fromString(" QR "));
        assertEquals(CodeType.PIN_OR_QR, CodeType.fromString("both"));
        assertEquals(CodeType.PIN_OR_QR, CodeType.fromString("PIN_OR_QR"));
    }

    @Test
    public void unknownOrMissingValueGivesNullSoComponentsFallBackToBoth() {
        assertNull(CodeType.fromString(null));
        assertNull(CodeType.fromString(""));
        // An unrecognised word gives null, just as a missing value does, rather than an error.
        assertNull(CodeType.fromString("barcode"));
    }
}
