// Stands in for com.google.android.gms.drive.Drive (play-services-drive, served by no registry): the Drive API that
// GoogleApiClient (play-services 8.4.0, real) is built with. There is no Drive service here: a client that gets
// this far is told the API is unavailable, and every Drive call answers that the client is not connected.
package com.google.android.gms.drive;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.zzf;
import com.google.android.gms.common.internal.zzp;
import com.google.android.gms.drive.query.Query;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

/**
 * Drive.API's builder makes a DriveClient whose connect attempt fails at once. DriveApi, and the
 * folder it returns, answer each call with the shared NOT_CONNECTED result, already complete and
 * cast to the result type the call promises.
 */
public final class Drive {
    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
    public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Drive.API",
            new Api.zza<DriveClient, Api.ApiOptions.NoOptions>() {
                @Override
                public DriveClient zza(Context context, Looper looper, zzf settings, Api.ApiOptions.NoOptions options,
                                       GoogleApiClient.ConnectionCallbacks callbacks,
                                       GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new DriveClient();
                }
            }, new Api.zzc<DriveClient>());

    public static final DriveApi DriveApi = new DriveApi() {
        @Override
        public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
            return PendingResults.immediatePendingResult((DriveContentsResult) NOT_CONNECTED);
        }

        @Override
        public PendingResult<Status> requestSync(GoogleApiClient client) {
            return PendingResults.immediatePendingResult(NOT_CONNECTED.getStatus());
        }

        @Override
        public DriveFolder getAppFolder(GoogleApiClient client) {
            return new DriveFolder() {
                @Override
                public PendingResult<MetadataBufferResult> queryChildren(GoogleApiClient client, Query query) {
                    return PendingResults.immediatePendingResult((MetadataBufferResult) NOT_CONNECTED);
                }

                @Override
                public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet,
                                                                 DriveContents contents) {
                    return PendingResults.immediatePendingResult((DriveFileResult) NOT_CONNECTED);
                }
            };
        }
    };

    /** The answer to every Drive call: the Drive service never connects here, so no result carries data. */
    private static final NotConnected NOT_CONNECTED = new NotConnected();

    private static final class NotConnected
            implements DriveApi.DriveContentsResult, DriveApi.MetadataBufferResult, DriveFolder.DriveFileResult {
        private final Status status = new Status(CommonStatusCodes.API_NOT_CONNECTED, "Drive is not available here");

        @Override public Status getStatus() { return status; }
        @Override public DriveContents getDriveContents() { return null; }
        @Override public MetadataBuffer getMetadataBuffer() { return null; }
        @Override public DriveFile getDriveFile() { return null; }
        @Override public void release() { }
    }

    /** The client GoogleApiClient builds for Drive.API: asked to connect, it reports that the API is unavailable. */
    private static final class DriveClient implements Api.zzb {
        @Override
        public void zza(GoogleApiClient.zza connectionCallback) {
            // Every connect attempt fails here with API_UNAVAILABLE, where the real Drive client
            // binds to the Play services Drive service.
            connectionCallback.zza(new ConnectionResult(ConnectionResult.API_UNAVAILABLE));
        }

        @Override public void disconnect() { }
        @Override public boolean isConnected() { return false; }
        @Override public void zza(zzp accountAccessor, Set<Scope> scopes) { }
        @Override public boolean zzmE() { return false; }
        @Override public boolean zznb() { return false; }
        @Override public Intent zznc() { return null; }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
        @Override public IBinder zzoT() { return null; }
    }
}
