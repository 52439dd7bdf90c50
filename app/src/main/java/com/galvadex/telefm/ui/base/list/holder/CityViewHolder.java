/*
 * Binds a City to a checkable row, storing the city as the view's tag so the one shared click
 * listener can tell which city was tapped.
 */
package com.galvadex.telefm.ui.base.list.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.pojo.dictionaries.City;
import com.galvadex.telefm.util.prefs.IntPreference;

public class CityViewHolder extends RecyclerView.ViewHolder {

    CheckedTextView cityName;

    public CityViewHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        this.cityName = (CheckedTextView) itemView.findViewById(R.id.city_title);
        this.cityName.setOnClickListener(listener);
    }

    public void setup(City city, IntPreference currentCity) {
        cityName.setText(city.name);
        cityName.setTag(city);
        // A row is checked only when its city id equals the stored current city; both branches set
        // the state so a reused row is cleared.
        if (city.id == currentCity.get())
            cityName.setChecked(true);
        else
            cityName.setChecked(false);
    }

}
