/*
 * Builds a stub Android device state in Robolectric from a key=value file, then launches
 * MainActivity and captures its screen. arrancar reads stubs/wifi.txt, turns each red line into a
 * ScanResult and the remaining lines into a map. It then sets the connection, the scan list and
 * location through the static helpers, all before the activity is built. The test classes reuse
 * several of these helpers. conectar and desconectar write the WifiManager and ConnectivityManager
 * shadows, and pausarFotogramas runs before setup so frames advance only as the looper clock
 * moves.
 */
package dev.egl.com.intensidadwifi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start (README): runs the app in Robolectric, its host here, the way the launcher starts it,
 * on a device whose Wi-Fi comes from stubs/wifi.txt, with location on and the location permission
 * granted when MainActivity asks for it. It lets the timer tick, prints the main screen's text
 * fields and saves a picture of the window to target/pantalla_principal.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        Map<String, String> wifi = new HashMap<>();
        List<ScanResult> redes = new ArrayList<>();
        // Blank lines, lines starting with # and lines without '=' are skipped. Each remaining
        // line splits at its first '=', so a value may itself contain '='. Both key and value are
        // trimmed.
        for (String linea : Files.readAllLines(new File("stubs/wifi.txt").toPath(), StandardCharsets.UTF_8)) {
            linea = linea.trim();
            if (linea.isEmpty() || linea.startsWith("#") || !linea.contains("=")) {
                continue;
            }
            String clave = linea.substring(0, linea.indexOf('=')).trim();
            String valor = linea.substring(linea.indexOf('=') + 1).trim();
            if (clave.equals("red")) {
                // A red value holds five '|' fields, indexed as SSID, BSSID, rssi, frequency,
                // capabilities. The -1 limit keeps trailing empty fields, so an empty capabilities
                // field still yields r[4]. Fewer fields throw ArrayIndexOutOfBoundsException, and
                // a non-numeric rssi or frequency throws NumberFormatException.
                String[] r = valor.split("\\|", -1);
                redes.add(ShadowScanResult.newInstance(r[0], r[1], r[4], Integer.parseInt(r[2]), Integer.parseInt(r[3])));
            } else {
                wifi.put(clave, valor);
            }
        }
        // An absent or empty nombre selects the disconnected state. Otherwise rssi, velocidad and
        // frecuencia must be present, since Integer.parseInt(null) throws NumberFormatException.
        String nombre = wifi.getOrDefault("nombre", "");
        if (nombre.isEmpty()) {
            desconectar();
        } else {
            conectar(nombre, wifi.get("bssid"), Integer.parseInt(wifi.get("rssi")), Integer.parseInt(wifi.get("velocidad")),
                    Integer.parseInt(wifi.get("frecuencia")), wifi.get("ip"), wifi.get("puerta_enlace"), wifi.get("dns1"), wifi.get("dns2"));
        }
        escanear(redes);
        ubicacion(true);

        // Paused before the activity is built, so the gauge animation moves only through the
        // idleFor loop below.
        pausarFotogramas();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The request is made during setup, so it can be answered only after get(). It is granted
        // here, with location already on.
        responderPermiso(activity, true);
        // The time passes one frame at a time, so that each frame lays the window out and moves the gauge.
        Duration fotograma = ShadowChoreographer.getFrameDelay();
        // With the 16 ms frame delay, ms runs 0, 16, …, 2096: 132 steps, or about 2.1 seconds of
        // clock.
        for (long ms = 0; ms < 2100; ms += fotograma.toMillis()) {
            shadowOf(activity.getMainLooper()).idleFor(fotograma);
        }

        // Only TextViews with an id are collected, in layout order, because getResourceEntryName
        // needs a real id to name each printed line.
        List<TextView> campos = new ArrayList<>();
        textos(activity.findViewById(android.R.id.content), campos);
        for (TextView campo : campos) {
            // A field with a newline, such as two DNS servers, prints as "a | b" and stays on one
            // output line.
            System.out.println(activity.getResources().getResourceEntryName(campo.getId()) + ": "
                    + campo.getText().toString().replace("\n", " | "));
        }

        // The decor view covers the whole window, not only the content view, and has the size that
        // the frame loop laid out.
        View ventana = activity.getWindow().getDecorView();
        Bitmap imagen = Bitmap.createBitmap(ventana.getWidth(), ventana.getHeight(), Bitmap.Config.ARGB_8888);
        ventana.draw(new Canvas(imagen));
        // The target directory must already exist; FileOutputStream does not create it and throws
        // FileNotFoundException.
        File png = new File("target/pantalla_principal.png");
        try (FileOutputStream salida = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("Imagen: " + png.getAbsolutePath());
    }

    /** The device is connected to this network: Wi-Fi on, its connection info, DHCP data and a Wi-Fi transport. */
    public static void conectar(String nombre, String bssid, int rssi, int velocidad, int frecuencia,
                                String ip, String puertaEnlace, String dns1, String dns2) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo sombra = shadowOf(info);
        // WifiInfo.getSSID reports a UTF-8 network name wrapped in double quotes, so the stub
        // stores it in that form.
        sombra.setSSID("\"" + nombre + "\"");
        sombra.setBSSID(bssid);
        sombra.setRssi(rssi);
        sombra.setLinkSpeed(velocidad);
        sombra.setFrequency(frecuencia);
        sombra.setInetAddress(InetAddress.getByName(ip));
        WifiManager wifiManager = wifiManager();
        shadowOf(wifiManager).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = entero(ip);
        dhcp.gateway = entero(puertaEnlace);
        dhcp.dns1 = entero(dns1);
        dhcp.dns2 = entero(dns2);
        shadowOf(wifiManager).setDhcpInfo(dhcp);
        transporteWifi(true);
    }

    /** Wi-Fi on, with no network: a connection info and DHCP data with nothing in them, and no Wi-Fi transport. */
    public static void desconectar() {
        // A new ShadowWifiInfo stands for no connection, and a new DhcpInfo leaves every address
        // at 0.
        shadowOf(wifiManager()).setConnectionInfo(ShadowWifiInfo.newInstance());
        shadowOf(wifiManager()).setDhcpInfo(new DhcpInfo());
        transporteWifi(false);
    }

    /** CircleProgress asks for a new frame on every draw: frames come only as the clock moves. */
    public static void pausarFotogramas() {
        ShadowChoreographer.setPaused(true);
        // This 16 ms delay is also the step used by arrancar's frame loop.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    public static void escanear(List<ScanResult> redes) {
        // Replaces the stubbed scan results. A test may call it again after launch to change what
        // the next scan reads.
        shadowOf(wifiManager()).setScanResults(redes);
    }

    public static void ubicacion(boolean activada) {
        // Both the global location switch and the GPS provider are set, so a check of either one
        // sees the same state.
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(activada);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, activada);
    }

    /** Answers MainActivity's last permission request as the system would after the user's choice. */
    public static void responderPermiso(MainActivity activity, boolean concedido) {
        // Precondition: the activity must already have made a permission request.
        ShadowActivity.PermissionsRequest solicitud = shadowOf(activity).getLastRequestedPermission();
        // Every requested permission gets the same answer.
        int[] resultados = new int[solicitud.requestedPermissions.length];
        for (int i = 0; i < resultados.length; i++) {
            resultados[i] = concedido ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (concedido) {
            // Granting at the application level as well makes later permission checks agree with
            // the result delivered below. A denial leaves the permission ungranted.
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(solicitud.requestedPermissions);
        }
        activity.onRequestPermissionsResult(solicitud.requestCode, solicitud.requestedPermissions, resultados);
    }

    private static void transporteWifi(boolean wifi) {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capacidades = ShadowNetworkCapabilities.newInstance();
        // When disconnected, the network gets a cellular transport instead of an empty capability
        // set, so an active network still exists but is not Wi-Fi.
        shadowOf(capacidades).addTransportType(wifi ? NetworkCapabilities.TRANSPORT_WIFI : NetworkCapabilities.TRANSPORT_CELLULAR);
        // The capabilities are attached to whatever network getActiveNetwork returns at the time
        // of the call.
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.getActiveNetwork(), capacidades);
    }

    public static WifiManager wifiManager() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** An IPv4 address as WifiInfo and DhcpInfo hold it: the first octet in the lowest byte. */
    private static int entero(String ip) throws Exception {
        byte[] b = InetAddress.getByName(ip).getAddress();
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    private static void textos(View vista, List<TextView> campos) {
        // A TextView with an id is collected and not searched further. TextViews without an id are
        // skipped. Button extends TextView, so buttons with ids are printed too.
        if (vista instanceof TextView && vista.getId() != View.NO_ID) {
            campos.add((TextView) vista);
        } else if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                textos(((ViewGroup) vista).getChildAt(i), campos);
            }
        }
    }
}
