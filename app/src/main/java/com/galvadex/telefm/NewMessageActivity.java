/*
 * Screen for composing a Twitter message, with a live count of the characters left and a send
 * button that turns on and off near the limits. The draft lives in a StateHolder kept in
 * TeleFMStateHolder under the ACTIVITY_MESSAGE slot, so a re-created screen reuses it; onPause
 * drops it only when the screen is finishing. The first onCreate for a fresh holder builds the
 * starting text from intent extras or the last channel info. It then lowers the length limit for
 * the tag and date, and fills the field. Sending copies the field back into the holder, passes it
 * to TeleFMTwitterInteraction and closes.
 */
package com.galvadex.telefm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvadex.telefm.TeleFMReceiver.ChannelInstantInnerInfo;

public class NewMessageActivity extends Activity
{
    /**
     * Fetched in onCreate and cleared only when finishing, so a second onCreate without finishing
     * gets the same draft.
     */
    private StateHolder mStateHolder = null;
    /**
     * Starts at 140 for each new instance and is lowered once per onCreate by calculateCharCount.
     */
    int mTextMaxLength                  = 140;
    /**
     * The first onTextChanged call forces a definite button state; later calls only act near the
     * boundaries.
     */
    private boolean mEditTextInitialized        = false;
    /**
     * When true, a non-empty tag counts against the length limit.
     */
    private boolean mAddHashTag                = true;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newtwittermessage);

        // Делаем окно растянутым по ширине и высоте
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mStateHolder = (StateHolder) TeleFMStateHolder.getStateHolder (TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_MESSAGE.ordinal()) ;
        if (mStateHolder == null) {
            mStateHolder = new StateHolder();
            TeleFMStateHolder.setStateHolder (TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_MESSAGE.ordinal(), mStateHolder) ;
        }

        // для Твитеровского сообщения получим текущее состояние добавления тага 
        mAddHashTag = TeleFMPreferences.getTwitterAddHashTagState() ;
        
        final TextView    charCount = (TextView)findViewById(R.id.twitter_send_message_char_count) ;
        final EditText    editText  = (EditText)findViewById(R.id.twitter_send_message_edit_text);
        editText.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Characters left, e.g. a limit of 133 with 135 typed gives -2, shown as is.
                int charCountValue = mTextMaxLength - s.length() ;
                charCount.setText(String.valueOf(charCountValue));
                
                if (!mEditTextInitialized) {
                    // The values 0/1 and -1/1 make checkCharCount disable on empty or over-limit
                    // text and enable otherwise.
                    checkCharCount(editText.length() > 0 ? 1 : 0, charCountValue < 0 ? -1 : 1) ;
                    mEditTextInitialized = true ;
                }
                else {
                    checkCharCount(s.length(), charCountValue) ;
                }
            }
        });

        editText.requestFocus() ;

        // определение начального текста сообщения для Твиттера
        if (mStateHolder.getTwitterMessage().text == null) {
            ChannelInstantInnerInfo lastInfo = TeleFMReceiver.getLastInstantChannelInfo() ;
            // Copies channel, program, tag and type from the last info; text stays null here.
            mStateHolder.setTwitterMessage(lastInfo);

            Intent inputIntent = getIntent() ;
            String defaultMessage = inputIntent.getStringExtra("TELE_FM_CHAT_DEFAULT_MESSAGE_VALUE") ;
            // Zero means the extra is absent, so an existing ID or info value is not overwritten.
            long messageID = inputIntent.getLongExtra("TELE_FM_CHAT_ID_VALUE", 0) ;
            if (messageID != 0)
                mStateHolder.setTwitterMessageID(messageID) ;
            int addInfo = inputIntent.getIntExtra ("TELE_FM_ADD_INFO_VALUE", 0) ;
            if (addInfo != 0)
                mStateHolder.setAdditionalInfo(addInfo) ;
                
            // Order of choice: intent message first, then text built from the channel, then the
            // info's own text.
            if (defaultMessage != null) {
                mStateHolder.setTwitterMessage(defaultMessage);
            }
            else if (lastInfo.channel != null) {
                // For type 0, channel X and program Y this yields the listen text, then " X -
                // \"Y\" ", ending with a space.
                String s = "" ;
                if (lastInfo.type == 0) {
                    s += getApplicationContext().getString(R.string.chat_c_listen_text) ;
                } else {
                    s += getApplicationContext().getString(R.string.chat_c_watch_text) ;
                }
                s += " " ;
                s += lastInfo.channel ;

                if (lastInfo.program != null && lastInfo.program.length() > 0) {
                    s += " - " ;
                    s += "\"" + lastInfo.program + "\"" ;
                }
                s += " " ;
                mStateHolder.setTwitterMessage(s) ;
            } else {
                // Type -1 substitutes a fixed placeholder text.
                if (lastInfo.type == -1)
                    lastInfo.text = "@demo_channel ";
                
                mStateHolder.setTwitterMessage(lastInfo.text);
            }

            // This is the holder's own object, so the tag change below is visible through it.
            final ChannelInstantInnerInfo stateMessage = mStateHolder.getTwitterMessage() ;
            String t = stateMessage.text ;
            
            if (stateMessage.text != null){
                boolean cleanTag = false ;
                // A text starting with this marker is shown without it and its tag is cleared; the
                // holder keeps the marked text until send overwrites it.
                if( t.startsWith("R$%~T") ) {
                    cleanTag = true ;
                    t = t.substring("R$%~T".length());
                }

                if(cleanTag)
                    mStateHolder.setTwitterMessageTag("") ;

                // Must follow the tag clearing so a cleared tag is not subtracted, and must
                // precede setText because setText fires onTextChanged, which reads mTextMaxLength.
                calculateCharCount(stateMessage);

                editText.setText(t);
                // Leaves the cursor after the last character; one-character or empty texts get no
                // selection call.
                if (t.length() > 1) {
                    editText.setSelection(0, 1);
                    editText.setSelection(t.length());
                }
            }
        } else {
            // On reuse only the limit is recomputed; the field is not refilled from the holder
            // here.
            final ChannelInstantInnerInfo stateMessage = mStateHolder.getTwitterMessage() ;
            calculateCharCount(stateMessage);
        }

        final Button twitterSendMessage = (Button)findViewById(R.id.twitter_send_message_button);
        twitterSendMessage.setOnClickListener(new OnClickListener() {
            public void onClick(View v)
            {
                onTwiterSendMessage();
            }
        });

        final Button twitterSendCancel = (Button)findViewById(R.id.twitter_send_message_cancel_button);
        twitterSendCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    /**
     * Each present part costs its length plus one separator, e.g. tag "#radio" with hashtags on
     * takes 7, leaving 133 of 140. Subtracts from the current limit, so repeat calls would stack.
     */
    private void calculateCharCount(ChannelInstantInnerInfo m) {
        int textRestrictedCount = 0 ;
        if (m.text != null) {
            if (m.date != null)
                textRestrictedCount += m.date.length() + 1;
            if (mAddHashTag && m.tag != null && m.tag.length() > 0)
                textRestrictedCount += m.tag.length() + 1 ;
        }

        mTextMaxLength -= textRestrictedCount ;
    }

    /**
     * Disables when 1 to 4 over the limit or empty; enables when 0 to 4 left or 1 to 4 typed.
     * Other values leave the button as it is, so state changes rely on the count passing through
     * these bands.
     */
    private void checkCharCount(int totalcount, int deltacount)
    {
        final Button twitterSendMessage = (Button)findViewById(R.id.twitter_send_message_button);

        if ( (deltacount < 0 && deltacount > -5) || totalcount < 1)
            twitterSendMessage.setEnabled(false) ;
        else if ((deltacount >= 0 && deltacount < 5) || (totalcount > 0 && totalcount < 5))
            twitterSendMessage.setEnabled(true) ;
    }

    /**
     * The field's text replaces the held text; an empty message is not sent, and the screen closes
     * either way.
     */
    private void onTwiterSendMessage() {
        EditText editText = (EditText)findViewById(R.id.twitter_send_message_edit_text);
        mStateHolder.setTwitterMessage(editText.getText().toString()) ;

        if (mStateHolder.getTwitterMessage().text.length() > 0)
            TeleFMTwitterInteraction.sendMessage(mStateHolder.getTwitterMessage());

        finish();
    }

    protected void onPause()
    {
        // Dropping the holder only on finish makes the next opening start a new draft.
        if (isFinishing())
            TeleFMStateHolder.setStateHolder (TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_MESSAGE.ordinal(), null) ;
        super.onPause();
    }

    /**
     * Owns one ChannelInstantInnerInfo; the setters write into it rather than replacing it.
     */
    private static class StateHolder {
        private ChannelInstantInnerInfo mChannelInfo = new ChannelInstantInnerInfo();

        StateHolder() {
            mChannelInfo.text = null;
        }

        public ChannelInstantInnerInfo getTwitterMessage() {
            return mChannelInfo;
        }

        /**
         * Null is ignored; text, messageID and addInfo are left unchanged and date is cleared.
         */
        public void setTwitterMessage(ChannelInstantInnerInfo message) {
            if (message != null) {
                mChannelInfo.channel        = message.channel ;
                mChannelInfo.program        = message.program ;
                mChannelInfo.tag            = message.tag ;
                mChannelInfo.type           = message.type ;
                mChannelInfo.date           = null ;
            }
        }

        public void setTwitterMessage(String text) {
            mChannelInfo.text = text;
            mChannelInfo.date = null ;
        }
        
        public void setTwitterMessageTag(String tag){
            mChannelInfo.tag = tag ;
        }

        public void setTwitterMessageID(long id) {
            mChannelInfo.messageID = id ;
        }

        public void setAdditionalInfo(int addInfo) {
            mChannelInfo.addInfo = addInfo ;
        }
    }
}
