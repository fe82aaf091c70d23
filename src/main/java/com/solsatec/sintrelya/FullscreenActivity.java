/*
 * Hosts the whole app in a single full-screen activity whose main frame holds one fragment at a
 * time, starting with FragmentHome. onCreate publishes shared state through static fields (the
 * context, the preferences and one shared editor, and the current fragment) that fragments read
 * directly. It also sets up font injection, immersive system-UI flags, and a banner ad whose
 * container height depends on screen height. onResume and onWindowFocusChanged apply the immersive
 * flags again because the system can show the bars in between.
 */
package com.solsatec.sintrelya;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class FullscreenActivity extends AppCompatActivity {
    public static final String PREFS_NAME = "PrefsFile";
    public static SharedPreferences settings;
    public static SharedPreferences.Editor prefsEditor;

    /**
     * Written by this activity and by FragmentHome whenever a new screen is committed.
     */
    static Fragment selectedFragment;
    static Application application;
    private AdView mBannerView;

    private static Context mContext;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes layout inflation through ViewPump, which lets the font
        // interceptor registered in onCreate act on every inflated view.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that anything reached during the superclass's setup can
        // already get the context from getContext.
        mContext = this;
        application = (Application) this.getApplicationContext();

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        // ViewPump is initialised before setContentView, so the layout inflated next already gets
        // the default font.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/forgotten futurist bd.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        setContentView(R.layout.activity_fullscreen);
        // getPreferences gives a private file tied to this activity, and the editor made here is
        // the one shared with the fragments.
        settings = getPreferences(Context.MODE_PRIVATE);
        prefsEditor = settings.edit();
        // Example: heightPixels 1920 at density 3 is 640dp, which takes the 50dp branch, so the
        // minimum height becomes 150px.
        findViewById(R.id.banneradview).setMinimumHeight(Utils.dpToPx(this, getAdViewHeightInDP(this)));
        mBannerView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mBannerView.loadAd(adRequest);
        // A recreated activity keeps the screen its fragment manager restored.
        if (savedInstanceState == null) {
            FragmentHome fragmentHome = new FragmentHome();
            ((FrameLayout) findViewById(R.id.framelayout_MainContent)).removeAllViewsInLayout();
            // This first screen is not added to the back stack, so Back from home leaves the
            // activity.
            getSupportFragmentManager().beginTransaction().setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).replace(R.id.framelayout_MainContent, fragmentHome).commit();
            selectedFragment = fragmentHome;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    public static Context getContext() {
        // Returns the most recently created activity instance, or null before the first onCreate.
        return mContext;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Unlike onCreate, this set leaves out SYSTEM_UI_FLAG_LOW_PROFILE.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Focus comes back after dialogs or system overlays, which can show the bars again, so the
        // immersive flags are applied once more.
        if(hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Chooses among three banner heights by screen height in dp: below 400 gives 32, above 720
     * gives 90, and 400 through 720 inclusive gives 50.
     */
    public static int getAdViewHeightInDP(Activity activity) {
        int screenHeightInDP = getScreenHeightInDP(activity);
        if (screenHeightInDP < 400) {
            return 32;
        }
        if (screenHeightInDP > 720) {
            return 90;
        }
        return 50;
    }

    public static int getScreenHeightInDP(Activity activity) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Dividing pixels by density converts to dp. Example: 1280px at density 2 gives 640.
        return Math.round(displayMetrics.heightPixels / displayMetrics.density);
    }
}
