package dev.egl.com.intensidadwifi.ui;

import A3.o_2;

import E.e;

import F1.n_2;

import W0.h;
import W0.w_2;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiSsid;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.internal.ads.FJ;

import dev.egl.com.intensidadwifi.R;

import g.j_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import l0.x_2;

import r2.V_2;

import z3.f_2;

/*Muestra las redes Wifi encontradas alrededor del dispositivo,
 * con la opción de filtrarlas por frecuencia */
public class MedidorGeneral extends j_2 implements View.OnClickListener{
    //Recycler view
    public RecyclerView recyclerView;

    public LottieAnimationView emptyAnimation;

    /**
     * This same list instance is handed to the adapter in onCreate. It must be changed in place
     * and never reassigned.
     */
    public ArrayList results;//Redes encontradas
    public MenuItem gpsMenuItem;
    public f1.c_2 wifiHelper;//Instancia la clase para el manejo de las conexiones Wifi
    public f_2 adapter;
    public n_2 dialogHelper; //Instancia la clase que se encarga de mostrar los dialogos
    public A3.n_2 permissionHelper;
    /**
     * Defaults to 3000 ms. It is raised to 30000 ms only on API 28.
     */
    public int refreshIntervalMs = 3000; // Intervalo de refresco de la información
    public boolean adsRemoved = false; //Indica si los anuncios deben ser ocultados o no
    public CountDownTimer refreshTimer;
    public FrameLayout adContainer;

    //Usado por el banner de anuncios
    public FJ adView;
    public Parcelable listState;
    public WifiManager wifiManager;
    /**
     * 0 means all bands, 1 means 2.4 GHz, 2 means 5 GHz and 3 means 6 GHz. The same numbers are
     * passed to f1.c_2.C for the tab counts.
     */
    public int bandFilter = 0; //Indica si debe mostrarse todas las redes alrededor o solo de 2.4, 5 o 6 GHz
    public TextView tabAll; //Mostrar todas las redes
    public TextView tab24GHz; //Mostrar todas las redes 2.4 GHz
    public TextView tab5GHz; //Mostrar todas las redes 5 GHz
    public TextView tab6GHz; //Mostrar todas las redes 6 GHz (WiFi 6)

