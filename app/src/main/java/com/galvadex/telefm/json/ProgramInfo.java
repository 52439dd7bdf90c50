/*
 * Represents one schedule entry on top of the channel fields it inherits. Gson fills it through
 * the serialized names on its fields; the constructors build it for stored rows and list headers,
 * and fromBanner builds it for promo items. The program type field doubles as a row kind, with
 * BANNER and DIVIDER as negative markers beside server types. The post getters expose the same
 * data for PostableStructure, toString writes a JSON snapshot, and compareTo sorts by start time.
 * equals and hashCode key on program id, and also on banner id when a banner is involved.
 */
package com.galvadex.telefm.json;

import com.galvadex.telefm.program.api.Banner;
import com.galvadex.telefm.utils.WordUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.apiclasses.PostableStructure;

public class ProgramInfo extends ChannelInfo implements Comparable<ProgramInfo>, PostableStructure
{

	/**
	 * Negative markers stored in mProgramType so list code can tell banner and divider rows from
	 * real programs; a fresh instance starts as DIVIDER.
	 */
	public static final int BANNER = -1;
	public static final int DIVIDER = -2;

	@SerializedName("title")
	protected String mProgramTitle = null;

	/**
	 * Set only from a banner; equals and hashCode read it when the type is BANNER.
	 */
	protected int mBannerId = -1;

	protected String mProgramSubtitle = null;

	/**
	 * Heading text for a period row; it defaults to empty rather than null, and it is the only
	 * field the String constructor sets.
	 */
	@SerializedName("period_name")
	private String periodTitle = "";

	@SerializedName("ts")
	protected long mProgramStart = 0;

	@SerializedName("tf")
	protected long mProgramEnd = 0;

	@SerializedName("pd")
	protected String mProgramDate = null;

	@SerializedName("pl")
	public String idPlaylist = null;

	@SerializedName("pid")
	protected int mProgramId = -1;

	@SerializedName("eid")
	public int offlineId = -1;

	@SerializedName("image")
	protected String mProgramImageUrl = null;

	protected String mProgramImageThumbnailUrl = null;

	@SerializedName("info")
	protected String mProgramInfoShort = null;

	/**
	 * Holds the banner position from fromBanner; getIndex and getBannerPosition both read it.
	 */
	protected int mProgramIndex = -1;

	@SerializedName("vod_id")
	protected int vodId = -1;

	/**
	 * Int flag from the server; any nonzero value means moment shots exist.
	 */
	@SerializedName("oim")
	protected int isHasMomentShots = 0;

	protected String mKpVotes = null;

	protected String mKpId = null;

	protected String mKpRating = null;

	protected String mKpIndex = null;

	protected String mImdbVotes = null;

	protected String mImdbRating = null;

	@SerializedName("f")
	protected int mProgramType = DIVIDER;

	protected int mExtraContentAction = -1;

	protected String mExtraContentUrl = null;

	protected String mBackgroundImageUrl = null;

	protected ArrayList<Tag> mTags = null;

	protected ArrayList<Tag> mExtraLinks = null;

	/**
	 * Span of the row, which is 1 unless fromBanner or setItemSize changes it.
	 */
	protected int mItemSize = 1;

	protected String mYear = null;

	protected int mLinkType = -1;

	@SerializedName("ppid")
	public int parentProgramId = 0;

	@SerializedName("banners")
	protected ArrayList<Banner> banners;

	/**
	 * Set only by the constructors that take isAllPrograms; otherwise it stays false.
	 */
	private boolean isAllPrograms = false;

	public String youtubeChannels;

	public String youtubeKeywords;

	public String instagramKeywords;

	public String instagramAccountsIds;

	public String twu;

	public String twk;

	public ProgramInfo()
	{

	}

