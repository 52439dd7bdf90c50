// Stands in for com.google.android.gms.drive.DriveId (play-services-drive, served by no registry).
package com.google.android.gms.drive;

public abstract class DriveId {
    public abstract DriveFile asDriveFile();
}
