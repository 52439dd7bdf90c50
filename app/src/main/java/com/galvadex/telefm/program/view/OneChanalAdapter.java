/*
 * Pages through one channel's program list: one page per program, plus one trailing page with no
 * program. Each page shows the title, time, labels and an optional picture. It also shows an alarm
 * icon coloured from four sorted id arrays, and a progress bar comparing the program's start and
 * end with the current GMT time. setAlarms must run before any page is built, because the alarm
 * lookup binary-searches those arrays. notifyDataSetChanged either rebuilds every page or
 * refreshes the pages already present in place, using the position and AQuery tags each page
 * carries.
 */
package com.galvadex.telefm.program.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;
import com.galvadex.telefm.util.date.DateUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.zaldavan.tvizlib.core.apiclasses.ProgramItem;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class OneChanalAdapter extends PagerAdapter implements View.OnClickListener {

    private ArrayList<ProgramItem> mItems;
    private LayoutInflater inflater;
    /**
     * Read only in instantiateItem, so a change affects pages built afterwards, not pictures
     * already shown.
     */
    private boolean drawImages = true;
    private int idChanal = -1;
    private OnProgramClickListener mOnProgramClickListener;
    /**
     * Kept sorted by setAlarms so that Arrays.binarySearch can test membership.
     */
    private int[] alarms, ppids, excluded, eids;
    /**
     * The last container passed to instantiateItem. notifyDataSetChanged walks its children, and
     * treats null as meaning no page exists yet.
     */
    private ViewGroup container;
    private Context context;
    /**
     * Set by setItems and cleared by the full refresh. While it is true, getItemPosition reports
     * POSITION_NONE, so every page is dropped and rebuilt.
     */
    private boolean itemsReplaced;

    public OneChanalAdapter(Context context, ArrayList<ProgramItem> items, int idChanal) {
        inflater = LayoutInflater.from(context);
        this.mItems = items;
        this.context = context;
        this.idChanal = idChanal;
    }

    @Override
    public float getPageWidth(int position) {
        // On tablets each page takes 60 percent of the pager width, so a neighbouring page shows
        // beside it.
        return UtilsMethods.isTablet() ? 0.60f : 1f;
    }

    @Override
    public Object instantiateItem(ViewGroup containerProgram, int position) {
        final ProgramItem item = getItem(position);
        long now = DateUtils.getCurrentTimeGMT();

        final View view = inflater.inflate(R.layout.item_one_program_layout, containerProgram, false);

        AQuery aq = new AQuery(view);

        if (item != null) {
            aq.id(R.id.noDataTextView).visibility(View.GONE);

            if (drawImages) {
                ImageView imageView = aq.id(R.id.pictureImageView).getImageView();
                Picasso.with(context)
                        .load(item.logo)
                        .into(imageView);
            }
            aq.id(R.id.tviz_label).visibility(TextUtils.isEmpty(item.idPlaylist) ? View.GONE : View.VISIBLE);
            aq.id(R.id.vod_label).visibility((item.vodId != 0) ? View.VISIBLE : View.GONE);
            aq.id(R.id.titleTextView).text(item.title);
            if (UtilsMethods.isTablet() || UtilsMethods.is7inchTablet()) {
                aq.id(R.id.descriptionTextView).text(item.description);
            }

            ImageView alarmImage = aq.id(R.id.alarmImageView).tag(R.id.tag_position, position).clicked(OneChanalAdapter.this).getImageView();

            // An excluded id wins and keeps the plain icon even if it is also alarmed. Otherwise a
            // match by id, post eid or post program parent id turns the icon yellow.
            if (Arrays.binarySearch(excluded, item.id) > -1)
                alarmImage.setImageResource(R.drawable.ic_device_access_alarms);
            else if (Arrays.binarySearch(alarms, item.id) > -1)
                alarmImage.setImageResource(R.drawable.ic_device_access_alarms_yellow);
            else if (Arrays.binarySearch(eids, item.getPostEid()) > -1)
                alarmImage.setImageResource(R.drawable.ic_device_access_alarms_yellow);
            else if (Arrays.binarySearch(ppids, item.getPostProgramParentId()) > -1)
                alarmImage.setImageResource(R.drawable.ic_device_access_alarms_yellow);
            else alarmImage.setImageResource(R.drawable.ic_device_access_alarms);

            boolean mbBroadCastNow = false;

            ProgressBar pb = aq.id(R.id.progressBar).getProgressBar();
            // Program times are in seconds and now is in milliseconds, hence the factor 1000. For
            // start 1000 s, end 4600 s and now 2,800,000 ms, the bar gets max 3600 and progress
            // 1800, and the program counts as on air.
            if (item.dateStart * 1000L > now) {
                pb.setMax(1);
                pb.setProgress(0);
                alarmImage.setVisibility(View.VISIBLE);
            } else if (item.dateStart * 1000L <= now && item.dateEnd * 1000L > now) {
                pb.setMax((int) (item.dateEnd - item.dateStart));
                pb.setProgress((int) (now / 1000 - item.dateStart));
                alarmImage.setVisibility(View.GONE);
                mbBroadCastNow = true;
            } else if (item.dateEnd * 1000L < now) {
                pb.setMax(1);
                pb.setProgress(1);
                alarmImage.setVisibility(View.GONE);
            }
            // The alarm also hides from two minutes before the start. With the start 90 seconds
            // away, start minus 120000 ms is already before now.
            if (item.dateStart * 1000L - 2 * 60 * 1000 <= now) {
                alarmImage.setVisibility(View.GONE);
            }

            // The time text turns orange only while the program is on air.
            TextView tvTimeTextView = aq.id(R.id.timeTextView).textColor(context.getResources().getColor((mbBroadCastNow) ? R.color.text_color_orange : R.color.text_color_light_gray)).text(item.getTime()).getTextView();
            tvTimeTextView.setCompoundDrawablePadding(view.getResources().getDimensionPixelSize(R.dimen.layout_padding_half));
            view.setOnClickListener(this);

        } else {
            view.findViewById(R.id.container).setVisibility(View.GONE);
            // The trailing page shows the no-data text only when there are more than five pages.
            // With 3 items the count is 4 and the page stays blank.
            if (getCount() > 5) {
                aq.id(R.id.noDataTextView).visibility(View.VISIBLE);
            }
        }
        // These tags let onClick and the in-place refresh find this page's item and views without
        // inflating again.
        view.setTag(R.id.tag_position, position);
        view.setTag(R.id.tag_aq, aq);
        containerProgram.addView(view, 0);
        container = containerProgram;
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        long now = DateUtils.getCurrentTimeGMT();
        // super is called before any page exists and after setItems, which rebuilds every page.
        // Otherwise, only the alarm icon, progress and time colour are redrawn, and text and
        // images stay as they are.
        if (container == null || itemsReplaced) {
            super.notifyDataSetChanged();
            // Cleared only after super returns, because the pager asks getItemPosition during that
            // call and must still see POSITION_NONE.
            itemsReplaced = false;
        } else {
            // Repeats the alarm, progress and time-colour rules of instantiateItem, so the two
            // copies must be changed together.
            for (int i = 0; i < container.getChildCount(); i++) {
                View v = container.getChildAt(i);
                int position = (int) v.getTag(R.id.tag_position);
                AQuery aq = (AQuery) v.getTag(R.id.tag_aq);
                ProgramItem item = getItem(position);
                if (item != null) {
                    boolean mbBroadCastNow = false;

                    ImageView alarmImage = aq.id(R.id.alarmImageView).getImageView();

                    if (Arrays.binarySearch(excluded, item.id) > -1)
                        alarmImage.setImageResource(R.drawable.ic_device_access_alarms);
                    else if (Arrays.binarySearch(alarms, item.id) > -1)
                        alarmImage.setImageResource(R.drawable.ic_device_access_alarms_yellow);
                    else if (Arrays.binarySearch(eids, item.getPostEid()) > -1)
                        alarmImage.setImageResource(R.drawable.ic_device_access_alarms_yellow);
                    else if (Arrays.binarySearch(ppids, item.getPostProgramParentId()) > -1)
                        alarmImage.setImageResource(R.drawable.ic_device_access_alarms_yellow);
                    else alarmImage.setImageResource(R.drawable.ic_device_access_alarms);

                    ProgressBar pb = aq.id(R.id.progressBar).getProgressBar();
                    if (item.dateStart * 1000L > now) {
                        pb.setMax(1);
                        pb.setProgress(0);
                        alarmImage.setVisibility(View.VISIBLE);
                    } else if (item.dateStart * 1000L <= now && item.dateEnd * 1000L > now) {
                        pb.setMax((int) (item.dateEnd - item.dateStart));
                        pb.setProgress((int) (now / 1000 - item.dateStart));
                        alarmImage.setVisibility(View.GONE);
                        mbBroadCastNow = true;
                    } else if (item.dateEnd * 1000L < now) {
                        pb.setMax(1);
                        pb.setProgress(1);
                        alarmImage.setVisibility(View.GONE);
                    }
                    if (item.dateStart * 1000L - 2 * 60 * 1000 <= now) {
                        alarmImage.setVisibility(View.GONE);
                    }

                    TextView tvTimeTextView = aq.id(R.id.timeTextView).textColor(context.getResources().getColor((mbBroadCastNow) ? R.color.text_color_orange : R.color.text_color_light_gray)).getTextView();
                    tvTimeTextView.setCompoundDrawablePadding(v.getResources().getDimensionPixelSize(R.dimen.layout_padding_half));
                }
            }
        }
    }

    public void setItems(List<ProgramItem> list) {
        // The list is copied, so later changes to the caller's list don't reach the pager. Nothing
        // is redrawn here; the caller must call notifyDataSetChanged to rebuild the pages.
        ArrayList<ProgramItem> tmp = new ArrayList<ProgramItem>(list);
        this.mItems = tmp;
        this.itemsReplaced = true;
    }

    @Override
    public int getItemPosition(Object object) {
        return itemsReplaced ? POSITION_NONE : POSITION_UNCHANGED;
    }

    public void setDrawImages(boolean draw) {
        this.drawImages = draw;
        notifyDataSetChanged();
    }

    private ProgramItem getItem(int i) {
        // Returns null for any index at or past the list size, which includes every index of an
        // empty list.
        return (mItems != null && mItems.size() > 0 && i < mItems.size()) ? mItems.get(i) : null;
    }

    @Override
    public int getCount() {
        // One more page than items, so 5 items give 6 pages; a null list gives 2 empty pages.
        return mItems == null ? 2 : mItems.size() + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = (View) object;
        // Clears the picture bitmap before removing the page, so the detached view no longer holds
        // it.
        new AQuery(v).id(R.id.pictureImageView).getImageView().setImageBitmap(null);
        container.removeView(v);
    }

    @Override
    public void onClick(View view) {
        // Reads the position tag set in instantiateItem and looks the item up in mItems directly.
        int position = (int) view.getTag(R.id.tag_position);
        switch (view.getId()) {
            case R.id.alarmImageView:
                if (mOnProgramClickListener != null) {
                    mOnProgramClickListener.onAlarmClick(idChanal, mItems.get(position));
                }
                break;
            case R.id.clickButton:
                if (mOnProgramClickListener != null) {
                    mOnProgramClickListener.onProgramClick(idChanal, mItems.get(position));
                }
                break;
        }
    }

    public void setOnProgramClickListener(OnProgramClickListener onProgramClickListener) {
        this.mOnProgramClickListener = onProgramClickListener;
    }

    /**
     * The arrays are sorted in place, so the caller's arrays are reordered too, and none may be
     * null. The refresh that follows recolours the alarm icons of pages already shown.
     */
    public void setAlarms(int[] alarms, int[] ppids, int excluded[], int[] eids) {
        this.alarms = alarms;
        this.ppids = ppids;
        this.excluded = excluded;
        this.eids = eids;

        Arrays.sort(this.alarms);
        Arrays.sort(this.ppids);
        Arrays.sort(this.excluded);
        Arrays.sort(this.eids);

        notifyDataSetChanged();
    }

}
