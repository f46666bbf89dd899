/*
 * Plugs a custom test environment into Robolectric's sandbox: the spec's constructor names
 * Environment, which Robolectric creates through injection with the SDKs, shadow providers and
 * lifecycle plugins it resolves. Environment turns on content provider installation when it is
 * built, and on every reset between tests it empties FileProvider's static path cache.
 */
package com.dralatix.conference;

import android.support.v4.content.FileProvider;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host set-up, not a test: Robolectric (found through META-INF/services) starts the content
 * providers of the app's manifest with the app, before Application.onCreate, as Android does;
 * Robolectric 4.18 leaves them out unless its test environment is told to install them.
 */
public class ManifestProviders extends AndroidSandbox.TestEnvironmentSpec {

    public ManifestProviders() {
        super(Environment.class);
    }

    /** Robolectric's test environment, installing the manifest's content providers. */
    public static class Environment extends AndroidTestEnvironment {
        @Inject
        public Environment(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
                ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] plugins) {
            super(runtimeSdk, compileSdk, shadowProviders, plugins);
            // Set in the constructor so it already holds when the first application is set up.
            setInstallContentProviders(true);
        }

        @Override
        public void resetState() {
            // super runs first so Robolectric's own reset is complete before the cache is cleared;
            // the field is reached by its name through reflection.
            super.resetState();
            // FileProvider's class outlives the test, and the paths that it keeps name this test's folders
            ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        }
    }
}
