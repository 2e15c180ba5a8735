/*
 * Drives MedidorGeneral with stubbed scan results. It checks the rssi order, each row's formatted
 * fields, the empty-list notice and the tap into VistaRed. It also checks that the list recovers
 * after scans throw SecurityException, and the security label derived from capabilities. Each test
 * sets the scan results before opening the list from MainActivity's menu. A custom WifiManager
 * shadow, switched by a static flag, makes getScanResults fail for a while.
 */
package dev.egl.com.intensidadwifi;

import static dev.egl.com.intensidadwifi.Pruebas.abrirMain;
import static dev.egl.com.intensidadwifi.Pruebas.avanzar;
import static dev.egl.com.intensidadwifi.Pruebas.campo;
import static dev.egl.com.intensidadwifi.Pruebas.texto;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Job 3: the nearby networks, strongest first, and a tapped network's details. */
@RunWith(RobolectricTestRunner.class)
public class MedidorGeneralTest {

    @Before
    public void dispositivo() throws Exception {
        Pruebas.conectado(-62, 2437);
    }

    /** Opens the list from the main screen's menu, as a user does. */
    private MedidorGeneral abrirLista() {
        return Pruebas.abrirDesdeMenu(abrirMain(true), R.id.menu_medidor_general, MedidorGeneral.class);
    }

    private static String fila(RecyclerView lista, int posicion, int id) {
        // The index counts laid-out children, so it equals the list position only while no row has
        // scrolled off.
        return ((TextView) lista.getChildAt(posicion).findViewById(id)).getText().toString();
    }

    @Test
    public void listaLasRedesDeMasFuerteAMasDebilYUnToqueAbreSusDetalles() {
        // Given in the order CasaWifi, Vecino_5G, then the nameless network, but shown by rssi:
        // -50, -62, -78.
        Arranque.escanear(Arrays.asList(
                ShadowScanResult.newInstance("\"CasaWifi\"", "a0:b1:c2:d3:e4:f5", "[WPA2-PSK-CCMP][ESS]", -62, 2437),
                ShadowScanResult.newInstance("Vecino_5G", "10:20:30:40:50:60", "[WPA-PSK-TKIP][ESS]", -78, 5180),
                ShadowScanResult.newInstance("", "0a:0b:0c:0d:0e:0f", "[ESS]", -50, 2412)));
        MedidorGeneral medidor = abrirLista();
        RecyclerView lista = medidor.findViewById(R.id.rvDispositivos);

        assertEquals(3, lista.getChildCount());
        // An empty SSID leaves only a space before the bracket, and MAC letters appear in upper
        // case.
        assertEquals(" [0A:0B:0C:0D:0E:0F]", fila(lista, 0, R.id.txtNombreRedYDireccionMac));
        assertEquals(texto(R.string.seguridad) + " " + texto(R.string.red_abierta), fila(lista, 0, R.id.txtSeguridad));
        assertEquals("100%", fila(lista, 0, R.id.txtPorcentaje));
        // The quotes around CasaWifi are dropped for display.
        assertEquals("CasaWifi [A0:B1:C2:D3:E4:F5]", fila(lista, 1, R.id.txtNombreRedYDireccionMac));
        assertEquals(texto(R.string.canal) + " 6", fila(lista, 1, R.id.txtCanal));
        // [WPA2-PSK-CCMP][ESS] is labelled WPA2, while [ESS] alone counts as an open network.
        assertEquals(texto(R.string.seguridad) + " WPA2", fila(lista, 1, R.id.txtSeguridad));
        assertEquals("Vecino_5G [10:20:30:40:50:60]", fila(lista, 2, R.id.txtNombreRedYDireccionMac));
        assertEquals(texto(R.string.frecuencia) + " 5180 MHz", fila(lista, 2, R.id.txtFrecuencia));
        assertEquals(texto(R.string.canal) + " 36", fila(lista, 2, R.id.txtCanal));
        assertEquals("-78 dBm", fila(lista, 2, R.id.txtRssi));
        assertEquals(View.GONE, medidor.findViewById(R.id.txtNoRedes).getVisibility());

        // Tapping the third row starts VistaRed with that network's values. There the frequency
        // has no space before MHz, unlike in the list.
        lista.getChildAt(2).performClick();
        Intent detalles = shadowOf(medidor).getNextStartedActivity();
        VistaRed vistaRed = Robolectric.buildActivity(VistaRed.class, detalles).setup().get();
        assertEquals("Vecino_5G", campo(vistaRed, R.id.txtNombreRed));
        assertEquals("10:20:30:40:50:60", campo(vistaRed, R.id.txtDireccionMAC));
        assertEquals("WPA", campo(vistaRed, R.id.txtSeguridad));
        assertEquals("5180MHz", campo(vistaRed, R.id.txtFrecuencia));
        assertEquals("36", campo(vistaRed, R.id.txtCanal));
    }

