// Stands in for com.google.android.gms.drive.DriveContents (play-services-drive, served by no registry).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Streams, commit and discard for one file's contents.
 */
public interface DriveContents {
    InputStream getInputStream();

    OutputStream getOutputStream();

    PendingResult<Status> commit(GoogleApiClient client, MetadataChangeSet changeSet);

    void discard(GoogleApiClient client);
}
