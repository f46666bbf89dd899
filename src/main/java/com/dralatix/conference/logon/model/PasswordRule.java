/*
 * Pairs a localization key with a fallback string resource to describe one password rule. The
 * nested enum lists the known rule names, each carrying only its key, so the resource fallback
 * comes from a PasswordRule instance. Both are immutable once built.
 */
package com.dralatix.conference.logon.model;

import com.dralatix.quickstart.localization.L;

/**
 * A password rule's description: the key of its UI string and the string resource used when the
 * event has no text for that key. P4SSW0RD_RULES lists the rules a server can require (the rule
 * names are the keys of its getPasswordRules answer).
 */
public class PasswordRule {

    /**
     * The key for the event's text, and the resource to use when the event has no text for that
     * key.
     */
    private final L stringKey;
    private final int defaultStringResId;

    public PasswordRule(L stringKey, int defaultStringResId) {
        this.stringKey = stringKey;
        this.defaultStringResId = defaultStringResId;
    }

    public L getStringKey() {
        return stringKey;
    }

    public int getDefaultStringResId() {
        return defaultStringResId;
    }

    /**
     * The constant names are the server's rule names, so they must stay spelled as the server
     * spells them.
     */
    public enum P4SSW0RD_RULES {
        minLength(L.LABEL_PASSWORD_RULE_MIN_LENGTH),
        oneLowerCase(L.LABEL_PASSWORD_RULE_MIN_LOWER_CHARS),
        oneUpperCase(L.LABEL_PASSWORD_RULE_MIN_UPPER_CHARS),
        oneDigit(L.LABEL_PASSWORD_RULE_MIN_NUMBERS),
        oneSpecialCharacter(L.LABEL_PASSWORD_RULE_MIN_SPECIAL_CHARS),
        cannotContainUserName(L.LABEL_PASSWORD_RULE_USERNAME),
        matches(L.LABEL_PASSWORD_RULE_MATCH),
        /**
         * unknown uses the generic password rule message key rather than a rule-specific one.
         */
        unknown(L.LABEL_PASSWORD_RULE_MESSAGE);

        private final L stringKey;

        P4SSW0RD_RULES(L stringKey) {
            this.stringKey = stringKey;
        }

        /**
         * @return the key of the UI string describing the rule.
         */
        public L getStringKey() {
            return stringKey;
        }
    }
}
