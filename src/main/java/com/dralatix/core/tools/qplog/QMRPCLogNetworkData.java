/*
 * Plain holder with public string fields and no logic; every field stays null until the code that
 * fills an entry sets it.
 */
package com.dralatix.core.tools.qplog;

/**
 * One entry of the logError RPC parameters, serialised field by field.
 */
public class QMRPCLogNetworkData {
    public String errorTime;
    public String errorComponent;
    public String errorNumber;
    public String errorMessage;
    public String errorDetails;
    public String osVersion;
    public String deviceType;
    public String appVersion;
}
