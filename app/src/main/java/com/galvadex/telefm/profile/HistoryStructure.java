/*
 * Describes one profile-history event: an action code from the constants below plus the target it
 * concerns, which is a program, another user, a tviz and playlist id pair, or a moment-shot file.
 * Each constructor fills only the fields its action needs, and the rest stay 0 or null.
 * ProfileController.addEventToHistory still passes every field to the API. Fields leave only
 * through the getters, and nothing in this class changes them after construction.
 */
package com.galvadex.telefm.profile;

import java.io.File;

public class HistoryStructure {
    private int idAction;
    private int idProgram;
    private int idOtherUser;
    private String idTviz;
    private String idPlaylist;
    private File momentShot;

    /**
     * Action codes 1 to 13 are stored in idAction. The first constructor checks only for
     * WATCH_ANOTHER_PROFILE, and the third constructor sets SHARE_MOMENTSHOT by itself.
     */
    public static int OPEN_CARD = 1;
    public static int ADD_ALARM = 2;
    public static int DELETE_ALARM = 3;
    public static int ADD_MY_CHANEL = 4;
    public static int DELETE_MY_CHANEL = 5;
    public static int SHARE_CARD = 6;
    public static int SHARE_MOMENTSHOT = 7;
    public static int SHARE_TVIZ = 8;
    public static int ADD_COMMENT = 9;
    public static int ENABLE_LIKE = 10;
    public static int DISABLE_LIKE = 11;
    public static int SYNCHRONIZATION = 12;
    public static int WATCH_ANOTHER_PROFILE = 13;

    /**
     * The single int means two things: for WATCH_ANOTHER_PROFILE (13) it becomes idOtherUser, and
     * for any other code it becomes idProgram. For example, (1, 500) gives an OPEN_CARD event on
     * program 500 with idOtherUser left at 0.
     */
    public HistoryStructure(int idAction, int valueInsteadIdProgramOrIdOtherUser) {
        this.idAction = idAction;
        if (idAction != WATCH_ANOTHER_PROFILE) {
            this.idProgram = valueInsteadIdProgramOrIdOtherUser;
        } else {
            this.idOtherUser = valueInsteadIdProgramOrIdOtherUser;
        }
    }

    public HistoryStructure(int idAction, int idProgram, String idTviz, String idPlaylist) {
        this.idAction = idAction;
        this.idProgram = idProgram;
        this.idTviz = idTviz;
        this.idPlaylist = idPlaylist;
    }

    public HistoryStructure(int idProgram, File momentShot) {
        this.idProgram = idProgram;
        idAction = HistoryStructure.SHARE_MOMENTSHOT;
        this.momentShot = momentShot;
    }

    public int getIdAction() {
        return idAction;
    }

    public int getIdOtherUser() {
        return idOtherUser;
    }

    public int getIdProgram() {
        return idProgram;
    }

    public String getIdTviz() {
        return idTviz;
    }

    public File getMomentShot() {
        return momentShot;
    }

    public String getIdPlaylist() {
        return idPlaylist;
    }
}
