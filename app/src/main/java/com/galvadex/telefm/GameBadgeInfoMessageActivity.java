/*
 * Shows a badge level name, passed as a string intent extra, in a text view; a missing extra or
 * view leaves the layout's text unchanged.
 */
package com.galvadex.telefm;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class GameBadgeInfoMessageActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gamebadgeinfomessagepage);
		
		String text = getIntent().getStringExtra("TELE_FM_GAME_BADGE_INFO_LEVEL_NAME_VALUE");
		if(text != null)
		{
			TextView tv = (TextView)findViewById(R.id.game_badge_info_message_text);
			if(tv != null) tv.setText(text);
		}
	}
}
