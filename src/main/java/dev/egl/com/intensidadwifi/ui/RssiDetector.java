/*
 * Activity screen that reports Wi‑Fi signal strength on a gauge and text fields, with a bar or
 * line graph, optional beeps and an optional ad banner. onCreate binds every view and helper,
 * reads the shared preferences that pick the graph style and the animation and sound toggles,
 * builds the SoundPool and starts refreshTimer last. Those preferences must be loaded before
 * setAnimationEnabled and setSoundEnabled run, since both read them. onResume and onStop flip
 * inBackground, which playSound checks to mute beeps while stopped. onDestroy cancels both timers
 * and releases the sound pool.
 */
package dev.egl.com.intensidadwifi.ui;

import helpers.GaugeAdapter;

import helpers.PermissionHelper;

import F.b_2;

import dialogs.DialogHelper;

import listeners.NavigationListener;

import utils.ActivityHelper;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.internal.ads.FJ;

import dev.egl.com.intensidadwifi.R;
import dev.egl.com.intensidadwifi.utilidades.GaugeView;

import wifi.WifiHelper;

import g.j_2;

import l0.x_2;

import callbacks.CallbackListener;

import adlayout.AdBinder;

import adloader.AdRequester;

import timers.RefreshTimer;

public class RssiDetector extends j_2 implements View.OnClickListener {

    public WifiInfo wifiInfo;

    public final int refreshIntervalMs = 1000;
    public int defaultIntervalMs = 1000;
    public GaugeView gaugeView;
    public TextView minText, maxText, levelText, statusText, refreshButton;
    public TextView averageText, peakText, lowText, retryButton;
    public WifiHelper wifiHelper;
    public PermissionHelper permissionHelper;
    public int sampleCount;
    public int sampleIndex;
    /**
     * Created at the end of onCreate; cancelled and nulled before being replaced and again in
     * onDestroy.
     */
    public CountDownTimer refreshTimer;
    /**
     * Cancelled and nulled by resetDisplay and by onDestroy.
     */
    public CountDownTimer resetTimer;
    /**
     * False after onResume and true after onStop; while true, playSound plays at zero volume.
     */
    public boolean inBackground;
    /**
     * Starts true, and resetDisplay sets it back to true.
     */
    public boolean needsReset = true;
    /**
     * -1 means no alert is active; resetDisplay beeps only when this is not -1 and then sets it to
     * -1, so repeated resets beep once.
     */
    public int lastAlertLevel = -1;
    public DialogHelper dialogHelper;

    /**
     * Kept so onCreateOptionsMenu can make the location item visible.
     */
    public MenuItem gpsMenuItem;

    public ImageView signalIcon, animationIcon, soundIcon;

    public SoundPool soundPool;
    /**
     * IDs returned by soundPool.load in onCreate; resetDisplay plays alertSoundId.
     */
    public int warningSoundId, alertSoundId;
    public float streamVolume;
    public AudioManager audioManager;
    public SharedPreferences preferences;
    public FrameLayout adContainer;
    /**
     * Created only when the "anuncios" preference is false or missing; otherwise it stays null.
     */
    public FJ adView;
    /**
     * The "graficoRssi" preference picks which one is visible: "1" shows the bar graph, any other
     * value the line graph.
     */
    public ScrollView barGraphScroll, lineGraphScroll;
    public LinearLayout animationButton, graphButton, soundButton;

    @Override
    public final void attachBaseContext(Context newBase) {
        // The context returned by wrapContext is wrapped once more before it reaches the
        // superclass.
        Context context = ActivityHelper.wrapContext(newBase);
        newBase = new ContextWrapper(context);
        super.attachBaseContext(newBase);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever it applies is in place before
        // the layout is inflated.
        ActivityHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detector);

        Toolbar toolbar = findViewById(R.id.detector_toolbar);
        M(toolbar);

        statusText = findViewById(R.id.detector_status);
        levelText = findViewById(R.id.detector_level);
        refreshButton = findViewById(R.id.detector_refresh);

        minText = findViewById(R.id.detector_min);
        maxText = findViewById(R.id.detector_max);
        signalIcon = findViewById(R.id.detector_signal_icon);
        averageText = findViewById(R.id.detector_average);
        retryButton = findViewById(R.id.detector_retry);
        peakText = findViewById(R.id.detector_peak);
        lowText = findViewById(R.id.detector_low);
        gaugeView = findViewById(R.id.gaugeView);
        barGraphScroll = findViewById(R.id.bar_graph_scroll);
        lineGraphScroll = findViewById(R.id.line_graph_scroll);
        animationButton = findViewById(R.id.detector_map_button);
        graphButton = findViewById(R.id.detector_graph_button);
        soundButton = findViewById(R.id.detector_sound_button);
        animationIcon = findViewById(R.id.detector_animation_icon);
        soundIcon = findViewById(R.id.detector_sound_icon);

