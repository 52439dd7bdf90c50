package com.galvadex.util;

import com.galvadex.SoundLib;
import com.galvadex.SoundLibSettings;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ASLog {
    private static Logger mLogger;

    /**
     * Печать заданного сообщения с заданным уровнем
     */
    private static void log(Level lvl, String tag, String msg, Object... args) {
        if (mLogger != null && mLogger.isLoggable(lvl)) {
            String msgFmt = tag + ": " + String.format(msg, args);
            mLogger.log(lvl, msgFmt);
        }
    }

    /**
     * Инициализация логгера
     */
    public static void init() {
        mLogger = Logger.getLogger(SoundLib.getInstance().getApplicationName());
        try {
            mLogger.setLevel(SoundLibSettings.LOG_LEVEL);
        } catch (SecurityException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Печать заданного сообщения с правилом =log.e
     */
    public static void e(String tag, String msg, Object... args) {
        log(Level.SEVERE, tag, msg, args);
    }

    /**
     * Печать заданного сообщения с правилом =log.w
     */
    public static void w(String tag, String msg, Object... args) {
        log(Level.WARNING, tag, msg, args);
    }

    /**
     * Печать заданного сообщения с правилом =log.i
     */
    public static void i(String tag, String msg, Object... args) {
        log(Level.INFO, tag, msg, args);
    }

    /**
     * Печать заданного сообщения с правилом =log.d
     */
    public static void d(String tag, String msg, Object... args) {
        log(Level.FINE, tag, msg, args);
    }
}
