/*
 * Dagger factory held as a single enum constant; each get() builds a new QMCommonActionsImpl.
 */
package com.dralatix.qmactivity;

import dagger.internal.Factory;

public enum QMCommonActionsImpl_Factory implements Factory<QMCommonActionsImpl> {
  INSTANCE;

  @Override
  public QMCommonActionsImpl get() {  
    return new QMCommonActionsImpl();
  }

  public static Factory<QMCommonActionsImpl> create() {
    return INSTANCE;
  }
}
