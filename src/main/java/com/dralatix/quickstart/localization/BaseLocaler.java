/*
 * Shared base for Localer implementations: they keep the context passed at construction and reach
 * it through getQMContext.
 */
package com.dralatix.quickstart.localization;

import com.dralatix.core.QMContext;

/**
 * Base of the localers: holds the context of the event whose strings are looked up.
 */
public abstract class BaseLocaler implements Localer {

	private final QMContext qmContext;

	public BaseLocaler(QMContext qmContext) {
		this.qmContext = qmContext;
	}

	public QMContext getQMContext() {
		return qmContext;
	}
}
