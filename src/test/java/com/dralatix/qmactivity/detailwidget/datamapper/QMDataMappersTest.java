/*
 * Tests three detail widget data mappers on their own. The button mapper gives each scanner button
 * the text of its numbered slot. The visibility mapper records which slots are shown. The edit
 * text mapper keys an edited value by its id.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class QMDataMappersTest {

    @Test
    public void scannerButtonsTakeTheirLabelsFromTheirSlots() {
        Hashtable<String, String> data = new Hashtable<>();
        data.put("Text5", "Scan QR");
        // the lead generation screen passes no styles and no content descriptors
        QMMultiTextWithButtonDataMapper mapper = new QMMultiTextWithButtonDataMapper(data, null, null);

        // The scan button reads slot Text5.
        assertEquals("Scan QR", mapper.getScanQRDataMapper().getText());
        // no "Text6" (the user has no PIN): QMScannerWidget then shows no "show QR" button
        assertNull(mapper.getShowQRDataMapper().getText());
        // With null style and descriptor tables, the lookups return null and do not throw.
        assertNull(mapper.getStyle("Text5"));
        assertNull(mapper.getContentDescriptor("Text5"));
    }

    @Test
    public void slotsNeverMadeVisibleStayHidden() {
        QMMultiTextVisibilityMapper visibility = new QMMultiTextVisibilityMapper();
        visibility.setVisibility("Text2", true);
        visibility.setVisibility("Text4", false);

        assertTrue(visibility.getVisibility("Text2"));
        // A slot set to false reads the same as a slot that was never set.
        assertFalse(visibility.getVisibility("Text4"));
        // the lead generation PIN row never sets Text5, so QMPinScannerWidget adds no scan button
        assertFalse(visibility.getVisibility("Text5"));
    }

    @Test
    public void editTextFieldIsKnownByItsContentDescriptor() {
        // MyProfileViewFragmentHelper saves each edited value under the mapper's id
        QMEditTextDataMapper mapper = new QMEditTextDataMapper("firstName", "Ada", "First name", true);
        mapper.setText("Grace");

        // The id passed first also serves as the content description, and setText replaces the
        // initial value Ada.
        assertEquals("firstName", mapper.getId());
        assertEquals("firstName", mapper.getTextViewContentDescription());
        assertEquals("Grace", mapper.getText());
        assertNull(mapper.getTextStyle());
    }
}
