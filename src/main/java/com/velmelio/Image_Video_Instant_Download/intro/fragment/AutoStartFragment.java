/*
 * Last intro page: a switch bound to the "isautostart" preference, which defaults to true. On
 * creation the switch shows the stored value and, when it is on, starts ClipBoardService if it is
 * not already running. Toggling the switch saves the new value and starts or stops that service.
 */
package com.velmelio.Image_Video_Instant_Download.intro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.velmelio.Image_Video_Instant_Download.AppInsta;
import com.velmelio.Image_Video_Instant_Download.R;
import com.velmelio.Image_Video_Instant_Download.service.ClipBoardService;
import com.velmelio.Image_Video_Instant_Download.util.AppUtils;

public class AutoStartFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    Switch autoStartSwitch;

    private void initSwitch()
    {
        if(AppInsta.getInstance().getPreferences().get("isautostart",true))
        {
            // The checked state is set before the listener is attached at the end of initSwitch.
            // This way the programmatic change does not run onCheckedChanged and write the
            // preference back.
            autoStartSwitch.setChecked(true);
            if(!AppUtils.isServiceRunning(ClipBoardService.class, AppInsta.getInstance())) {

                // From API 26 a background start must use startForegroundService, and
                // ClipBoardService then calls startForeground in its onCreate.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    AppInsta.getInstance().startForegroundService(new Intent(AppInsta.getInstance(), ClipBoardService.class));
                } else {
                    AppInsta.getInstance().startService(new Intent(AppInsta.getInstance(), ClipBoardService.class));
                }

            }
        }
        else
        {
            autoStartSwitch.setChecked(false);
        }

        autoStartSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Get the layout in variable view
         View view = inflater.inflate(R.layout.fragment_intro5, container, false);
        autoStartSwitch=view.findViewById(R.id.serviceSwitch);

            initSwitch();

        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Saved first, so BootReciveBrodcast and the download check in ClipBoardService see the
        // new value.
        AppInsta.getInstance().getPreferences().put("isautostart",isChecked);

        if(isChecked)
        {
            if(!AppUtils.isServiceRunning(ClipBoardService.class, AppInsta.getInstance())) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    AppInsta.getInstance().startForegroundService(new Intent(AppInsta.getInstance(), ClipBoardService.class));
                } else {
                    AppInsta.getInstance().startService(new Intent(AppInsta.getInstance(), ClipBoardService.class));
                }
            }
        }
        else
        {
            // Stopping a service that is not running has no effect.
            AppInsta.getInstance().stopService(new Intent(AppInsta.getInstance(),ClipBoardService.class));
        }
    }
}
