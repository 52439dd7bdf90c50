/*
 * Shows a program image whose URL arrives in the launching Intent, with an editable caption over
 * it. Pressing share composites the caption onto the bottom of the image, writes the result to the
 * external cache directory and posts it through the app's social controller with the program
 * description. A successful post logs a loyalty event and closes the screen. When the Intent marks
 * the content as a plain image, the caption field and share button are hidden.
 */
package com.galvadex.telefm.program;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.galvadex.telefm.BaseFragmentActivity;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.json.JSONParser;
import com.galvadex.telefm.json.ProgramDescription;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.loyality.LoyalityManager;
import com.galvadex.telefm.loyality.model.LoyalityData;
import com.galvadex.telefm.loyality.model.LoyalityScreens;
import com.galvadex.telefm.loyality.model.LoyalityType;
import com.galvadex.telefm.social.ShareCallback;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class MomentShotActivity extends BaseFragmentActivity{
	
	ImageView momentShotImageView;
	ImageView shareButton;
	EditText textShotEditText;
	/**
	 * Bound to the activity at construction, before any layout exists; later calls look up views
	 * by id.
	 */
	AQuery aq = new AQuery(this);
	Bitmap createdBitmap;
	File cachePath;
	ProgramInfo pInfo;
	private ProgramDescription program_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_moment_shot_layout);
        
        // The image URL comes from the "current_item" extra and is loaded straight into the shot
        // view.
        momentShotImageView = aq.id(findViewById(R.id.momentShotImageView)).image(getIntent().getStringExtra("current_item")).getImageView();
        aq.getCachedImage(getIntent().getStringExtra("current_item"));
        pInfo = JSONParser.getProgramInfoFromString(getIntent().getStringExtra("program_info"));
        RelativeLayout imageViewLayout = (RelativeLayout) findViewById(R.id.imageLayout);
        RelativeLayout viewLayout = (RelativeLayout) findViewById(R.id.momentRelativeLayout);
        // A plain image gets no caption and no share button.
        if (getIntent().getBooleanExtra("is_image", false)){
        	aq.id(R.id.textShotEditText).getEditText().setVisibility(View.INVISIBLE);
            aq.id(R.id.shareButton).getImageView().setVisibility(View.INVISIBLE);
        }
        // Tablets use a portrait box whose height is the screen width and whose width is 3/4 of
        // it; phones use full width and 3/4 height. On a 1080-pixel width that gives 810 pixels,
        // multiplying before dividing.
        if (UtilsMethods.isTablet()){
	        imageViewLayout.getLayoutParams().height =  getResources().getDisplayMetrics().widthPixels;
	        imageViewLayout.getLayoutParams().width =  getResources().getDisplayMetrics().widthPixels * 3/4;
	        viewLayout.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels * 3/4;
	        
        } else {
	        imageViewLayout.getLayoutParams().width =  getResources().getDisplayMetrics().widthPixels;
	        imageViewLayout.getLayoutParams().height =  getResources().getDisplayMetrics().widthPixels * 3/4;
	        viewLayout.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels * 3/4;
        }
        shareButton = (ImageView) findViewById(R.id.shareButton);
        textShotEditText = (EditText) findViewById(R.id.textShotEditText);
        shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Output goes to the app's external cache directory, which is created if it is
				// absent.
				File internalDir = new File(getExternalCacheDir().getAbsolutePath());
				if (!internalDir.exists()) {
			        internalDir.mkdirs();
			    }
				
				// The cursor is hidden and text composition cleared so neither is drawn into the
				// captured caption. The cursor comes back once the file write succeeds or fails.
				textShotEditText.setCursorVisible(false);
				// Results from an earlier press are cleared before the new composite is built.
				createdBitmap =  null;
				cachePath = null;
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(textShotEditText.getWindowToken(), 0); 
				textShotEditText.clearComposingText();
				// Hiding the keyboard and clearing composition first keeps pending input state out
				// of the captured caption.
				createdBitmap = ProcessingBitmap();
				if (createdBitmap != null){
					cachePath = new File(internalDir,"/moment_shot.png");
					    try {
					        cachePath.createNewFile();
					        FileOutputStream ostream = new FileOutputStream(cachePath);
					        // Written at full quality, and the bitmap is recycled once it is in
					        // the file to free its memory.
					        createdBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
					        ostream.close();
					        createdBitmap.recycle();
							textShotEditText.setCursorVisible(true);
					    } catch (IOException e) {
					        e.printStackTrace();
					        textShotEditText.setCursorVisible(true);
					        // When writing fails, the method returns early, so nothing is posted
					        // and the cursor is already restored.
					        return;
					    }
				}
				
				// The same "program_info" extra is parsed again, this time as a
				// ProgramDescription, for the post and the loyalty log.
				program_info = new Gson().fromJson(getIntent().getStringExtra("program_info"), ProgramDescription.class);
				
				// When the post succeeds, the share is logged with the program's channel, program
				// and parent ids before the activity finishes. An error leaves the screen open
				// with nothing logged.
				TeleFMApplication.socialController.post(MomentShotActivity.this, cachePath, program_info, 1,
			            new ShareCallback() {
			                @Override
			                public void onSuccess(String s, boolean... share) {
					            LoyalityManager.logEvent(new LoyalityData(LoyalityType.MomentShotShareClick, LoyalityScreens.MomentShotShare)
								.setProgram(program_info.getChannelId(), program_info.getProgramId(), program_info.getParentProgramId()));
			                    finish();
			                }

			                @Override
			                public void onError(String errorDescription) {

			                }
			            });

			}
		});

    }

    // Draws the caption text below the image, aligned to the bottom of the shot
    private Bitmap ProcessingBitmap(){
    	
    	// An empty caption loses its hint so the placeholder text is not captured into the image.
    	if (textShotEditText.getText().length() == 0) {
    	     textShotEditText.setHint(null);
    	 }
    	// Dropping the old cache first forces a fresh snapshot of the caption as it is now.
    	textShotEditText.destroyDrawingCache();
    	textShotEditText.buildDrawingCache();
    	Bitmap textBitmap = textShotEditText.getDrawingCache();
    	Canvas textCanvas = new Canvas(textBitmap);
    	textCanvas.drawBitmap(textBitmap, 0, 0, null);
    	
    	momentShotImageView.buildDrawingCache();
    	Bitmap shotBitmap = momentShotImageView.getDrawingCache();
    	

    	// Some bitmaps report no config; ARGB_8888 is then used for the output.
    	Bitmap.Config config = shotBitmap.getConfig();
		if (config == null) {
			config = Bitmap.Config.ARGB_8888;
		}

		// The output is the same size as the image snapshot, so the caption never enlarges it.
		Bitmap newBitmap = Bitmap.createBitmap(shotBitmap.getWidth(), shotBitmap.getHeight(), config);
		Canvas newCanvas = new Canvas(newBitmap);
		newCanvas.drawBitmap(shotBitmap, 0, 0, null);

		Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);  
		// The caption's top edge is set so its bottom meets the image's bottom, e.g. an 810-pixel
		// image and a 120-pixel caption put it at y 690.
		newCanvas.drawBitmap(textBitmap, 0, shotBitmap.getHeight() - textBitmap.getHeight(), paintText);

		return newBitmap;
    	
    }
}
