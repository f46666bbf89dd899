package com.dralatix.conference.contactexchange.event;

/**
 * Event to notify component to show scan QR Code
 */
public class QMScanQRCodeEvent {
}
