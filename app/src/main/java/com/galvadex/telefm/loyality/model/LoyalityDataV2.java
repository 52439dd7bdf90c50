/*
 * Parameters of a V2 loyalty event, built with chained setters and sent through reflection. Each
 * public field becomes a request parameter. The int fields default to 0 and are sent as 0 when
 * never set. equals and hashCode leave out time_token, so an event built again with the same
 * values matches the pending copy. That copy holds the server's time marker, which the close
 * request needs.
 */
package com.galvadex.telefm.loyality.model;

import ru.zaldavan.tvizlib.core.DivAction;
import ru.zaldavan.tvizlib.core.TvAirItem;
import ru.zaldavan.tvizlib.core.apiclasses.PostableStructure;

public class LoyalityDataV2 {
    public LoyalityTypeV2 event_name;
    public LoyalityScreens screen_name;
    public int contest_id;
    public int pid;
    public int ppid;
    public int channel_id;
    public String playlist_id;
    public String vod_id;
    public String tviz_type;
    public String tviz_id;
    public String tviz_action;
    public String tviz_button_id;
    public int vk ;
    public int fb ;
    public int tw ;
    /**
     * Filled from the server's time marker; used only to build the close URL.
     */
    public String time_token;

    public LoyalityDataV2(LoyalityTypeV2 buttonClick, LoyalityScreens snapshots) {
        this.event_name = buttonClick;
        this.screen_name = snapshots;
    }

    public LoyalityDataV2 setProgram( int pid, int ppid, int channel_id, String playlist_id){
        this.pid = pid;
        this.ppid = ppid;
        this.channel_id = channel_id;
        this.playlist_id = playlist_id;
        return this;
    }

    /**
     * A null program leaves the program fields unchanged.
     */
    public LoyalityDataV2 setProgram(PostableStructure program){
        if(program!= null) {
            this.pid = program.getPostProgramId();
            this.ppid = program.getPostProgramParentId();
            this.channel_id = program.getPostChannelId();
            this.playlist_id = program.getPostPlaylist();
        }
        return this;
    }

    public LoyalityDataV2 setContest(int contestId){
        this.contest_id = contestId;
        return this;
    }

    public LoyalityDataV2 setTimeToken(String timeToken){
        this.time_token = timeToken;
        return this;
    }



    public LoyalityDataV2 setVOD(String vod){
        this.vod_id = vod;
        return this;
    }

    /**
     * Overwrites any contest_id set earlier with the item's contestId; the action is applied only
     * when the item is non-null.
     */
    public LoyalityDataV2 setTviz(TvAirItem tviz, DivAction action ){
        if(tviz != null) {
            this.tviz_type = tviz.getType();
            this.tviz_id = tviz.getId();
            this.contest_id = tviz.contestId;
            if(action != null) {
                // The action is stored as its enum constant name.
                this.tviz_action = action.getType().name();
                this.tviz_button_id = action.id;
            }
        }
        return this;
    }

    /**
     * Flags become 1 or 0, e.g. setShareIn(true, false, true) gives vk=1, fb=0, tw=1.
     */
    public LoyalityDataV2 setShareIn(boolean vk, boolean fb, boolean tw){
        this.vk = vk ? 1:0;
        this.fb = fb ? 1:0;
        this.tw = tw ? 1:0;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LoyalityDataV2 that = (LoyalityDataV2) o;

        if (channel_id != that.channel_id) return false;
        if (fb != that.fb) return false;
        if (pid != that.pid) return false;
        if (ppid != that.ppid) return false;
        if (tw != that.tw) return false;
        if (vk != that.vk) return false;
        if (contest_id != that.contest_id) return false;
        if (event_name != that.event_name) return false;
        if (playlist_id != null ? !playlist_id.equals(that.playlist_id) : that.playlist_id != null)
            return false;
        if (screen_name != that.screen_name) return false;
        if (tviz_action != null ? !tviz_action.equals(that.tviz_action) : that.tviz_action != null)
            return false;
        if (tviz_id != null ? !tviz_id.equals(that.tviz_id) : that.tviz_id != null) return false;
        if (tviz_button_id != null ? !tviz_button_id.equals(that.tviz_button_id) : that.tviz_button_id != null)
            return false;
        if (tviz_type != null ? !tviz_type.equals(that.tviz_type) : that.tviz_type != null)
            return false;
        if (vod_id != null ? !vod_id.equals(that.vod_id) : that.vod_id != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException if event_name or screen_name is null.
        int result = event_name.hashCode();
        result = 31 * result + screen_name.hashCode();
        result = 31 * result + contest_id;
        result = 31 * result + pid;
        result = 31 * result + ppid;
        result = 31 * result + channel_id;
        result = 31 * result + (playlist_id != null ? playlist_id.hashCode() : 0);
        result = 31 * result + (vod_id != null ? vod_id.hashCode() : 0);
        result = 31 * result + (tviz_type != null ? tviz_type.hashCode() : 0);
        result = 31 * result + (tviz_id != null ? tviz_id.hashCode() : 0);
        result = 31 * result + (tviz_action != null ? tviz_action.hashCode() : 0);
        result = 31 * result + (tviz_button_id != null ? tviz_button_id.hashCode() : 0);
        result = 31 * result + vk;
        result = 31 * result + fb;
        result = 31 * result + tw;
        return result;
    }
}
