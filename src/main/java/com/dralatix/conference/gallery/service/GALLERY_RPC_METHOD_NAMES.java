/*
 * Lists the two remote gallery operations, photo contribution and content flagging.
 */
package com.dralatix.conference.gallery.service;

/**
 * Constant names are passed through name() as RPC method names and URL keys, so renaming a
 * constant changes the remote call.
 */
public enum GALLERY_RPC_METHOD_NAMES {
	contributePhoto,
	flagContent
}