	/**
	 * Minimal constructor for a stored or linked program; the channel id lands in the inherited
	 * ChannelInfo field, and the type stays DIVIDER until changed.
	 */
	public ProgramInfo(int idProgram, int parentProgramId, int idChanel, long timeStart, String title, boolean isAllPrograms)
	{
		mProgramId = idProgram;
		this.parentProgramId = parentProgramId;
		mProgramTitle = title;
		mProgramStart = timeStart;
		mChannelId = idChanel;
		this.isAllPrograms = isAllPrograms;
	}

	/**
	 * Builds a period heading row: only periodTitle is set, so the program id stays -1 and the
	 * type stays DIVIDER.
	 */
	public ProgramInfo(String title)
	{
		periodTitle = title;
	}

	/**
	 * A row of the older reminders table (alarm.NotificationAlarmManager), in its column order.
	 */
	public ProgramInfo(int idProgram, int parentProgramId, String title, String shortInfo, String imageUrl, int type, long timeStart,
			long timeEnd, int idChanel, String channelIconUrl, int vodId, String idPlaylist, boolean isAllPrograms)
	{
		// Chains to the six-argument constructor so that id, parent, channel, start, title and
		// flag are set there, then overlays the remaining columns.
		this(idProgram, parentProgramId, idChanel, timeStart, title, isAllPrograms);
		mProgramInfoShort = shortInfo;
		mProgramImageUrl = imageUrl;
		mProgramType = type;
		mProgramEnd = timeEnd;
		mChannelIconUrl = channelIconUrl;
		this.vodId = vodId;
		this.idPlaylist = idPlaylist;
	}

	/**
	 * Copies only the channel identity, title, icon and screenshot flag, leaving every program
	 * field at its default.
	 */
	ProgramInfo(ChannelInfo chanInfo)
	{
		mChannelId = chanInfo.mChannelId;
		mChannelTitle = chanInfo.mChannelTitle;
		mChannelIconUrl = chanInfo.mChannelIconUrl;
		mScreenshotsAvailable = chanInfo.mScreenshotsAvailable;
	}

	public void setProgramType(int type)
	{
		mProgramType = type;
	}

	public String getPeriodTitle()
	{
		return periodTitle;
	}

	public ProgramInfo setPeriodTitle(String periodTitle)
	{
		this.periodTitle = periodTitle;
		return this;
	}

	/**
	 * Maps a model banner into a BANNER-typed row. Each nullable banner field is copied only when
	 * present, so absent ones keep the defaults. For example, a banner with no linked program
	 * keeps mProgramId at -1, and equals then compares that -1 with the other side.
	 */
	public static ProgramInfo fromBanner(com.galvadex.telefm.model.Banner banner)
	{
		ProgramInfo info = new ProgramInfo();
		info.mProgramImageUrl = banner.getImg();
		if (banner.getUrl() != null)
			info.mExtraContentUrl = banner.getUrl();
		info.mItemSize = banner.getSize();
		info.mProgramType = BANNER;
		info.mProgramIndex = banner.getPosition();
		if (banner.getId() != null)
			info.mBannerId = banner.getId();
		if (banner.getLinkProgramId() != null)
			info.mProgramId = banner.getLinkProgramId();
		// The linked start and end pass through intValue before being stored in the long fields.
		if (banner.getLinkProgramDate() != null)
			info.mProgramStart = banner.getLinkProgramDate().intValue();
		if (banner.getLinkProgramEnd() != null)
			info.mProgramEnd = banner.getLinkProgramEnd().intValue();
		if (banner.getLinkChannelId() != null)
			info.mChannelId = banner.getLinkChannelId();
		if (banner.getLinkProgramTitle() != null)
			info.mProgramTitle = banner.getLinkProgramTitle();
		if (banner.getName() != null)
			info.mProgramSubtitle = banner.getName();
		// Link type and size are copied unconditionally, unlike the nullable fields above.
		info.mLinkType = banner.getLinkType();
		if (banner.offleneId !=null)
			info.offlineId=banner.offleneId;
		return info;
	}