    /**
     * Rebuilds the list from the latest scan results on every call. Scroll position is saved first
     * and restored only if the list ends up non-empty.
     */
    public final void scanNetworks(){
        results.clear();
        try {
            // If saving fails, the previous listState is kept.
            listState = recyclerView.getLayoutManager().g0();
        } catch(Exception e){

        }
        //Obtiene el servicio Wifi
        wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        //Intenta el acceso mediante el escaneo de la red
        try {
            // The startScan() outcome is ignored. getScanResults() returns the last results the
            // system has, not necessarily from this scan.
            wifiManager.startScan();
        } catch(Exception e){}

        //Verifica si tiene permiso para acceder a la ubicación
        List<ScanResult> scanResults= null;

        // Without fine location permission scanResults stays null. The loop then throws
        // NullPointerException, caught below, so counts, filter and sort are skipped and the list
        // stays empty.
        if ( e.a(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            scanResults = wifiManager.getScanResults();
        }

        try {
            for (ScanResult wifi : scanResults) {

                String ssid;

                // From API 33 the SSID comes from WifiSsid, and a null one shows label_empty.
                // Quotes are stripped on both paths.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    WifiSsid wifiSsid = wifi.getWifiSsid();

                    if (wifiSsid == null)
                        ssid = getResources().getString(R.string.label_empty);
                    else
                        ssid = wifiSsid.toString().replace("\"", "");
                } else {
                    ssid = wifi.SSID.replace("\"", "");
                }

                String mac = wifi.BSSID.toUpperCase();
                String cifrado = wifiHelper.N(wifi.capabilities);

                //Obtiene la frecuencia de la red
                int frecuencia = wifi.frequency;

                //Obtiene el número de canal a partir de la frecuencia
                int canal = f1.c_2.z(frecuencia);

                //Obtiene el ancho del canal de la red
                int channelWidth = wifi.channelWidth;

                o_2 redWifi;
                //Verifica si la red tiene un SSID válido
                if (!ssid.isEmpty()){
                    redWifi = new o_2(ssid, mac, cifrado, wifi.level,frecuencia, canal, channelWidth);
                }
                //Muestra el SSID genérico en caso de estar vacío
                else{
                    redWifi = new o_2(getResources().getString(R.string.label_hidden_wifi),
                            mac, cifrado, wifi.level, frecuencia, canal, channelWidth);
                }
                //Añade la red wifi a la lista de redes wifi
                results.add(redWifi);
            }

            // Counts come from the full list before filtering, so each tab shows its band total
            // whatever filter is active.
            tabAll.setText(getResources().getString(R.string.tv_all) + "\n("+f1.c_2.C(0, results) + ")") ;
            tab24GHz.setText(getResources().getString(R.string.frecuency_24_ghz) + "\n("+f1.c_2.C(1, results) + ")") ;
            tab5GHz.setText(getResources().getString(R.string.frecuency_5_ghz) + "\n("+f1.c_2.C(2, results) + ")") ;
            tab6GHz.setText(getResources().getString(R.string.frecuency_6_ghz) + "\n("+f1.c_2.C(3, results) + ")") ;

            //Filtra por frecuencia si es necesario
            if (bandFilter != 0) {
                // Bands are split by frequency in MHz: up to 2484 is 2.4 GHz, 2485–5980 is 5 GHz,
                // above 5980 is 6 GHz. Example: 2437 stays under filter 1, 5180 under 2, 6115
                // under 3.
                for (int i = 0; i < results.size(); i++) {
                    o_2 red = (o_2) results.get(i);
                    int frecuenciaRed = red.e;
                    boolean keep;
                    if (bandFilter == 1) {
                        keep = frecuenciaRed <= 2484;
                    } else if (bandFilter == 2) {
                        keep = frecuenciaRed > 2484 && frecuenciaRed <= 5980;
                    } else if (bandFilter == 3) {
                        keep = frecuenciaRed > 5980;
                    } else {
                        // An unknown filter value removes every network.
                        keep = false;
                    }
                    if (!keep) {
                        results.remove(i);
                        // After a removal the next item shifts into index i, so i is stepped back
                        // to check it too.
                        i--;
                    }
                }
            }

            //Ordena la lista de las redes wifi
            Collections.sort(results, new A3.j_2(1));
        }
        catch (NullPointerException error) {

        }

        //Actualiza la lista de las redes encontradas
        adapter.o.b();

        // The empty animation is hidden and stopped only when networks were found. The scroll
        // position is restored only in that case.
        if (!results.isEmpty()){
            emptyAnimation.setVisibility(View.GONE);
            emptyAnimation.z = false;
            emptyAnimation.B.add(h.PLAY_OPTION);
            w_2 drawable = emptyAnimation.v;
            drawable.t.clear();
            drawable.p.cancel();
            if (!drawable.isVisible()){
                drawable.d0 = 1;
            }
            try {
                recyclerView.getLayoutManager().f0(listState);
            } catch(Exception e){

            }

        }
        else {
            emptyAnimation.setVisibility(View.VISIBLE);
            emptyAnimation.c();

        }
    }