        wifiHelper = new WifiHelper(this, 1);
        dialogHelper = new DialogHelper(this);
        permissionHelper = new PermissionHelper(this, true);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        
        refreshButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        animationButton.setOnClickListener(this);
        graphButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);

        ActivityHelper.registerCallback(this, new CallbackListener(this, 13));

        toolbar.setNavigationOnClickListener(new NavigationListener(this, 7));

        // Must be assigned before setAnimationEnabled and setSoundEnabled below, which read it.
        preferences = getSharedPreferences(x_2.b(this), Context.MODE_PRIVATE);
        // The default is false, so ads are requested unless the flag has been stored as true.
        if (!preferences.getBoolean("anuncios", false)) {
            adContainer = findViewById(R.id.ad_container);
            AdBinder listener = new AdBinder(this, adContainer);
            adView = new FJ(this);
            new AdRequester(this, listener, null, adView).request();
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Releases any existing pool before a new one is built, so at most one pool is held.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        // 13 and 4 are the platform values for assistance-sonification usage and sonification
        // content type.
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(13).setContentType(4).build();
        // Allows up to ten beeps to play at once.
        soundPool = new SoundPool.Builder().setMaxStreams(10).setAudioAttributes(audioAttributes).build();
        warningSoundId = soundPool.load(this, R.raw.beep_uno, 1);
        alertSoundId = soundPool.load(this, R.raw.beep_tres, 1);

        // Passing false shows the stored state without toggling it.
        setAnimationEnabled(false);
        setSoundEnabled(false);

        gaugeView.setLabel("");
        gaugeView.setAdapter(new GaugeAdapter());
        // The gauge starts at -100 with the not-connected text until a reading arrives.
        gaugeView.setCurrent(-100f);
        gaugeView.setCurrentStr(getResources().getString(R.string.main_notConected));

        // An unset preference defaults to "1", the bar graph; the line graph disables the
        // animation button and tints its icon, the same as the graph toggle in onClick.
        if (preferences.getString("graficoRssi", "1").equals("1")) {
            barGraphScroll.setVisibility(View.VISIBLE);
        } else {
            lineGraphScroll.setVisibility(View.VISIBLE);
            animationButton.setEnabled(false);
            int iconColor = b_2.a(this, R.color.colorHintDark);
            ActivityHelper.tintIcon(animationIcon, iconColor);
        }

        // Only shows a notice; setup and the timer still go ahead when Wi‑Fi is off.
        if (!wifiHelper.isWifiEnabled()) {
            dialogHelper.showNotice(getResources().getString(R.string.lbl_notice), getResources().getString(R.string.dlg_wifiOffWos));
        }

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        // Started after every view, helper and the sound pool are set up.
        refreshTimer = new RefreshTimer(this, refreshIntervalMs, 0).start();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Each resource is nulled after release, so a second pass through here does nothing.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (resetTimer != null) {
            resetTimer.cancel();
            resetTimer = null;
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    // Toggles the stored setting when clicked; otherwise only shows the current state.
    public final void setAnimationEnabled(boolean userClick) {
        // The stored value defaults to true; for example, stored true plus a click writes false
        // and falls through to the off icon, while stored false without a click also ends on the
        // off icon.
        if (preferences.getBoolean("animacionDetector", true)) {
            if (userClick) {
                preferences.edit().putBoolean("animacionDetector", false).commit();
            } else {
                animationIcon.setBackgroundResource(R.drawable.ic_animation_on);
                return;
            }
        } else if (userClick) {
            preferences.edit().putBoolean("animacionDetector", true).commit();
            animationIcon.setBackgroundResource(R.drawable.ic_animation_on);
            return;
        }

        animationIcon.setBackgroundResource(R.drawable.ic_animation_off);
    }

    // Toggles the stored setting when clicked; otherwise only shows the current state.
    public final void setSoundEnabled(boolean userClick) {
        // Same flow as setAnimationEnabled, but for the "sonidoDetector" key and the volume icons.
        if (preferences.getBoolean("sonidoDetector", true)) {
            if (userClick) {
                preferences.edit().putBoolean("sonidoDetector", false).commit();
            } else {
                soundIcon.setBackgroundResource(R.drawable.ic_volume_up);
                return;
            }
        } else if (userClick) {
            preferences.edit().putBoolean("sonidoDetector", true).commit();
            soundIcon.setBackgroundResource(R.drawable.ic_volume_up);
            return;
        }

        soundIcon.setBackgroundResource(R.drawable.ic_volume_off);
    }

    /**
     * Puts every text field and the gauge back to their placeholder values and cancels resetTimer.
     */
    public final void resetDisplay() {
        statusText.setText(getResources().getString(R.string.main_notConected));
        refreshButton.setText(getResources().getString(R.string.detector_reset));
        levelText.setText(getResources().getString(R.string.detector_resetting));
        minText.setText(getResources().getString(R.string.detector_resetting));
        maxText.setText(getResources().getString(R.string.detector_minus100));
        gaugeView.setCurrent(-100f);
        gaugeView.setCurrentStr("−");
        retryButton.setText(getResources().getString(R.string.detector_reset));
        averageText.setText(getResources().getString(R.string.detector_resetting));
        peakText.setText(getResources().getString(R.string.detector_resetting));
        lowText.setText(getResources().getString(R.string.detector_minus100));

        if (resetTimer != null) {
            resetTimer.cancel();
            resetTimer = null;
        }

        int iconColor = b_2.a(this, R.color.colorHintDark);
        ActivityHelper.tintIcon(signalIcon, iconColor);
        // Beeps only if an alert level was active and sound is enabled; clearing lastAlertLevel
        // afterwards stops a second reset from beeping again.
        if (lastAlertLevel != -1 && preferences.getBoolean("sonidoDetector", true)) {
            playSound(alertSoundId);
        }
        lastAlertLevel = -1;
        needsReset = true;
    }

    // Plays at the current music volume, or muted while the activity is stopped.
    public final void playSound(int soundId) {
        float volume;
        if (!inBackground) {
            // Stream 3 is the music stream, the same one chosen by setVolumeControlStream in
            // onCreate.
            streamVolume = (float) audioManager.getStreamVolume(3);
            float maxVolume = (float) audioManager.getStreamMaxVolume(3);
            // Scales to the 0–1 range that SoundPool expects; for example, volume 7 of a maximum
            // 15 gives about 0.47 on both channels.
            volume = streamVolume / maxVolume;
            // Priority 1, loop 0 (play once) and rate 1.0 (normal speed).
            soundPool.play(soundId, volume, volume, 1, 0, 1.0f);
        } else {
            soundPool.play(soundId, 0.0f, 0.0f, 1, 0, 1.0f);
        }
    }

    @Override
    public void onClick(View view) {
        // Refresh and retry both just call wifiHelper.refresh; every other clickable view is
        // dispatched by id below.
        if (view.getId() != R.id.detector_refresh && view.getId() != R.id.detector_retry) {
            if (view.getId() == R.id.detector_map_button) {
                setAnimationEnabled(true);
            } else if (view.getId() == R.id.detector_graph_button) {
                int iconColor;
                // Flips "graficoRssi" between "1" and "2" and swaps which scroll view is shown;
                // the animation button is enabled only while the bar graph is shown.
                if (preferences.getString("graficoRssi", "1").equals("1")) {
                    barGraphScroll.setVisibility(View.GONE);
                    lineGraphScroll.setVisibility(View.VISIBLE);
                    preferences.edit().putString("graficoRssi", "2").commit();
                    animationButton.setEnabled(false);
                    iconColor = b_2.a(this, R.color.colorHintDark);
                } else {
                    lineGraphScroll.setVisibility(View.GONE);
                    barGraphScroll.setVisibility(View.VISIBLE);
                    preferences.edit().putString("graficoRssi", "1").commit();
                    animationButton.setEnabled(true);
                    // The enabled button takes the theme's icon color; the disabled one takes the
                    // hint color from the other branch.
                    iconColor = ActivityHelper.resolveAttrColor(this, R.attr.colorIcon);
                }
                ActivityHelper.tintIcon(animationIcon, iconColor);
            } else if (view.getId() == R.id.detector_sound_button) {
                setSoundEnabled(true);
            }
        } else {
            wifiHelper.refresh();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detector, menu);
        gpsMenuItem = menu.findItem(R.id.action_location);
        // On API 26 and up the location item is made visible when the permission is missing or
        // location is off; otherwise it keeps the visibility set in the menu resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (!permissionHelper.hasPermission() || !wifiHelper.isLocationEnabled())) {
            MenuItem item = gpsMenuItem;
            if (item != null) {
                item.setVisible(true);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_location) {
            // Passes the asset path "animaciones/gps.json" along with the notice text.
            dialogHelper.showAnimatedNotice(getResources().getString(R.string.lbl_notice), getResources().getText(R.string.detector_gps_message), "animaciones/gps.json");
        }
        // Every item, handled or not, also goes to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        inBackground = false;
    }

    @Override
    public final void onStop() {
        super.onStop();
        inBackground = true;
    }
}
