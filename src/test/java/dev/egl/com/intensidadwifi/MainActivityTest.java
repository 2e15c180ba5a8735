/*
 * Checks MainActivity's reading of the current connection. It covers the text fields and gauge at
 * launch and after an rssi change, blank fields with no connection, and the dark theme. It also
 * covers the small gauge's animation and the helpers for level, label, channel, IP text and
 * netmask.
 */
package dev.egl.com.intensidadwifi;

import static dev.egl.com.intensidadwifi.Pruebas.abrirMain;
import static dev.egl.com.intensidadwifi.Pruebas.avanzar;
import static dev.egl.com.intensidadwifi.Pruebas.campo;
import static dev.egl.com.intensidadwifi.Pruebas.preferencias;
import static dev.egl.com.intensidadwifi.Pruebas.texto;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import dev.egl.com.intensidadwifi.utilidades.CircleProgress;
import dev.egl.com.intensidadwifi.utilidades.CircleProgressMini;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the live reading of the current connection on the main screen, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void dispositivo() throws Exception {
        // -75 dBm on 5180 MHz gives level 50 of 101 and channel 36, the values the first test
        // expects.
        Pruebas.conectado(-75, 5180);
    }

    @Test
    public void laPantallaMuestraLaRedConectadaYSigueSuRssi() throws Exception {
        MainActivity activity = abrirMain(true);
        CircleProgress circulo = activity.findViewById(R.id.circleProgress);

        assertEquals("CasaWifi", campo(activity, R.id.txtNombreRed));
        assertEquals("-75 dBm", campo(activity, R.id.txtRssi));
        assertEquals(texto(R.string.buena), campo(activity, R.id.txtIntensidadSignal));
        assertEquals("144 Mbps", campo(activity, R.id.txtVelocidad));
        assertEquals("192.168.1.34", campo(activity, R.id.txtDireccionIP));
        assertEquals("192.168.1.1", campo(activity, R.id.txtPuertoEnlace));
        assertEquals("A0:B1:C2:D3:E4:F5", campo(activity, R.id.txtBSSID));
        assertEquals("5180 MHz", campo(activity, R.id.txtFrecuencia));
        assertEquals("36", campo(activity, R.id.txtCanal));
        assertEquals("192.168.1.1\n192.168.1.2", campo(activity, R.id.txtDNS));
        // The gauge holds the level: (-75 + 100) * 100 / 50 = 50.
        assertEquals(50f, circulo.currentValue, 0f);

        // After the change to -55 dBm, 700 ms lets the reading update. The gauge reaches (45 *
        // 100) / 50 = 90.
        Pruebas.conectado(-55, 5180);
        avanzar(700);
        assertEquals("-55 dBm", campo(activity, R.id.txtRssi));
        assertEquals(texto(R.string.muy_buena), campo(activity, R.id.txtIntensidadSignal));
        assertEquals(90f, circulo.currentValue, 0f);
    }

    @Test
    public void sinDatosDeConexionLosCamposQuedanVacios() {
        Arranque.desconectar();
        MainActivity activity = abrirMain(false);
        for (int id : new int[]{R.id.txtNombreRed, R.id.txtRssi, R.id.txtBSSID, R.id.txtDireccionIP, R.id.txtDNS}) {
            assertEquals("", campo(activity, id));
        }
    }

    @Test
    public void elTemaOscuroPoneElTextoEnBlanco() {
        // The theme preference must be stored before the activity is created; #303030 selects the
        // dark theme.
        preferencias().edit().putString("opcionTema", "#303030").commit();
        MainActivity activity = abrirMain(true);
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.txtNombreRed)).getCurrentTextColor());
        assertEquals(R.style.AppThemeDark, (int) shadowOf(activity).callGetThemeResId());
    }

    @Test
    public void elMedidorPequenoDibujaElValorDeSuDiseno() {
        Arranque.pausarFotogramas();
        // Frames are paused first, so the animation moves only as avanzar advances the clock.
        // After 1100 ms, a value of 30 of 60 settles at a sweep of 130.
        AttributeSet atributos = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.arcoValorActual, "30").addAttribute(R.attr.arcoValorMaximo, "60").build();
        CircleProgressMini medidor = new CircleProgressMini(Pruebas.contexto(), atributos);
        avanzar(1100);
        assertEquals(130f, medidor.currentSweep, 0.01f);
    }

    @Test
    public void reglasDeLaLectura() {
        MainActivity activity = abrirMain(true);
        // At -100 dBm and below the level is 0, and at -50 dBm and above it is levels - 1. -75 dBm
        // with 5 levels gives (25 * 4) / 50 = 2.
        assertEquals(0, activity.calculateSignalLevel(-100, 101));
        assertEquals(0, activity.calculateSignalLevel(-120, 101));
        assertEquals(50, activity.calculateSignalLevel(-75, 101));
        assertEquals(100, activity.calculateSignalLevel(-50, 101));
        assertEquals(100, activity.calculateSignalLevel(-30, 101));
        assertEquals(2, activity.calculateSignalLevel(-75, 5));
        // Label index 4 is excellent, and 5 lies outside the range and gives unknown.
        assertEquals(texto(R.string.excelente), activity.obtenerIntensidadSignal(4));
        assertEquals(texto(R.string.desconocido), activity.obtenerIntensidadSignal(5));

        // The expectations fit (f - 2407) / 5 on 2.4 GHz, so 2472 gives 13, with 2484 as channel
        // 14. On 5 GHz they fit (f - 5000) / 5, so 5180 gives 36.
        assertEquals(1, activity.getCanal(2412));
        assertEquals(13, activity.getCanal(2472));
        assertEquals(14, activity.getCanal(2484));
        assertEquals(36, activity.getCanal(5180));

        // The int holds the first octet in its lowest byte. 0x0101A8C0 has bytes C0, A8, 01, 01
        // from low to high, which reads 192.168.1.1.
        assertEquals("192.168.1.1", activity.formatearIp(0x0101A8C0));
        assertEquals("0.0.0.0", activity.formatearIp(0));

        // The prefix sets that many leading one bits. At 20, the third octet keeps four ones,
        // 11110000 = 240.
        assertEquals("255.255.255.0", MainActivity.calcularMaskByPrefixLength(24));
        assertEquals("255.255.240.0", MainActivity.calcularMaskByPrefixLength(20));
        assertEquals("255.0.0.0", MainActivity.calcularMaskByPrefixLength(8));
    }
}
