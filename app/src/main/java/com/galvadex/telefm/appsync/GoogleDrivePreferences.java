/*
 * Stores string key-value pairs as one JSON object in a text file in the app folder of the user's
 * Google Drive, and reads them back. Each put or get goes through performInitialization, which
 * builds and connects a GoogleApiClient whose connection callbacks hold that request. Once
 * connected, DriveConnectionListener may first ask the user to pick an account, then starts a
 * PerformRequestTask. The task runs the blocking Drive calls of performGoogleDriveSync off the
 * main thread and reports the outcome to the listener. The client, the running-task count and the
 * account flag are shared by all requests; the activity must forward onActivityResult and call
 * release when destroyed.
 */
package com.galvadex.telefm.appsync;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 *
 * Allow to write and read the key-value in the user google drive of application board.
 */
public class GoogleDrivePreferences {
    /**
     * Key in the "tviz" shared preferences marking whether the first request has run, so that only
     * later requests ask the user to pick an account.
     */
    private static final String FIRST_TIME_KEY = "google_drive_select_account_first_time_key";
    // request type
    public static final int PUT = 1;
    public static final int GET = 2;
    /**
     * Resolution request codes are this base plus the request type: 101 for a put and 102 for a
     * get, matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_BASE = 100;
    /**
     * Error codes handed to onError with the request type; ERROR_NO_ERROR only appears in
     * responses marked successful, which never reach onError.
     */
    public static final int ERROR_NO_ERROR = 0;
    public static final int ERROR_UNKNOWN = 1;
    public static final int ERROR_CONNECTION_SUSPENDED = 2;
    public static final int ERROR_PERFORM = 3;
    public static final int ERROR_CREATE_FILE = 4;
    public static final int ERROR_WRITE_TO_FILE = 5;
    public static final int ERROR_NO_FILE = 6;
    public static final int ERROR_FORMAT = 7;
    public static final int ERROR_NO_VALUE = 8;


    private Activity activity;
    private GoogleDrivePreferencesListener listener;
    /**
     * Null until the first request and set back to null by the last finished task, so each new
     * burst of requests builds a fresh client.
     */
    private GoogleApiClient mGoogleApiClient;
    private String fileName;
    /**
     * True once an account has been chosen for the current connection; onConnected uses it to
     * avoid asking twice, and every finished task clears it.
     */
    private boolean accountHasBeenSet = false;
    /**
     * Counts tasks between onPreExecute and onPostExecute; both run on the main thread, so the
     * count needs no locking.
     */
    private int runningTasks = 0;

    /**
     * onStartGoogleDrive and onStopGoogleDrive bracket connection and task work; exactly one of
     * onSaved, onReceived or onError follows each task.
     */
    public interface GoogleDrivePreferencesListener {
        void onReceived(String key, String value);
        void onSaved(String key, String value);
        void onError(int requestType, int errorCode);
        void onStartGoogleDrive();
        void onStopGoogleDrive();
    }

    /**
     * Create instance.
     *
     * @param activity Activity to hold instance.
     * @param listener Listener for callbacks on activity.
     */
    public GoogleDrivePreferences(Activity activity, GoogleDrivePreferencesListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Define file name to store data (key-value) in google drive.
     *
     * @param fileName Google drive file name.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Put string to google drive.
     *
     * @param key   Key string.
     * @param value Value (body) string.
     */
    public void putString(String key, String value) {
        RequestData requestData = new RequestData(key, value, PUT);
        performInitialization(requestData);
    }

    /**
     * Get string from google drive.
     *
     * @param key Key string. For the key will containing the value, the onReceived callback func will be called.
     */
    public void getString(String key) {
        RequestData requestData = new RequestData(key, GET);
        performInitialization(requestData);
    }

    /**
     * Three cases: with no client, one is built with callbacks bound to this request and the
     * request waits for onConnected; with a connected client, the task starts at once.
     */
    private void performInitialization(RequestData requestData) {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(activity)
                    .addApi(Drive.API)
                    .addScope(Drive.SCOPE_FILE)
                    .addScope(Drive.SCOPE_APPFOLDER)
                    .addConnectionCallbacks(new DriveConnectionListener(requestData))
                    .addOnConnectionFailedListener(new DriveConnectionErrorListener(requestData))
                    .build();
            mGoogleApiClient.connect();
            // The matching onStopGoogleDrive comes from onConnected, onConnectionSuspended, a
            // cancelled resolution or a failed resolution start.
            listener.onStartGoogleDrive(); // to show progress wheel
        } else {
            if(mGoogleApiClient.isConnected()) {
                new PerformRequestTask().execute(requestData);
            } else {
                // A built but disconnected client holds the callbacks of an earlier request, so
                // it is replaced by a new client for this request.
                mGoogleApiClient.disconnect();
                mGoogleApiClient = null;
                performInitialization(requestData);
            }
        }
    }

