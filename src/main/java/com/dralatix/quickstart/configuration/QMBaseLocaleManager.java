/*
 * Shared base for QMLocaleManager implementations: they keep the context passed at construction
 * and reach it through getQMContext.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.QMContext;

/**
 * Base of the locale managers: holds the context whose app id keys the stored locale choices.
 */
public abstract class QMBaseLocaleManager implements QMLocaleManager {

	/**
	 * Final, so a manager stays tied to one context for its whole life.
	 */
	private final QMContext qmContext;

	public QMBaseLocaleManager(QMContext qmContext) {
		this.qmContext = qmContext;
	}

	public QMContext getQMContext() {
		return qmContext;
	}

}
