/*
 * Shows a full-screen dialog with a grid of the images in external MediaStore storage, newest
 * first, and lets the user mark them through ImagesGalleryAdapter. On confirm, it hands the marked
 * file paths to the target fragment, which must be a ChatDialogFragment. Paths chosen earlier can
 * be passed to setPreviousSelectedPaths before the view is created, so that they start marked.
 */
package com.galvadex.telefm.social.chat;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;

import java.util.ArrayList;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class GalleryDialogFragment extends DialogFragment {

	private ImagesGalleryAdapter adapter;
	AQuery aq;
	/**
	 * Defaults to an empty list, so the adapter can read its size even when no previous paths were
	 * set.
	 */
	private ArrayList<String> previousArray = new ArrayList<String>();

	/**
	 * Public and static so that ImagesGalleryAdapter can size its cells from it; onCreateView sets
	 * it before building the adapter, which reads it in its constructor.
	 */
	public static int NUM_COLUMNS = 3;

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme);
	}

	public void setPreviousSelectedPaths(ArrayList<String> previousPaths) {
		previousArray = previousPaths;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_gallery, container, false);
		aq = new AQuery(view);

		if (UtilsMethods.isTablet()){
			NUM_COLUMNS = 7;
		}else if(UtilsMethods.is7inchTablet()){
			NUM_COLUMNS = 5;
		}else{
			NUM_COLUMNS = 3;
		}
		
		String[] projection = { MediaStore.Images.ImageColumns.DATA };
	    ArrayList<String> thumbsArrayList = new ArrayList<String>();
	    // Sorts by date added, newest first, and uses the row id to break ties between images
	    // added at the same time.
	    String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.ImageColumns._ID + " DESC";
	    Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
	    int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
	    // Copies the DATA column, the image's file path, of each row into the list before the
	    // cursor is closed.
	    for (int i = 0; i < cursor.getCount(); i++) {
	        cursor.moveToPosition(i);
	        thumbsArrayList.add(cursor.getString(columnIndex));
	    }
	    cursor.close();
		
		RecyclerView imageRecyclerView = (RecyclerView)view.findViewById(R.id.imageGridView);
		imageRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),  NUM_COLUMNS, GridLayoutManager.VERTICAL, false));

		adapter = new ImagesGalleryAdapter(aq, thumbsArrayList, previousArray, ((ChatDialogFragment) getTargetFragment()));
		imageRecyclerView.setAdapter(adapter);
		
		aq.id(R.id.backImageButton).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		aq.id(R.id.selectImageView).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Collects the paths whose adapter flag is true, walking both adapter lists by a
				// shared index; index 0 is the camera tile, whose flag is set false.
				ArrayList<String> selectedPaths = new ArrayList<>();

				if (adapter!=null) {
					for (int i = 0; i < adapter.pathArrayList.size(); i++) {
						if (adapter.visibilityArray.get(i)) selectedPaths.add(adapter.pathArrayList.get(i));
					}
				}

				((ChatDialogFragment) getTargetFragment()).setRecyclerAdapter(selectedPaths);
				dismiss();
			}
		});

		return view;
	}

}
