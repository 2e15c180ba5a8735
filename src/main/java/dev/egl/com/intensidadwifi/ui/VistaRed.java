/*
 * Shows the details of one Wi-Fi network taken from the launching intent's extras: its name, MAC
 * address and security, plus frequency and channel on Lollipop and later. onCreate applies
 * settings, binds the text views, loads banner and native ads unless the user turned them off, and
 * then fills the views. Back navigation, including the action bar's home button, goes through
 * onBackPressed, which calls the ads adapter afterwards when one exists.
 */
package dev.egl.com.intensidadwifi.ui;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;

import ajustes.AjustesActividad;

import anuncios.AdaptadorAdNativo;
import anuncios.AdaptadorAds;
import anuncios.AdaptadorBanner;

import dev.egl.com.intensidadwifi.R;

import f.h_2;

import herramientas.AuxWifi;

public class VistaRed extends h_2
{

    public AuxWifi auxWifi;
    public FrameLayout adBannerContainer, adNativeContainer;
    public AdaptadorAds adaptadorAds;


    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // Runs before super.onCreate and setContentView, so whatever it sets on the activity is in
        // place before the layout is inflated.
        new AjustesActividad().aplicar(this);
        super.onCreate(savedInstanceState);
        C().a(true);
        setContentView(R.layout.activity_vista_red);
        nombreRed = (TextView) findViewById(R.id.txtNombreRed);
        direccionMac = (TextView) findViewById(R.id.txtDireccionMAC);
        seguridad = (TextView) findViewById(R.id.txtSeguridad);
        frecuencia = (TextView) findViewById(R.id.txtFrecuencia);
        canal = (TextView) findViewById(R.id.txtCanal);
        layoutfrecuenciaCanal = (LinearLayout) findViewById(R.id.layoutFrecuenciaCanal);

        auxWifi = new AuxWifi(this);

        // The "anuncios" flag defaults to false when it has never been set, so ads load unless the
        // user has switched it on.
        SharedPreferences preferences = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE);
        boolean aBoolean = preferences.getBoolean("anuncios", false);

        // Sin anuncios si la preferencia "anuncios" está activa
        if (!aBoolean)
        {
            // Cargando banner
            adBannerContainer = findViewById(R.id.ad_banner_container);
            AdaptadorBanner adaptadorBanner = new AdaptadorBanner(this, adBannerContainer);
            adaptadorBanner.cargar();

            // Created only on this branch, so it stays null when ads are off; onBackPressed checks
            // for that before calling mostrar.
            adaptadorAds = new AdaptadorAds(this);
            adNativeContainer = findViewById(R.id.ad_native_container);

            // Cargando ad nativo
            CardView cardView = findViewById(R.id.container_of_native_container);
            AdaptadorAdNativo adaptadorAdNativoView = new AdaptadorAdNativo(this, adNativeContainer, cardView);
            adaptadorAdNativoView.cargar();
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            String red = extras.getString("nombreRed");
            String mac = extras.getString("mac");
            String seg = extras.getString("seguridad");
            // getInt returns 0 for a missing key, so an absent frequency shows as "0 MHz" and an
            // absent channel as "0".
            int freq = extras.getInt("frecuencia");
            int chan = extras.getInt("canal");
            nombreRed.setText(red);
            direccionMac.setText(mac);
            seguridad.setText(seg);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                frecuencia.setText(freq + " MHz" + " [" + auxWifi.describirFrecuencia(freq) + "]");
                canal.setText(String.valueOf(chan));
            }
        }

        // Below Lollipop the frequency and channel views are never filled, so the whole row is
        // hidden instead. This runs even when there are no extras.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            layoutfrecuenciaCanal.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onBackPressed()
    {
        super.onBackPressed();
        if (adaptadorAds != null)
        {
            adaptadorAds.mostrar();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Routes Home through onBackPressed so it takes the same ad step as the hardware
                // back button. After the break, the parent is still called and its result is
                // returned.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    public TextView nombreRed, direccionMac, seguridad, frecuencia, canal;
    public LinearLayout layoutfrecuenciaCanal;

}
