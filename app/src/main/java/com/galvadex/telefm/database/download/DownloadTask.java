/*
 * Carries a download command between callers and the DownloadService. The static start methods put
 * a command code and flags into an Intent extras bundle and pass it to startService. The service
 * side rebuilds a DownloadTask from that Intent, and each rebuilt task gets a fresh random UUID to
 * identify it. A copy constructor keeps the same UUID so a derived task still matches the
 * original.
 */
package com.galvadex.telefm.database.download;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * The command codes are ints read back from the Intent; any value not set explicitly defaults to
 * SERVICE_COMMAND_UNKNOWN.
 */
public class DownloadTask {
    public static final int SERVICE_COMMAND_UNKNOWN = -1;
    public static final int SERVICE_COMMAND_FULL = 0;
    public static final int SERVICE_COMMAND_ADDCHANNELS = 1;
    public static final int SERVICE_COMMAND_NEXT_FROM_QUEUE = 3;
    public static final int SERVICE_COMMAND_TERMINATE_IF_RUNNING = 4;
    public static final int SERVICE_COMMAND_DELETE_ALL = 5;

    private static final String SERVICE_COMMAND_KEY = "SERVICE_COMMAND_KEY";
    private static final String SERVICE_TERMINATE_KEY = "SERVICE_TERMINATE_KEY";
    private static final String SERVICE_DOWNLOAD_ALL_KEY = "SERVICE_DOWNLOAD_ALL_KEY";

    /**
     * Актуальная команда сервиса (см. статические переменные)
     */
    private int command = SERVICE_COMMAND_UNKNOWN;

    /**
     * UUID, указвающий на однозначность текущей задачи
     */
    private String uuid;

    /**
     * Флаг дальнейшей обработки текущей задачи
     */
    private boolean terminate = false;

    /**
     * Флаг скачивания всех каналов, без обвязки на расписание каналов
     */
    private boolean downloadAll = false;

    /**
     * Получение полей задачи из Intent
     */
    public DownloadTask(Intent intent) {
        // With a null intent every field keeps its default: command UNKNOWN, both flags false and
        // uuid null.
        if (intent != null) {
            command = intent.getIntExtra(SERVICE_COMMAND_KEY, SERVICE_COMMAND_UNKNOWN);
            terminate = intent.getBooleanExtra(SERVICE_TERMINATE_KEY, false);
            downloadAll = intent.getBooleanExtra(SERVICE_DOWNLOAD_ALL_KEY, false);
            //получаем для последующей идентефикации команды в сервисе
            uuid = UUID.randomUUID().toString();
        }
    }

    /**
     * Copies the command, uuid and terminate flag from the source, so the copy matches the
     * original by UUID. A null source leaves the defaults, including a null uuid.
     */
    public DownloadTask(DownloadTask copy) {

        if (copy != null) {
            command = copy.command;
            uuid = copy.uuid;
            terminate = copy.terminate;
        }
    }

    public int getCommand() {
        return command;
    }

    public String getUUID() {
        return uuid;
    }

    public boolean getTerminate() {
        return terminate;
    }

    public boolean getDownloadAll() {
        return downloadAll;
    }

    /**
     * Запуск полной загрузки
     */
    public static void startFullDownloadService(Context context) {

        Intent intentDownload = new Intent(context, DownloadService.class);
        intentDownload.putExtra(SERVICE_COMMAND_KEY, SERVICE_COMMAND_FULL);

        context.startService(intentDownload);

    }

    /**
     * Запуск частичной загрузки
     */
    public static void startAddChannelsDownloadService(Context context) {

        Intent intentDownload = new Intent(context, DownloadService.class);
        intentDownload.putExtra(SERVICE_COMMAND_KEY, SERVICE_COMMAND_ADDCHANNELS);
        intentDownload.putExtra(SERVICE_TERMINATE_KEY, true);

        context.startService(intentDownload);

    }

    /**
     * Остановка загрузки
     */
    public static void startTerminateService(Context context) {

        // Sends the TERMINATE_IF_RUNNING command with terminate set to true.
        Intent intentDownload = new Intent(context, DownloadService.class);
        intentDownload.putExtra(SERVICE_COMMAND_KEY, SERVICE_COMMAND_TERMINATE_IF_RUNNING);
        intentDownload.putExtra(SERVICE_TERMINATE_KEY, true);

        context.startService(intentDownload);

    }

    /**
     * Same as startDeleteAllService(context, false), so downloadAll is read back as false.
     */
    public static void startDeleteAllService(Context context) {
        startDeleteAllService(context, false);
    }

    /**
     * Остановка всех и удаление всех в дальнейшем с возможностью восстановления всего
     */
    public static void startDeleteAllService(Context context, boolean andDownload) {

        Intent intentDownload = new Intent(context, DownloadService.class);
        intentDownload.putExtra(SERVICE_COMMAND_KEY, SERVICE_COMMAND_DELETE_ALL);
        intentDownload.putExtra(SERVICE_TERMINATE_KEY, true);
        intentDownload.putExtra(SERVICE_DOWNLOAD_ALL_KEY, andDownload);

        context.startService(intentDownload);

    }

}
