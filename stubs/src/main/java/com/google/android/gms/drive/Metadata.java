// Stands in for com.google.android.gms.drive.Metadata (play-services-drive, served by no registry).
package com.google.android.gms.drive;

public abstract class Metadata {
    public abstract DriveId getDriveId();
}
