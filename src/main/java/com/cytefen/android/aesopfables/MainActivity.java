/*
 * Shows every tale in a grid and opens DetailActivity for the tapped position. When an
 * interstitial ad is loaded, it is shown first. The tap's position is kept in mPosition so that
 * the ad's close callback can open the same tale later. If no ad is ready, the detail screen opens
 * at once.
 */
package com.cytefen.android.aesopfables;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity
{
    public static final String INTENT_POSITION = "position";
    MenuAdapter mAdapter;
    InterstitialAd mInterstitialAd;
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mInterstitialAd = new InterstitialAd(this);

        // The ad unit must be set before requestNewInterstitial calls loadAd.
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Opening the tale waits for the ad to close. A new ad is requested at the same moment so
        // that the next tap may show one.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                startDetailActivity();
            }
        });
        requestNewInterstitial();

        // The first call creates the singleton and parses the tale list; the adapter then gets the
        // same cached list.
        TaleSingleton.getInstance(this).getTaleList();
        mAdapter = new MenuAdapter(this, R.layout.grid_item, TaleSingleton.getInstance(this).getTaleList());
        GridView menuGridView = (GridView) findViewById(R.id.MenuGridView);
        assert menuGridView != null;
        menuGridView.setAdapter(mAdapter);

        menuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept in a field because, on the ad path, the detail screen opens later from the
                // ad listener.
                mPosition = position;
                if (mInterstitialAd.isLoaded()) mInterstitialAd.show();
                else startDetailActivity();
            }
        });
    }

    private void requestNewInterstitial() {
        // Each device id added here gets test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("7CF31154C0560096329FF4459FA50CE9")
                .addTestDevice("6C05DA3E8A3E9BB12AA310813A0440F7")
                .addTestDevice("66BB50D32C9B8552435192D7E19DAC61")
                .addTestDevice("DC74781F914198BD47AE35A67ECBD2C5")
                .addTestDevice("EB9066C212A67D139174AEB8F0DA73D8")
                .addTestDevice("6FA55E30C581D0B49ED68A104AB21324")
                .addTestDevice("916A74F4E1960A94D7D7D8D0CC9A1610")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void startDetailActivity() {
        Intent intent = new Intent(getBaseContext(), DetailActivity.class);
        // The position indexes the singleton's list, which DetailActivity reads back by the same
        // index.
        intent.putExtra(INTENT_POSITION, mPosition);
        startActivity(intent);
    }

}
