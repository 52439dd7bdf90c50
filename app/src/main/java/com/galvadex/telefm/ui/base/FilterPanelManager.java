/*
 * Keeps the state of two filter buttons, genre and time, and shows or hides a filter panel. It
 * stores only view ids, so it can be parceled and later bound to an activity's views through
 * setup. Positions and the tags that asked for the panel survive parceling, but views and
 * callbacks do not. After a restore, setup and the callback setters must be called again. Position
 * 0 means no filter, and any other position marks the button as checked. The panel stays visible
 * while at least one tag holds it and is hidden when the last tag withdraws.
 */
package com.galvadex.telefm.ui.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.galvadex.telefm.util.widget.FilterButtonLayout;

import java.util.ArrayList;
import java.util.List;

public class FilterPanelManager implements Parcelable {

    /**
     * Receives the clicked view from a filter button, so callers need no direct reference to the
     * button.
     */
    public interface ClickCallback{
        void onClick(View v);
    }

    private View filterPanel;

    private FilterButtonLayout genreFilterPanelButton;
    private ClickCallback genreClickCallback;
    private int genrePosition = 0;

    private FilterButtonLayout timeFilterPanelButton;
    private ClickCallback timeClickCallback;
    private int timePosition = 0;

    /**
     * Distinct caller tags that currently want the panel shown. It is a list, but setVisible never
     * adds the same tag twice, so it acts as a set.
     */
    private List<String> tags;

    /**
     * Layout ids looked up in setup. They are parceled so a restored instance can rebind to the
     * new activity's views.
     */
    private int id_genre_button;
    private int id_time_button;
    private int id_panel;

    public static final Parcelable.Creator<FilterPanelManager> CREATOR = new Parcelable.Creator<FilterPanelManager>() {
        @Override
        public FilterPanelManager createFromParcel(Parcel in) {
            return new FilterPanelManager(in);
        }

        @Override
        public FilterPanelManager[] newArray(int size) {
            return new FilterPanelManager[size];
        }
    };

    public FilterPanelManager(int id_genre_button, int id_time_button, int id_panel) {
        this.id_genre_button = id_genre_button;
        this.id_time_button = id_time_button;
        this.id_panel = id_panel;
        tags = new ArrayList<>();
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Reordering either side
     * silently swaps values, for example genre and time positions.
     */
    private FilterPanelManager(Parcel in) {
        genrePosition = in.readInt();
        timePosition = in.readInt();
        id_genre_button = in.readInt();
        id_time_button = in.readInt();
        id_panel = in.readInt();
        tags = new ArrayList<>();
        in.readStringList(tags);
    }

    /**
     * The listener is attached only once both the button and the callback exist. So this setter
     * and setup can run in either order, and whichever runs second does the wiring.
     */
    public void setGenreClickCallback(ClickCallback genreClickCallback) {
        this.genreClickCallback = genreClickCallback;
        setupGenreClickCallback();
    }

    public void setTimeClickCallback(ClickCallback timeClickCallback) {
        this.timeClickCallback = timeClickCallback;
        setupTimeClickCallback();
    }

    /**
     * Changes only the stored position. Unlike setGenre, the button's checked state and text are
     * left as they are.
     */
    public void setGenrePosition(int position) {
        this.genrePosition = position;
    }

    /**
     * Before setup the button is null and only the position is stored. For example, setGenre(3,
     * null, c) checks the button and keeps its current text, while setGenre(0, "All", c) unchecks
     * it and sets the text.
     */
    public void setGenre(int position, String text, String colorTag) {
        genrePosition = position;
        if (genreFilterPanelButton != null) {
            genreFilterPanelButton.setButtonCheck(genrePosition != 0, colorTag);
            if (text != null) {
                genreFilterPanelButton.setText(text);
            }
        }
    }

    public int getGenrePosition() {
        return genrePosition;
    }

    /**
     * Returns null before setup has found the button.
     */
    public String getGenreText() {
        return genreFilterPanelButton!=null? genreFilterPanelButton.getText() : null;
    }

    public void setTime(int position, String text) {
        timePosition = position;
        if (timeFilterPanelButton != null) {
            timeFilterPanelButton.setButtonCheck(timePosition != 0, null);
            if (text != null) {
                timeFilterPanelButton.setText(text);
            }
        }
    }

    public int getTimePosition() {
        return timePosition;
    }

    private void setupGenreClickCallback() {
        if (genreFilterPanelButton != null && genreClickCallback != null) {
            genreFilterPanelButton.setOnClickListener(view -> {
                genreClickCallback.onClick(view);
            });
        }
    }

    private void setupTimeClickCallback() {
        if (timeFilterPanelButton != null && timeClickCallback != null) {
            timeFilterPanelButton.setOnClickListener(view -> {
                timeClickCallback.onClick(view);
            });
        }
    }

    /**
     * Must run after the activity's content view exists, or the lookups return null and every
     * later view update is skipped. The panel always starts GONE here. It becomes visible only
     * when setVisible receives a tag not already held.
     */
    public void setup(AppCompatActivity activity) {
        filterPanel = activity.findViewById(id_panel);
        genreFilterPanelButton = (FilterButtonLayout) activity.findViewById(id_genre_button);
        timeFilterPanelButton = (FilterButtonLayout) activity.findViewById(id_time_button);
        setupGenreClickCallback();
        setupTimeClickCallback();
        if (filterPanel != null) {
            filterPanel.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty tag is ignored. Example: (true,"a") shows the panel; (true,"b") only records
     * b; (false,"a") keeps it visible; (false,"b") hides it. A repeated show request for a held
     * tag changes nothing.
     */
    public void setVisible(boolean visible, String tag) {
        if (tag == null || tag.isEmpty()) {
            return ;
        }
        if (visible) {
            if (!tags.contains(tag)) {
                setViewsVisible();
                tags.add(tag);
            }
        } else {
            if (tags.contains(tag)) {
                tags.remove(tag);
                if (tags.isEmpty()) {
                    setViewsInvisible();
                }
            }
        }
    }

    private void setViewsVisible() {
        if (filterPanel != null) {
            filterPanel.setVisibility(View.VISIBLE);
        }
    }

    private void setViewsInvisible() {
        if (filterPanel != null) {
            filterPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the parcel constructor. Views and callbacks are not written.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(genrePosition);
        out.writeInt(timePosition);
        out.writeInt(id_genre_button);
        out.writeInt(id_time_button);
        out.writeInt(id_panel);
        out.writeStringList(tags);
    }



}
