/*
 * Maps each code entry mode to the string stored in a component's field; getValue gives that
 * string, and fromString reads it back, leniently.
 */
package com.dralatix.qmactivity.codedLists;

/**
 * How a code is entered in a coded list component (field "codeType"): typed PIN, scanned QR code,
 * or both.
 */
public enum CodeType {

    PIN("pin"),
    QR("qr"),
    PIN_OR_QR("both");

    private final String mValue;

    CodeType(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Reads a field value, by its value ("pin", "qr", "both") or by the constant name, ignoring case.
     *
     * @return the code type, or null when the value is empty or unknown
     */
    public static CodeType fromString(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        for (CodeType codeType : values()) {
            // Example: " BOTH " matches PIN_OR_QR by its value and "pin_or_qr" matches it by name;
            // an empty string matches neither and gives null.
            if (codeType.mValue.equalsIgnoreCase(trimmed) || codeType.name().equalsIgnoreCase(trimmed)) {
                return codeType;
            }
        }
        return null;
    }
}
