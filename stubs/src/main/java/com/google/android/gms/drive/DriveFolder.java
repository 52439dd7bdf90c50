// Stands in for com.google.android.gms.drive.DriveFolder (play-services-drive, served by no registry).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.drive.query.Query;

/**
 * Query of children and file creation in one Drive folder.
 */
public interface DriveFolder {
    PendingResult<DriveApi.MetadataBufferResult> queryChildren(GoogleApiClient client, Query query);

    PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet, DriveContents contents);

    interface DriveFileResult extends Result {
        DriveFile getDriveFile();
    }
}
