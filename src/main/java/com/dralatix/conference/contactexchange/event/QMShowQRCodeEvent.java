package com.dralatix.conference.contactexchange.event;

/**
 * Event to notify component to show QR Code
 */
public class QMShowQRCodeEvent {
}
