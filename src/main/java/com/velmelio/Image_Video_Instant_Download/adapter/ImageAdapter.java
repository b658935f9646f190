package com.velmelio.Image_Video_Instant_Download.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velmelio.Image_Video_Instant_Download.listener.DownloadItemListener;

/**
 * VideoAdapter's grid for pictures: a row shows the saved picture itself, or a video's frame when
 * the file is no picture.
 */
public class ImageAdapter extends VideoAdapter {

    public ImageAdapter(Context activity, int type, DownloadItemListener itemSelectionListener) {
        super(activity, type, itemSelectionListener);
    }

    @Override
    protected Bitmap getVideoThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of the width and the height. For example, 1080x1920 becomes
        // 270x480, a sixteenth of the pixels, which is enough for a grid cell.
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // decodeFile returns null for a file it can't decode as a picture, such as a video; the
        // parent's frame is used then.
        return bitmap != null ? bitmap : super.getVideoThumbnail(path);
    }
}
