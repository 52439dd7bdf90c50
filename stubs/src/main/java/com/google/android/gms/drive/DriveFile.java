// Stands in for com.google.android.gms.drive.DriveFile (play-services-drive, served by no registry).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface DriveFile {
    int MODE_READ_ONLY = 268435456;
    int MODE_WRITE_ONLY = 536870912;

    PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode, DownloadProgressListener listener);

    /** Told of the download's progress while a file opens (the callers pass none). */
    interface DownloadProgressListener {
    }
}
