// Stand-in for Fabric's Kit (a component started through Fabric.with).
package io.fabric.sdk.android;

public abstract class Kit {
}
