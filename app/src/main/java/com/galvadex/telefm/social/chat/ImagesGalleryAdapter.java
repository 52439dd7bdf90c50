/*
 * Backs the image-picker grid: position 0 is a camera tile, and each later position is an image
 * file path with a selection flag. Tapping a thumbnail toggles its flag, keeping the selection
 * within 10 files and 10000 KB, and shows or hides the dialog's select button depending on whether
 * anything is selected. Tapping the camera tile starts the camera through the parent
 * ChatDialogFragment and then clicks that select button, so the dialog hands over the current
 * selection and closes. Cell size comes from the screen width divided by
 * GalleryDialogFragment.NUM_COLUMNS, which must be set before construction.
 */
package com.galvadex.telefm.social.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galvadex.telefm.R;
import com.galvadex.telefm.utils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;

public class ImagesGalleryAdapter extends RecyclerView.Adapter {

    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView thumbImageView;
        ImageView checkBoxImageView;
        LinearLayout photoLinearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbImageView = (ImageView)itemView.findViewById(R.id.thumbImageView);
            checkBoxImageView = (ImageView)itemView.findViewById(R.id.checkBoxImageView);
            photoLinearLayout = (LinearLayout) itemView.findViewById(R.id.photoLinearLayout);
        }
    }

    private LayoutInflater inflater;
    /**
     * GalleryDialogFragment reads this list together with visibilityArray by index; the
     * constructor inserts the camera label at index 0, so real paths start at 1.
     */
    public ArrayList<String> pathArrayList;
    /**
     * Selection flags indexed like pathArrayList; true means the image is selected and its check
     * mark shows.
     */
    public ArrayList<Boolean> visibilityArray = new ArrayList<>();
    private ChatDialogFragment parentFragment;
    
    private final int MAX_COUNT_PICTURES = 10;
    /**
     * Size limit in kilobytes, since file lengths are divided by 1024 before they are added to
     * sizeItems.
     */
    private final int MAX_SIZE_PICTURES = 10000;
    /**
     * Number of selected images and their total size in KB; these change with each flag change, so
     * the limits are checked without rescanning.
     */
    private int countItems;
    private long sizeItems;
    private int widthImageView;
    private AQuery aq;

    public ImagesGalleryAdapter(AQuery aq, ArrayList<String> pathArrayList, ArrayList<String> previousPaths, ChatDialogFragment parentFragment) {
        this.pathArrayList = new ArrayList<>();
        // Keeps the caller's list itself, so the camera label inserted below also appears in that
        // list.
        this.pathArrayList = pathArrayList;
        this.parentFragment = parentFragment;

        WindowManager wm = (WindowManager) aq.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // Marks each path that matches a previously selected path, ignoring case, and adds its
        // size in KB; for example, a 2,560,000-byte file adds 2500 KB.
        for (int i = 0; i < pathArrayList.size(); i++) {
            if (previousPaths.size() != 0) {
                for (int j = 0; j < previousPaths.size(); j++) {
                    if (pathArrayList.get(i).equalsIgnoreCase(previousPaths.get(j))) {
                        File currentFile = new File(pathArrayList.get(i));
                        long lenght = currentFile.length()/1024;
                        visibilityArray.add(i, true);
                        countItems ++;
                        sizeItems += lenght;
                        break;
                    }else {
                        visibilityArray.add(i, false);
                    }
                }
            }else {
                visibilityArray.add(i, false);
            }
        }
        // Puts the camera entry at the front of both lists, shifting each image from index i to
        // i+1.
        visibilityArray.add(0, false);
        pathArrayList.add(0, "Камера");
        this.aq =  aq;
        // Shows the select button as soon as the dialog opens with earlier selections; aq wraps
        // the dialog's view, so this id resolves there.
        if (previousPaths.size() > 0) {
            aq.id(R.id.selectImageView).visible();
        }
        inflater = LayoutInflater.from(aq.getContext());

        Point size = new Point();
        display.getSize(size);
        // Side of each square cell: e.g. a 1080-pixel-wide screen with 3 columns gives 360-pixel
        // cells.
        widthImageView = size.x/GalleryDialogFragment.NUM_COLUMNS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.gallery_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        ViewHolder holder = (ViewHolder)viewHolder;

        // Each bind resizes both the thumbnail and the check overlay to the square cell side.
        holder.checkBoxImageView.getLayoutParams().width = widthImageView;
        holder.checkBoxImageView.getLayoutParams().height = widthImageView;
        holder.checkBoxImageView.requestLayout();
        holder.thumbImageView.getLayoutParams().width = widthImageView;
        holder.thumbImageView.getLayoutParams().height = widthImageView;
        holder.thumbImageView.requestLayout();

        // The camera tile gets its icon, a gray background and padding of twice the horizontal
        // margin, and never shows a check mark; image tiles reset the padding to 0 because holders
        // are reused for both kinds.
        if (position == 0) {
            aq.id(holder.thumbImageView).image(R.drawable.ic_device_access_camera_choose_substrate).background(R.color.gray_substrate).tag(R.id.tag_position, position);
            int space = (int) aq.getContext().getResources().getDimension(R.dimen.activity_horizontal_margin) * 2;
            holder.thumbImageView.setPadding(space, space, space, space);
            aq.id(holder.checkBoxImageView).visibility(View.GONE);
            holder.thumbImageView.requestLayout();
        }else {
            holder.thumbImageView.setPadding(0, 0, 0, 0);
            holder.thumbImageView.requestLayout();
            final BitmapAjaxCallback cb = new BitmapAjaxCallback();
            cb.rotate(true).animation(-1);
            // Loads the local file with memory and file caching at a target width of 250 pixels,
            // and stores the position in the view tag for the click handler.
            aq.id(holder.thumbImageView).image(pathArrayList.get(position), true, true, 250, 0, cb).tag(R.id.tag_position, position).background(R.color.transparent_black);
            aq.id(holder.checkBoxImageView).visibility((visibilityArray.get(position)) ? View.VISIBLE : View.GONE);
        }

        aq.id(holder.thumbImageView).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position from the tag set by the latest bind of this view rather than
                // from a captured parameter.
                final int position = (int) v.getTag(R.id.tag_position);

                if (position == 0) {
                    getPhoto();
                }else {
                    File currentFile = new File(pathArrayList.get(position));
                    long lenght = currentFile.length()/1024;
                    // boolValue is the new state: true when the tap would select the image.
                    boolean boolValue = (visibilityArray.get(position)) ? false : true;
                    // Limits apply only when selecting; deselecting always succeeds. With 9 images
                    // totalling 9500 KB, a 600 KB file is refused because 600 + 9500 exceeds
                    // 10000, while a 400 KB file is accepted.
                    if (countItems >= MAX_COUNT_PICTURES && boolValue) {
                        Toast.makeText(aq.getContext(), "Максимальное число файлов равно " + MAX_COUNT_PICTURES, Toast.LENGTH_SHORT).show();
                    }else if (lenght + sizeItems > MAX_SIZE_PICTURES && boolValue) {
                        // Reports the limit as 10MB by dividing 10000 KB by 1000.
                        Toast.makeText(aq.getContext(), "Максимальный размер файлов " + MAX_SIZE_PICTURES/1000 + "MB", Toast.LENGTH_SHORT).show();
                    }else {
                        visibilityArray.set(position, boolValue);
                        notifyItemChanged(position);
                        if (boolValue) {
                            countItems ++;
                            sizeItems += lenght;
                        }else {
                            countItems --;
                            sizeItems -= lenght;
                        }
                        // Ends with the select button visible if any flag is true and hidden
                        // otherwise: it is hidden at each false flag until the first true flag
                        // shows it and ends the loop.
                        boolean getVisible = false;
                        for (Boolean arg : visibilityArray) {
                            if (arg) {
                                getVisible = true;
                                aq.id(R.id.selectImageView).visible();
                            }
                            if (getVisible) break;
                            if (getVisible == false) aq.id(R.id.selectImageView).gone();
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return pathArrayList.size();
    }

    private void getPhoto() {

        // The camera is refused once the selection is at the count limit or already over the size
        // limit; this size check uses > alone, while the tap check also adds the new file's size.
        if (countItems >= MAX_COUNT_PICTURES) {
            Toast.makeText(aq.getContext(), "Максимальное число файлов равно " + MAX_COUNT_PICTURES, Toast.LENGTH_SHORT).show();
        }else if (sizeItems > MAX_SIZE_PICTURES) {
            Toast.makeText(aq.getContext(), "Максимальный размер файлов " + MAX_SIZE_PICTURES/1000 + "MB", Toast.LENGTH_SHORT).show();
        }
        else {
            // On devices whose model name contains "Nexus", the capture writes to a new media file
            // whose Uri is kept on the parent fragment as tmpNexusImage; other devices get a plain
            // capture intent.
            if (android.os.Build.MODEL.contains("Nexus")) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri fileUri = BitmapUtils.getOutputMediaFile(BitmapUtils.MEDIA_TYPE_IMAGE);
                parentFragment.tmpNexusImage = fileUri;
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                parentFragment.startActivityForResult(cameraIntent, ChatDialogFragment.CAPTURE_PHOTO_REQUEST_CODE);
            }else {
                parentFragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), ChatDialogFragment.CAPTURE_PHOTO_REQUEST_CODE);
            }
            // Triggers the dialog's select button, whose handler passes the current selection to
            // ChatDialogFragment and dismisses the picker while the camera runs.
            aq.id(R.id.selectImageView).click();
        }
    }
}
