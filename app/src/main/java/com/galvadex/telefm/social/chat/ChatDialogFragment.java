/*
 * Lets the signed-in user write a chat comment, shown inside the shared social layout with their
 * avatar and name. While they type, the first URL in the text is sent to the chat controller to
 * get a preview card. Photos picked or captured are uploaded one at a time, and the server image
 * id for each path is kept. The post button stays disabled while a preview or upload is pending. A
 * post sends the text, the link id and the ids of photos still listed, then reports the raw JSON
 * to the callback and records a history event; setStructure and setCallback must be called before
 * the post button is pressed, because its handler reads both.
 */
package com.galvadex.telefm.social.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.ResponceCallback;
import com.galvadex.telefm.api.chat.ChatCallback;
import com.galvadex.telefm.customviews.SingleDialogFragment;
import com.galvadex.telefm.profile.HistoryStructure;
import com.galvadex.telefm.utils.BitmapUtils;
import com.galvadex.telefm.utils.DialogUtils;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.zaldavan.tvizlib.core.apiclasses.PostableStructure;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

/**
 * Диалоговое окно для добавления комментариев в чат
 *
 * @name ChatDialogFragment
 */
public class ChatDialogFragment extends SingleDialogFragment {
	/**
	 * Picker opened by the choose-image view; onActivityResult dismisses it when a capture result
	 * arrives, so it must have been opened before any capture result.
	 */
	private GalleryDialogFragment fragment;
	private PostableStructure structure;
	private ResponceCallback callback;
	View view;
	private AQuery aq;

	private RecyclerView imagesRecyclerView;
	/**
	 * Paths whose upload succeeded; setRecyclerAdapter checks this list so that, when the list is
	 * rebuilt, these paths are not uploaded again.
	 */
	private ArrayList<String> previousAddedPictures = new ArrayList<>();
	/**
	 * Every image id returned by the server, in arrival order, handed to each rebuilt adapter;
	 * nothing here removes entries.
	 */
	private ArrayList<Integer> idsLoadedPictures = new ArrayList<>();

	public static final int REQUEST_CODE = 100;
	public static final int CAPTURE_PHOTO_REQUEST_CODE = 200;
	/**
	 * Capture target read by onActivityResult when the capture result comes back with a null
	 * intent.
	 */
	public Uri tmpNexusImage;

	private boolean isLoadingPictures = false;
	/**
	 * Uploads still running: each loadPicturesServer(String) call adds one before its delay, and
	 * each callback subtracts one; isLoadingPictures is true while this is above zero.
	 */
	private int loadingPicturesCount = 0;
	private final int MAX_LENGHT = 200;
    /**
     * Maps an uploaded file path to its server image id, so a post sends ids only for paths still
     * in the adapter, which drops photos the user removed.
     */
    private HashMap<String, Integer> rightMap = new HashMap<>();
    /**
     * Server id of the current link preview, 0 when there is none; it is sent with every post.
     */
    private int idLoadedLink = 0;
    /**
     * Set as soon as a preview request starts so only one link is handled at a time; cleared on
     * request error or when the card is removed.
     */
    private boolean isLinkGenerated = false;

	public void setStructure(PostableStructure structure) {
		this.structure = structure;
	}

	public void setCallback(ResponceCallback callback) {
		this.callback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The title feature must be requested before the dialog content is set, which happens
		// after this method returns.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		view = inflater.inflate(R.layout.activity_social_v2_layout, null);
		((ViewGroup) view.findViewById(R.id.content_frame)).addView(inflater.inflate(R.layout.chat_dialog_layout, (ViewGroup) view, false));
		aq = new AQuery(view);

        // Avatar uses memory and file caching with a stub as fallback, and is cropped to a circle
        // in the callback.
        aq.id(R.id.userAvatarImageView).image(TeleFMApplication.socialController.getSignedUser().getPhoto(),true,true,0, R.drawable.ic_avatar_stub, new BitmapAjaxCallback() {
            @Override
            public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                iv.setImageBitmap(BitmapUtils.getCircleAvatar(bm));
            }
        });

        aq.id(R.id.usernameTextView).text(TeleFMApplication.socialController.getSignedUser().getName());

		aq.id(R.id.messageEditText).getEditText().addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
		        // Any edit re-enables posting unless a photo upload is still counted as running.
		        if (!isLoadingPictures) {
		            aq.id(R.id.postImageButton).enabled(true);
                } else {
                    aq.id(R.id.postImageButton).enabled(false);
                }

