/*
 * Shows one InstaModel's image in a zoomable TouchImageView, using the local file when it exists
 * and the model's image URL otherwise. setMedia must be called before the view is created, because
 * loadImage runs once from onCreateView and reads media at that moment. With no media set, the
 * view stays empty.
 */
package com.velmelio.Image_Video_Instant_Download.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.velmelio.Image_Video_Instant_Download.AppInsta;
import com.velmelio.Image_Video_Instant_Download.R;
import com.velmelio.Image_Video_Instant_Download.model.InstaModel;
import com.velmelio.Image_Video_Instant_Download.util.TouchImageView;

import java.io.File;

public class ZoomFragment extends Fragment {

    View rootView;
    InstaModel media;
    private TouchImageView zoomImage;

    /**
     * Setting media after onCreateView has run does not change the image shown, since loadImage is
     * only called from there.
     */
    public void setMedia(InstaModel media) {
        this.media = media;
    }

    /**
     * Picasso loads into zoomImage on its own schedule. Any exception raised here is swallowed,
     * which leaves the image blank.
     */
    private void loadImage() {
        zoomImage = rootView.findViewById(R.id.ivZoom);
        try {
            if (media != null){
                File media_file = new File(media.getFilePath());
                // Load the local copy if it exists, otherwise the remote one
                (media_file.exists() ? Picasso.with(AppInsta.getInstance()).load(media_file) : Picasso.with(AppInsta.getInstance()).load(media.getImageUrl())).into(zoomImage);
            }

        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_zoom_imageview, container, false);
        loadImage();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
