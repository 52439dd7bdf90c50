/*
 * Downloads, caches and displays remote images for ImageViews and RemoteViews through one shared
 * instance built by init. A lookup tries an in-memory map first, then a SQLite table mapping URL
 * to a file in the cache directory. On a miss the default image is shown and a request goes onto a
 * stack served by one background thread, which downloads, downscales, writes a PNG file, records
 * it and broadcasts NEW_IMAGE_LOADED with the caller's category and unique IDs. mImageDBSync
 * guards the map, the stack and the database handle. The database is used only after openDB, and
 * clearCacheAndCloseDB closes it again.
 */
package com.galvadex.telefm;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.RemoteViews;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;

public class ImageLoader { 

	/**
	 * Cache lifetime in seconds: 60 * 60 * 24 * 7 = 604800, that is seven days.
	 */
	private final int IMAGE_CACHE_LIFE_TIME = 60 * 60 * 24 * 7;
	private final int IMAGE_CACHE_MAX_ITEMS = 100;
	/**
	 * Maps a URL to its decoded bitmap and cache file name; putImageToCache caps it at
	 * IMAGE_CACHE_MAX_ITEMS entries.
	 */
	private HashMap<String,ImageData> mCache=new HashMap<String,ImageData>();
	/**
	 * A stack, so the most recently queued request is downloaded first.
	 */
	private Stack<ImageToLoad> mImagesToLoad = new Stack<ImageToLoad>();
	
	private File mCacheDir = null;
	private Context mAppContext = null;
	private ImageLoaderThread mImageLoaderThread = null;
	private ImageDB mImageDBHelper = null;
	// Database cache
	SQLiteDatabase mImageDB = null;
	private final Object mImageDBSync = new Object();
	private static ImageLoader mInstance = null;
	
	private ImageLoader(Context appContext) {
		mAppContext = appContext;           
	     //Find the dir to save cached images
	    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
	        mCacheDir = new File(Environment.getExternalStorageDirectory(), "TeleFM");
	    else
	        mCacheDir = appContext.getCacheDir();
	    if (!mCacheDir.exists()) {
	        mCacheDir.mkdirs();
	    }
	    mImageDBHelper = new ImageDB(mAppContext);
	}
	
	public static void init(Context context) {
		// Later calls keep the first instance and ignore their context; every other static entry
		// point does nothing, or returns 0, until this has run.
		if (mInstance == null) {
			mInstance = new ImageLoader(context);
		}
	}

	public static void clearCacheAndCloseDB() {
		if (mInstance != null) {
			mInstance.clearImageDBCacheAndCloseDB();
		}
	}

	public static void clearAllCache(Activity activity) {
		if (mInstance != null) {
			mInstance.clearImageDBAllCache(activity);
		}
	}
	
	public static void openDB() {
		if (mInstance != null) {
			mInstance.openImageDB();
		}
	}
	
	public static int display(String url, int categoryID, int unuqieID, ImageView imageView, int defaultImage, int requiredSize) {
		// Returns 0 when init has not run, 1 when a cached bitmap was set, and 2 when the default
		// was shown and a download was queued.
		return ((mInstance != null) ? mInstance.displayImage(url, categoryID, unuqieID, imageView, defaultImage, requiredSize) : 0);
	}
	