    /**
     * Release operation.
     * !Important! call it on activity onDestroy.
     */
    public void  release() {

        // Only a connected client is disconnected; the field itself is left set.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Respond on activity result.
     *
     * @param requestCode    Request code.
     * @param resultCode     Result code (-1 for ok, 0 for canceled).
     * @param data           Intent with additional data.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Completes the resolution started in onConnectionFailed: on success the same client
        // reconnects, and onConnected then runs the request it was built with.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_BASE + PUT:
                    mGoogleApiClient.connect();
                    break;
                case REQUEST_CODE_BASE + GET:
                    // Called after user is authorized.
                    mGoogleApiClient.connect();
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // On cancel the client is disconnected but kept, so the next request finds it
            // disconnected and performInitialization replaces it.
            if (requestCode == REQUEST_CODE_BASE + PUT || requestCode == REQUEST_CODE_BASE + GET) {
                accountHasBeenSet = false;
                listener.onStopGoogleDrive(); // to stop progress wheel

                if(mGoogleApiClient != null) {
                    mGoogleApiClient.disconnect();
                }
            }
        }
    }

    private GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    /**
     * Blocks on await, so it must run on a background thread; it is reached only through
     * performGoogleDriveSync in doInBackground. Lines are joined without line breaks, which leaves
     * the single-line JSON written by createContent unchanged.
     */
    private String retrieveDriveFileContents(DriveId driveDileId) {
        String contents = null;
        DriveFile file = driveDileId.asDriveFile();
        DriveApi.DriveContentsResult driveContentsResult =
                file.open(mGoogleApiClient, DriveFile.MODE_READ_ONLY, null).await();
        // A failed open returns null, which a get reports as ERROR_FORMAT.
        if (driveContentsResult.getStatus().isSuccess()) {
            DriveContents driveContents = driveContentsResult.getDriveContents();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(driveContents.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                contents = builder.toString();
            } catch (IOException e) {
                Timber.d("DBGDRIVE IOException while reading from the stream " + e.getMessage());
                driveContents.discard(getGoogleApiClient());
                // contents is still null here because it is set only after the loop ends, so a
                // read error also gives null.
                return contents;
            }

            driveContents.discard(getGoogleApiClient());
        }

        return contents;
    }

    /**
     * Every Drive call here blocks with await. New contents are opened first because creating a
     * file needs them; the file is then searched by title in the app folder, and the branch taken
     * depends on whether a match exists and on the request type.
     */
    private ResponseData performGoogleDriveSync(RequestData requestData) {
        ResponseData responseData;
        DriveApi.DriveContentsResult driveContentsResult =
                Drive.DriveApi.newDriveContents(getGoogleApiClient()).await();
        if (!driveContentsResult.getStatus().isSuccess()) {
            responseData = new ResponseData(requestData, ERROR_PERFORM, false);
        } else {
            // The file name defaults to the package name and stays set for later requests.
            if(fileName == null) {
                fileName = activity.getPackageName();
            }

            // Create query to get file with specified name
            Query query = new Query.Builder()
                    .addFilter(Filters.eq(SearchableField.TITLE, fileName)).build();

            // Synchronously request to network
            Drive.DriveApi.requestSync(getGoogleApiClient()).await();

            // The sync request just before this lets the query see files written from other
            // devices, not only the local cache.
            DriveApi.MetadataBufferResult metadataBufferResult =
                    Drive.DriveApi.getAppFolder(getGoogleApiClient())
                            .queryChildren(getGoogleApiClient(), query).await();
            // A failed query is handled like an empty result, so a put then creates a new file
            // instead of failing.
            if (!metadataBufferResult.getStatus().isSuccess() ||
                    metadataBufferResult.getMetadataBuffer().getCount() == 0) {
                if (requestData.request == PUT) {
                    // create the file in google drive
                    responseData = writeRequestDataToDriveFile(
                            createFile(driveContentsResult.getDriveContents(), fileName), requestData);
                } else if (requestData.request == GET) {
                    // The new contents are only needed to create a file, so a get discards them
                    // before returning.
                    driveContentsResult.getDriveContents().discard(getGoogleApiClient());
                    responseData = new ResponseData(requestData, ERROR_NO_FILE, false);
                }else{
                    responseData = new ResponseData(requestData, ERROR_UNKNOWN, false);
                }
            } else {
                // A matching file exists, so the new contents made at the start are not needed.
                driveContentsResult.getDriveContents().discard(getGoogleApiClient());
                if (metadataBufferResult.getMetadataBuffer().getCount() > 0) {
                    if (requestData.request == PUT) {
                        // If several files in the app folder share the title, the first match is
                        // used. Its entries are read first, to be written back beside the new one.
                        requestData.stored = retrieveDriveFileContents(
                                metadataBufferResult.getMetadataBuffer().get(0).getDriveId());
                        responseData = writeRequestDataToDriveFile(
                                metadataBufferResult.getMetadataBuffer().get(0).getDriveId().asDriveFile()
                                , requestData);
                    } else if (requestData.request == GET) {
                        DriveId fileId = metadataBufferResult.getMetadataBuffer().get(0).getDriveId();
                        String content = retrieveDriveFileContents(fileId);
                        // Null contents mean the file could not be opened or read, giving
                        // ERROR_FORMAT; text that is not a JSON object, or that lacks the key,
                        // gives ERROR_NO_VALUE instead.
                        if (content != null) {
                            String value = getValueFromContent(content, requestData);
                            if(value != null) {
                                responseData = new ResponseData(requestData, true, value);
                            } else {
                                responseData = new ResponseData(requestData, ERROR_NO_VALUE, false);
                            }
                        } else {
                            responseData = new ResponseData(requestData, ERROR_FORMAT, false);
                        }
                    }else{
                        responseData = new ResponseData(requestData, ERROR_UNKNOWN, false);
                    }
                }else{
                    responseData = new ResponseData(requestData, ERROR_UNKNOWN, false);
                }
            }
            // The metadata buffer is released on every path where the query ran, including the
            // failure path.
            metadataBufferResult.release();
        }

        return responseData;
    }

    /**
     * Creates a text file with the given title in the app folder, using the empty contents from
     * newDriveContents; the data itself is written later by writeStringToFile.
     */
    private DriveFile createFile(DriveContents driveContents, String fileName) {
        // We create the metadata for the new file
        MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder()
                .setTitle(fileName).setMimeType("text/plain").build();

        DriveFolder.DriveFileResult driveFileResult =
                Drive.DriveApi.getAppFolder(getGoogleApiClient())
                        .createFile(getGoogleApiClient(), metadataChangeSet, driveContents).await();

        // check that the file has been created successfully
        if (!driveFileResult.getStatus().isSuccess()) {
            // Null here makes writeRequestDataToDriveFile report ERROR_CREATE_FILE.
            return null;
        }

        // return the file previously generated
        return driveFileResult.getDriveFile();
    }

    /**
     * ERROR_WRITE_TO_FILE is stored in every response from a found file, but onPostExecute reads
     * the error only when success is false, so it matters only after a failed write.
     */
    private ResponseData writeRequestDataToDriveFile(DriveFile driveFile, RequestData requestData) {
        if (driveFile == null) {
            return new ResponseData(requestData, ERROR_CREATE_FILE, false);
        } else {
            return new ResponseData(requestData, ERROR_WRITE_TO_FILE,
                    writeStringToFile(driveFile, requestData));
        }

    }

    private boolean writeStringToFile(DriveFile driveFile, RequestData requestData) {
        // request to open the DriveContents for writing
        boolean dataWasWritten = false;
        // Write-only mode replaces the whole file, which is why a put reads the old entries first
        // and createContent merges them back.
        DriveApi.DriveContentsResult driveContentsResult = driveFile.open(getGoogleApiClient(),
                DriveFile.MODE_WRITE_ONLY, null).await();

        if (driveContentsResult.getStatus().isSuccess()) {
            DriveContents driveContents = driveContentsResult.getDriveContents();
            OutputStream outputStream = driveContents.getOutputStream();
            boolean writeData = true;
            try {
                // The text is encoded with the platform default charset.
                outputStream.write(createContent(requestData).getBytes());
            } catch (IOException e) {
                writeData = false;
            }
            // commit the changes
            Status status = driveContents.commit(getGoogleApiClient(), null).await();
            if (status.getStatus().isSuccess() && writeData) {
                dataWasWritten = true;
            }
        }

        return dataWasWritten;
    }

    /**
     * The file is written as a JSON object holding the entries already stored and this one, which
     * replaces an entry of the same key. For example, key "a" and value "b" added to {"c":"d"}
     * give {"c":"d","a":"b"}; stored contents that are no such object are dropped.
     */
    private String createContent(RequestData requestData) {
        Map<String, String> map = new HashMap<>();
        map.put(requestData.key, requestData.value);
        Type stringStringMap = new TypeToken<Map<String, String>>() {
        }.getType();
        Gson gson = new Gson();
        try {
            // For a new file stored is null and Gson returns null, so the map holds only the new
            // entry.
            Map<String, String> stored = gson.fromJson(requestData.stored, stringStringMap);
            if (stored != null) {
                stored.putAll(map);
                map = stored;
            }
        } catch (JsonParseException e) {
            // nothing to keep
        }
        return gson.toJson(map, stringStringMap);
    }

    /**
     * Returns null for text that fails to parse as a string map, for no map, or when the key is
     * absent; performGoogleDriveSync maps all three to ERROR_NO_VALUE.
     */
    private String getValueFromContent(String content, RequestData requestData) {
        Gson gson = new Gson();
        Type stringStringMap = new TypeToken<Map<String, String>>() {}.getType();
        Map<String, String> map;
        try {
            map = gson.fromJson(content, stringStringMap);
        } catch (JsonParseException e) {
            return null;
        }
        return map != null ? map.get(requestData.key) : null;
    }

    /**
     * The default of true means a device that never finished a request counts as first time.
     */
    private boolean isRequestAccountFirstTime() {
        boolean result = true;
        SharedPreferences prefs = activity.getSharedPreferences("tviz", Activity.MODE_PRIVATE);
        result = prefs.getBoolean(FIRST_TIME_KEY, result);
        return result;
    }

    private void requestAccountFirstTimeSet() {
        SharedPreferences prefs = activity.getSharedPreferences("tviz", Activity.MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before onConnected returns.
        prefs.edit().putBoolean(FIRST_TIME_KEY, false).commit();
    }

    /**
     * One put or get, shared by the connection callbacks, the task and the response; value is null
     * for a get.
     */
    private static class RequestData {
        public RequestData(String key, String value, int request) {
            this.key = key;
            this.value = value;
            this.request = request;
        }

        public RequestData(String key, int request) {
            this(key, null, request);
        }

        public String key;
        public String value;
        public int request;
        /** The file's contents before a put, or null. */
        public String stored;
    }

    /**
     * error keeps ERROR_NO_ERROR unless a failure code is given; responseValue holds the found
     * value for a get and is null otherwise.
     */
    private static class ResponseData {
        public ResponseData(RequestData requestData, int error, boolean success, String responseValue) {
            this.requestData = requestData;
            this.error = error;
            this.success = success;
            this.responseValue = responseValue;
        }

        public ResponseData(RequestData requestData, int error, boolean success) {
            this(requestData, error, success, null);
        }

        public ResponseData(RequestData requestData, boolean success) {
            this(requestData, ERROR_NO_ERROR, success);
        }

        public ResponseData(RequestData requestData, boolean success, String responseValue) {
            this(requestData, ERROR_NO_ERROR, success, responseValue);
        }

        public String responseValue;
        public RequestData requestData;
        public boolean success;
        public int error;
    }

    /**
     * Runs one request: onPreExecute and onPostExecute on the main thread, performGoogleDriveSync
     * in the background.
     */
    private final class PerformRequestTask extends AsyncTask<RequestData, Boolean, ResponseData> {
        @Override
        protected void onPreExecute() {
            runningTasks++;
            listener.onStartGoogleDrive();
        }

        @Override
        protected ResponseData doInBackground(RequestData... params) {
            // Each execute call passes exactly one RequestData, so only the first parameter is
            // read.
            return performGoogleDriveSync(params[0]);
        }

        @Override
        protected void onPostExecute(ResponseData responseData) {
            super.onPostExecute(responseData);
            listener.onStopGoogleDrive();
            // A successful put reports the key and value it sent; a successful get reports the
            // value read from the file.
            if(responseData.success) {
                if (responseData.requestData.request == PUT) {
                    listener.onSaved(responseData.requestData.key, responseData.requestData.value);
                } else if (responseData.requestData.request == GET) {
                    listener.onReceived(responseData.requestData.key, responseData.responseValue);
                }
            } else {
                listener.onError(responseData.requestData.request, responseData.error);
            }

            // The last running request drops the client, and every finished request clears the
            // account flag. The next put or get builds a fresh client whose callbacks hold that
            // request's RequestData.
            runningTasks--;
            if(mGoogleApiClient != null && runningTasks == 0) {
                mGoogleApiClient.disconnect();
                mGoogleApiClient = null;
            }

            accountHasBeenSet = false;
        }
    }

    /**
     * Bound to the request that built the client; after clearDefaultAccountAndReconnect the same
     * instance fires again with the same request.
     */
    private class DriveConnectionListener implements GoogleApiClient.ConnectionCallbacks {
        private RequestData requestData;

        public DriveConnectionListener(RequestData requestData) {
            this.requestData = requestData;
        }

        @Override
        public void onConnected(@Nullable Bundle bundle) {
            listener.onStopGoogleDrive();   // to stop progress wheel
            // Connection status is ok, continue with an action triggered by the user.
            if(isRequestAccountFirstTime()) {
                accountHasBeenSet = true; // do not perform unnecessary account select at the bottom
                new PerformRequestTask().execute(requestData);
                requestAccountFirstTimeSet(); // mark the first request as done
            } else {
                if(!accountHasBeenSet) {
                    mGoogleApiClient.clearDefaultAccountAndReconnect(); // Select account
                    accountHasBeenSet = true; // account has been set
                } else {
                    // account has already been set, just continue with attended action
                    new PerformRequestTask().execute(requestData);
                }
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
            listener.onStopGoogleDrive();   // to stop progress wheel
            listener.onError(requestData.request, ERROR_CONNECTION_SUSPENDED);
        }
    }

    /**
     * A failure with a resolution, such as needing sign-in or consent, starts that resolution; its
     * result comes back through onActivityResult with the request code for this request type.
     */
    private class DriveConnectionErrorListener implements GoogleApiClient.OnConnectionFailedListener {
        private RequestData requestData;

        public DriveConnectionErrorListener(RequestData requestData) {
            this.requestData = requestData;
        }

        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            // Without a resolution only the system error dialog is shown; request code 0 does not
            // match the codes onActivityResult handles.
            if (!connectionResult.hasResolution()) {
                // show the localized error dialog.
                GoogleApiAvailability.getInstance()
                        .getErrorDialog(activity, connectionResult.getErrorCode(), 0).show();
                return;
            }
            try {
                connectionResult.startResolutionForResult(activity, REQUEST_CODE_BASE + requestData.request);
            } catch (IntentSender.SendIntentException e) {
                // Unable to resolve, message user appropriately
                listener.onStopGoogleDrive();   // to stop progress wheel
                listener.onError(requestData.request, ERROR_UNKNOWN);
            }
        }
    }
}
