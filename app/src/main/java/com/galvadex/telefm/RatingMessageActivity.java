/*
 * Lets the user pick a star rating for the channel now playing and posts a composed text through
 * TeleFMTwitterInteraction. The channel info lives in a StateHolder kept in TeleFMStateHolder
 * under this activity's ordinal, so it lasts across re-creation of the activity, and onPause drops
 * it only when the activity is finishing. onCreate fills the holder from the last instant channel
 * info if it has no channel yet; every rating change rebuilds mRateMessage through
 * makeRateMessage, and the send button posts that text and closes.
 */
package com.galvadex.telefm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

public class RatingMessageActivity extends Activity {
	
	private StateHolder mStateHolder = null;
	private String      mRateMessage = null;
	
    /**
     * Kept outside the activity, so the channel snapshot taken on first open stays fixed while the
     * activity is re-created.
     */
    private static class StateHolder {
    	TeleFMReceiver.ChannelInstantInnerInfo  mChannelInfo;
    	
    	StateHolder() {
    		mChannelInfo = new TeleFMReceiver.ChannelInstantInnerInfo();
    	}

		public TeleFMReceiver.ChannelInstantInnerInfo getTwitterMessage() {
			return mChannelInfo;
		}

		/**
		 * Copies only selected fields into its own info object and clears the date; a null message
		 * leaves the stored info unchanged.
		 */
		public void setTwitterMessage(TeleFMReceiver.ChannelInstantInnerInfo message) {
			
			if (message != null) {
				this.mChannelInfo.channel = message.channel;
				this.mChannelInfo.program = message.program;
				this.mChannelInfo.tag = message.tag;
				this.mChannelInfo.type = message.type;
				this.mChannelInfo.date = null;
			}
		}
    }	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ratingmessage);
                	
    	mStateHolder = (StateHolder)TeleFMStateHolder.getStateHolder(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_RATING_MESSAGE.ordinal());
    	
		if (mStateHolder == null) {
			mStateHolder = new StateHolder();
			TeleFMStateHolder.setStateHolder(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_RATING_MESSAGE.ordinal(), mStateHolder);
    	}
		
		// The snapshot is taken only once, so re-creating the activity does not pick up a newer
		// channel.
		if (mStateHolder.getTwitterMessage().channel == null) {
	    	TeleFMReceiver.ChannelInstantInnerInfo  m = TeleFMReceiver.getLastInstantChannelInfo();
	    	mStateHolder.setTwitterMessage(m);
		}
    	
    	Button  twitterRateMessage = (Button)findViewById(R.id.twitter_rate_button);
    	twitterRateMessage.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
            	onTwiterSendMessage();
            }
        });
    	
    	Button  twitterRateCancel = (Button)findViewById(R.id.twitter_rate_cancel_button);
    	twitterRateCancel.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
            	finish();
            }
        });
        
    	RatingBar  ratingBar =  (RatingBar)findViewById(R.id.channel_rating_bar);
    	ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar rb, float r, boolean fromUser) {
				// Ratings below one are raised to progress 1, so the message never rates zero.
				if (r < 1) {
					rb.setProgress(1);
					r = rb.getProgress();
				}
				makeRateMessage((int)r);
			}
    	});    		

    	int r = ratingBar.getProgress();
    	makeRateMessage(r);
    }
    
	/**
	 * With listen type 0, channel "X", program "Y" and no text for rating 4, the result is the
	 * listen text, then " X - "Y". ", then the my-rate text, then ": 4."; nothing changes when no
	 * channel is known.
	 */
	private void makeRateMessage(int r) {
		
    	TeleFMReceiver.ChannelInstantInnerInfo  m = mStateHolder.getTwitterMessage();
    	
    	String  rateMessage = TeleFMReceiver.getRateMessage(r);
		
    	if (m.channel != null) {
			String s;

			if (m.type == 0)
				s = this.getApplicationContext().getString(R.string.chat_c_listen_text);
			else
				s = this.getApplicationContext().getString(R.string.chat_c_watch_text);				
			s += " ";
			s += m.channel;
			if (m.program != null) {
				s+= " - ";
				s+= "\"" + m.program + "\"";
			}
			s += ". ";
			s += this.getApplicationContext().getString(R.string.chat_my_rate_text);
			s += ": ";
			if (rateMessage != null) {
				s += rateMessage + ".";
			}
			else {
				s += String.valueOf(r) + ".";
			}
			
			mRateMessage = s;
			
			TextView  ratingText = (TextView)findViewById(R.id.twitter_rate_text);
	    	ratingText.setText(mRateMessage);
		}	
	}
	
    private void onTwiterSendMessage() {
    	
		// The date is cleared on a new info object, so the holder's own info keeps its fields; a
		// null text means no message was built, and the activity just closes.
		TeleFMReceiver.ChannelInstantInnerInfo  m = new TeleFMReceiver.ChannelInstantInnerInfo(mStateHolder.getTwitterMessage());
		
		m.date = null;
		m.text = mRateMessage;
		
		if (m.text != null) {
	    	TeleFMTwitterInteraction.sendMessage(m);
		}    	
        
        finish();
    }

    @Override
    protected void onPause() {
        // Keeps the holder across a configuration change and frees it only when the user leaves
        // for good.
        if (isFinishing()) {
        	TeleFMStateHolder.setStateHolder(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_RATING_MESSAGE.ordinal(), null);
        }
        super.onPause();
    }

}
