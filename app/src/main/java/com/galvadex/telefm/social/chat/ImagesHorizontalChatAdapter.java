/*
 * Shows chat image attachments in a horizontal list, each with a spinner until it is marked loaded
 * and then a delete button. loadedFiles is index-aligned with imagesPaths, while loadedIdsFiles
 * holds ids only for loaded items, in list order, so the id of the item at position p sits at
 * countLoadedBefore(p). nonifyItemLoaded marks an item loaded and inserts its id. A delete click
 * removes the item from all three lists and hides the list once it is empty.
 */
package com.galvadex.telefm.social.chat;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galvadex.telefm.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;

public class ImagesHorizontalChatAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;

    public ArrayList<String> imagesPaths = new ArrayList<>();
    private ArrayList<Boolean> loadedFiles; //хранит информацию о том, загружены ли файлы
    public ArrayList<Integer> loadedIdsFiles; //id загруженных картинок
    private AQuery aq;

    /**
     * When loadedFiles is null, both state lists start fresh with every image marked not loaded,
     * and the loadedIdsFiles argument is ignored. Otherwise the given lists are used as they are
     * and must match images in length.
     */
    public ImagesHorizontalChatAdapter(AQuery aq, ArrayList<String> images, ArrayList<Boolean> loadedFiles, ArrayList<Integer> loadedIdsFiles){
        inflater = LayoutInflater.from(aq.getContext());
        imagesPaths = images;
        if (loadedFiles == null){
            this.loadedFiles = new ArrayList<>();
            this.loadedIdsFiles = new ArrayList<>();
            for (int i=0; i<images.size(); i++){
                this.loadedFiles.add(false);
            }
        }else{
            this.loadedFiles = loadedFiles;
            this.loadedIdsFiles = loadedIdsFiles;
        }
        this.aq = aq;
    }

    //нотифай о том, что картинка загрузилась
    public void nonifyItemLoaded(int idFile, String path){
        // indexOf finds the first match, so with duplicate paths only the first entry is ever
        // marked, and unknown paths are ignored.
        if (imagesPaths.contains(path)){
            int pos = imagesPaths.indexOf(path);
            loadedFiles.set(pos, true);
            if (!loadedIdsFiles.contains(idFile)){
                // The id goes after the ids of loaded items in front of it: with flags [true,
                // false, true] and pos 1, one loaded item precedes, so the id is inserted at index
                // 1, between the ids of items 0 and 2.
                loadedIdsFiles.add(countLoadedBefore(pos), idFile);
            }
            notifyItemChanged(pos);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.chat_image_item_layout, parent, false);
        return new ImagesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImagesViewHolder viewHolder = (ImagesViewHolder) holder;

        BitmapAjaxCallback cb = new BitmapAjaxCallback();
        cb.rotate(true).animation(-1);

        aq.id(viewHolder.itemImageView).image(imagesPaths.get(position), true, true, 250, 0, cb);
        aq.id(viewHolder.progressBar).visibility(loadedFiles.get(position) ? View.GONE : View.VISIBLE);
        aq.id(viewHolder.deleteItemImageView).visibility(loadedFiles.get(position) ? View.VISIBLE : View.GONE);
        // The path, not the position, is stored as the tag because earlier removals shift
        // positions, so the click looks up the current index.
        aq.id(viewHolder.deleteItemImageView).tag(imagesPaths.get(position)).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = (String)v.getTag();
                int position = imagesPaths.indexOf(path);
                // The delete button is visible only for loaded items, so this item has an id at
                // idIndex, which must be counted before loadedFiles shrinks.
                int idIndex = countLoadedBefore(position);
                imagesPaths.remove(position);
                loadedFiles.remove(position);
                loadedIdsFiles.remove(idIndex);
                notifyItemRemoved(position);
                if (imagesPaths.size() == 0){
                    //скрываем список
                    aq.id(R.id.imagesRecyclerView).gone();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return imagesPaths.size();
    }

    //индекс id в loadedIdsFiles: число загруженных картинок перед позицией
    private int countLoadedBefore(int pos){
        int count = 0;
        for (int i=0; i<pos; i++){
            if (loadedFiles.get(i)){
                count++;
            }
        }
        return count;
    }

    private class ImagesViewHolder extends RecyclerView.ViewHolder{

        ImageView itemImageView, deleteItemImageView;
        CircularProgressView progressBar;

        public ImagesViewHolder(View itemView) {
            super(itemView);
            itemImageView = (ImageView)itemView.findViewById(R.id.imageItemImageView);
            deleteItemImageView = (ImageView)itemView.findViewById(R.id.deleteItemButton);
            progressBar = (CircularProgressView)itemView.findViewById(R.id.progressBar);
        }
    }

}
