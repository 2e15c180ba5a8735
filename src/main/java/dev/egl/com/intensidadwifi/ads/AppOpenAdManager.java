/*
 * Keeps one cached ad in static fields, loads it through a remote loader, and shows it over the
 * splash screen. Activity lifecycle callbacks track the current activity. When d() runs, it either
 * shows the cached ad on a SplashActivity or falls back to requestAd(). requestAd() installs the
 * load callback that stores the ad and its load time, and calls loadAd() only when loadOnCreate is
 * set. isAdAvailable() treats the cache as valid only while it is under four hours old.
 */
package dev.egl.com.intensidadwifi.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.lifecycle.c_2;
import androidx.lifecycle.s_2;

import c3.i1_2;

import callbacks.AppOpenFullScreenCallback;

import dev.egl.com.intensidadwifi.R;
import dev.egl.com.intensidadwifi.ui.SplashActivity;

import java.util.Date;

import r3.m_2;

import u2.j_2;

import w2.a_2;

import z3.eo;
import z3.gp;
import z3.ko;
import z3.mo;
import z3.n10;
import z3.pn;
import z3.qn;
import z3.ui;
import z3.vq;
import z3.wn;
import z3.wq;

public class AppOpenAdManager implements c_2, Application.ActivityLifecycleCallbacks {
    /**
     * Freshness limit in milliseconds: 4 * 60 * 60 * 1000 = 14,400,000, compared against the time
     * elapsed since loadTime.
     */
    private static final long FOUR_HOURS = 4 * 60 * 60 * 1000;
    /**
     * Static, so every instance shares the cached ad and the flags below, and they outlive any
     * single activity.
     */
    public static a_2 appOpenAd = null;
    public static boolean splashAdShown = false;
    public static boolean isLoading = false;
    public static boolean loadOnCreate = false;
    public static boolean isShowingAd = false;
    /**
     * Set on start and resume, and cleared when any activity is destroyed, so it can be null when
     * d() checks it.
     */
    public Activity currentActivity;
    public String adUnitId;

    public final MyApplication application;
    public a_2.a_3 loadCallback;
    // Tiempo en el que se cargó el anuncio
    public long loadTime = 0;

    /**
     * Reads the unit id from resources, registers for activity lifecycle callbacks, then hands
     * this instance to s_2.o.l.a.
     */
    public AppOpenAdManager(MyApplication application){
        adUnitId = application.getResources().getString(R.string.appopen_ads_id1);
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        s_2.o.l.a(this);
    }

    /**
     * Builds a request, checks that the context and unit id are non-null with m_2.g, and creates a
     * loader through eo.d; only a non-null loader gets the params, the wrapped callback and the
     * converted request. A RemoteException is logged rather than thrown.
     */
    public final void loadAd(){
        vq requestBuilder = new vq();
        requestBuilder.d.add("YOUR_TEST_DEVICE_ID");
        wq adRequest = new wq(requestBuilder);
        MyApplication context = application;
        String adUnitId = this.adUnitId;
        // Read from the field at call time, so requestAd() must have set it beforehand; otherwise
        // null is wrapped into the ui callback.
        a_2.a_3 loadCallback = this.loadCallback;
        m_2.g(context, "Context cannot be null.");
        m_2.g(adUnitId, "adUnitId cannot be null.");
        n10 adapterFactory = new n10();
        pn requestConverter = pn.a;
        try {
            if (false) {
                throw new RemoteException();
            } else {
                qn adConfig = qn.c();
                ko adClient = mo.f.b;
                gp adLoader = (gp) new eo(adClient, context, adConfig, adUnitId, adapterFactory).d(context, false);
                wn loadParams = new wn(1);
                if (adLoader != null) {
                    adLoader.R2(loadParams);
                    adLoader.F0(new ui(loadCallback, adUnitId));
                    adLoader.M2(requestConverter.a(context, adRequest));
                }
            }
        } catch (RemoteException e) {
            i1_2.l("#007 Could not call remote method.", e);
        }
    }

    @Override
    public final void b() {}

    @Override
    public final void c() {}

    @Override
    public final void d() {
        // Nothing happens while isShowingAd is true. Otherwise the ad is shown only if the splash
        // ad has not been shown, a fresh ad is cached and a SplashActivity is current; in every
        // other case another load is requested.
        if(!isShowingAd) {
            if (!splashAdShown && isAdAvailable() && currentActivity instanceof SplashActivity) {
                AppOpenFullScreenCallback fullScreenContentCallback =
                        new AppOpenFullScreenCallback(this);
                // The callback is attached before b(currentActivity) is called, so it is in place
                // for the display that b starts.
                appOpenAd.a(fullScreenContentCallback);
                appOpenAd.b(currentActivity);
            }else{
                requestAd();
            }
        }
    }

    /**
     * Returns early while a fresh ad is cached. Otherwise it replaces loadCallback, and loads only
     * if loadOnCreate is true.
     */
    public final void requestAd() {
        if(isAdAvailable())
            return;
        loadCallback =
            new a_2.a_3() {
            @Override
            public void b(Object ad) {
                // Stores the loaded object in the shared static field and stamps loadTime, which
                // restarts the four-hour window.
                appOpenAd = (a_2) ad;
                loadTime = (new Date()).getTime();
            }

            @Override
            public final void a(j_2 loadAdError) {
            }            };
        if(loadOnCreate)
            loadAd();
    }

    public final boolean isAdAvailable() {
        // Example: loadTime 1,000,000 and now 15,000,000 give an elapsed time of 14,000,000 <
        // 14,400,000, so true; at 15,400,000 the elapsed time equals the limit, so false.
        return appOpenAd != null && (new Date().getTime() - loadTime < FOUR_HOURS);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared whichever activity is destroyed, even if it is not the current one.
        currentActivity = null;
    }

    @Override
    public final void onDestroy() {}

    @Override
    public final void onPause() {}

    @Override
    public final void onResume() {}
}
