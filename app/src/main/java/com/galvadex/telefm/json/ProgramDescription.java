/*
 * Detailed program record extending ProgramInfo with full text, people grouped by role, an image
 * gallery and a type string, all filled by JSONParser.parseProgramDescription. Each stays null
 * until the parser finds its key, so callers must expect null for programs without people or
 * images. toJsonObject supplies a reduced JSON form for PostableStructure.
 */
package com.galvadex.telefm.json;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.apiclasses.PostableStructure;

public class ProgramDescription extends ProgramInfo
        implements PostableStructure
{
    private String mProgramInfo = null;
    /**
     * Keys are role names from the response and may include null for people whose role number was
     * unknown.
     */
    private HashMap<String, ArrayList<Person>> mPeopleCategories = null;  // category -> persons
    private ArrayList<String> mGallery = null;
    /**
     * Index-aligned with mGallery; either list may hold null entries for images lacking that URL.
     */
    private ArrayList<String> mGalleryThumbnails = null;
    private String mTypeString = null;

    ProgramDescription()
    {
    }

    public String getInfo()
    {
        return getmProgramInfo();
    }

    public HashMap<String, ArrayList<Person>> getPeopleCategories()
    {
        return getmPeopleCategories();
    }

    public ArrayList<String> getGallery()
    {
        return getmGallery();
    }

    public String getTypeString(){
        return getmTypeString();
    }

    /**
     * Writes a subset of fields under the short API keys; JSONObject.put with a null value drops
     * the key, so absent strings are omitted. The channel icon goes out under both "cl" and
     * "logo_black" as the raw field, not the ".png" form from getChannelIconUrl.
     */
    public JSONObject toJsonObject()
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("i", mChannelId);

            json.put("piml", mProgramImageUrl);

            json.put("cl", mChannelIconUrl);
            json.put("logo_black", mChannelIconUrl);

            json.put("t", mProgramTitle);
            json.put("pid", mProgramId);
            json.put("pd", mProgramDate);
            json.put("pl", idPlaylist);
            json.put("vod_id", vodId);

            json.put("channelTitle", mChannelTitle);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String getPostChannelTitle()
    {
        return mChannelTitle;
    }

    String getmProgramInfo() {
        return mProgramInfo;
    }

    public void setmProgramInfo(String mProgramInfo) {
        this.mProgramInfo = mProgramInfo;
    }

    public HashMap<String, ArrayList<Person>> getmPeopleCategories() {
        return mPeopleCategories;
    }

    public void setmPeopleCategories(HashMap<String, ArrayList<Person>> mPeopleCategories) {
        this.mPeopleCategories = mPeopleCategories;
    }

    public ArrayList<String> getmGallery() {
        return mGallery;
    }

    public void setmGallery(ArrayList<String> mGallery) {
        this.mGallery = mGallery;
    }

    public ArrayList<String> getmGalleryThumbnails() {
        return mGalleryThumbnails;
    }

    public void setmGalleryThumbnails(ArrayList<String> mGalleryThumbnails) {
        this.mGalleryThumbnails = mGalleryThumbnails;
    }

    String getmTypeString() {
        return mTypeString;
    }

    public void setmTypeString(String mTypeString) {
        this.mTypeString = mTypeString;
    }


}
