/*
 * Represents one broadcast in a channel's schedule, built from a server JSON object, from a
 * Parcel, or as an empty gap between two times. Times are stored in seconds and converted to
 * milliseconds for display and posting. The item travels between Android components as a
 * Parcelable, so writeToParcel and the Parcel constructor must keep the same field order. It hands
 * its data to posting code through PostableStructure, and TimeComparator sorts lists of items by
 * start time.
 */
package ru.zaldavan.tvizlib.core.apiclasses;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.utils.WordUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.StringTokenizer;

import org.json.JSONObject;

public class ProgramItem implements Parcelable, PostableStructure {
	
	public int idChanal;
	public String logoChanal;
	
	@SerializedName("pid")
	public int id;   // id broadcast
	@SerializedName("title")
	public String title;
	public String subtitle;
	@SerializedName("ppid")
	public Integer idParent; // parent id
	@SerializedName("info")
	public String description;    //short description
	@SerializedName("vod_id")
	public int vodId = -1;
	@SerializedName("off")
	public int channelBreak = 0;
	@SerializedName("eid")
	public int eid = -1;
	
	@SerializedName("ts")
	public long dateStart;
	@SerializedName("tf")
	public long dateEnd;
	
	@SerializedName("f")
	public int flag;// type of broadcast
	@SerializedName("image")
	public String logo;   // (pim) image
	@SerializedName("pl")
	public String idPlaylist;
	
	public String logoLarge;// (piml) large image
	public String logoOriginal;// (pimu)full original image

	
	public Bitmap icon = null;
	public boolean isSelected = false;
	
	private String time = null;
	/**
	 * Cache for getDescriptionArray, filled on the first call that finds a non-empty description.
	 */
	private String[] descriptionArray = null;
	
	
	public String programDate;
	
	
	public boolean isSpace() {
		// True for gap items from the two-argument constructor. Also true for JSON items with no
		// pid, since optInt then yields 0.
		if(id == 0 ) return true;
		else return false;
	}
	
	

	// creating entity from json-object
	public ProgramItem(int id_channel, String channel_title, JSONObject JSONprogramChanal) {
		this.id = JSONprogramChanal.optInt("pid");
		this.idChanal = id_channel;
		this.dateStart = JSONprogramChanal.optLong("ts");
		this.dateEnd = JSONprogramChanal.optLong("tf");

		this.title = WordUtils.replaceDoubleQuotesWithoutSlash( JSONprogramChanal.optString("t") );
		this.logo = JSONprogramChanal.optString("pim");
		this.logoLarge = JSONprogramChanal.optString("piml");
		this.logoOriginal = JSONprogramChanal.optString("pimu");
		this.description = JSONprogramChanal.optString("info");
		this.flag = JSONprogramChanal.optInt("f");
		this.programDate = JSONprogramChanal.optString("pd");
		setLogoChanal( logoChanal );
		
		// Stays null, rather than empty, when the JSON has no pl key.
		this.idPlaylist = JSONprogramChanal.optString("pl", null);
		// This reads the key vodId, while Gson maps the field from vod_id; the value is -1 when
		// the key is absent.
		this.vodId = JSONprogramChanal.optInt("vodId", -1);
		
		this.titleChanal = WordUtils.replaceDoubleQuotesWithoutSlash( channel_title );
		this.subtitle = WordUtils.replaceDoubleQuotesWithoutSlash( JSONprogramChanal.optString("st") );

		// optInt gives 0 when ppid is missing, so this path never leaves idParent null.
		this.idParent = JSONprogramChanal.optInt("ppid"); 
	}

	// creating empty entity for a gap in channel program
	public ProgramItem(long start, long finish) {
		this.dateStart = start;
		this.dateEnd = finish;
		this.id = 0;
	}


	/**
	 * Wraps words greedily, splitting the description on spaces. A word is appended while the
	 * current length plus the word plus one stays below maxLength. If that sum equals maxLength,
	 * the word is appended and the line is closed. Otherwise the line is closed and the word
	 * starts a new one, even if the word is longer than maxLength. Example with maxLength 10 and
	 * "aa bbb cccc dd": "aa bbb" reaches 6, then "cccc" would give 11, so that line closes and
	 * "cccc dd" (7) ends it, giving two lines. Returns null for a null or empty description.
	 */
	public String[] getDescriptionArray( int maxLength ) {
		String[] out = null;
		
		// checking first
		if( description != null && description.length() >= 1 ) {
			// Only the first call parses, so later calls return that result even when maxLength
			// differs.
			if( descriptionArray == null ) {
				// parsing description	
				StringTokenizer tok = new StringTokenizer( WordUtils.replaceDoubleQuotesWithoutSlash( description ), " ");
				ArrayList<String> tmpArray = new ArrayList<String>();
				StringBuilder currentStr = new StringBuilder();
				String tmpSrt;
				while( tok.hasMoreTokens() ) {
					tmpSrt = tok.nextToken();
					if( ( currentStr.length() + tmpSrt.length() + 1 ) < maxLength ) {
						if( currentStr.length() < 1 ) currentStr.append( tmpSrt );
						else currentStr.append(' ').append( tmpSrt );
					} else if( ( currentStr.length() + tmpSrt.length() + 1 ) == maxLength ) {
						if( currentStr.length() >= 1 ) currentStr.append(' ');
						currentStr.append( tmpSrt );
						tmpArray.add( currentStr.toString() );
						currentStr.setLength( 0 );
					} else { // create new line
						if( currentStr.length() >= 1 ) tmpArray.add( currentStr.toString() );
						currentStr.setLength( 0 );
						currentStr.append( tmpSrt );
					}
				}
				// add last str
				if( currentStr.length() >= 1 ) tmpArray.add( currentStr.toString() );
				
				// converting
				descriptionArray = new String[tmpArray.size() ];
				for( int i = 0; i < tmpArray.size(); i++ ) {
					descriptionArray[i] = tmpArray.get( i );
				}
			}
			out = descriptionArray;
		}
		
		return out;
	}