	private int displayImage(String url, int categoryID, int uniqueID, ImageView imageView, int defaultImage, int requiredSize) {
		synchronized (mImageDBSync) {
			// A URL present in the map with no bitmap skips the database lookup and falls through
			// to the default image and a new download.
			if (mCache.containsKey(url)) {
				ImageData d = mCache.get(url);
				if (d != null) {
					if (d.mBitmap != null) {
						imageView.setImageBitmap(d.mBitmap);
						return 1;
					}
				}
			} else {
				if (mImageDB != null) {
					// The IMAGE_HASH column holds the cache file name; the file is decoded and the
					// entry is copied into the memory map, so the next call hits the map.
					Cursor c = mImageDB.query(ImageDB.TABLE_NAME, new String[]{ImageDB.IMAGE_HASH, ImageDB.IMAGE_DATE}, ImageDB.IMAGE_URL + " = ?", new String[]{url}, null, null, null);
					if (c!=null) {
						if (c.getCount() > 0) {
							c.moveToFirst();
							int columnIndex = c.getColumnIndex(ImageDB.IMAGE_HASH);
							String fileName = c.getString(columnIndex);
							c.close();
							ImageData d = new ImageData();
							d.mFileName = fileName;
							d.mBitmap = loadBitmap(fileName);
							if (d.mBitmap != null) {
								imageView.setImageBitmap(d.mBitmap);
								putImageToCache(url, d);
								return 1;
							}
						}
						c.close();
					}
				}
			}
		}
		
		imageView.setImageResource(defaultImage);
		
	    // Queued outside the lock, since queueImage takes the lock itself.
	    queueImage(url, categoryID, uniqueID, requiredSize);
	    
	    return 2;
	}

	public static void load(String url, int categoryID, int uniqueID, int requiredSize) {
		if (mInstance != null) {
			mInstance.loadImage(url, categoryID, uniqueID, requiredSize);
		}
	}

	/**
	 * Warms the caches without a view, so the same lookup order applies and a miss only queues a
	 * download.
	 */
	private void loadImage(String url, int categoryID, int uniqueID, int requiredSize) {
		synchronized (mImageDBSync) {
			if (mCache.containsKey(url)) {
				return;
			} else {
				if (mImageDB != null) {
					Cursor c = mImageDB.query(ImageDB.TABLE_NAME, new String[]{ImageDB.IMAGE_HASH, ImageDB.IMAGE_DATE}, ImageDB.IMAGE_URL + " = ?", new String[]{url}, null, null, null);
					if (c!=null) {
						if (c.getCount() > 0) {
							c.moveToFirst();
							int columnIndex = c.getColumnIndex(ImageDB.IMAGE_HASH);
							String fileName = c.getString(columnIndex);
							c.close();
							ImageData d = new ImageData();
							d.mFileName = fileName;
							d.mBitmap = loadBitmap(fileName);
							if (d.mBitmap != null) {
								putImageToCache(url, d);
								return;
							}
						}
						c.close();
					}
				}
			}
		}
		
	    queueImage(url, categoryID, uniqueID, requiredSize);
	}
	
	public static int display(String url, int categoryID, int unuqieID, RemoteViews views, int imageViewId, int defaultImage, int requiredSize) {
		return ((mInstance != null) ? mInstance.displayImage(url, categoryID, unuqieID, views, imageViewId, defaultImage, requiredSize) : 0);
	}

	/**
	 * Same lookup as the ImageView variant, but it writes into a RemoteViews by view ID.
	 */
	private int displayImage(String url, int categoryID, int uniqueID, RemoteViews views, int imageViewId, int defaultImage, int requiredSize) {
		synchronized (mImageDBSync) {
			if (mCache.containsKey(url)) {
				ImageData d = mCache.get(url);
				if (d != null) {
					if (d.mBitmap != null) {
						views.setImageViewBitmap(imageViewId, d.mBitmap);
						return 1;
					}
				}
			} else {
				if (mImageDB != null) {
					Cursor c = mImageDB.query(ImageDB.TABLE_NAME, new String[]{ImageDB.IMAGE_HASH, ImageDB.IMAGE_DATE}, ImageDB.IMAGE_URL + " = ?", new String[]{url}, null, null, null);
					if (c!=null) {
						if (c.getCount() > 0) {
							c.moveToFirst();
							int columnIndex = c.getColumnIndex(ImageDB.IMAGE_HASH);
							String fileName = c.getString(columnIndex);
							c.close();
							ImageData d = new ImageData();
							d.mFileName = fileName;
							d.mBitmap = loadBitmap(fileName);
							if (d.mBitmap != null) {
								views.setImageViewBitmap(imageViewId, d.mBitmap);
								putImageToCache(url, d);
								return 1;
							}
						}
						c.close();
					}
				}
			}
		}

		views.setImageViewResource(imageViewId, defaultImage);
		
	    queueImage(url, categoryID, uniqueID, requiredSize);
	    
	    return 2;
	}

