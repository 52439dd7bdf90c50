// Stands in for com.google.android.gms.drive.MetadataBuffer (play-services-drive, served by no registry): the
// files a query found.
package com.google.android.gms.drive;

public abstract class MetadataBuffer {
    public abstract int getCount();

    public abstract Metadata get(int index);
}
