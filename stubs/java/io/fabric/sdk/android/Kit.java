/*
 * Stand-in for Fabric's Kit, which is not served: a named part that Fabric.with starts.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
