/*
 * Shows live details of the current Wi-Fi connection on one screen. After the location permission
 * request is answered, a repeating CountDownTimer calls procesoActualizarIntensidadWifi every
 * tiempoMilisegundos. That method reads WifiManager connection and DHCP data, formats the
 * addresses, fills the text fields and moves the CircleProgress ring. onCreate applies the theme
 * stored in shared preferences before the layout is inflated, loads banner and interstitial ads
 * unless the "anuncios" preference is set, and counts launches for the rating prompt before
 * requesting the permission. The permission result checks whether Wi-Fi is enabled and connected
 * and whether GPS is on, then either starts updates or first shows a dialog whose buttons start
 * them; the timers are shared fields cancelled in onDestroy and onBackPressed.
 */
package dev.egl.com.intensidadwifi;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;

import dev.egl.com.intensidadwifi.utilidades.CircleProgress;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    //Solicitud de permisos
    private static final int PERMISSION_REQUEST_ACCESS_FINE_LOCATION = 1;
    /**
     * Repeating refresh timer; its onFinish restarts this same instance, so it keeps running until
     * cancelled in onDestroy or onBackPressed. The field holds only the most recently created
     * timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * One-shot 10 second timer, created only after the user agrees to switch Wi-Fi on and used to
     * check the connection and GPS later; it stays null until then.
     */
    private CountDownTimer countDownTimerUbicacion;
    private WifiManager wifiManager;
    private WifiInfo wifiInfo;
    private DhcpInfo dhcpInfo;
    //Aspecto del circulo
    private CircleProgress circleProgress;
    //Campos
    private TextView txtNombreRed, txtRssi, txtIntensidadSignal, txtVelocidad, txtDireccionIP, txtDireccionMAC, txtPuertoEnlace, txtMascaraSubred, txtBSSID, txtFrecuencia, txtCanal, txtDNS;
    private RelativeLayout layoutFrecuencia, layoutCanal;
    //Intensidad de la señal
    private int nivelRssi, intensidadSignal;
    //Menus
    private MenuItem menuCalificar, menuRemoverAnuncios, menuConfiguracion, menuMedidorGeneral, menuConfiguracionWifi, menuCompartir;
    //Preferencias compartidas
    private SharedPreferences preferenciasCompartidas;
    private String tema;
    //Anuncios
    private AdRequest adRequest;
    private AdView mAdView;
    private InterstitialAd mIntersticialAd;
    //IAP Comprobar Anuncios
    private boolean comproAnuncios = false;
    //Otros
    private String ADMOB_APP_ID;
    /**
     * Refresh interval in milliseconds, passed to actualizarIntensidadWifi from every place that
     * starts updates.
     */
    private int tiempoMilisegundos = 700;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Actualizar Tema
        preferenciasCompartidas = PreferenceManager
                .getDefaultSharedPreferences(this);

        // The stored colour string selects both the style in actualizarTema and the ring and text
        // colours in colorTexto; "#FE991F" is used when nothing has been saved yet.
        tema = preferenciasCompartidas.getString("opcionTema", "#FE991F");

        // setTheme has to run before super.onCreate and setContentView so that the inflated views
        // pick up the chosen style.
        actualizarTema(tema);

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //Vista Activity Main
        setContentView(R.layout.activity_main);

        //ADMOB APP ID
        ADMOB_APP_ID = getResources().getString(R.string.ADMOB_APP_ID);

        //Inicializar AdMob
        MobileAds.initialize(this, ADMOB_APP_ID);

        //Preferencias Compartidas comprobar anuncios
        comproAnuncios = preferenciasCompartidas
                .getBoolean("anuncios", false);

        //Cargar el circulo
        circleProgress = findViewById(R.id.circleProgress);

        //Inicializar campos
        txtNombreRed = findViewById(R.id.txtNombreRed);
        txtRssi = findViewById(R.id.txtRssi);
        txtIntensidadSignal = findViewById(R.id.txtIntensidadSignal);
        txtVelocidad = findViewById(R.id.txtVelocidad);
        txtDireccionIP = findViewById(R.id.txtDireccionIP);
        txtDireccionMAC = findViewById(R.id.txtDireccionMAC);
        txtPuertoEnlace = findViewById(R.id.txtPuertoEnlace);
        txtMascaraSubred = findViewById(R.id.txtMascaraSubred);
        txtBSSID = findViewById(R.id.txtBSSID);
        txtFrecuencia = findViewById(R.id.txtFrecuencia);
        txtCanal = findViewById(R.id.txtCanal);
        txtDNS = findViewById(R.id.txtDNS);

        //WifiManager - Obtener acceso al servicio WiFi de Android
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        //Color del texto según el tema
        colorTexto(tema);

        //Layouts de Frecuencia y Canal. Se ocultan en Android menor que el 5.0 (21)
        layoutFrecuencia = findViewById(R.id.layoutFrecuencia);
        layoutCanal = findViewById(R.id.layoutCanal);


        // Frequency and channel come from WifiInfo.getFrequency, which the refresh code only reads
        // on API 21 and above, so their rows are hidden below that level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            layoutFrecuencia.setVisibility(View.GONE);
            layoutCanal.setVisibility(View.GONE);
        }

        //Anuncios Admob
        //Si compró anuncios no se muestran
        if (!comproAnuncios) {

            //Ad.Banner en el activity, listener
            mAdView = findViewById(R.id.adView);
            adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // onAdLoaded makes the banner visible once an ad arrives; the other callbacks are left
            // empty.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    //muestra el mAdView (banner)
                    mAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                    //Abre ad. a fullscreen
                }

                @Override
                public void onAdClosed() {
                    //cuando el ad. full se cierra
                }

                @Override
                public void onAdLeftApplication() {
                    //Cuando el usuario sale de la app
                }

                @Override
                public void onAdFailedToLoad(int error_Code) {

                }
            });

            //INSTERSTITIAL AD
            mIntersticialAd = new InterstitialAd(this);
            // The interstitial is only requested here; cargarIntersticial shows it later if
            // loading has finished by then.
            mIntersticialAd.setAdUnitId(getResources().getString(R.string.insterstitial_ads_id1));
            AdRequest adRequest = new AdRequest.Builder().build();
            mIntersticialAd.loadAd(adRequest);

            //Pedir calificar la App a cada 5 aperturas de la App, si el usuario no lo ha descartado
            alertaCalificarApp();
        }

        //Preguntar Permisos
        solicitarPermisos();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        //Menus
        menuConfiguracionWifi = menu.findItem(R.id.menu_configuracion_wifi);
        menuMedidorGeneral = menu.findItem(R.id.menu_medidor_general);
        menuConfiguracion = menu.findItem(R.id.menu_configuracion);
        menuCalificar = menu.findItem(R.id.menu_calificar);
        menuCompartir = menu.findItem(R.id.menu_compartir);
        menuRemoverAnuncios = menu.findItem(R.id.menu_remover_anuncios);

        return super.onCreateOptionsMenu(menu);
    }

    //Acción MENU
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The MedidorGeneral and SettingsActivity entries first try to show the interstitial and
        // then start their screen.
        switch (item.getItemId()) {

            case R.id.menu_configuracion_wifi:
                abrirConfiguracionWifi();
                break;
            case R.id.menu_medidor_general:
                cargarIntersticial();
                startActivity(new Intent(this, MedidorGeneral.class));
                break;
            case R.id.menu_configuracion:
                cargarIntersticial();
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.menu_calificar:
                calificarApp();
                break;
            case R.id.menu_compartir:
                compartirApp();
                break;
            case R.id.menu_remover_anuncios:
                startActivity(new Intent(this, InAppBillingActivity.class));
                // This activity is finished after the purchase screen is opened, so this instance
                // is not left on the back stack behind it.
                finish();
                break;
        }

        // Returns true for every item, including ids not matched above.
        return true;
    }

    public void actualizarIntensidadWifi(int intervaloMilisegundos) {

        // Counts down 60 seconds, ticking every intervaloMilisegundos; with 700 ms that gives
        // about 85 refreshes per minute before onFinish restarts the countdown.
        countDownTimer = new CountDownTimer(60000, intervaloMilisegundos) {
            public void onTick(long millisUntilFinished) {

                //Se realiza el proceso dentro del onTick para obtener instantáneamente los valores al abrir la Actividad
                procesoActualizarIntensidadWifi();
            }

            public void onFinish() {

                //Al terminar reiniciar de nuevo
                procesoActualizarIntensidadWifi();
                // Restarting the same instance in onFinish turns the 60 second countdown into an
                // endless loop.
                countDownTimer.start();

            }
        }.start();
    }

    /**
     * Performs one refresh: reads the current connection and DHCP info, derives both signal
     * scales, writes every field, then updates the ring. It is called from the timer callbacks,
     * which run on the thread that created the timer, here the main thread, so views are touched
     * directly.
     */
    public void procesoActualizarIntensidadWifi() {

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        wifiInfo = wifiManager.getConnectionInfo();

        // Two scales are derived from the same RSSI: 0 to 100 for the ring and 0 to 4 for the text
        // label. For example, -75 dBm gives 50 and 2.
        nivelRssi = calculateSignalLevel(wifiInfo.getRssi(), 101);

        intensidadSignal = calculateSignalLevel(wifiInfo.getRssi(), 5);

        // The DHCP data supplies the gateway and both DNS servers, as ints in the same byte order
        // as the IP address.
        dhcpInfo = wifiManager.getDhcpInfo();

        //Datos IP formateados
        String txtDireccionIPFormateada = formatearIp(wifiInfo.getIpAddress());
        String txtPuertoEnlaceFormateado = formatearIp(dhcpInfo.gateway);
        String txtDns1 = formatearIp(dhcpInfo.dns1);
        String txtDns2 = formatearIp(dhcpInfo.dns2);

        // A null SSID or BSSID makes the calls below throw NullPointerException; every field is
        // then emptied, including any already written in this pass.
        try {
            // getSSID wraps a UTF-8 network name in double quotes, so the quotes are stripped
            // before display.
            txtNombreRed.setText(wifiInfo.getSSID().replace("\"", ""));
            txtRssi.setText(wifiInfo.getRssi() + " dBm");  //dBm = decibelios sobre un miliWatt
            txtIntensidadSignal.setText(obtenerIntensidadSignal(intensidadSignal));
            txtVelocidad.setText(wifiInfo.getLinkSpeed() + " Mbps");  //Unidad de medida por defecto en la API:  Mbps = MegaBits /segundo
            txtDireccionIP.setText(txtDireccionIPFormateada);
            txtDireccionMAC.setText(obtenerDireccionMAC());
            txtPuertoEnlace.setText(txtPuertoEnlaceFormateado);
            txtMascaraSubred.setText(getMascaraSubred());
            // The BSSID is upper-cased to match the hex style produced by obtenerDireccionMAC.
            txtBSSID.setText(wifiInfo.getBSSID().toUpperCase());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                txtFrecuencia.setText(wifiInfo.getFrequency() + " MHz");
                txtCanal.setText(String.valueOf(getCanal(wifiInfo.getFrequency())));
            }
            txtDNS.setText(txtDns1 + "\n" + txtDns2);
        } catch (NullPointerException e) {
            limpiarCampos();
        }

        // The ring is updated even when the fields were cleared by the catch block.
        circleProgress.setCurrentValues(nivelRssi);
    }

    //Al destruir la actividad se cancelan los temporizadores
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (countDownTimerUbicacion != null) {
            countDownTimerUbicacion.cancel();
        }
    }

    //Cuando el usuario presiona la tecla ATRAS (Back Button)
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Timers are cancelled here as well as in onDestroy, so no refresh runs while the activity
        // is finishing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (countDownTimerUbicacion != null) {
            countDownTimerUbicacion.cancel();
        }

        finish();
    }

    //Limpiar campos
    public void limpiarCampos() {

        // Frequency and channel are cleared too, even on versions where their rows are hidden.
        txtNombreRed.setText("");
        txtRssi.setText("");
        txtIntensidadSignal.setText("");
        txtVelocidad.setText("");
        txtDireccionIP.setText("");
        txtDireccionMAC.setText("");
        txtPuertoEnlace.setText("");
        txtMascaraSubred.setText("");
        txtBSSID.setText("");
        txtFrecuencia.setText("");
        txtCanal.setText("");
        txtDNS.setText("");
    }

    //Solicitar permisos
    private void solicitarPermisos() {

        // The answer arrives asynchronously in onRequestPermissionsResult, which is the place that
        // starts the refresh timer.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                PERMISSION_REQUEST_ACCESS_FINE_LOCATION);

    }

    //Resultado de la solicitud de permisos
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_ACCESS_FINE_LOCATION: {

                // If granted: with Wi-Fi off, alertaActivarWifi is shown and its buttons start
                // updates; with Wi-Fi on but not connected, only a snackbar appears and no timer
                // starts; when connected, updates start, after the GPS dialog if GPS is off. A
                // denial, or the empty array from an interrupted request, still starts updates.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (wifiActivado()) {

                        if (conectadoWifi()) {
                            if (GPSActivado()) {
                                actualizarIntensidadWifi(tiempoMilisegundos);
                            } else {
                                alertaAbrirConfiguracionGPS();
                                actualizarIntensidadWifi(tiempoMilisegundos);
                            }
                        } else {
                            Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_conectado), Snackbar.LENGTH_LONG).show();
                        }
                    } else {
                        alertaActivarWifi();
                    }
                } else {
                    actualizarIntensidadWifi(tiempoMilisegundos);
                }
            }
        }
    }

    //Muestra el Interstitial Ad si ya está cargado
    public void cargarIntersticial() {

        // Re-reads the purchase flag on each call, so a value stored after onCreate is respected.
        comproAnuncios = preferenciasCompartidas.getBoolean("anuncios", false);

        if (!comproAnuncios) {

            // isLoaded is false while the request made in onCreate is still pending; in that case
            // nothing is shown and only a debug line is logged.
            if (mIntersticialAd.isLoaded()) {
                mIntersticialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        }
    }

    //Obtener Dirección MAC de tarjeta WIFI
    public String obtenerDireccionMAC() {

        try {
            // Looks only at the interface named wlan0 and returns at the first match. No such
            // interface yields an empty string, and any exception yields the unknown text.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;

                byte[] macBytes = nif.getHardwareAddress();
                // An interface without a hardware address returns an empty string rather than the
                // unknown text.
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits plus a colon. For example, bytes
                    // 0x02 and 0xAB build "02:AB:", and the trailing colon is removed below.
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }

        } catch (Exception ex) {
            return getResources().getString(R.string.desconocido);
        }

        return "";
    }

    //Comprobar si el Wi-Fi está activado
    private boolean wifiActivado() {
        boolean estado = false;

        WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wifiManager.isWifiEnabled()) {
            estado = true;
        }
        return estado;
    }

    //Activador de WiFi
    public void activarWifi() {

        // Does nothing when Wi-Fi is already on. Below Android 10 it switches Wi-Fi on directly;
        // from Android 10 on it shows a toast and opens the Wi-Fi settings so the user can do it.
        if (!wifiActivado()) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                wifiManager.setWifiEnabled(true);
            } else {
                Toast.makeText(this, getResources().getString(R.string.active_wifi), Toast.LENGTH_LONG).show();
                abrirConfiguracionWifi();
            }
        }
    }

    //Comprobar si el GPS-Ubicación está activado
    public boolean GPSActivado() {

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Only the GPS provider is checked; network-based location being on does not count.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    //Comprobar si existe conexión WIFI
    public boolean conectadoWifi() {

        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Before Android 10 this asks for the Wi-Fi network info by type. From Android 10 it is
        // true only when the active network has Wi-Fi transport, and a null capabilities object
        // counts as not connected.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                return true;
            }
        } else {
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return true;
            }
        }
        return false;
    }

    //Abrir configuracion del GPS
    public void abrirConfiguracionGPS() {
        try {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } catch (ActivityNotFoundException ex) {
            Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_configuracion_gps), Snackbar.LENGTH_LONG).show();
        }
    }

    //Abrir configuracion del WIFI
    public void abrirConfiguracionWifi() {
        try {
            // If no activity handles the standard action, the settings app's Wi-Fi screen is
            // started by explicit component; if that also fails, a snackbar explains it.
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } catch (ActivityNotFoundException ex) {
            try {
                //Abrir directamente la pantalla de Wi-Fi de la app de ajustes
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings"));
                startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException e) {
                Snackbar.make(findViewById(android.R.id.content),
                        getResources().getString(R.string.no_configuracion_wifi), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    //Obtener Canal //Requiere Frecuencia
    int getCanal(int frecuencia) {

        // Derives the channel from the centre frequency in MHz. 2412 gives (2412 - 2407) / 5 = 1,
        // 2484 is the special channel 14, and any higher value, such as 5180, gives 5180 / 5 -
        // 1000 = 36.
        if (frecuencia == 2484) {
            return 14;
        }

        if (frecuencia < 2484) {
            return (frecuencia - 2407) / 5;
        }
        return frecuencia / 5 - 1000;  //Frecuencias de 5 GHz
    }

    //Convertir direccion IP
    public String formatearIp(int ip) {
        // Reads the int with the first octet in its lowest byte and works upward, so 0x0101A8C0
        // becomes 192.168.1.1. Masking with 0xff discards the sign bits carried in by the
        // arithmetic shift.
        return String.format("%d.%d.%d.%d",
                (ip & 0xff),
                (ip >> 8 & 0xff),
                (ip >> 16 & 0xff),
                (ip >> 24 & 0xff));
    }

    //Obtener Mascara de Subred
    public String getMascaraSubred() {

        int maskBits;

        // Starts as the unknown text and is only replaced once an IPv4 address on wlan0 is found.
        String MascaraSubred = getResources().getString(R.string.desconocido);

        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface
                    .getNetworkInterfaces();
            // Only the Wi-Fi interface, "wlan0", as in obtenerDireccionMAC. If it is absent or
            // down, has no IPv4 address, or enumeration throws, the "unknown" text is returned.
            while (interfaces.hasMoreElements()) {
                NetworkInterface network = interfaces.nextElement();

                if (!network.isUp() || !network.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                for (InterfaceAddress interfaceAddress : network.getInterfaceAddresses()) {
                    InetAddress address = interfaceAddress.getAddress();

                    if (address.isLoopbackAddress()) {
                        continue;
                    }

                    // las direcciones IPv6 contienen ':'
                    if (address.getHostAddress().indexOf(":") > 0) {
                        continue;
                    }

                    // When the interface has several IPv4 addresses, the prefix of the last one
                    // wins.
                    maskBits = interfaceAddress.getNetworkPrefixLength();
                    MascaraSubred = calcularMaskByPrefixLength(maskBits);
                }
            }
        } catch (Exception ex) {
            //Ignorar
        }
        return MascaraSubred;
    }

    //Convierte la CIDR (Mask / prefix) a mascara de Subred
    public static String calcularMaskByPrefixLength(int length) {
        // Sets the top length bits of the mask: for 24, -1 << 8 is 0xFFFFFF00.
        int mask = -1 << (32 - length);
        int partsNum = 4;
        int bitsOfPart = 8;
        int maskParts[] = new int[partsNum];
        int selector = 0x000000ff;

        for (int i = 0; i < maskParts.length; i++) {
            int pos = maskParts.length - 1 - i;
            // Takes 8 bits at a time from the low end and stores them right to left, so 0xFFFFFF00
            // fills the parts as 255, 255, 255, 0.
            maskParts[pos] = (mask >> (i * bitsOfPart)) & selector;
        }

        String result = "" + maskParts[0];
        for (int i = 1; i < maskParts.length; i++) {
            result = result + "." + maskParts[i];
        }
        return result;
    }

    //Obtener Intensidad de Señal
    public String obtenerIntensidadSignal(int signal) {
        String intensidad = getResources().getString(R.string.desconocido);

        // Expects the 0 to 4 level from calculateSignalLevel(rssi, 5); any other value keeps the
        // unknown text.
        switch (signal) {
            case 0:
                intensidad = getResources().getString(R.string.sin_cobertura);
                break;
            case 1:
                intensidad = getResources().getString(R.string.baja_cobertura);
                break;
            case 2:
                intensidad = getResources().getString(R.string.buena);
                break;
            case 3:
                intensidad = getResources().getString(R.string.muy_buena);
                break;
            case 4:
                intensidad = getResources().getString(R.string.excelente);
                break;
        }
        return intensidad;
    }

    //Alerta para activar WIFI
    public void alertaActivarWifi() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View viewAlert = inflater.inflate(R.layout.alerta, null);
        TextView txtTituloAlerta = viewAlert.findViewById(R.id.txtTituloAlerta);
        TextView txtResumenAlerta = viewAlert.findViewById(R.id.txtResumenAlerta);
        LottieAnimationView animacionLottie = viewAlert.findViewById(R.id.animacionLottie);

        txtTituloAlerta.setText(getResources().getString(R.string.app_name));
        txtResumenAlerta.setText(getResources().getString(R.string.conexion_wifi));

        // The dialog is not cancelable, so the user must pick a button, and both buttons start the
        // refresh timer.
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.si),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        activarWifi();

                        actualizarIntensidadWifi(tiempoMilisegundos);

                        // Fires once after 10 seconds; its 5 second ticks do nothing. This gives
                        // Wi-Fi time to connect before checking: connected with GPS off shows the
                        // GPS dialog, and not connected shows a snackbar.
                        countDownTimerUbicacion = new CountDownTimer(10000, 5000) {
                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {

                                if (conectadoWifi()) {
                                    if (!GPSActivado()) {
                                        alertaAbrirConfiguracionGPS();
                                    }
                                } else {
                                    Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_conectado), Snackbar.LENGTH_LONG).show();
                                }
                            }
                        }.start();

                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        actualizarIntensidadWifi(tiempoMilisegundos);
                    }
                });

        builder.setView(viewAlert);
        builder.show();
    }

    //Alerta para abrir configuracion del GPS
    public void alertaAbrirConfiguracionGPS() {

        // Once the user picks the neutral button, noGPS stays true and this dialog is never built
        // again.
        boolean noGPS = preferenciasCompartidas.getBoolean("noGPS", false);

        if (!noGPS) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            LayoutInflater inflater = LayoutInflater.from(this);
            View viewAlert = inflater.inflate(R.layout.alerta, null);
            TextView txtTituloAlerta = viewAlert.findViewById(R.id.txtTituloAlerta);
            TextView txtResumenAlerta = viewAlert.findViewById(R.id.txtResumenAlerta);
            LottieAnimationView animacionLottie = viewAlert.findViewById(R.id.animacionLottie);
            // The shared alert layout is reused; this dialog and the rating one each load their
            // own Lottie file into it.
            animacionLottie.setAnimation("gps.json");

            txtTituloAlerta.setText(getResources().getString(R.string.app_name));
            txtResumenAlerta.setText(getResources().getString(R.string.activar_gps));

            builder.setCancelable(false);
            builder.setPositiveButton(getResources().getString(R.string.si),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            abrirConfiguracionGPS();
                        }
                    });
            builder.setNegativeButton(getResources().getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.setNeutralButton(getResources().getString(R.string.no_mostrar),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // commit writes the preference synchronously on the main thread.
                            preferenciasCompartidas.edit().putBoolean("noGPS", true).commit();
                        }
                    });
            builder.setView(viewAlert);
            builder.show();
        }
    }

    //Alerta  para calificar la app
    public void alertaCalificarApp() {

        // Counts launches that reach this point, which happens only while ads are shown. On every
        // fifth launch the count is reset to 0 and, unless noGracias is set, the dialog appears.
        // For example, a stored 4 becomes 5, and 5 % 5 == 0, so the prompt shows and 0 is stored.
        int contadorCalificar = preferenciasCompartidas.getInt("contadorCalificar", 0);
        boolean noGracias = preferenciasCompartidas.getBoolean("noGracias", false);

        contadorCalificar += 1;

        // The incremented count is stored first, so the launch is counted even when no dialog
        // follows.
        preferenciasCompartidas.edit().putInt("contadorCalificar", contadorCalificar).commit();

        if (contadorCalificar % 5 == 0 && contadorCalificar != 0 && !noGracias) {

            preferenciasCompartidas.edit().putInt("contadorCalificar", 0).commit();

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            LayoutInflater inflater = LayoutInflater.from(this);
            View viewAlert = inflater.inflate(R.layout.alerta, null);
            TextView txtTituloAlerta = viewAlert.findViewById(R.id.txtTituloAlerta);
            TextView txtResumenAlerta = viewAlert.findViewById(R.id.txtResumenAlerta);
            LottieAnimationView animacionLottie = viewAlert.findViewById(R.id.animacionLottie);
            animacionLottie.setAnimation("calificar.json");

            txtTituloAlerta.setText(getResources().getString(R.string.app_name));
            txtResumenAlerta.setText(getResources().getString(R.string.alerta_calificar));

            builder.setCancelable(false);

            // Add action buttons
            builder.setPositiveButton(getResources().getString(R.string.calificar),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Rating and the neutral button both set noGracias permanently; the
                            // negative button leaves it unset, so the prompt returns five launches
                            // later.
                            preferenciasCompartidas.edit().putBoolean("noGracias", true).commit();
                            calificarApp();
                        }
                    });
            builder.setNegativeButton(getResources().getString(R.string.recordarme),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            builder.setNeutralButton(getResources().getString(R.string.no_gracias),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            preferenciasCompartidas.edit().putBoolean("noGracias", true).commit();
                        }
                    });

            builder.setView(viewAlert);
            builder.show();
        }
    }

    //Calificar la app. Redirige a la web si no existe la tienda de Google
    public void calificarApp() {
        // Tries the store app through the market scheme; if no activity handles it, the same page
        // opens through the web URL.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NO_HISTORY keeps the store activity out of the history once the user
        // leaves it.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    //Compartir la app
    public void compartirApp() {

        // Builds a plain-text send intent and wraps it in a chooser, so the user picks the target
        // app each time.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        String body = getResources().getString(R.string.contenido_compartir);

        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.asunto_compartir));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.titulo_compartir)));
    }

    //Actualizar Tema según el Color elegido
    public void actualizarTema(String color) {

        // The keys match the colour values stored under opcionTema; an unrecognised value calls no
        // setTheme and leaves the activity's declared theme.
        switch (color) {

            case "#FE991F":
                setTheme(R.style.AppTheme);
                break;
            case "#007828":
                setTheme(R.style.AppThemeGreen);
                break;
            case "#306693":
                setTheme(R.style.AppThemeBlue);
                break;
            case "#C62828":
                setTheme(R.style.AppThemeRed);
                break;
            case "#D81A61":
                setTheme(R.style.AppThemePink);
                break;
            case "#0097A7":
                setTheme(R.style.AppThemeWaterBlue);
                break;
            case "#7B1FA2":
                setTheme(R.style.AppThemePurple);
                break;
            case "#72490B":
                setTheme(R.style.AppThemeBrown);
                break;
            case "#303030":
                setTheme(R.style.AppThemeDark);
                break;
        }
    }

    //Color del Texto según el tema elegido
    public void colorTexto(String color) {

        //Resetear color texto
        txtNombreRed.setTextColor(Color.parseColor("#000000"));
        txtRssi.setTextColor(Color.parseColor("#000000"));
        txtIntensidadSignal.setTextColor(Color.parseColor("#000000"));
        txtVelocidad.setTextColor(Color.parseColor("#000000"));
        txtDireccionIP.setTextColor(Color.parseColor("#000000"));
        txtDireccionMAC.setTextColor(Color.parseColor("#000000"));
        txtPuertoEnlace.setTextColor(Color.parseColor("#000000"));
        txtMascaraSubred.setTextColor(Color.parseColor("#000000"));
        txtBSSID.setTextColor(Color.parseColor("#000000"));
        txtFrecuencia.setTextColor(Color.parseColor("#000000"));
        txtCanal.setTextColor(Color.parseColor("#000000"));
        txtDNS.setTextColor(Color.parseColor("#000000"));

        //Colores circulo
        switch (color) {

            // Each theme passes two colours and a three-colour array to
            // CircleProgress.cambiarTema; an unrecognised value leaves the ring as it was and the
            // text black.
            case "#FE991F":
                circleProgress.cambiarTema("#000000", "#DADADA", new String[]{"#FDDB45", "#FE991F", "#FF6000"});
                break;
            case "#007828":
                circleProgress.cambiarTema("#000000", "#DADADA", new String[]{"#5AD684", "#007828", "#0B4E21"});
                break;
            case "#306693":
                circleProgress.cambiarTema("#000000", "#DADADA", new String[]{"#95CBF7", "#306693", "#0E5590"});
                break;
            case "#C62828":
                circleProgress.cambiarTema("#000000", "#DADADA", new String[]{"#F17474", "#C62828", "#8F1616"});
                break;
            case "#D81A61":
                circleProgress.cambiarTema("#000000", "#DADADA", new String[]{"#FCA4C5", "#D81A61", "#B81250"});
                break;
            case "#0097A7":
                circleProgress.cambiarTema("#000000", "#DADADA", new String[]{"#70CED8", "#0097A7", "#00646E"});
                break;
            case "#7B1FA2":
                circleProgress.cambiarTema("#000000", "#DADADA", new String[]{"#DBA0F4", "#7B1FA2", "#611980"});
                break;
            case "#72490B":
                circleProgress.cambiarTema("#000000", "#DADADA", new String[]{"#B68E50", "#72490B", "#583602"});
                break;
            // Only the dark theme passes white as the first ring colour and turns every text field
            // white; it reuses the orange array of the default theme.
            case "#303030":

                //Colores circulo
                circleProgress.cambiarTema("#FFFFFF", "#DADADA", new String[]{"#FDDB45", "#FE991F", "#FF6000"});

                //Color texto
                txtNombreRed.setTextColor(Color.parseColor("#FFFFFF"));
                txtRssi.setTextColor(Color.parseColor("#FFFFFF"));
                txtIntensidadSignal.setTextColor(Color.parseColor("#FFFFFF"));
                txtVelocidad.setTextColor(Color.parseColor("#FFFFFF"));
                txtDireccionIP.setTextColor(Color.parseColor("#FFFFFF"));
                txtDireccionMAC.setTextColor(Color.parseColor("#FFFFFF"));
                txtPuertoEnlace.setTextColor(Color.parseColor("#FFFFFF"));
                txtMascaraSubred.setTextColor(Color.parseColor("#FFFFFF"));
                txtBSSID.setTextColor(Color.parseColor("#FFFFFF"));
                txtFrecuencia.setTextColor(Color.parseColor("#FFFFFF"));
                txtCanal.setTextColor(Color.parseColor("#FFFFFF"));
                txtDNS.setTextColor(Color.parseColor("#FFFFFF"));

                break;

        }
    }

    //Calcula la intensidad de señal
    public int calculateSignalLevel(int rssi, int level) {

        // Maps RSSI linearly onto 0 to level - 1: -100 dBm or below gives 0, -50 or above gives
        // the top level, and values in between give (rssi + 100) * (level - 1) / 50, truncated.
        // For example, -60 with level 5 gives 40 * 4 / 50 = 3.2, so 3.
        if (rssi <= -100)
            return 0;
        else if (rssi >= -50)
            return level - 1;
        else {
            float inputRange = 50;
            float outputRange = level - 1;
            if (inputRange != 0)
                return (int) ((rssi + 100) * outputRange / inputRange);
        }

        return 0;
    }

}
