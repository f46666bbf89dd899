/*
 * Has no fields or methods, so only its type carries any meaning.
 */
package com.dralatix.qmactivity.events;

public class QMDeleteItemEvent {
}