	public String getTime() {
		// Times are stored in seconds, and the helper takes milliseconds.
		return DateUtils.getCorrectedTimeInterval(dateStart * 1000, dateEnd * 1000);
	}



	public String getLogoChanal() {
		return logoChanal;
	}
	public void setLogoChanal(String logoFile) {
		// Prefixes the file name with the fixed logo base address; setLogoChanalUrl stores a full
		// address instead.
		this.logoChanal = "http://content.media.example/gfx/logos/" + logoFile;
	}


	public String titleChanal;
	public void setLogoChanalUrl(String url) {
		this.logoChanal  = url;		
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Fields that are not written,
	 * such as logo, idParent, eid and channelBreak, come back as their defaults: idParent null and
	 * eid -1.
	 */
	public ProgramItem(Parcel inPcl) {
		setLogoChanalUrl( inPcl.readString() );
		titleChanal = inPcl.readString();
		idChanal = inPcl.readInt();
		id = inPcl.readInt();
		title = inPcl.readString();
		subtitle = inPcl.readString();
		dateStart = inPcl.readLong();
		dateEnd = inPcl.readLong();
		flag = inPcl.readInt();
		programDate = inPcl.readString();
		logoLarge = inPcl.readString();
		description = inPcl.readString();
		idPlaylist = inPcl.readString();
		vodId = inPcl.readInt();
	}

	
	public static final Parcelable.Creator<ProgramItem> CREATOR = new Parcelable.Creator<ProgramItem>() {
		@Override
		public ProgramItem createFromParcel( Parcel pcl ) {
			return new ProgramItem( pcl );
		}

		@Override
		public ProgramItem[] newArray( int size ) {
			return new ProgramItem[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel( Parcel out, int flags ) {
		// This order must match the Parcel constructor, so a new field has to go in the same
		// position in both.
		out.writeString( getLogoChanal() );
		out.writeString( titleChanal );
		out.writeInt( idChanal );
		out.writeInt( id );
		out.writeString( title );
		out.writeString( subtitle );
		out.writeLong( dateStart );
		out.writeLong( dateEnd );
		out.writeInt( flag );
		out.writeString( programDate );
		out.writeString( logoLarge );
		out.writeString( description );
		out.writeString( idPlaylist );
		out.writeInt( vodId );
	}



	@Override
	public String getPostChannelTitle() {
		return (titleChanal == null)?"":titleChanal;
	}



	@Override
	public long getPostTimeEnd() {
		// Converts the stored seconds to milliseconds.
		return (dateEnd * 1000);
	}



	@Override
	public long getPostTimeStart() {
		return (dateStart * 1000);
	}



	@Override
	public String getPostTitle() {
		return title;
	}



	@Override
	public String getPostChannelPic() {
		return logoChanal;
	}



	@Override
	public String getPostProgramPic() {
		return logo;
	}



	@Override
	public int getPostChannelId() {
		return this.idChanal;
	}



	@Override
	public int getPostProgramId() {
		return this.id;
	}



	@Override
	public int getPostProgramParentId() {
		// idParent is null only for items read from a Parcel or built as gaps, and is then
		// reported as 0.
		return (idParent == null) ? 0 : idParent;
	}



	@Override
	public String getPostShortInfo() {
		return WordUtils.replaceDoubleQuotesWithoutSlash( description );
	}



	@Override
	public int getPostProgramType() {
		return flag;
	}



	@Override
	public int getPostVodId() {
		return vodId;
	}



	@Override
	public String getPostPlaylist() {
		return idPlaylist;
	}



	@Override
	public int getPostEid() {
		return eid;
	}
	
	
	public boolean isChannelBreak() {
		// Only the value 1 counts; other nonzero values do not.
		return (channelBreak == 1);
	}
	
	
	public static class TimeComparator implements Comparator<ProgramItem> {
        @Override
        public int compare(ProgramItem obj1, ProgramItem obj2) {
            // Sorts ascending by start time; the boxed Long supplies compareTo.
            return (new Long( obj1.dateStart )).compareTo( obj2.dateStart );
        }
    }

}
