/*
 * Each constant's name() is used as an RPC method name.
 */
package com.dralatix.conference.myschedule.service;

public enum MYSCHEDULE_RPC_METHOD_NAMES {
	getMySchedule,
	AddRemoveMySchedule
}
