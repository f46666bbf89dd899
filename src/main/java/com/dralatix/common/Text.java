/*
 * Reports whether a string is null, empty, or only whitespace.
 */
package com.dralatix.common;

public class Text {

    public static boolean isNullOrWhiteSpace(String string){
        return string == null || string.trim().isEmpty();
    }
}
