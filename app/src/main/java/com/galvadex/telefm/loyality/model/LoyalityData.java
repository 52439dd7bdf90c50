/*
 * Parameters of a v1 loyalty event, filled by chained setters and sent field by field through
 * reflection. Each field name here is therefore a request parameter name. equals and hashCode
 * cover every field except event_token. A newly built event can therefore find the pending copy
 * that holds the server's token.
 */
package com.galvadex.telefm.loyality.model;

public class LoyalityData {

    public LoyalityType event_name;
    public LoyalityScreens screen_name ;
    public String program_id;
    public String parent_program_id;
    public String chanel_id;
    public Long event_token;
    public String url;
    public String tviz_id;
    public String playlist_id;

    public LoyalityData(LoyalityType loyalityType, LoyalityScreens loyalityScreens) {
        this.event_name = loyalityType;
        this.screen_name = loyalityScreens;
    }

    /**
     * Ids are stored as decimal strings, e.g. channel 5, program 120 and parent 0 give "5", "120"
     * and "0".
     */
    public LoyalityData setProgram(int idChanal, long idProgram, long idParent) {
        this.program_id = idProgram + "";
        this.parent_program_id = idParent + "";
        this.chanel_id = idChanal + "";
        return this;
    }

    public LoyalityData setEventToken(Long event_token) {
        this.event_token = event_token;
        return this;
    }

    public LoyalityData setUrl(String url) {
        this.url = url;
        return this;
    }

    public LoyalityData setTvizParams(String idTviz, String idPlaylist) {
        this.tviz_id = idTviz;
        this.playlist_id = idPlaylist;
        return this;
    }

    /**
     * event_token is left out on purpose, so events differing only in token compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LoyalityData that = (LoyalityData) o;

        if (chanel_id != null ? !chanel_id.equals(that.chanel_id) : that.chanel_id != null)
            return false;
        if (event_name != that.event_name) return false;
        if (parent_program_id != null ? !parent_program_id.equals(that.parent_program_id) : that.parent_program_id != null)
            return false;
        if (playlist_id != null ? !playlist_id.equals(that.playlist_id) : that.playlist_id != null)
            return false;
        if (program_id != null ? !program_id.equals(that.program_id) : that.program_id != null)
            return false;
        if (screen_name != that.screen_name) return false;
        if (tviz_id != null ? !tviz_id.equals(that.tviz_id) : that.tviz_id != null) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException if event_name is null.
        int result = event_name.hashCode();
        result = 31 * result + (screen_name != null ? screen_name.hashCode() : 0);
        result = 31 * result + (program_id != null ? program_id.hashCode() : 0);
        result = 31 * result + (parent_program_id != null ? parent_program_id.hashCode() : 0);
        result = 31 * result + (chanel_id != null ? chanel_id.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (tviz_id != null ? tviz_id.hashCode() : 0);
        result = 31 * result + (playlist_id != null ? playlist_id.hashCode() : 0);
        return result;
    }
}
