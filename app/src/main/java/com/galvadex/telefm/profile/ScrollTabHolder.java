package com.galvadex.telefm.profile;

public interface ScrollTabHolder {

    public void adjustScroll(int scrollHeight);

	public void onScroll(int scrollY, int actionBarHide,
			int actionBarTranslation, int actionBarSize, int currentPosition);
	
}
