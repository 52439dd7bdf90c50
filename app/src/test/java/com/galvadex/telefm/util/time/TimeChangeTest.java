/*
 * Robolectric test of the whole path from a clock change to the deletion of the downloaded
 * schedule. It binds Host's services, sets a returning user with city id 1, runs a full download
 * and waits for it, then sends ACTION_TIME_CHANGED. It then polls the download folder until it is
 * empty or about ten seconds have passed. downloadedFiles() lists the download base folder one
 * level deep, as "folder/file" entries, and the test checks that list against the dictionaries'
 * dates and DownloadService.needToReload().
 */
package com.galvadex.telefm.util.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.galvadex.backend.Backend;
import com.galvadex.start.Host;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.database.download.DownloadConstants;
import com.galvadex.telefm.database.download.DownloadService;
import com.galvadex.telefm.database.download.DownloadServiceHelper;
import com.galvadex.telefm.database.download.DownloadServiceTest;
import com.galvadex.telefm.database.download.DownloadTask;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A change of the phone's clock: the system's broadcast reaches TimeChangedReceiver (manifest), whose
 * TimeChangeService queues the deletion of everything DownloadService downloaded.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TimeChangeTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void aTimeChangeDropsTheDownloadedSchedule() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Host binds the services before the download is started, and the user settings are
        // written before the download reads them.
        Host.bindSpiceServices();
        TvizApp.getApp().getComponent().getFirstLaunch().set(false);
        TvizApp.getApp().getComponent().getCityId().set(1);
        DownloadTask.startFullDownloadService(application);
        DownloadServiceTest.waitUntilDownloaded();
        // Files must exist before the broadcast, so that the empty list at the end shows a
        // deletion and not a download that never happened.
        assertFalse(downloadedFiles().isEmpty());

        application.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        // Up to 100 rounds of 100 ms, about 10 s, stopping as soon as the folder is empty. On a
        // timeout the loop simply ends, and the next assertion fails.
        for (int round = 0; round < 100 && !downloadedFiles().isEmpty(); round++) Host.settle(100);

        // Comparing with List.of() instead of calling isEmpty() prints the files that are left
        // when the check fails.
        assertEquals(List.of(), downloadedFiles());
        // The deletion must also clear the dates the dictionaries hold, and make the download
        // service ask for a reload.
        assertTrue(DownloadServiceTest.dictionaries().getDates().isEmpty());
        assertTrue(DownloadService.needToReload());
    }

    private static List<String> downloadedFiles() {
        String base = DownloadConstants.getBaseFolderPath(RuntimeEnvironment.getApplication());
        List<String> files = new ArrayList<>();
        // Only one level is read, the folders under the base and the files in each. Files deeper
        // down would not be listed.
        for (String folder : DownloadServiceHelper.getFolderList(base)) {
            for (String file : DownloadServiceHelper.getFileList(base + folder)) files.add(folder + "/" + file);
        }
        return files;
    }
}
