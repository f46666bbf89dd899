/*
 * Holds one analytics entry for the outgoing payload: its row id, method name and ordered
 * positional parameters.
 */
package com.dralatix.conference.analytics.v1;

import java.util.ArrayList;

public class AnalyticsParam {
    private String id;
    private String method;
    private ArrayList<String> params;

    public AnalyticsParam(String id, String method, ArrayList<String> params) {
        this.id   = id;
        this.method = method;
        this.params = params;
    }
}