	@Override
	public String toString()
	{

		// org.json drops a key whose value is null, so unset strings such as the subtitle are
		// simply absent from the output.
		org.json.JSONObject json = new org.json.JSONObject();
		try
		{
			json.put("channelTitle", mChannelTitle);
			json.put("channelIconUrl", mChannelIconUrl);
			json.put("channelId", mChannelId);
			json.put("programId", mProgramId);
			json.put("programTitle", mProgramTitle);
			json.put("programSubtitle", mProgramSubtitle);
			json.put("programStart", mProgramStart);
			json.put("programEnd", mProgramEnd);
			json.put("programType", mProgramType);
			json.put("programDate", mProgramDate);
			json.put("programImageUrl", mProgramImageUrl);
			json.put("programInfoShort", mProgramInfoShort);
			json.put("pl", idPlaylist);
			json.put("vodId", vodId);
		}
		catch (org.json.JSONException e)
		{
			// A failed put leaves the keys written so far, and that partial object is still
			// returned.
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Produces the same snapshot as toString(), except that programImageUrl comes from the
	 * argument instead of mProgramImageUrl.
	 */
	public String toString(String imgUrl)
	{

		org.json.JSONObject json = new org.json.JSONObject();
		try
		{
			json.put("channelTitle", mChannelTitle);
			json.put("channelIconUrl", mChannelIconUrl);
			json.put("channelId", mChannelId);
			json.put("programId", mProgramId);
			json.put("programTitle", mProgramTitle);
			json.put("programSubtitle", mProgramSubtitle);
			json.put("programStart", mProgramStart);
			json.put("programEnd", mProgramEnd);
			json.put("programType", mProgramType);
			json.put("programDate", mProgramDate);
			json.put("programImageUrl", imgUrl);
			json.put("programInfoShort", mProgramInfoShort);
			json.put("pl", idPlaylist);
			json.put("vodId", vodId);
		}
		catch (org.json.JSONException e)
		{
			e.printStackTrace();
		}
		return json.toString();
	}


	public String getTitle()
	{
		return mProgramTitle;
	}

	public String getSubtitle()
	{
		return mProgramSubtitle;
	}

	public String getImageUrl()
	{
		return mProgramImageUrl;
	}

	public String getBannerImage()
	{
		return mProgramImageUrl;
	}

	public void setImageUrl(String url)
	{
		mProgramImageUrl = url;
	}

	public String getImageThumbnailUrl()
	{
		return mProgramImageThumbnailUrl;
	}

	public String getShortInfo()
	{
		return mProgramInfoShort;
	}

	public long getTimeStart()
	{
		return mProgramStart;
	}

	public long getTimeEnd()
	{
		return mProgramEnd;
	}

	public int getProgramId()
	{
		return mProgramId;
	}

	public int getIndex()
	{
		return mProgramIndex;
	}

	public int getBannerPosition()
	{
		return mProgramIndex;
	}

	public int getmLinkType()
	{
		return mLinkType;
	}

	public String getDateString()
	{
		return mProgramDate;
	}

	public String getKpRating()
	{
		return mKpRating;
	}

	public String getKpVotes()
	{
		return mKpVotes;
	}

	public String getmKpId()
	{
		return mKpId;
	}

	public String getImdbRating()
	{
		return mImdbRating;
	}

	public String getImdbVotes()
	{
		return mImdbVotes;
	}

	public int getProgramType()
	{
		return mProgramType;
	}

	public int getExtraContentAction()
	{
		return mExtraContentAction;
	}

	public String getExtraContentUrl()
	{
		return mExtraContentUrl;
	}

	public String getBackgroundImageUrl()
	{
		return mBackgroundImageUrl;
	}

	// Program key built from title and type only, so it does not depend
	// on start time or channel.
	public String getFingerprint()
	{
		// Concatenation renders the int as text, so title News and type -2 give News-2 before
		// hashing; a null title becomes the text null.
		return WordUtils.getStringMD5(mProgramTitle + mProgramType);
	}

	public String getProgramYear()
	{
		return mYear;
	}

	public int getItemSize()
	{
		return mItemSize;
	}

	public void setItemSize(int size)
	{
		mItemSize = size;
	}

	public int getVodId()
	{
		return vodId;
	}

	public ArrayList<Tag> getTags()
	{
		// Returns a shallow copy, so callers cannot resize the stored list, while the Tag objects
		// themselves are shared. It returns null for both a missing and an empty list, so callers
		// need only a null check.
		return (mTags != null) && !mTags.isEmpty() ? (ArrayList<Tag>) mTags.clone() : null;
	}

	public ArrayList<Banner> getBanners()
	{
		return banners;
	}

	public ArrayList<Tag> getExtraLinks()
	{
		return (mExtraLinks != null) && !mExtraLinks.isEmpty() ? (ArrayList<Tag>) mExtraLinks.clone() : null;
	}

	@Override
	public int compareTo(ProgramInfo programInfo)
	{
		// Orders by start time alone, so two programs starting at the same moment compare as 0
		// whatever their ids.
		return Long.valueOf(mProgramStart).compareTo(programInfo.mProgramStart);
	}

	@Override
	public String getPostChannelTitle()
	{
		return getChannelTitle();
	}

	@Override
	public long getPostTimeEnd()
	{
		// Scales the stored end by 1000, so 1600 becomes 1600000; getPostTimeStart does the same
		// for the start.
		return getTimeEnd() * 1000;
	}

	@Override
	public long getPostTimeStart()
	{
		return getTimeStart() * 1000;
	}

	@Override
	public String getPostTitle()
	{
		return getTitle();
	}

	@Override
	public String getPostChannelPic()
	{
		return getChannelIconUrl();
	}

	@Override
	public String getPostProgramPic()
	{
		return getImageUrl();
	}

	@Override
	public int getPostChannelId()
	{
		return getChannelId();
	}

	@Override
	public int getPostProgramId()
	{
		return getProgramId();
	}

	@Override
	public int getPostProgramParentId()
	{
		return getParentProgramId();
	}

	public int getParentProgramId()
	{
		return parentProgramId;
	}

	@Override
	public String getPostShortInfo()
	{
		return getShortInfo();
	}

	@Override
	public int getPostProgramType()
	{
		return getProgramType();
	}

	@Override
	public int getPostVodId()
	{
		return vodId;
	}

	@Override
	public String getPostPlaylist()
	{
		return idPlaylist;
	}

	@Override
	public int getPostEid()
	{
		return offlineId;
	}

	public void setmProgramId(int programId)
	{
		this.mProgramId = programId;
	}

	public void setParentProgramId(int parentProgramId)
	{
		this.parentProgramId = parentProgramId;
	}

	public boolean isHasMomentShots()
	{
		return isHasMomentShots != 0;
	}

	public void setHasMomentShots(int isHasMomentShots)
	{
		this.isHasMomentShots = isHasMomentShots;
	}

	public boolean isAllPrograms()
	{
		return isAllPrograms;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null || getClass() != obj.getClass())
		{
			return false;
		}

		ProgramInfo that = (ProgramInfo) obj;

		// If either side is a banner, both banner id and program id must match, so two banners
		// linking to the same program but with different banner ids stay distinct.
		if (that.getProgramType() == BANNER || this.getProgramType() == BANNER)
		{
			return mBannerId == that.mBannerId && mProgramId == that.mProgramId;
		}

		// For ordinary rows only the program id is compared, so channel, start time and title play
		// no part.
		return mProgramId == that.mProgramId;

	}

	@Override
	public int hashCode()
	{
		// Returns the id itself as the hash, so program 42 hashes to 42; banner rows use
		// mBannerId, which equals also compares for them.
		if (getProgramType() == BANNER)
		{
			return mBannerId;
		}
		return mProgramId;
	}
}
