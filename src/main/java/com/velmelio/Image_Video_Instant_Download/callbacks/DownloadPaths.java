/*
 * Provides one constant: the instantdownload folder path under the external storage root.
 */
package com.velmelio.Image_Video_Instant_Download.callbacks;

import android.os.Environment;

public interface DownloadPaths {
    String storagePath = Environment.getExternalStorageDirectory() + "/instantdownload";
}
