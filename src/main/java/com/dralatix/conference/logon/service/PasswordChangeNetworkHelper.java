/*
 * Declares two asynchronous password operations: fetching a map from password rules to integers,
 * and submitting a new raw password, whose callback receives a list of rules.
 */
package com.dralatix.conference.logon.service;

import android.content.Context;

import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;
import java.util.Map;

public interface PasswordChangeNetworkHelper {
    void getPasswordRules(QMCallback<Map<PasswordRule.P4SSW0RD_RULES, Integer>> completionCallback);

    void changePassword(Context context, QMCallback<ArrayList<PasswordRule.P4SSW0RD_RULES>> completionCallback, String newRawPassword);
}
