/*
 * Shows the details of one Wi-Fi network: name, MAC, security, RSSI, frequency, band, channel and
 * bandwidth, all received as string extras of the starting Intent. A signal chart is seeded with
 * ten zero points. After binding the views, it sets up banner and native ads unless the "anuncios"
 * flag is true, warns when GPS is off, and starts an AppCountDownTimer with the refresh interval.
 * resetViews returns the signal fields to their zero state. The options menu shows a GPS item when
 * location permission or location services are missing.
 */
package dev.egl.com.intensidadwifi.ui;

import ads.AdsManager;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;

import banner.BannerAd;

import com.google.android.gms.internal.ads.FJ;

import components.LocationChecker;
import components.SignalPoint;

import dev.egl.com.intensidadwifi.R;
import dev.egl.com.intensidadwifi.utilidades.CurveChart;

import helpers.ActivityHelper;

import java.util.ArrayList;

import location.AdPolicy;

import popups.DialogHelper;

import timers.AppCountDownTimer;

public class VistaRedExterna extends AppCompatActivity {

    /**
     * Kept as a field, unlike the other extras, so it stays available after onCreate.
     */
    public String mac;

    /**
     * dataPoints and values are parallel lists of the chart history; after onCreate each holds
     * indexes 0 to 9.
     */
    public ArrayList<SignalPoint> dataPoints;
    public ArrayList values;

    public CurveChart signalChart;

    public TextView nameText, dbmText, percentText, percentIconText, qualityText, macText, securityValueText, frequencyValueText,
            securityText, frequencyText, bandText, channelText, bandwidthText;

    public DialogHelper gpsDialog;

    public LocationChecker locationStatus;
    public AdPolicy locationHelper;

    public CountDownTimer progress;
    /**
     * refreshInterval is in milliseconds: 3000 by default and 30000 on API 28. resetViews sets
     * refreshTimerHolder back to 0.
     */
    public int refreshTimerHolder, refreshInterval = 3000;

    public WifiManager wifiManager;

    public MenuItem gpsMenuItem;

    public FJ adView;
    public FrameLayout adContainer, nativeAdContainer;
    public BannerAd bannerAd;

    /**
     * Restores the zero-signal display. RSSI and quality get their 0 strings, the percent text is
     * emptied and the icon label shows "0%". colorSecondary is applied to all four texts and to
     * the icon tint.
     */
    public final void resetViews() {

        // Define el valor de la potencia de la señal y los colores para 0
        dbmText.setText( getResources().getString( R.string.rssi_0 ) );
        percentText.setText( "" );
        percentIconText.setText( "0%" );
        qualityText.setText( getResources().getString( R.string.calidad_0 ) );
        int theme = ActivityHelper.resolveColor( VistaRedExterna.this, R.attr.colorSecondary );
        dbmText.setTextColor( theme );
        percentText.setTextColor( theme );
        percentIconText.setTextColor( theme );
        ActivityHelper.tintTextView( percentIconText, theme );
        qualityText.setTextColor( theme );

        refreshTimerHolder = 0;
    }

