package com.galvadex.telefm.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Bitmaps of avatars, shared screens and camera pictures.
 */
public class BitmapUtils {

    /** getOutputMediaFile's type for a picture. */
    public static final int MEDIA_TYPE_IMAGE = 1;

    private final static String[] CONTENT_ORIENTATION = new String[] {
            MediaStore.Images.ImageColumns.ORIENTATION
    };

    /**
     * The bitmap cut to the largest centred circle, transparent outside; null stays null (AQuery
     * passes null when an avatar could not be loaded).
     */
    public static Bitmap getCircleAvatar(Bitmap bitmap) {
        if (bitmap == null) return null;
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    /**
     * What the view shows, drawn into a bitmap of its laid-out size.
     */
    public static Bitmap loadBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A new file in the pictures folder for the camera to write to (MEDIA_TYPE_IMAGE), or null
     * for another type or when the folder cannot be made.
     */
    public static Uri getOutputMediaFile(int type) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (type != MEDIA_TYPE_IMAGE || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return Uri.fromFile(new File(dir, "IMG_" + timeStamp + ".jpg"));
    }

    /**
     * Loads the full-size image behind uri and turns it by the MediaStore orientation in degrees.
     * Returns null when the image cannot be loaded. When the orientation cannot be read it stays 0
     * and the image is kept as loaded.
     */
    public static Bitmap getRotatedBitmap(ContentResolver contentResolver, Uri uri) {
        Bitmap resultBitmap = null;
        try {
            resultBitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resultBitmap == null) {
            return null;
        }
        int orientation = 0;
        Cursor c = null;
        try {
            c = contentResolver.query(uri, CONTENT_ORIENTATION, null, null, null);
            if (c != null && c.moveToFirst()) {
                orientation = c.getInt(0);
            }
        } catch (RuntimeException ignored) {
            // If the orientation column doesn't exist
        } finally {
            if (c != null) {
                c.close();
            }
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        return Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), matrix, true);
    }

    /**
     * Turns a camera picture upright by its EXIF orientation (ExifInterface.ORIENTATION_*); other
     * values leave it as it is.
     */
    public static Bitmap rotateBitmapNexus(Bitmap bitmap, int orientation) {
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
