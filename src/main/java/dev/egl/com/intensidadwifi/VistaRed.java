/*
 * Shows the details of one Wi-Fi network received as intent extras: name, MAC address, security,
 * frequency and channel. A hex color string saved in the default shared preferences chooses the
 * theme, which is applied before the layout is inflated. The same string then drives the text
 * colors and the tint of the wifi icon in colorTexto. On devices older than Lollipop the frequency
 * and channel row is hidden. Unless the "anuncios" preference is true, a banner ad is requested
 * and made visible once it loads.
 */
package dev.egl.com.intensidadwifi;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class VistaRed extends AppCompatActivity {
    private TextView txtNombreRed;
    private TextView txtDireccionMac;
    private TextView txtSeguridad;
    private TextView txtFrecuencia;
    private TextView txtCanal;
    private LinearLayout layoutFrecuenciaCanal;

    private SharedPreferences preferenciasCompartidas;
    /**
     * Hex color key read in onCreate and passed to both actualizarTema and colorTexto.
     */
    private String tema;

    //Propiedades de los anuncios
    private AdView mAdView;
    /**
     * Stays false unless the stored "anuncios" flag is true, and only false leads to an ad
     * request.
     */
    private boolean comproAnuncios=false;
    private AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Capturar el tema seleccionado
        preferenciasCompartidas = PreferenceManager.getDefaultSharedPreferences(this);
        // With no stored choice, "#FE991F" is used, which maps to AppTheme and the matching icon
        // color.
        tema = preferenciasCompartidas.getString("opcionTema", "#FE991F");
        //Aplicar el tema
        actualizarTema(tema);
        // setTheme has to run before super.onCreate and setContentView, or the views would be
        // inflated with the manifest theme.
        super.onCreate(savedInstanceState);
        //Mostrar la vista como pantalla completa
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_vista_red);

        //Cambiar el titulo
        setTitle(getResources().getString(R.string.vista_red));

        //Capturar objetos layout
        txtNombreRed = findViewById(R.id.txtNombreRed);
        txtDireccionMac = findViewById(R.id.txtDireccionMAC);
        txtSeguridad = findViewById(R.id.txtSeguridad);
        txtFrecuencia = findViewById(R.id.txtFrecuencia);
        txtCanal = findViewById(R.id.txtCanal);
        // colorTexto is called only after every text view is found, because it calls setTextColor
        // on each of them.
        layoutFrecuenciaCanal = findViewById(R.id.layoutFrecuenciaCanal);

        //Cambiar el color de los textos
        colorTexto(tema);

        //Confirmar la version de android
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            //Ocultar el canal y la frecuencia
            layoutFrecuenciaCanal.setVisibility(android.view.View.GONE);
        }

        //Obtener los valores pasados desde la actividad anterior
        Bundle parametros=this.getIntent().getExtras();
        // Without extras the text views keep whatever text the layout gives them.
        if(parametros!=null){
            String nombreRed=parametros.getString("nombreRed");
            String mac=parametros.getString("mac");
            String frecuencia=parametros.getString("frecuencia");
            String seguridad=parametros.getString("seguridad");
            String canal=parametros.getString("canal");

            //Asignar los valores a los objetos layout
            txtNombreRed.setText(nombreRed);
            txtDireccionMac.setText(mac);
            txtSeguridad.setText(seguridad);

            //Versiones lollipop o mayores
            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            }else{
                // A frequency extra of "2412", for example, is shown as "2412MHz".
                txtFrecuencia.setText(frecuencia+"MHz");
                txtCanal.setText(canal);
            }
        }
        //Obtener si el usuario compro la app
        comproAnuncios=preferenciasCompartidas.getBoolean("anuncios", false);

        // The ad view is looked up and loaded only in this branch, so mAdView and adRequest stay
        // null when the flag is true.
        if(!comproAnuncios){
            //Mostrar banner
            mAdView = findViewById(R.id.adView);
            adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // Only onAdLoaded does anything: it makes the banner visible. On failure the view
            // keeps the visibility set in the layout.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                }
            });
        }
    }

    /**
     * Maps each known hex key to a style resource. A key that matches no case calls no setTheme,
     * so the manifest theme stays in place.
     */
    public void actualizarTema(String tema){
        switch (tema){
            case "#FE991F":
                setTheme(R.style.AppTheme);
                break;
            case"#306693":
                setTheme(R.style.AppThemeBlue);
                break;
            case"#007828":
                setTheme(R.style.AppThemeGreen);
                break;
            case"#0097A7":
                setTheme(R.style.AppThemeWaterBlue);
                break;
            case"#C62828":
                setTheme(R.style.AppThemeRed);
                break;
            case"#D81A61":
                setTheme(R.style.AppThemePink);
                break;
            case"#7B1FA2":
                setTheme(R.style.AppThemePurple);
                break;
            case"#72490B":
                setTheme(R.style.AppThemeBrown);
                break;
            case"#303030":
                setTheme(R.style.AppThemeDark);
                break;
        }
    }

    /**
     * All five texts are first set to black, and only the "#303030" case turns them white.
     */
    public void colorTexto(String tema){
        txtNombreRed.setTextColor(Color.parseColor("#000000"));
        txtDireccionMac.setTextColor(Color.parseColor("#000000"));
        txtSeguridad.setTextColor(Color.parseColor("#000000"));
        txtFrecuencia.setTextColor(Color.parseColor("#000000"));
        txtCanal.setTextColor(Color.parseColor("#000000"));

        // This starting value is always replaced, since every case and the default assign
        // colorIcono.
        String colorIcono="#D81A61";
        //Colocarle el color al icono wifi segun el tema
        switch(tema){
            case "#FE991F":
                colorIcono="#FE991F";
                break;
            case"#306693":
                colorIcono="#306693";
                break;
            case"#007828":
                colorIcono="#007828";
                break;
            // For this key the icon uses a different hex value from the key itself.
            case"#0097A7":
                colorIcono="#00737F";
                break;
            case"#C62828":
                colorIcono="#C62828";
                break;
            case"#D81A61":
                colorIcono="#D81A61";
                break;
            case"#7B1FA2":
                colorIcono="#7B1FA2";
                break;
            case"#72490B":
                colorIcono="#72490B";
                break;
            // With this key the text switches to white, and the icon uses the same color as the
            // "#FE991F" theme.
            case"#303030":
                txtNombreRed.setTextColor(Color.parseColor("#FFFFFF"));
                txtDireccionMac.setTextColor(Color.parseColor("#FFFFFF"));
                txtSeguridad.setTextColor(Color.parseColor("#FFFFFF"));
                txtFrecuencia.setTextColor(Color.parseColor("#FFFFFF"));
                txtCanal.setTextColor(Color.parseColor("#FFFFFF"));
                colorIcono="#FE991F";
                break;
            default:
                // Keys outside the list get this fixed icon color.
                colorIcono="#FA9819";
                break;
        }
        Drawable imagenIcono =  AppCompatResources.getDrawable(this, R.drawable.ic_wifi_icon);
        // The icon drawable is wrapped with DrawableCompat before it is tinted, so the tint also
        // works on API levels older than native drawable tinting.
        DrawableCompat.setTint(DrawableCompat.wrap(imagenIcono), Color.parseColor(colorIcono));
    }
}
