// Stands in for io.fabric.sdk.android.Kit (Fabric, served by no registry): a part that Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