	private void queueImage(String url, int categoryID, int uniqueID, int requiredSize) {
		ImageToLoad p=new ImageToLoad(url, categoryID, uniqueID, requiredSize);
	    synchronized (mImageDBSync) {
	    	if (!mImagesToLoad.contains(p)) {
	    		mImagesToLoad.push(p);
	    		mImageDBSync.notifyAll();
	    	}
	    }
	    
	    // The thread is created lazily and started only while still in the NEW state; after
	    // stopThread clears the reference, the next request creates a fresh thread.
	    if (mImageLoaderThread == null) {
	    	// start thread if it's not started yet
	    	mImageLoaderThread = new ImageLoaderThread();
	    	mImageLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
	    }
	    if (mImageLoaderThread.getState() == Thread.State.NEW) {
	    	mImageLoaderThread.start();
	    }
	}
	
    /**
     * Runs on the loader thread: it downloads the whole body into memory, decodes it downscaled,
     * and writes it back as a PNG. It returns null on any download, decode or write failure.
     */
    private ImageData saveBitmap(String url, int size) {
    	try {
    		InputStream is = new URL(url).openStream();
    		ByteArrayOutputStream oas = new ByteArrayOutputStream();
            copyStream(is, oas);
            is.close();
            
            Bitmap bitmap = decodeFile(oas.toByteArray(), size);
            oas.close();
            if (bitmap != null) {
	    		// The file name joins the absolute hash of the URL with the absolute hash of the
	    		// text of height plus width; a 32 by 24 bitmap, for example, hashes the string 56.
	    		String fileName =        String.valueOf(Math.abs(url.hashCode()));
	    		fileName = fileName.concat(String.valueOf(Math.abs(String.valueOf(bitmap.getHeight() + bitmap.getWidth()).hashCode())));
	    		File f = new File(mCacheDir, fileName);
	    		// An existing file with the same name is replaced.
	    		if (f.exists()) {
	    			f.delete();
	    		}
	    		FileOutputStream ofs;
				try {
					ofs = new FileOutputStream(f);
		    		oas = encodeFile(bitmap);
		    		if (oas != null && ofs != null) {
		    			try {
							ofs.write(oas.toByteArray());
							ofs.close();
							ImageData data = new ImageData();
				    		data.mBitmap = bitmap;
				    		data.mFileName = fileName;
				    		return data;
						} catch (IOException e) {
							e.printStackTrace();
							try {
								ofs.close();
							} catch (IOException ignored) {}
						}
		    		}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
            }
    	} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

    	return null;
    }
    
    /**
     * Decodes a cache file at full stored size and returns null when the name is null, the file is
     * missing or it cannot be read.
     */
    private Bitmap loadBitmap(String fileName) {
        if (fileName != null) {
            File f = new File(mCacheDir, fileName);
            if (f.exists()) {
            	FileInputStream ifs = null;
				try {
					ifs = new FileInputStream(f);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
            	if (ifs != null) {
	                BitmapFactory.Options o = new BitmapFactory.Options();
	                Bitmap bitmap = BitmapFactory.decodeStream(ifs, null, o);
	                try {
	                	ifs.close();
						return bitmap;
					} catch (IOException e) {
						e.printStackTrace();
					}
                }
            }
        }
        return null;
    }

	//decode bitmap from byte array, downscaled to fit the required size
	private Bitmap decodeFile(byte[] stream, int size) {
	    Bitmap b = null;
	    int width_tmp, height_tmp;
	    BitmapFactory.Options o = new BitmapFactory.Options();

	    //decode image size
	    o.inJustDecodeBounds = true;   
	    BitmapFactory.decodeStream(new ByteArrayInputStream(stream), null, o);

	    //Find the correct scale value. It should be the power of 2.
	    width_tmp=o.outWidth;
	    height_tmp=o.outHeight;
	    int scale = 1;
	    // Halves both sides until neither exceeds size; for 200x150 and size 32 the steps are
	    // 100x75, 50x37, 25x18, giving inSampleSize 8. If the bounds decode fails, the reported
	    // sizes are not positive, so the scale stays 1.
	    while (width_tmp > size || height_tmp > size) {
	        width_tmp /= 2;
	        height_tmp /= 2;
	        scale *= 2;
	    }

	    //decode with inSampleSize
	    BitmapFactory.Options o2 = new BitmapFactory.Options();
	    o2.inSampleSize = scale;
	    b = BitmapFactory.decodeStream(new ByteArrayInputStream(stream), null, o2);

	    return b;
	}

	//Copy bytes from input to output stream
	private void copyStream(InputStream is, OutputStream os) {
	    try {
	        byte[] bytes=new byte[1024];
	        int count;
	        // A read error ends the copy silently; a byte array output is emptied so nothing partial is kept.
	        while((count=is.read(bytes, 0, 1024))!=-1){
	            os.write(bytes, 0, count);
	        }
	    } catch(Exception ignored) {
	        if (os instanceof ByteArrayOutputStream) {
	            ((ByteArrayOutputStream) os).reset();
	        }
	    }
	}
	
	//Convert bitmap to byte array using ByteArrayOutputStream
	private ByteArrayOutputStream encodeFile(Bitmap b) {
	    ByteArrayOutputStream o = new ByteArrayOutputStream();
	    // PNG is lossless, so the quality value 90 has no effect on the output.
	    b.compress(Bitmap.CompressFormat.PNG, 90, o);
    	return o;
	}

	public static void stopThread() {
		if ((mInstance != null) && (mInstance.mImageLoaderThread != null)) {
			// Interrupting ends the loader's wait with InterruptedException, or it is seen by the
			// check after the current item is processed.
			mInstance.mImageLoaderThread.interrupt();
			mInstance.mImageLoaderThread = null;
		}
	}
	
	//stores list of images to download
	private class ImageToLoad {
		public String url;
		public int uniqueID;
		public int categoryID;
		public int size;
		
		public ImageToLoad(String u, int cid, int uid, int s) { 
			url = u; 
			uniqueID = uid;
			categoryID = cid;
			size = s;
		}
	}
	
	//task for the queue
	private class ImageLoaderThread extends Thread {
		/**
		 * The thread waits while the stack is empty, then pops one request under the lock and does
		 * the network and file work outside it, so lookups on other threads are not blocked during
		 * downloads.
		 */
		public void run() {
			try {
				while (true) {
					synchronized (mImageDBSync) {
						if (mImagesToLoad.size() == 0) {
							mImageDBSync.wait();
						}
					}
					Thread.yield();
					ImageToLoad imageToLoad = null;
					synchronized (mImageDBSync) {
						if (mImagesToLoad.size() != 0) {
							imageToLoad = mImagesToLoad.pop();
						}
					}
					if (imageToLoad != null) {
						ImageData d = saveBitmap(imageToLoad.url, imageToLoad.size);

						// The result is published only when a file name and bitmap exist; failed
						// downloads are dropped without a broadcast, and the caller keeps the
						// default image.
						if ((d != null) && (d.mFileName != null) && (d.mBitmap != null)) {
							synchronized (mImageDBSync) {
								// Put image to in-memory cache
								putImageToCache(imageToLoad.url, d);
								
								// Put image attributes to DB
								if (mImageDB != null) {
									ContentValues cv = new ContentValues();
									cv.put(ImageDB.IMAGE_URL, imageToLoad.url);
									cv.put(ImageDB.IMAGE_HASH, d.mFileName);
									// Stored in seconds, the unit clearImageDBCacheAndCloseDB
									// compares against.
									cv.put(ImageDB.IMAGE_DATE, System.currentTimeMillis() / 1000L);
									mImageDB.insert(ImageDB.TABLE_NAME, null, cv);
								}
							}

							// Receivers use the category and unique ID to find the view that asked
							// for this image and call display again.
							Intent newImage = new Intent("com.galvadex.telefm.intent.action.NEW_IMAGE_LOADED");
							newImage.putExtra("TELE_FM_NEW_IMAGE_CATEGORY_VALUE", imageToLoad.categoryID);
							newImage.putExtra("TELE_FM_NEW_IMAGE_UNIQUE_VALUE", imageToLoad.uniqueID);
							mAppContext.sendBroadcast(newImage);
						}					            
					}
					if (Thread.interrupted())
						break;
				}			        
			} catch (InterruptedException e) {}
		}
	}
	
	/**
	 * Callers hold mImageDBSync. When the map grows past 100 entries, one entry is removed:
	 * whichever key the HashMap iterator yields first, which is not tied to insertion order.
	 */
	private void putImageToCache(String url, ImageData d) {
		mCache.put(url, d);
        if (mCache.size() > IMAGE_CACHE_MAX_ITEMS) {
		    Set<String> s = mCache.keySet();
		    Iterator<String> i = s.iterator();
		    if (i != null) {
		    	if (i.hasNext()) {
		    		mCache.remove(i.next());
		    	}
		    }
        }
	}
	
	private class ImageData {
		public String mFileName;
		public Bitmap mBitmap;
	}
	
	private void openImageDB() {
		synchronized (mImageDBSync) {
			if (mImageDB == null) {
				mImageDB = mImageDBHelper.getWritableDatabase();
			}
	    }
	}
	
	/**
	 * Empties the memory map, deletes files and rows dated more than seven days before now, then
	 * closes the database; at now = 1000000 s the condition is image_date < 395200.
	 */
	private void clearImageDBCacheAndCloseDB() {
		synchronized (mImageDBSync) {
			mCache.clear();
			if (mImageDB != null) {
				long cacheLifeTime = IMAGE_CACHE_LIFE_TIME;
				long ts = System.currentTimeMillis() / 1000;
				String whereCondition = ImageDB.IMAGE_DATE + " < " + String.valueOf(ts - cacheLifeTime);
				// remove real files
				Cursor c = mImageDB.query(ImageDB.TABLE_NAME, new String[]{ImageDB.IMAGE_HASH, ImageDB.IMAGE_DATE}, whereCondition, null, null, null, null);
				if (c != null) {
					if (c.getCount() > 0) {
						c.moveToFirst();
						while (!c.isAfterLast()) {
							String filePath = mCacheDir.getAbsolutePath();
							filePath += "/" + c.getString(0);
							File f = new File(filePath);
				            if (f.exists()) {
				                f.delete();
				            }
							c.moveToNext();
						}
					}
					c.close();
				}
				// remove DB entries
				mImageDB.execSQL("DELETE FROM " + ImageDB.TABLE_NAME + " WHERE " + whereCondition);
				mImageDB.close();
				mImageDB = null;
			}
		}
	}

	/**
	 * Removes every row and hands the cache directory to TeleFMReceiver.deleteFileCache, but
	 * leaves the database open.
	 */
	private void clearImageDBAllCache(Activity activity) {
		synchronized (mImageDBSync) {
			mCache.clear();
			if (mImageDB != null) {
				mImageDB.execSQL("DELETE FROM " + ImageDB.TABLE_NAME);
			}
			if (mCacheDir != null) {
				TeleFMReceiver.deleteFileCache(activity, mCacheDir);
			}
		}
	}

    private class ImageDB extends SQLiteOpenHelper {
        public static final String IMAGE_URL="image_url";
        public static final String IMAGE_HASH="image_hash";
        public static final String IMAGE_DATE="image_date";

        public static final String TABLE_NAME="images";
        private static final int DB_VERSION = 1;
        private static final String DB_NAME = "image_cache";
        /**
         * Each row maps an image URL to its cache file name and the time in seconds when it was
         * stored.
         */
        private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( id INTEGER PRIMARY KEY AUTOINCREMENT, "
        		+ IMAGE_URL + " TEXT, " + IMAGE_HASH + " TEXT, " + IMAGE_DATE + " INTEGER )";

		public ImageDB(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase sqLiteDatabase) {
			sqLiteDatabase.execSQL(CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}		
	}
}
