/*
 * Generic callbacks for a tap on a typed item at a list position, and for a clear event.
 */
package com.velmelio.Image_Video_Instant_Download.listener;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(View v, int position, T item);

    void onCleared ();
}
