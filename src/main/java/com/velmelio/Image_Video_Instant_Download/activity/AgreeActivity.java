/*
 * Shows the agreement screen and moves on once the user accepts. onCreate inflates the layout and
 * wires the agree button, and a click on that button opens the intro screen and finishes this
 * activity.
 */
package com.velmelio.Image_Video_Instant_Download.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.velmelio.Image_Video_Instant_Download.R;
import com.velmelio.Image_Video_Instant_Download.intro.IntroActivity;
import com.velmelio.Image_Video_Instant_Download.widget.CustomButton;

public class AgreeActivity extends AppCompatActivity implements View.OnClickListener {

    private CustomButton agreeButton;

    /**
     * Agree button
     */
    private void setupButton() {

        agreeButton = findViewById(R.id.btnagree);
        // This activity is the button's click listener, so the tap arrives in onClick below.
        agreeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnagree) {
            Intent agree = new Intent(AgreeActivity.this, IntroActivity.class);
            startActivity(agree);
            // Finishing removes the agreement screen from the back stack, so Back from the intro
            // does not return here.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agree);
        setupButton();
    }


    @Override
    protected void onResume() {

        super.onResume();
    }
}