    @Test
    public void sinRedesMuestraElAviso() {
        Arranque.escanear(Collections.emptyList());
        MedidorGeneral medidor = abrirLista();
        assertEquals(View.VISIBLE, medidor.findViewById(R.id.txtNoRedes).getVisibility());
        assertEquals(0, ((RecyclerView) medidor.findViewById(R.id.rvDispositivos)).getChildCount());
    }

    /** Scan results, as a device gives them without the location permission. */
    @Implements(WifiManager.class)
    public static class EscaneoSinPermiso extends ShadowWifiManager {
        /**
         * Static, and not reset here, so the test that sets it also clears it before scans resume.
         */
        static boolean denegado;

        @Implementation
        @Override
        protected List<ScanResult> getScanResults() {
            // While the flag is set, each scan throws, as on a device without the location
            // permission.
            if (denegado) {
                throw new SecurityException("Sin permiso de ubicación");
            }
            return super.getScanResults();
        }
    }

    @Test
    @Config(shadows = EscaneoSinPermiso.class)
    public void sinPermisoAlAcabarElMinutoLaListaSigueRefrescandose() {
        MedidorGeneral medidor = abrirLista();
        EscaneoSinPermiso.denegado = true;
        // A full minute of failing scans; afterwards the list must still refresh once scans
        // succeed and 2000 ms pass.
        avanzar(60_000);
        EscaneoSinPermiso.denegado = false;
        Arranque.escanear(Collections.singletonList(ShadowScanResult.newInstance("Nueva", "0a:0b:0c:0d:0e:0f", "[ESS]", -50, 2412)));
        avanzar(2000);
        Pruebas.disponer(medidor);
        RecyclerView lista = medidor.findViewById(R.id.rvDispositivos);
        assertEquals(1, lista.getChildCount());
        assertEquals("Nueva [0A:0B:0C:0D:0E:0F]", fila(lista, 0, R.id.txtNombreRedYDireccionMac));
    }

    @Test
    public void laSeguridadSaleDeLasCapacidades() {
        MedidorGeneral medidor = abrirLista();
        // With both WPA2 and WPA present, the result is WPA2. WPA-EAP, WEP and IEEE8021X keep
        // their own labels, and [ESS] alone gives the open-network text.
        assertEquals("WPA2", medidor.obtenerSeguridadRed("[WPA2-PSK-CCMP][WPA-PSK-TKIP][ESS]"));
        assertEquals("WPA", medidor.obtenerSeguridadRed("[WPA-PSK-TKIP]"));
        assertEquals("WPA-EAP", medidor.obtenerSeguridadRed("[WPA-EAP-TKIP]"));
        assertEquals("WEP", medidor.obtenerSeguridadRed("[WEP][ESS]"));
        assertEquals("IEEE8021X", medidor.obtenerSeguridadRed("[IEEE8021X]"));
        assertEquals(texto(R.string.red_abierta), medidor.obtenerSeguridadRed("[ESS]"));
    }
}
