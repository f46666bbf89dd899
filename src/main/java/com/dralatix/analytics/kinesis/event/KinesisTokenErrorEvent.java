/*
 * Empty type with no fields or methods; instances carry only their class.
 */
package com.dralatix.analytics.kinesis.event;

public class KinesisTokenErrorEvent {
}