    @Override
    public final void onCreate( Bundle savedInstanceState ) {

        // Applied before super.onCreate and setContentView, so the inflated views take the saved
        // theme.
        ActivityHelper.applyTheme(VistaRedExterna.this);

        super.onCreate( savedInstanceState );

        setContentView( R.layout.viewscan_activity );
        Toolbar viewScanToolBar = findViewById( R.id.toolbar );
        setSupportActionBar( viewScanToolBar );

        // Gráfico de intensidad de señal
        signalChart = findViewById( R.id.signalCurveChart );

        // Referencia al layout de cada campo
        nameText = findViewById( R.id.tv_SSIDredName );
        dbmText = findViewById( R.id.intensidadDbm );
        percentText = findViewById( R.id.tv_intensidadPorCiento );
        percentIconText = findViewById( R.id.iconoIntensidadPorCiento );
        qualityText = findViewById( R.id.tv_calidadSenal );
        macText = findViewById( R.id.tv_mac );
        securityValueText = findViewById( R.id.tv_valorSeguridad );
        frequencyValueText = findViewById( R.id.tv_valorFrecuencia );
        securityText = findViewById( R.id.tv_valorSeguridad );
        frequencyText = findViewById( R.id.tv_valorFrecuencia );
        bandText = findViewById( R.id.tv_bandaInfo );
        channelText = findViewById( R.id.tv_valorCanal );
        bandwidthText = findViewById( R.id.tv_valorAnchoDeBanda );

        // Clase auxiliar que verifica si las servicios de ubicación están encendidos
        locationHelper = new AdPolicy( VistaRedExterna.this, 1 );
        // Clase auxiliar que despliega cuadros de diálogo
        gpsDialog = new DialogHelper( VistaRedExterna.this );
        locationStatus = new LocationChecker( VistaRedExterna.this, false );

        // Estructuras contenedores de las estadísticas
        dataPoints = new ArrayList<>();
        values = new ArrayList<>();

        ActivityHelper.setupWindow( VistaRedExterna.this, () -> {} );

        // Botón de regresar a la actividad principal
        viewScanToolBar.setNavigationOnClickListener( view -> onBackPressed() );

        // Obtiene el estado de la compra de anuncios
        boolean noAds = getSharedPreferences( PreferenceManager.b( VistaRedExterna.this ), MODE_PRIVATE ).getBoolean( "anuncios", false );
        if ( !noAds ) {

            // Contenedor de banner y su configuración
            adContainer = findViewById( R.id.adContainer );
            bannerAd = new BannerAd( VistaRedExterna.this, adContainer );
            adView = new FJ( VistaRedExterna.this );

            // Contenedor del anuncio nativo y su configuración
            nativeAdContainer = findViewById( R.id.nativeAdWrapper );
            CardView nCard = findViewById( R.id.nativeAdBackground );
            // This DialogHelper receives the native ad container and its card. It is handed to
            // AdsManager as the second ad target after the banner.
            DialogHelper nAWrapper = new DialogHelper( VistaRedExterna.this, nativeAdContainer, nCard );
            AdsManager adsManager = new AdsManager( VistaRedExterna.this, bannerAd, nAWrapper, adView );
            adsManager.initialize();

        }

        // Obtiene los datos enviados en el Intent
        Bundle recibirBundle = this.getIntent().getExtras();
        // Without extras, the fields keep their layout text. A missing key yields null, which a
        // TextView shows as empty.
        if ( recibirBundle != null ) {

            String nombre = recibirBundle.getString("nombre");
            mac = recibirBundle.getString("mac");
            String seguridad = recibirBundle.getString("seguridad");
            String rssi = recibirBundle.getString( "rssi" );
            String frecuencia = recibirBundle.getString("frecuencia");
            String banda = recibirBundle.getString("banda");
            String canal = recibirBundle.getString("canal");
            String anchoBanda = recibirBundle.getString( "anchoBanda" );

            // Muestra los valores en la pantalla
            nameText.setText( nombre );
            macText.setText( mac );
            securityText.setText( seguridad );
            dbmText.setText( rssi );
            frequencyText.setText( frecuencia );
            bandText.setText( banda );
            channelText.setText( canal );
            bandwidthText.setText( anchoBanda );

        }

        // Inicializa los valores del gráfico
        for ( int i = 0; i < 10; i++ ) {

            values.add( 0 );
            dataPoints.add( new SignalPoint( i, (int) values.get(i) ) );

        }

        int theme = ActivityHelper.resolveColor( VistaRedExterna.this, R.attr.colorOnTertiary );
        signalChart.setColors( theme, theme );

        // Only API 28 gets the ten-times-longer interval; every other version keeps 3000 ms.
        if ( Build.VERSION.SDK_INT == Build.VERSION_CODES.P ) { refreshInterval = 30000; }

        // This only informs the user: the timer below starts whether or not GPS is on.
        if ( !locationHelper.isGpsEnabled() ) { gpsDialog.showInfoDialog( getResources().getString( 2131886116 ),
                getResources().getString( R.string.informacion_aviso_gps_off ) ); }

        if ( progress != null ) { progress.cancel(); progress = null; }
        // Kept in progress so onDestroy can cancel it.
        progress = new AppCountDownTimer( VistaRedExterna.this, refreshInterval, 3 ).start();

    }

    @Override
    public final void onDestroy() {

        super.onDestroy();
        // Cancelling keeps the timer from ticking after the activity is gone.
        if ( progress != null ) { progress.cancel(); progress = null; }

    }

    @Override
    public final void attachBaseContext( Context newBase ) {

        // Every context the activity uses comes from ActivityHelper.wrapContext's result, wrapped
        // in a ContextWrapper.
        super.attachBaseContext( new ContextWrapper( ActivityHelper.wrapContext( newBase ) ) );

    }

    @Override
    public final boolean onCreateOptionsMenu( Menu menu ) {

        getMenuInflater().inflate( R.menu.viewscan_menu, menu );
        gpsMenuItem = menu.findItem( R.id.menu_gps );

        // The GPS item is made visible when location permission is missing or location is off.
        // Otherwise its visibility stays as the menu XML defines it.
        if ( ( !locationStatus.hasPermission() ) || ( !locationHelper.isLocationEnabled() ) ) {

            if ( gpsMenuItem != null ) { gpsMenuItem.setVisible( true ); }

        }
        return super.onCreateOptionsMenu( menu );
    }

    @Override
    public final boolean onOptionsItemSelected( MenuItem item ) {

        // Selecting the GPS item only shows an animated explanatory dialog. The selection is still
        // passed on to super.
        if ( item.getItemId() == R.id.menu_gps ) {

            gpsDialog.showAnimationDialog( getResources().getString( 2131886116 ), getResources().getText(
                    R.string.informacion_aviso_inactivar_gps ), "animaciones/gps.json" );
        }

        return super.onOptionsItemSelected( item );
    }

}
