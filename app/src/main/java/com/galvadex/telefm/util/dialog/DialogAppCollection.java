/*
 * Process-wide registry of open popup menus and dialogs, kept under string tags so they can be
 * dismissed together. The register methods add entries and the unregister methods remove them by
 * tag. dismissAll, or dismissAllPopups for menus only, closes whatever is still registered and
 * empties the maps. Every map access outside logMaps locks on the class object, the same lock
 * getInstance uses.
 */
package com.galvadex.telefm.util.dialog;

import android.app.Dialog;
import android.support.v7.widget.PopupMenu;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class DialogAppCollection {

    /**
     * volatile so that a thread reading a non-null reference sees a fully constructed object.
     */
    private static volatile DialogAppCollection instance;

    /**
     * Both maps are created lazily on the first register and stay null until then, so every reader
     * checks for null.
     */
    private Map<String, PopupMenu> popupMenuMap;
    private Map<String, Dialog> dialogMap;

    public static DialogAppCollection getInstance() {
        // Double-checked locking. The local copy avoids a second volatile read on the fast path,
        // and the check inside the lock stops two threads from both creating an instance.
        DialogAppCollection localInstance = instance;
        if (localInstance == null) {
            synchronized (DialogAppCollection.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new DialogAppCollection();
                }
            }
        }
        return localInstance;
    }

    public void registerPopupMenu(String tag, PopupMenu popupMenu) {
        synchronized (DialogAppCollection.class) {
            if (popupMenuMap == null) {
                popupMenuMap = new HashMap<>();
            }

            // A duplicate tag replaces the earlier entry, which is then no longer dismissed by
            // dismissAll.
            popupMenuMap.put(tag, popupMenu);
        }
    }

    public void unregisterPopupMenu(String tag) {
        synchronized (DialogAppCollection.class) {
            if (popupMenuMap != null) {
                // Removing an unknown tag, or removing before any register, does nothing.
                popupMenuMap.remove(tag);
            }
        }
    }

    public void registerDialog(String tag, Dialog dialog) {
        synchronized (DialogAppCollection.class) {
            if (dialogMap == null) {
                dialogMap = new HashMap<>();
            }

            dialogMap.put(tag, dialog);
        }
    }

    public void unregisterDialog(String tag) {
        synchronized (DialogAppCollection.class) {
            if (dialogMap != null) {
                dialogMap.remove(tag);
            }
        }
    }

    /**
     * Only popup menus are closed; registered dialogs stay open and stay in dialogMap.
     */
    public void dismissAllPopups() {
        synchronized (DialogAppCollection.class) {
            if (popupMenuMap != null) {
                for (Map.Entry<String, PopupMenu> mapEntry : popupMenuMap.entrySet()) {
                    PopupMenu dialog = mapEntry.getValue();
                    if (dialog != null) {
                        try {
                            // A failing dismiss is logged and skipped so the remaining entries
                            // still get closed; null values are skipped too.
                            dialog.dismiss();
                        } catch (IllegalArgumentException e) {
                            Timber.e("DialogAppCollection dismissAllPopups IllegalArgumentException: " + (e != null ? e.getMessage() : ""));
                        }
                    }
                }
                // Cleared after the loop, so every entry is dropped even if its dismiss threw.
                popupMenuMap.clear();
            }
        }
    }

    public void dismissAll() {
        synchronized (DialogAppCollection.class) {
            if (popupMenuMap != null) {
                for (Map.Entry<String, PopupMenu> mapEntry : popupMenuMap.entrySet()) {
                    PopupMenu dialog = mapEntry.getValue();
                    if (dialog != null) {
                        try {
                            dialog.dismiss();
                        } catch (IllegalArgumentException e) {
                            Timber.e("DialogAppCollection dismissAll popupMenu IllegalArgumentException: " + (e != null ? e.getMessage() : ""));
                        }
                    }
                }
                popupMenuMap.clear();
            }
            // Dialogs are handled like the popups above: dismiss each one, log any
            // IllegalArgumentException, then clear the map.
            if (dialogMap != null) {
                for (Map.Entry<String, Dialog> mapEntry : dialogMap.entrySet()) {
                    Dialog dialog = mapEntry.getValue();
                    if (dialog != null) {
                        try {
                            dialog.dismiss();
                        } catch (IllegalArgumentException e) {
                            Timber.e("DialogAppCollection dismissAll dialog IllegalArgumentException: " + (e != null ? e.getMessage() : ""));
                        }
                    }
                }
                dialogMap.clear();
            }
        }
    }

    /**
     * Debug dump to Logcat under DBGDAC of every tag and whether its stored value is null.
     */
    private void logMaps(String prefix) {
        Log.d("DBGDAC", "Call " + prefix);

        if (popupMenuMap != null) {
            for (Map.Entry<String, PopupMenu> mapEntry : popupMenuMap.entrySet()) {
                Log.d("DBGDAC", "PopupMenu " + mapEntry.getKey() + "; value " + (mapEntry.getValue() == null ? "is" : "is NOT") + " null");
            }
        }

        if (dialogMap != null) {
            for (Map.Entry<String, Dialog> mapEntry : dialogMap.entrySet()) {
                Log.d("DBGDAC", "Dialog " + mapEntry.getKey() + "; value " + (mapEntry.getValue() == null ? "is" : "is NOT") + " null");
            }
        }
    }

}
