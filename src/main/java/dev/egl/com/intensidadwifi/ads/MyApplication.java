/*
 * Prepares the app process in two stages. attachBaseContext checks the static flag a_2.b and, when
 * it is false, passes the APK source and data directories to a_2.b, logging each outcome under the
 * "MultiDex" tag. onCreate joins or starts a shared, lock-guarded initialization on the settings
 * object from E0_2.f(), then fills the static adsLoader. Only the caller that marks that object as
 * started runs the initialization work.
 */
package dev.egl.com.intensidadwifi.ads;

import F1.D0_2;
import F1.E0_2;
import F1.a0_2;
import F1.r_2;

import J1.c_2;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.ads.M7;
import com.google.android.gms.internal.ads.P7;
import com.google.android.gms.internal.ads.Ua;
import com.google.android.gms.internal.ads.m8;
import com.google.android.gms.internal.ads.sy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import k0.a_2;

import x3.f_2;
import x3.h;

public class MyApplication extends Application {
	
	//Ads loader
	public static f_2 adsLoader;
	
	
	
	@Override
	public final void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		//Instala MultiDex si la máquina virtual no lo soporta
		HashSet installedApks = a_2.a;
		Log.i("MultiDex", "Installing application");
		if (a_2.b) {
			Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.");
		} else {
			try {
				ApplicationInfo applicationInfo;
				try {
					applicationInfo = getApplicationInfo();
				} catch (RuntimeException e) {
					Log.w("MultiDex",
							"Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
							e);
					applicationInfo = null;
				}
				// A null ApplicationInfo returns early, so "install done" is logged only after
				// a_2.b has actually run.
				if (applicationInfo == null) {
					Log.i("MultiDex",
							"No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled.");
					return;
				}
				a_2.b(this, new File(applicationInfo.sourceDir), new File(applicationInfo.dataDir));
			} catch (Exception e) {
				Log.e("MultiDex", "MultiDex installation failure", e);
				// Any failure is rethrown unchecked, so the app stops starting up instead of
				// running past a failed install.
				throw new RuntimeException("MultiDex installation failed (" + e.getMessage() + ").");
			}
			Log.i("MultiDex", "install done");
		}
	}
	
	@Override
	public final void onCreate() {
		super.onCreate();

		//Inicializa los anuncios de AdMob
		h initializationListener = new h();
		E0_2 settingManager = E0_2.f();

		Object lock;
		lock = settingManager.a;
		boolean startInitialization = false;
		// Flag b is set inside the lock, so exactly one caller gets startInitialization true.
		// Later callers either queue their listener while b is set, or, once c is set, only call
		// d().
		synchronized (lock) {
			if (settingManager.b) {
				((ArrayList) settingManager.e).add(initializationListener);
			} else if (settingManager.c) {
				settingManager.d();
			} else {
				settingManager.b = true;
				((ArrayList) settingManager.e).add(initializationListener);
				startInitialization = true;
			}
		}

		if (startInitialization) {
			synchronized (settingManager.d) {
				try {
					if (false) {
						throw (RemoteException) null;
					}
					settingManager.a(this);
					((a0_2) settingManager.f).V0(new D0_2(settingManager, 0));
					((a0_2) settingManager.f).S2(new Ua());
				} catch (RemoteException e) {
					J1.h.h(
							"MobileAdsSettingManager initialization failed", e);
				}

				P7.a(this);
				boolean backgroundEnabled;
				backgroundEnabled = ((Boolean) m8.a.t()).booleanValue();
				// The background path needs both m8.a and flag S9 to be true. For example, if m8.a
				// is true and S9 is false, the code falls through to the m8.b check, which reads
				// S9 again and then runs p on the calling thread.
				if (backgroundEnabled) {
					M7 flag = P7.S9;
					backgroundEnabled = ((Boolean) r_2.d.c.a(flag)).booleanValue();
				}
				if (backgroundEnabled) {
					J1.h.b("Initializing on bg thread");
					c_2.a.execute(new sy(settingManager, 3, this));
				} else if (((Boolean) m8.b.t()).booleanValue()) {
					M7 flag = P7.S9;
					if (((Boolean) r_2.d.c.a(flag)).booleanValue()) {
						c_2.b.execute(new Y2.a_2(settingManager, 4, this));
					} else {
						J1.h.b("Initializing on calling thread");
						settingManager.p(this);
					}
				} else {
					J1.h.b("Initializing on calling thread");
					settingManager.p(this);
				}
			}
		}

		MobileAds.a();
		// adsLoader is static and is only assigned after the initialization has been dispatched.
		adsLoader = new f_2(this);
	}
}
