/*
 * Builds a screen of text fields and a curve chart, and keeps it refreshed by a one-second timer.
 * onCreate binds every view, seeds the chart with ten zero-valued points and loads a banner unless
 * a stored flag turns it off. It also warns when location is off and starts a RefreshTimer;
 * onDestroy cancels that timer. reiniciarDatos puts every field back to placeholder text and one
 * theme colour. Location help is reached two ways: the menu item opens an animated explanation,
 * and a tap on Potencia calls gps.request().
 */
package dev.egl.com.intensidadwifi.ui;

import helpers.ChartPoint;
import helpers.ConnectivityChecker;

import dialogs.DialogHelper;

import themes.ThemeUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.gms.internal.ads.FJ;

import dev.egl.com.intensidadwifi.utilidades.CurveChart;

import base.BaseActivity;

import java.util.ArrayList;

import prefs.PrefsHelper;

import callbacks.ScreenCallback;

import banner.BannerView;

import location.GpsHelper;

import ads.BannerLoader;

import timers.RefreshTimer;

/**
 * Implements View.OnClickListener itself so it can be registered on Potencia in onCreate.
 */
public class VistaRedPrincipal extends BaseActivity implements View.OnClickListener {
    public WifiManager wifi;
    public WifiInfo info;
    public DhcpInfo dhcp;
    public CurveChart curveChart;
    public TextView Max, Min;
    public TextView Ssid, Intensidad, Potencia;
    public TextView Bssid, Frecuencia, Ip;
    public TextView Mascara, PropietarioRed, Gateway;
    public TextView Vel_enlace, Vel_enlace_max;
    public TextView EstadoCnx;
    public TextView NivelSenal_Enlace;
    public TextView Actualizando, Tipo_Frecuencia;
    public TextView Encabezado, Senal_Min, Senal_Max, Dns1, Dns2, Vel_Tx, Vel_Rx;
    public ImageView RefreshSolito;
    public LinearLayout control_LL;
    public FrameLayout adContainer;
    public BannerView adView;
    public FJ adHelper;
    public MenuItem icono_gps;
    public GpsHelper gps;
    public FrameLayout adFrame;
    /**
     * Timer tick length in milliseconds, fixed at 1000 by the constructor and handed to
     * RefreshTimer.
     */
    public final int interval;
    /**
     * The running refresh timer; onCreate replaces it and onDestroy cancels and clears it, so no
     * tick outlives the activity.
     */
    public CountDownTimer temporizador;


    /**
     * Chart points, one ChartPoint per slot, built from listaValores in onCreate.
     */
    public ArrayList list;
    /**
     * Set back to 0 by reiniciarDatos.
     */
    public int tamanoAntes;
    /**
     * Integer values behind the chart points, index n matching point n of list.
     */
    public ArrayList listaValores;
    public DialogHelper cuadroAviso;
    public ConnectivityChecker compruebaConectividad;