    //Cambia el color del indicador del tab
    public final void updateTabColors(){
        int background = S0.f_2.I(this, R.attr.background_300);
        int text = S0.f_2.I(this, R.attr.text_600);

        // The selected tab gets the background color and the others get the text color.
        switch(bandFilter){
            case 0: //Mostrar todo
                tabAll.setTextColor(background);
                tab24GHz.setTextColor(text);
                tab5GHz.setTextColor(text);
                break;
            case 1://Mostrar por frecuencia 2.4 GHz
                tabAll.setTextColor(text);
                tab24GHz.setTextColor(background);
                tab5GHz.setTextColor(text);
                break;
            case 2://Mostrar por frecuencia 5 GHz
                tabAll.setTextColor(text);
                tab24GHz.setTextColor(text);
                tab5GHz.setTextColor(background);
                break;
            case 3://Mostrar por frecuencia 6 GHz
                tabAll.setTextColor(text);
                tab24GHz.setTextColor(text);
                tab5GHz.setTextColor(text);
                tab6GHz.setTextColor(background);
                // Case 3 has already colored tab6GHz, so it returns before the shared line below.
                // Unknown values leave all colors unchanged.
                return;
            default:
                return;
        }
        tab6GHz.setTextColor(text);
    }

    //Reinicia el temporizador del detector de señal
    public final void restartTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();//Cancel previous valueTimer
            refreshTimer = null;
        }

        // Cancelling first keeps a single timer. The last argument is 1 here and 0 in
        // MainActivity.
        refreshTimer = new z3.b_2(this, refreshIntervalMs, 1).start();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        S0.f_2.y(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_wifi_data);//carga el layout a mostrar

        //Crea la barra de navegacion
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        M(toolbar);


        //Referencias a las pestañas de frecuencia
        tabAll = (TextView) findViewById(R.id.tv_all);
        tab24GHz = (TextView) findViewById(R.id.tv_2Ghz);
        tab5GHz = (TextView) findViewById(R.id.tv_5Ghz);
        tab6GHz = (TextView) findViewById(R.id.tv_6Ghz);

        recyclerView = (RecyclerView) findViewById(R.id.rvListMd);
        emptyAnimation = (LottieAnimationView) findViewById(R.id.splash_message_empty_imageMd);

        //Inicializa la clase para el manejo de las conexiones Wifi
        wifiHelper = new f1.c_2(this, 1);

        /*Inicializa la clase para el manejo de los dialogos
	     * que se mostraran en la aplicación*/
        dialogHelper = new n_2(this);

        //Inicializa el helper de permisos
        permissionHelper = new A3.n_2(this, false);

        //Crea la lista de redes
        results = new ArrayList<>();

        S0.f_2.L(this, new z3.c_2(this, 0));

        //Manejo del botón para volver hacia atrás (Navigation bar)
        toolbar.setNavigationOnClickListener(new z3.d_2(this, 0));

        //Obtiene las preferencias generales y verifica si los anuncios fueron removidos
        adsRemoved = getSharedPreferences(x_2.b(this), 0).getBoolean("anuncios", false);

        //Inicializa la lista en la que se van a mostrar las redes encontradas
        recyclerView.setLayoutManager(new LinearLayoutManager(LinearLayoutManager.VERTICAL));
        // The adapter receives the same results list that scanNetworks clears and refills.
        adapter = new f_2(this, results);

        adapter.s = new z3.d_2(this, 1);

        //Adapta la lista a la vista del UI
        recyclerView.setAdapter(adapter);

        // Each tab shows a count of (0) until the first scan finishes.
        tabAll.setText(getResources().getString(R.string.tv_all) + "\n(0)") ;
        tab24GHz.setText(getResources().getString(R.string.frecuency_24_ghz) + "\n(0)") ;
        tab5GHz.setText(getResources().getString(R.string.frecuency_5_ghz) + "\n(0)") ;
        tab6GHz.setText(getResources().getString(R.string.frecuency_6_ghz) + "\n(0)") ;

        tabAll.setOnClickListener(this);
        tab24GHz.setOnClickListener(this);
        tab5GHz.setOnClickListener(this);
        tab6GHz.setOnClickListener(this);

        //Crea los banners si no fueron removidos
        if (!adsRemoved){
            adContainer = (FrameLayout) findViewById(R.id.banner_container);
            V_2 bannerCreator = new V_2(this,
                    adContainer);

            adView = new FJ(this);
            R0.j_2 bannerAds = new R0.j_2(this, bannerCreator, null /*adSize*/, adView);
            bannerAds.a();
        }

        //En Android 9 se usa un intervalo de refresco mayor
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P){
            refreshIntervalMs = 30000; //Refrescar cada 30 segundos
        }

        //Obtiene las autorizaciones necesarias para acceder al servicio de RSSI
        permissionHelper.c(new z3.c_2(this, 1));
    }

    @Override
    public final void onDestroy(){
        super.onDestroy();

        //Remueve el valueTimer de refresco si está ejecutándose
        if (refreshTimer != null) {
            refreshTimer.cancel();//Cancel previous valueTimer
            refreshTimer = null;
        }



    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(new ContextWrapper(S0.f_2.x(base)));
    }

    @Override
    public void onClick(View view) {
        //Cambia el color del indicador del menu
        if (view.getId() == R.id.tv_all){
            bandFilter = 0;
        }
        else if (view.getId() == R.id.tv_2Ghz){
            bandFilter = 1;
        }
        else if (view.getId() == R.id.tv_5Ghz){
            // An unsupported band shows a dialog and keeps the current filter without refreshing.
            if (!wifiManager.is5GHzBandSupported()) {
                dialogHelper.f(getResources().getString(R.string.title_general), getResources().getString(R.string.frecuency_5_ghz_unsupported_message), "animaciones/phone.json");
                return;
            }
            else
                bandFilter = 2;
        }
        else if (view.getId() == R.id.tv_6Ghz){
            // The 6 GHz support query needs API 30, so older versions only get an explanatory
            // dialog.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                dialogHelper.f(getResources().getString(R.string.title_general), getResources().getString(R.string.frecuency_6_ghz_message), "animaciones/android.json");
                return;
            }
            else{
                if (!wifiManager.is6GHzBandSupported()) {
                    dialogHelper.f(getResources().getString(R.string.title_general), getResources().getString(R.string.frecuency_6_ghz_unsupported_message), "animaciones/phone.json");
                    return;
                }
                else
                    bandFilter = 3;
            }
        }
        else
            return; //No se hace nada si no se presiona el botón correspondiente

        updateTabColors();
        // The restart makes the new filter show up right away instead of after the current
        // interval.
        restartTimer(); //Actualiza la información con el nuevo filtro
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_general, menu);

        //Define el panel que muestra mensajes relacionados a los servicios GPS
        gpsMenuItem = menu.findItem(R.id.action_wifi_gps);

        //Verifica los servicios GPS en versiones anteriores a Android 9
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && (!permissionHelper.b() || !wifiHelper.m())){
            if (gpsMenuItem != null){
                gpsMenuItem.setVisible(true);
            }
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            gpsMenuItem.setVisible(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item){
        if (item.getItemId() == R.id.action_wifi_gps){
            //Verifica los servicios GPS y los permisos
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && (!permissionHelper.b() || !wifiHelper.m()))){
                dialogHelper.f(getResources().getString(R.string.title_general), getResources().getText(R.string.gps_info_error_message), "animaciones/gps.json");
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                dialogHelper.f(getResources().getString(R.string.title_general), getResources().getText(R.string.gps_android_9_error_message), "animaciones/switch.json");
            }
        }

        return super.onOptionsItemSelected(item);
    }


    //Obtiene las autorizaciones una vez respondido alguno de los permisos
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);

        switch (requestCode){


            //Obtiene las autorizaciones necesarias para lograr obtener el estado actual de la red
            case 1:
                // The timer restarts whatever the user answered. The helper runs only if the
                // second permission was granted; otherwise the GPS info dialog is shown.
                restartTimer();

                if (grantResult.length > 0 && grantResult[1] == PackageManager.PERMISSION_GRANTED)
                {

                    permissionHelper.a();
                }
                else
                {
                    dialogHelper.e(getResources().getString(R.string.title_general), getResources().getText(R.string.gps_info_error_message));
                }
                break;



        }
    }

}
