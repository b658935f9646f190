package com.velmelio.Image_Video_Instant_Download.f;

import com.velmelio.Image_Video_Instant_Download.g.InstaModel;

/**
 * Callbacks from a download list for opening or deleting one stored item.
 */
public interface DownloadItemListener {

    void onItemOpened(InstaModel item);

    void onItemDeleted(InstaModel item);
}
