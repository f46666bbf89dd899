/*
 * Reads the QuickEventComponent from a QMQuickEventBase once, at construction, and returns that
 * same instance afterwards.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.dagger.subcomponents.QuickEventComponent;

public class QuickEventComponentAccessor {

    private final QuickEventComponent component;

    public QuickEventComponentAccessor(QMQuickEventBase quickEvent) {
        this.component = quickEvent.getQuickEventComponent();
    }

    public QuickEventComponent getQuickEventComponent(){
        return component;
    }

}
