package com.velmelio.Image_Video_Instant_Download.listener;

import com.velmelio.Image_Video_Instant_Download.model.InstaModel;

/**
 * Callbacks from a download list for opening one stored item or starting a selection.
 */
public interface DownloadItemListener {

    void onItemOpened(InstaModel item);

    void onSelectionStarted(InstaModel item);
}
