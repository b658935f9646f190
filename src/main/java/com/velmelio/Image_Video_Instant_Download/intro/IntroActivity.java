/*
 * Shows a five-page swipeable introduction and then hands off to MainActivity. onCreate connects
 * the pager to IntroPagerAdapter and the page indicator. A scroll listener swaps the controls: on
 * the last page (position 4) it hides Next, Skip and the indicator and shows Get Start. onClick
 * routes all three buttons, with Next advancing one page while Skip and Get Start both open
 * MainActivity and close this screen. The "isfirsttime" preference is set to false as soon as the
 * activity is created, before the user reaches the last page.
 */
package com.velmelio.Image_Video_Instant_Download.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.velmelio.Image_Video_Instant_Download.AppInsta;
import com.velmelio.Image_Video_Instant_Download.R;
import com.velmelio.Image_Video_Instant_Download.activity.MainActivity;
import com.velmelio.Image_Video_Instant_Download.intro.adapter.IntroPagerAdapter;
import com.velmelio.Image_Video_Instant_Download.widget.CustomButton;
import com.velmelio.Image_Video_Instant_Download.widget.RoundCornerIndicaor;

public class IntroActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private RoundCornerIndicaor indicator;

    private CustomButton nextButton, skipButton,getStartButton;

    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.btnnext)
        {
            // Each branch moves one page forward, from 0→1 up to 3→4. On page 4 no branch matches,
            // and the Next button is hidden there anyway.
            if(viewPager.getCurrentItem()==0)
            {
                viewPager.setCurrentItem(1);
            }
            else if(viewPager.getCurrentItem()==1)
            {
                viewPager.setCurrentItem(2);
            }
            else if(viewPager.getCurrentItem()==2)
            {
                viewPager.setCurrentItem(3);
            }
            else if(viewPager.getCurrentItem()==3)
            {
                viewPager.setCurrentItem(4);
            }
        }
        else if(v.getId()==R.id.btnskip || v.getId()==R.id.btngetstart)
        {
            // Skip and Get Start share this exit. finish() removes the intro from the back stack,
            // so pressing Back in MainActivity does not return here.
            Intent intent=new Intent(IntroActivity.this,MainActivity.class);
            startActivity(intent);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        viewPager=findViewById(R.id.viewpager);
        indicator=findViewById(R.id.indicator);

        nextButton=findViewById(R.id.btnnext);
        skipButton=findViewById(R.id.btnskip);
        getStartButton=findViewById(R.id.btngetstart);

        IntroPagerAdapter adapter=new IntroPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        /*** Set Indicator to Pager****/
        indicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // The position passed here is the leftmost visible page. So Get Start appears only
                // once page 4 fills the screen, and it disappears as soon as the user starts
                // swiping back toward page 3.
                if(position==4)
                {
                    nextButton.setVisibility(View.GONE);
                    skipButton.setVisibility(View.GONE);
                    indicator.setVisibility(View.GONE);
                    getStartButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    nextButton.setVisibility(View.VISIBLE);
                    skipButton.setVisibility(View.VISIBLE);
                    indicator.setVisibility(View.VISIBLE);
                    getStartButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        nextButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        getStartButton.setOnClickListener(this);

        /**** Set First time**************/
        AppInsta.getInstance().getPreferences().put("isfirsttime", false);
    }
}
