/*
 * Lets a parent component that includes this module hand out QuickEventComponent.Builder.
 */
package com.dralatix.core.dagger.submodules;

import com.dralatix.core.dagger.subcomponents.QuickEventComponent;

import dagger.Module;

@Module(
    subcomponents = QuickEventComponent.class
)
public class QuickEventSubModule {
}
