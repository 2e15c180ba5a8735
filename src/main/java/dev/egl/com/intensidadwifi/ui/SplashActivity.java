/*
 * Shows the launch screen and hands off by one of two timing paths chosen by platform version.
 * From Android 12 it uses a SplashPreDrawListener on the content view. Below that it uses an
 * AppCountDownTimer, whose started timer is kept so onDestroy can cancel it.
 */
package dev.egl.com.intensidadwifi.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import helpers.ActivityHelper;

import timers.AppCountDownTimer;
import timers.SplashPreDrawListener;

public class SplashActivity extends AppCompatActivity {

    public CountDownTimer splashTimer;

    @Override
    public final void onCreate( Bundle savedInstanceState ) {

        super.onCreate( savedInstanceState );
        ActivityHelper.setupWindow(SplashActivity.this, () -> {});

        // Android 12 (S) o mayor
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ) {

            View content = findViewById( android.R.id.content );
            SplashPreDrawListener sPDL = new SplashPreDrawListener( SplashActivity.this, content );
            // The tree observer calls the listener before each draw of the content view.
            content.getViewTreeObserver().addOnPreDrawListener( sPDL );

        } else {

            AppCountDownTimer act = new AppCountDownTimer( SplashActivity.this );
            splashTimer = act.start();

        }

    }

    @Override
    public final void onDestroy() {

        super.onDestroy();
        // Cancelling keeps the timer's callbacks from running after the activity is destroyed. On
        // Android 12 and above the field stays null and nothing is cancelled.
        if ( splashTimer != null ) {

            splashTimer.cancel();
            splashTimer = null;
        }
    }
}
