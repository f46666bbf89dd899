/*
 * Stand-in for io.fabric.sdk.android.Kit of Fabric, which no registry serves (Fabric is shut
 * down): the base of the SDKs that Fabric starts.
 */
package io.fabric.sdk.android;

/** An SDK that Fabric starts. */
public abstract class Kit {
}
