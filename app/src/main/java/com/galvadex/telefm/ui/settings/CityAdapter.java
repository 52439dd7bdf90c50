/*
 * Binds a list of City items into RecyclerView rows. Each row is a CityViewHolder inflated from
 * item_city and given the shared select listener. Each holder is set up with its City and the
 * current-city preference. The adapter keeps the list reference it was given, so changes to that
 * list show up once the adapter is notified.
 */
package com.galvadex.telefm.ui.settings;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.pojo.dictionaries.City;
import com.galvadex.telefm.ui.base.list.holder.CityViewHolder;
import com.galvadex.telefm.util.prefs.IntPreference;

import java.util.List;

public class CityAdapter extends RecyclerView.Adapter {

    /**
     * Same list object the caller passed in; CityListFragment passes its own cities list.
     */
    private List<City>           items;
    private LayoutInflater       inflater;
    private View.OnClickListener onSelectListener;
    private IntPreference        currentCity;

    public CityAdapter(LayoutInflater inflater, List<City> items, IntPreference currentCity,
        View.OnClickListener onSelectListener)
    {
        this.items = items;
        this.onSelectListener = onSelectListener;
        this.currentCity = currentCity;
        this.inflater = inflater;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Every row uses one holder type, so viewType is ignored.
        return new CityViewHolder(inflater.inflate(R.layout.item_city, parent, false), onSelectListener);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ((CityViewHolder) holder).setup(items.get(position), currentCity);
    }

    @Override
    public int getItemCount()
    {
        // Reads the shared list's current size on each call.
        return items.size();
    }
}
