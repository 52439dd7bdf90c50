/*
 * Callback that receives the file of an image once loading finishes.
 */
package com.galvadex.telefm.social;

import java.io.File;

interface IDownloadImageTask {
    public void onImageLoaded(File imageFile);
}
