/*
 * Holds one game badge: its category, level and names, plus up to one image URL per
 * TVBadgeImageType, each with its own loaded flag. setBadgeImage registers an image as not loaded,
 * setAsLoaded marks it, and checkBadgeImage reports whether every registered image is loaded.
 */
package com.galvadex.telefm;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class TVGameBadge {
	// category of the badge
	private long mCategory = 0; 
	private int mLevel = 0;
	private String mCategoryName = null;
	private String mLevelName = null;
	// badge image with its loading state
	private class TVBadgeImage{
		AtomicBoolean mIsLoaded = null;
		String mImageURL  = null;
	}
	// type for the image
	public enum TVBadgeImageType{
		BADGE_TYPE_BACK,
		BADGE_TYPE_CONTENT,
		BADGE_TYPE_STAR_1,
		BADGE_TYPE_STAR_2,
		BADGE_TYPE_STAR_3,
		BADGE_TYPE_PROGRESS_BAR,	
	}
	private HashMap<TVBadgeImageType, TVBadgeImage> mBadgeImages = new HashMap<TVBadgeImageType, TVBadgeImage>();

	public String getCategoryName(){
		return mCategoryName;
	}
	
	// get level name
	public String getLevelName(){
		return mLevelName;
	}
	
	public long getCategory(){
		return mCategory;
	}
	
	// get level
	public int getLevel(){
		return mLevel;
	}
	
	final AtomicBoolean mBooleanCheck = new AtomicBoolean();
	// set badge
	public void setBadge(long category, int level, String categoryName, String levelName){
		// set all
		this.mCategory = category;
		this.mLevel = level;
		this.mCategoryName = categoryName;
		this.mLevelName = levelName;
	}
	
	public void setBadgeImage(String badgeImage, TVBadgeImageType badgeType){
		TVBadgeImage image = new TVBadgeImage();
		image.mImageURL = badgeImage;
		image.mIsLoaded = new AtomicBoolean(false);
		// only images with a link are stored
		if(badgeImage != null ){
			mBadgeImages.put(badgeType, image);
		}
	}
	
	/**
	 * Types never registered are ignored rather than added.
	 */
	public void setAsLoaded(TVBadgeImageType badgeType){
		if(mBadgeImages.containsKey(badgeType)){
			TVBadgeImage image = mBadgeImages.get(badgeType);
			image.mIsLoaded.set(true);
		}
	}

	// true if all stored images are loaded
	public boolean checkBadgeImage(){		
		// With no images registered the loop never runs and the method returns true.
		for(TVBadgeImage badgeImage : mBadgeImages.values()){
			if(badgeImage.mIsLoaded.get() == false){
				return false;
			}
		}
		return true;
	}
	
	public String getImage(TVBadgeImageType badgeType){
		if(mBadgeImages.containsKey(badgeType)){
			return mBadgeImages.get(badgeType).mImageURL;
		}
		return null;
	}
	
}
