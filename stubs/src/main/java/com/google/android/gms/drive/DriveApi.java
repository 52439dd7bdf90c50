// Stands in for com.google.android.gms.drive.DriveApi (play-services-drive, served by no registry): the calls
// GoogleDrivePreferences makes on Drive.DriveApi and the results it reads.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public interface DriveApi {
    PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client);

    PendingResult<Status> requestSync(GoogleApiClient client);

    DriveFolder getAppFolder(GoogleApiClient client);

    interface DriveContentsResult extends Result {
        DriveContents getDriveContents();
    }

    interface MetadataBufferResult extends Result {
        MetadataBuffer getMetadataBuffer();

        void release();
    }
}
