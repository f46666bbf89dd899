/*
 * Checks that formatJavadoc rewraps a Javadoc comment to the width left after the column it starts
 * in. It must also move the text after <p> onto its own line and continue @param text without
 * extra indent.
 */
package com.google.googlejavaformat.java;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EclipseJavadocFormatterTest {

  @Test
  public void reflowsParagraphsAndTagToTheWidthLeftAfterTheIndent() {
    // Its first line runs well past 60 columns, so it must be split.
    String doc =
        "/**\n"
            + " * Opens the event that the user picked, downloading its package first when it is not\n"
            + " * on the device yet. The splash screen shows while the databases are set up.\n"
            + " *\n"
            + " * <p>Called on the main thread.\n"
            + " *\n"
            + " * @param eventId the id of the event, as the container's search tab lists it\n"
            + " */";
    // For example, " * Opens the event that the user picked, downloading its" is 56 characters
    // long; adding " package" would make 64, past 60, so the line breaks there.
    String formatted =
        EclipseJavadocFormatter.formatJavadoc(doc, 40, JavaFormatterOptions.defaultOptions());
    // the comment starts at column 40, so its lines wrap at 100 - 40 = 60 columns
    assertEquals(
        "/**\n"
            + " * Opens the event that the user picked, downloading its\n"
            + " * package first when it is not on the device yet. The\n"
            + " * splash screen shows while the databases are set up.\n"
            + " *\n"
            + " * <p>\n"
            + " * Called on the main thread.\n"
            + " *\n"
            + " * @param eventId the id of the event, as the container's\n"
            + " * search tab lists it\n"
            + " */",
        formatted);
  }
}
