package com.velmelio.Image_Video_Instant_Download.listener;

import com.velmelio.Image_Video_Instant_Download.model.InstaModel;

/**
 * Callbacks from a download list for opening or deleting one stored item.
 */
public interface DownloadItemListener {

    void onItemOpened(InstaModel item);

    void onItemDeleted(InstaModel item);
}