    @Override
    public final void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the ThemeUtils context is wrapped in a plain
        // ContextWrapper and installed as the base before any view or resource is used.
        Context newContext = ThemeUtils.wrapContext(newBase);
        super.attachBaseContext(new ContextWrapper(newContext));
    }

    /**
     * Needs the views bound by onCreate; before that every field is null and the first setText
     * throws a NullPointerException.
     */
    public final void reiniciarDatos() {
        Ssid.setText(getResources().getString(2131886190));
        Bssid.setText(getResources().getString(2131886190));
        Intensidad.setText(getResources().getString(2131886191));
        Frecuencia.setText(getResources().getString(2131886191));
        Potencia.setText(getResources().getString(2131886345));
        Ip.setText(getResources().getString(2131886191));
        // Unlike the others, NivelSenal_Enlace is emptied and EstadoCnx gets the literal 0%
        // instead of a resource string.
        NivelSenal_Enlace.setText("");
        EstadoCnx.setText("0%");
        Mascara.setText(getResources().getString(2131886190));
        PropietarioRed.setText(getResources().getString(2131886190));
        Gateway.setText(getResources().getString(2131886190));
        Max.setText(getResources().getString(2131886190));
        Min.setText(getResources().getString(2131886190));
        Vel_enlace.setText(getResources().getString(2131886191));
        Vel_enlace_max.setText(getResources().getString(2131886462));
        Tipo_Frecuencia.setText(getResources().getString(2131886190));
        Senal_Min.setText(getResources().getString(2131886191));
        Senal_Max.setText(getResources().getString(2131886191));
        Dns1.setText(getResources().getString(2131886190));
        Dns2.setText(getResources().getString(2131886190));
        Vel_Tx.setText(getResources().getString(2131886191));
        Vel_Rx.setText(getResources().getString(2131886191));
        // One colour read from the current theme is reused for every text colour and tint below so
        // they all match.
        @ColorInt
        int colorDinamico = ThemeUtils.getAttrColor(this, 2130968905);
        Ip.setTextColor(colorDinamico);
        NivelSenal_Enlace.setTextColor(colorDinamico);
        EstadoCnx.setTextColor(colorDinamico);
        ThemeUtils.tintTextView(EstadoCnx, colorDinamico);
        Mascara.setTextColor(colorDinamico);
        ThemeUtils.tintImageView(RefreshSolito, colorDinamico);
        tamanoAntes = 0;
    }

    /**
     * interval is final, so the constructor is the only place it can be assigned.
     */
    public VistaRedPrincipal() {
        interval = 1000; //  1   seg
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so whatever it applies is in place before
        // the layout is inflated.
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(2131492896);
        // Each findViewById below depends on setContentView having run first; without the layout
        // they return null.
        Toolbar barra = findViewById(2131296353);
        setToolbar(barra);
        curveChart = findViewById(2131296425);
        Actualizando = findViewById(2131296831);
        Encabezado = findViewById(2131296860);
        Ssid = findViewById(2131296825);
        Bssid = findViewById(2131296829);
        Intensidad = findViewById(2131296819);
        Frecuencia = findViewById(2131296820);
        Potencia = findViewById(2131296845);
        Ip = findViewById(2131296852);
        NivelSenal_Enlace = findViewById(2131296823);
        EstadoCnx = findViewById(2131296849);
        Mascara = findViewById(2131296841);
        PropietarioRed = findViewById(2131296850);
        Gateway = findViewById(2131296859);
        Max = findViewById(2131296843);
        Min = findViewById(2131296830);
        Vel_enlace = findViewById(2131296832);
        Vel_enlace_max = findViewById(2131296833);
        Tipo_Frecuencia = findViewById(2131296854);
        Senal_Min = findViewById(2131296821);
        Senal_Max = findViewById(2131296822);
        Dns1 = findViewById(2131296836);
        Dns2 = findViewById(2131296817);
        Vel_Tx = findViewById(2131296818);
        Vel_Rx = findViewById(2131296815);
        RefreshSolito = findViewById(2131296523);
        control_LL = findViewById(2131296539);
        // Potencia is the only view given this listener, matching the single id checked in
        // onClick.
        Potencia.setOnClickListener(this);
        gps = new GpsHelper(this, 1);
        cuadroAviso = new DialogHelper(VistaRedPrincipal.this);
        compruebaConectividad = new ConnectivityChecker(VistaRedPrincipal.this, true);
        list = new ArrayList();
        listaValores = new ArrayList();
        ThemeUtils.setupScreen(this, new ScreenCallback(this, 17));
        barra.setNavigationOnClickListener(v -> finish());
        SharedPreferences pref = getSharedPreferences(PrefsHelper.getPrefsName(this), Context.MODE_PRIVATE);
        // getBoolean falls back to false, so the banner loads when "anuncios" is false or was
        // never stored, and is skipped only when it is true.
        if (!pref.getBoolean("anuncios", false)) {
            adContainer = findViewById(2131296328);
            // Crea y muestra el banner
            adView = new BannerView(this, adContainer);
            adHelper = new FJ(VistaRedPrincipal.this);
            adFrame = findViewById(2131296334);
            CardView cv = findViewById(2131296414);
            DialogHelper cuadroInfo = new DialogHelper(VistaRedPrincipal.this, adFrame, cv);
            BannerLoader adsBanner = new BannerLoader(this, adView, cuadroInfo, adHelper);
            adsBanner.load();
        }
        // En Android 11 o superior se oculta este control
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            control_LL.setVisibility(View.GONE);
        }
        // Crea y rellena la lista que utiiza la grafica
        for (int n = 0; n < 10; n++) {
            listaValores.add(n);
            listaValores.set(n, 0);
            list.add(new ChartPoint(n, (Integer) listaValores.get(n)));
        }
        int colorLineas = ThemeUtils.getAttrColor(this, 2130968848);
        // The same theme colour is passed for both line colours.
        curveChart.setLineColors(colorLineas, colorLineas);
        // Warns at start-up when location is not enabled; the timer below starts either way.
        if (!gps.isEnabled()) {
            cuadroAviso.showDialog(getResources().getString(2131886116), getResources().getString(2131886180));
        }
        // Cancels any earlier timer first so only one RefreshTimer ticks for this activity.
        if (temporizador != null) {
            temporizador.cancel();
            temporizador = null;
        }
        // CountDownTimer.start() returns the timer, so the field keeps the running instance that
        // onDestroy later cancels.
        temporizador = new RefreshTimer(this, interval, 4).start();

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // cancel stops pending ticks, so the timer, which was given this activity, does not keep
        // firing after it is destroyed.
        if (temporizador != null) {
            temporizador.cancel();
            temporizador = null;
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onClick(View v) {
        // Potencia is the only view registered with this listener, so this is the only id that
        // arrives here.
        if (v.getId() == 2131296845) {
            gps.request();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(2131623936, menu);
        icono_gps = menu.findItem(2131296582);
        // The item is made visible when either connectivity or GPS readiness is missing; when both
        // hold it keeps the visibility set in the menu resource.
        if (!(compruebaConectividad.isConnected() && gps.isReady())){
            // findItem returns null when the inflated menu lacks this id, so the null check
            // prevents a crash.
            if (icono_gps != null) {
                icono_gps.setVisible(true);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressLint("MissingPermission")
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2131296582) {
            // El texto del aviso depende de la versión de Android
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                cuadroAviso.showAnimatedDialog(getResources().getString(2131886116), getResources().getText(2131886125), "animaciones/gps.json");
            } else {
                cuadroAviso.showAnimatedDialog(getResources().getString(2131886116), getResources().getText(2131886126), "animaciones/gps.json");
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
