/*
 * Dagger subcomponent that groups the file, network, database and shared-preference modules. It is
 * created through a builder obtained from its parent graph, so it can also use the parent's
 * bindings.
 */
package com.dralatix.core.dagger.components;

import com.dralatix.core.dagger.modules.DatabaseModule;
import com.dralatix.core.dagger.modules.FileModule;
import com.dralatix.core.dagger.modules.NetworkModule;
import com.dralatix.core.dagger.modules.SharedPreferenceModule;

import dagger.Subcomponent;

@Subcomponent(
        modules = {
                FileModule.class,
                NetworkModule.class,
                DatabaseModule.class,
                SharedPreferenceModule.class,
        }
)
public interface SourcesComponent {

    // Dagger generates this builder; the parent exposes it so that a SourcesComponent can be
    // built.
    @Subcomponent.Builder
    interface Builder {
        /**
         * Takes the NetworkModule, which has no no-argument constructor for Dagger to call.
         */
        Builder addSources(NetworkModule module);

        /**
         * Dagger makes build fail with IllegalStateException if addSources has not been called
         * first.
         */
        SourcesComponent build();
    }
}
