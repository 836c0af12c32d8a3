/*
 * Activity that shows a TabLayout bound to a ViewPager filled by RechargePagerAdapter and, only
 * when a network is up at creation, appends a banner AdView to the rlads container.
 */
package com.garriro.farmsnow.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.garriro.farmsnow.R;
import com.garriro.farmsnow.RechargePagerAdapter;

public class RechargeFragment extends AppCompatActivity {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public RelativeLayout clickableLayout;
    public AdView adView;
    public RelativeLayout adContainer;


    /**
     * True only when an active network exists and is connected or connecting; a null from
     * getActiveNetworkInfo, meaning no active network, gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_recharge);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        this.clickableLayout = (RelativeLayout) findViewById(R.id.rl1);
        // An empty listener still makes rl1 clickable, so it consumes taps itself.
        this.clickableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        final RechargePagerAdapter adapter = new RechargePagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);


        // Creates one tab per adapter page and keeps tab selection and pager swipes in step.
        tabLayout.setupWithViewPager(viewPager);
        adContainer = findViewById(R.id.rlads);
        // Checked only once, in onCreate; when offline no AdView is built and the adView field
        // stays null.
        if (isNetworkAvailable()) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            // The ad unit id is read from the banner_id key of the loancreditpoint preferences.
            adView.setAdUnitId(getSharedPreferences("loancreditpoint", MODE_PRIVATE).getString("banner_id", ""));
            adView.setAdListener(new AdLeaveListener());
            adView.loadAd(new AdRequest.Builder().build());
            adContainer.addView(adView);
        }

    }

    /**
     * Forwards the leave-application callback to AdListener without adding behaviour.
     */
    public class AdLeaveListener extends AdListener {
        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }
    }
}
