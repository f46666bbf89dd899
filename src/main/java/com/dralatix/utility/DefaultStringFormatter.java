/*
 * A StringFormatter whose single-argument append joins items with a comma and a space.
 */
package com.dralatix.utility;

public class DefaultStringFormatter extends StringFormatter {

    private static final String DEFAULT_DELIMITER = ", ";

    @Override
    public StringFormatter append(String item) {
        return append(item, DEFAULT_DELIMITER);
    }
}