                // Link detection below runs only while no picture is attached and no preview
                // exists.
                int imagesSize = 0;
                if (imagesRecyclerView.getAdapter() != null) {
                    imagesSize = ((ImagesHorizontalChatAdapter)imagesRecyclerView.getAdapter()).imagesPaths.size();
                }

                // Net characters added by this edit: more than 1 means a paste or multi-character
                // insert, exactly 1 means a keystroke.
                int countString = count - before;
                if (!isLinkGenerated && imagesSize <= 0) {
                    if((countString > 1)) {
                        String tmpLink = "";
                        if (s.toString().contains("http")) {
                            tmpLink = s.subSequence(s.toString().indexOf("http"), s.length()).toString();
                        }
                        if (Patterns.WEB_URL.matcher(tmpLink).matches()) {
                                if (s.toString().indexOf("http") == 0) {
                                    generateLink(tmpLink, true);
                                }  else {
                                    generateLink(tmpLink, false);
                                }
                        }
                    } else  if((countString == 1)) {
                        String tmpSpace = s.subSequence(s.length()-1, s.length()).toString();
                        if (" ".equals(tmpSpace)) {
                            String tmpLink = "";
                            if (s.toString().contains("http")) {
                                tmpLink = s.subSequence(s.toString().indexOf("http"), s.length() - 1).toString();
                            }
                            if (Patterns.WEB_URL.matcher(tmpLink).matches()) {
                                generateLink(tmpLink, false);
                            }
                        }
                    }
                }
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});



        // Assigned after the watcher is registered; the watcher only reads it on later text
        // changes.
        imagesRecyclerView = (RecyclerView)aq.id(R.id.imagesRecyclerView).getView();
        imagesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

		aq.id(R.id.chooseImageView).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new picker is made on each click and targets this fragment with REQUEST_CODE;
				// the current paths are passed so it can show them as already selected.
				fragment = new GalleryDialogFragment();
				fragment.setTargetFragment(ChatDialogFragment.this, REQUEST_CODE);

                if (imagesRecyclerView.getAdapter() != null) {
                    ImagesHorizontalChatAdapter adapter = (ImagesHorizontalChatAdapter) imagesRecyclerView.getAdapter();
                    fragment.setPreviousSelectedPaths(adapter.imagesPaths);
                }

                fragment.show(getActivity().getSupportFragmentManager(), "");
			}
		});

		aq.id(R.id.postImageButton).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MaterialEditText materialEditText = (MaterialEditText) aq.id(R.id.messageEditText).getView();
				// Posting needs 1 to MAX_LENGHT (200) characters; otherwise an error is shown on
				// the field and nothing is sent.
				if (materialEditText.getText().length() == 0) {
					materialEditText.setError("Введите текст сообщения");
				} else if (materialEditText.getText().length() > MAX_LENGHT) {
					materialEditText.setError("Длина сообщения больше " + String.valueOf(MAX_LENGHT) + " символов");
				} else {
                    // Only paths whose upload completed appear in rightMap, so a photo still
                    // uploading or failed adds no id.
                    ArrayList<Integer> rightIds = new ArrayList<Integer>();
                    if (imagesRecyclerView.getAdapter() != null) {
                        ArrayList<String> paths = ((ImagesHorizontalChatAdapter) imagesRecyclerView.getAdapter()).imagesPaths;
                        for (String path : paths) {
                            if (rightMap.containsKey(path)) {
                                rightIds.add(rightMap.get(path));
                            }
                        }
                    }
					TeleFMApplication.chatController.postMessage(structure.getPostChannelId(), structure.getPostProgramId(),
							aq.id(R.id.messageEditText).getEditText().getText().toString(), idLoadedLink, rightIds, new ResponceCallback() {
								@Override
								public void onSuccess(String json) {
									// On success the caller gets the raw response, the dialog
									// closes, and an ADD_COMMENT event with the program id is
									// added to history.
									callback.onSuccess(json);
									dismiss();
                                    TeleFMApplication.profileController.addEventToHistory(
                                            new HistoryStructure(HistoryStructure.ADD_COMMENT, structure.getPostProgramId())
                                    );
								}

								@Override
								public void onError(RequestError responce) {
									((MaterialEditText) aq.id(R.id.messageEditText).getView()).setError("Не удалось отправить сообщение");
								}
							});
				}
			}
		});

		DialogUtils.checkDialogForTablet(getActivity(), getDialog().getWindow());

		return view;
	}

    /**
     * Hides the image chooser and disables posting while the preview request runs. isPasted
     * decides whether the message text is cleared when the card arrives.
     */
    private void generateLink(CharSequence s, final boolean isPasted) {
        aq.id(R.id.chooseImageView).invisible();
        aq.id(R.id.postImageButton).enabled(false);
        isLinkGenerated = true;
        TeleFMApplication.chatController.generateLink(s.toString(), new ResponceCallback() {
            @Override
            public void onSuccess(String json) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                LinkCardItem item = new Gson().fromJson(json, LinkCardItem.class);
                FrameLayout linkLayout =(FrameLayout) aq.id(R.id.linkFrameLayout).getView();
                linkLayout.setVisibility(View.VISIBLE);
                // Old card views are removed so a new preview replaces the previous one instead of
                // stacking.
                linkLayout.removeAllViews();
                // A big card is used when the reported width is at least 600 and the link is not a
                // video, with the image at ratio 0.5625. Otherwise a small card is used with ratio
                // 1.0. The preview image is hidden when the item has no image URL.
                if (item.getWidth() >= 600 && !item.isVideo()) {
                    linkLayout.addView(inflater.inflate(R.layout.chat_link_card_big, null));
                    if (!TextUtils.isEmpty(item.getImage())) {
                        aq.id(R.id.linkPreviewImageView).image(item.getImage(), true, true, 0, 0, null, -1, 0.5625f);
                    } else {
                        aq.id(R.id.linkPreviewImageView).gone();
                    }
                } else {
                    linkLayout.addView(inflater.inflate(R.layout.chat_link_card_small, null));
                    if (!TextUtils.isEmpty(item.getImage())) {
                        aq.id(R.id.linkPreviewImageView).image(item.getImage(), true, true, 0, 0, null, -1, 1.0f);
                    } else {
                        aq.id(R.id.linkPreviewImageView).gone();
                    }
                }

                // Kept so the next post attaches this preview.
                idLoadedLink = item.getId();

                aq.id(R.id.titleLinkTextView).text(item.getTitle());
                aq.id(R.id.linkTextView).text(item.getUrl());
                aq.id(R.id.descriptionLinkTextView).text(item.getDescription());

                // The play overlay shows only for video links.
                aq.id(R.id.playVideoImageView).visibility(!item.isVideo() ? View.GONE : View.VISIBLE);

                // Removing the card resets the link state and shows the chooser again, so the next
                // URL typed or pasted can produce a new preview.
                aq.id(R.id.removeLinkButton).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        aq.id(R.id.linkFrameLayout).gone();
                        idLoadedLink = 0;
                        isLinkGenerated = false;
                        aq.id(R.id.chooseImageView).visible();
                    }
                });
                if (isPasted) {
                    aq.id(R.id.messageEditText).text("");
                }
                aq.id(R.id.postImageButton).enabled(true);
            }

            @Override
            public void onError(RequestError responce) {
                // Restores the pre-request state so a later qualifying edit can retry.
                isLinkGenerated = false;
                aq.id(R.id.chooseImageView).visible();
                aq.id(R.id.postImageButton).enabled(true);
            }
        });

    }

    @Override
	public void onStart() {
		super.onStart();
		Dialog d = getDialog();

		if (d != null) {
			// On phones the dialog fills the screen; on tablets it keeps the size set by
			// DialogUtils.checkDialogForTablet.
			if (!UtilsMethods.isTablet() && !UtilsMethods.is7inchTablet()) {
				int width = ViewGroup.LayoutParams.MATCH_PARENT;
				int height = ViewGroup.LayoutParams.MATCH_PARENT;
				d.getWindow().setLayout(width, height);
			}
		}
	}

	/**
	 * Always installs a new adapter for the given list. If the current adapter already has items,
	 * each path already in previousAddedPictures is marked loaded and every other path is
	 * uploaded. For example, current [a] with a uploaded and new list [b, a] gives flags [false,
	 * true] and uploads only b. With no adapter or an empty one, every path is uploaded and no
	 * flags or ids are passed.
	 */
	public void setRecyclerAdapter(ArrayList<String> picturesPaths) {
        imagesRecyclerView.setVisibility(View.VISIBLE);
        ImagesHorizontalChatAdapter adapter = (ImagesHorizontalChatAdapter) imagesRecyclerView.getAdapter();
        if (adapter != null && adapter.imagesPaths.size() != 0)  {
            ArrayList<Boolean> loadedArray = new ArrayList<>();
            for (int i = 0; i < picturesPaths.size(); i++) {
                String tmp = picturesPaths.get(i);
                if (previousAddedPictures.contains(tmp)) {
                    loadedArray.add(i, true);
                } else {
                    loadedArray.add(i, false);
                    loadPicturesServer(tmp);
                }
            }
            imagesRecyclerView.setAdapter(new ImagesHorizontalChatAdapter(aq, picturesPaths, loadedArray, idsLoadedPictures));
        } else {
            imagesRecyclerView.setAdapter(new ImagesHorizontalChatAdapter(aq, picturesPaths, null, null));
            loadPicturesServer(picturesPaths);
        }
	}

	private void loadPicturesServer(ArrayList<String> picturesPaths) {
		for (String path : picturesPaths) {
            loadPicturesServer(path);
		}
	}

    private void loadPicturesServer(final String path) {
        // Posting is disabled and the counter raised at once, before the 500 ms delay; the handler
        // uses the calling thread's looper.
        Handler handler = new Handler();
        aq.id(R.id.postImageButton).enabled(false);
        isLoadingPictures = true;
        loadingPicturesCount++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TeleFMApplication.chatController.addPhotoServer(new File(path), new ChatCallback() {
                    @Override
                    public void onSuccess(String json, String path) {
                        // Each returned image id is stored, mapped to the path (a later id for the
                        // same path replaces the earlier one) and reported to the adapter.
                        previousAddedPictures.add(path);
                        ArrayList<LoadedImageItem> loadedImageItem = new Gson().fromJson(json, new TypeToken<List<LoadedImageItem>>() {
                        }.getType());
                        for (LoadedImageItem loadedImage : loadedImageItem) {
                            idsLoadedPictures.add(loadedImage.getImageId());
                            rightMap.put(path, loadedImage.getImageId());
	                        ((ImagesHorizontalChatAdapter)imagesRecyclerView.getAdapter()).nonifyItemLoaded(loadedImage.getImageId(), path);
                        }

                        // Posting is re-enabled only when the adapter holds a loaded id for every
                        // item.
                        int adapterSize = imagesRecyclerView.getAdapter().getItemCount();
                        int loadedSize = ((ImagesHorizontalChatAdapter) imagesRecyclerView.getAdapter()).loadedIdsFiles.size();
                        if (loadedSize == adapterSize) {
                            aq.id(R.id.postImageButton).enabled(true);
                        }
                        // The flag stays true while other uploads are still counted.
                        isLoadingPictures = --loadingPicturesCount > 0;
                    }

                    @Override
                    public void onError(RequestError responce) {
                        isLoadingPictures = --loadingPicturesCount > 0;
                        // The picture is left out of the message; posting is allowed again once no upload is left.
                        aq.id(R.id.postImageButton).enabled(!isLoadingPictures);
                        ((MaterialEditText) aq.id(R.id.messageEditText).getView()).setError("Не удалось загрузить фото");
                    }
                });
            }
        }, 500);

    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only capture results are handled here; the picker is dismissed even when capture was
		// cancelled.
		if (requestCode == CAPTURE_PHOTO_REQUEST_CODE) {
			fragment.dismiss();
			if (resultCode != Activity.RESULT_OK) {
				return;
			}

			ImagesHorizontalChatAdapter adapter = (ImagesHorizontalChatAdapter) imagesRecyclerView.getAdapter();
			ArrayList<String> photoAddArray = new ArrayList<>();
			// With no adapter a new one-item list is used; otherwise the photo is inserted at the
			// front of the adapter's own path list, and the rebuild uploads only the new path. If
			// neither the intent data nor tmpNexusImage gives a photo, the list is passed on
			// without a new path.
			if (adapter == null) {
				if (data != null && data.getData() != null) {
					photoAddArray.add(getPhotoPath(data.getData()));
				} else if (data == null && tmpNexusImage != null) {
					photoAddArray.add(getPhotoPath(tmpNexusImage));
				}
				setRecyclerAdapter(photoAddArray);
			} else {
				ArrayList<String> adapterPaths = adapter.imagesPaths;
				if (data != null && data.getData() != null) {
					adapterPaths.add(0, getPhotoPath(data.getData()));
				} else if (data == null && tmpNexusImage != null) {
					adapterPaths.add(0, getPhotoPath(tmpNexusImage));
				}
				setRecyclerAdapter(adapterPaths);
			}
		}
	}

	/**
	 * Resolves a content URI to a file path through the MediaStore DATA column, reading the first
	 * row. It falls back to uri.getPath() when the fragment has no activity or the query returns a
	 * null cursor.
	 */
	private String getPhotoPath(Uri uri) {
        String path = "";
		if (getActivity() == null) {
			path = uri.getPath();
		} else {
			String[] projection = {MediaStore.Images.Media.DATA};
			Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				path = cursor.getString(column_index);
				cursor.close();
			} else {
				path = uri.getPath();
			}
		}
		return path;
	}
}
