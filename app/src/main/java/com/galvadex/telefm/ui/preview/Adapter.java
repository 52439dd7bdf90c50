/*
 * Shows a mixed list of category captions and preview items in a RecyclerView, choosing each row's
 * kind from the class of its entry. getItemViewType maps CaptionEntry to CATEGORY_TYPE and every
 * other entry to PROGRAM_TYPE. onCreateViewHolder inflates the layout for that type, and
 * onBindViewHolder casts the holder and entry by the same type. The navigation controller and
 * subscribe listener given to the constructor are handed to each preview holder.
 * getPositionByPreviewId finds a preview's row by its id.
 */
package com.galvadex.telefm.ui.preview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.ui.base.list.AdapterBase;
import com.galvadex.telefm.ui.base.list.entry.CaptionEntry;
import com.galvadex.telefm.ui.base.list.entry.Entry;
import com.galvadex.telefm.ui.base.list.entry.PreviewEntry;
import com.galvadex.telefm.ui.base.list.holder.CategoryLabelViewHolder;
import com.galvadex.telefm.ui.base.list.holder.PreviewViewHolder;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

import java.util.List;

/**
 * Адаптер для списка баннеров.
 */
@SuppressWarnings("ALL")
public class Adapter extends AdapterBase {
    /**
     * These values are the viewType codes that getItemViewType returns and onCreateViewHolder
     * switches on, so the two must stay in step.
     */
    public static final int CATEGORY_TYPE = 0;
    public static final int PROGRAM_TYPE = 1;

    /* Ссылка на контроллер навигации */
    private NavigationController navigationController;

    /* Обработчик нажатия кнопки подписки */
    private OnChildClickListener onSubscribeClickListener;

    public Adapter(Activity context, List<Entry> entries, NavigationController navigationController, OnChildClickListener onSubscribeClickListener) {
        super(context, entries);
        this.navigationController = navigationController;
        this.onSubscribeClickListener = onSubscribeClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not a CaptionEntry is treated as a preview, so entries must contain
        // only CaptionEntry or PreviewEntry objects for the casts in onBindViewHolder to hold.
        return (entries.get(position) instanceof CaptionEntry) ? CATEGORY_TYPE : PROGRAM_TYPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            // For captions only the text is passed to the holder, not the entry itself.
            case CATEGORY_TYPE: ((CategoryLabelViewHolder) holder).setup(((CaptionEntry) entries.get(position)).getText());
                break;
            case PROGRAM_TYPE:  ((PreviewViewHolder) holder).setup(((PreviewEntry) entries.get(position)));
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // If viewType matches neither case, this null is what gets returned.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case CATEGORY_TYPE:
                holder = new CategoryLabelViewHolder(inflater.inflate(R.layout.item_popular_category_label, parent, false));
                break;
            case PROGRAM_TYPE:
                // Preview rows also get the activity, navigation controller and subscribe
                // listener, since only they carry actions.
                holder = new PreviewViewHolder(inflater.inflate(R.layout.item_preview, parent, false),
                        activity,
                        navigationController,
                        onSubscribeClickListener);
                break;
        }

        return holder;
    }

    /**
     * Получить позицию в RecyclerView по идентификатору медиарубрики.
     * @param preview_id	идентификатор медиарубрики
     * @return
     * -1 если такой медиарубрики нет
     */
    public int getPositionByPreviewId(int preview_id) {
        int result = -1;

        if (entries == null) return result;

        // The loop stops at the first match, so with entries [caption, preview 7, preview 9], id 9
        // gives 2; with duplicate ids the earliest row wins.
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            if (entry instanceof PreviewEntry) {
                PreviewEntry previewEntry = (PreviewEntry)entry;
                if (preview_id == previewEntry.getId()) {
                    result = i;
                    break;
                }
            }
        }

        return result;
    }
}
