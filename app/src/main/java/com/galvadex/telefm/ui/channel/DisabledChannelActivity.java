/*
 * Shows the screen for a channel that cannot be played, with the channel's logo and name and a
 * button to request it for the user's city. onCreate sets the theme, injects dependencies, builds
 * the toolbar, hides the request button and reads the channel id from the intent. onStart then
 * subscribes, bound to the lifecycle, to the city map and to the channel lookup. The two results
 * fill myCityName and channelName, which requestChannel sends on a tap. The channel result also
 * fills the logo and title and reveals the button.
 */
package com.galvadex.telefm.ui.channel;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvadex.telefm.R;
import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.CityModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.dictionaries.City;
import com.galvadex.telefm.ui.base.ActivityModelBase;
import com.galvadex.telefm.util.help.HelpUtils;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.themes.AppTheme;

import javax.inject.Inject;
import javax.inject.Named;

public class DisabledChannelActivity extends ActivityModelBase {

    public static final String CHANNEL_ID_KEY = "channel_id";
    public static final String RUN_SOURCE_KEY = "run_source";
    public static final int RUN_SOURCE_TV = 0;
    public static final int RUN_SOURCE_CARD = 1;
    public static final int RUN_SOURCE_SCHEDULE = 2;
    public static final int RUN_SOURCE_TVLITE = 3;
    public static final int RUN_SOURCE_SCHEDULELITE = 4;

    @Inject
    ChannelModel channelModel;

    @Inject
    @Named("city_id")
    IntPreference cityId;
    @Inject
    CityModel cityModel;

    private int channelId;
    private ImageView channelLogo;
    private String myCityName;
    private String channelName;
    private TextView requestButtonTextView;

    /**
     * Until the lookups report, the id is -1 and both names are empty rather than null, so
     * requestChannel always has strings to pass.
     */
    public DisabledChannelActivity() {
        channelId = -1;
        myCityName = "";
        channelName = "";
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        //гарантируем цветную тему активити
        setUseDefaultThemeLogic(false);
        setTheme(AppTheme.getInstance().getScheduleActivityTheme());

        // Injection comes after super.onCreate and must finish before onStart, which reads
        // channelModel, cityModel and cityId.
        super.onCreate(savedInstanceState);
        // inject services from the activity component
        getActivityComponent().inject(this);

        setContentView(R.layout.activity_block_channel);


        GA.sendAction(Category.ONLINETV, Action.SHOW_INFO_CHANNEL_ONLINETV);

        requestButtonTextView = (TextView) findViewById(R.id.request_channel_button_panel);
        requestButtonTextView.setOnClickListener(v -> requestChannel());
        // The button stays hidden until onStart loads the channel, so a tap carries the channel's
        // name. The city name may still be empty if that lookup has not returned or found no
        // match.
        requestButtonTextView.setVisibility(View.INVISIBLE);

        channelLogo = (ImageView) findViewById(R.id.channel_logo);

        // A missing extra leaves -1, which onStart still passes to getChannelById.
        channelId = getIntent().getIntExtra(CHANNEL_ID_KEY, -1);

        Toolbar blockingChannelToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(blockingChannelToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
    }

    private void requestChannel() {
        GA.sendAction(Category.ONLINETV, Action.TAP_REQUEST_CHANNEL_ONLINETV, channelName);
        HelpUtils.requestChannel(this, myCityName, channelName);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, and bindToLifecycle ends each subscription at the matching
        // lifecycle event.
        this.cityModel.getCitiesMap()
                .compose(bindToLifecycle())
                .subscribe(m -> {
                    // The city is looked up by the preference's current value; an unknown id keeps
                    // the previous name.
                    City city = m.get(cityId.get());
                    if (city != null) {
                        myCityName = city.name;
                    }
                });
        this.channelModel.getChannelById(channelId)
                .compose(this.bindToLifecycle())
                .subscribe(channel -> {
                    if (channel != null) {
                        Glide.with(this)
                                .load(channel.getThemedLogo())
                                .into(channelLogo);
                        getSupportActionBar().setTitle(channel.name);
                        channelName = channel.name;
                        requestButtonTextView.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled, as a back press; any other item returns false.
        boolean res = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                res = true;
        }
        return res;
    }

}
