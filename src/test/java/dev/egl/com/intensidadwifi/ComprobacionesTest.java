/*
 * Drives MainActivity in Robolectric under different device states and checks which dialog,
 * snackbar or toast appears, and what each menu item starts. Device state is set through
 * Arranque's helpers before abrirMain. The Pruebas helpers open screens, read the visible alert
 * and advance the clock, and each dialog button click is followed by avanzar before its effects
 * are checked. Preferences persist between openings within a test, which the rating and
 * location-reminder tests rely on.
 */
package dev.egl.com.intensidadwifi;

import static dev.egl.com.intensidadwifi.Pruebas.abrirMain;
import static dev.egl.com.intensidadwifi.Pruebas.alertaVisible;
import static dev.egl.com.intensidadwifi.Pruebas.avanzar;
import static dev.egl.com.intensidadwifi.Pruebas.campo;
import static dev.egl.com.intensidadwifi.Pruebas.muestra;
import static dev.egl.com.intensidadwifi.Pruebas.preferencias;
import static dev.egl.com.intensidadwifi.Pruebas.texto;
import static dev.egl.com.intensidadwifi.Pruebas.ultimoDialogo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the main screen's checks and prompts, and its menu. */
@RunWith(RobolectricTestRunner.class)
public class ComprobacionesTest {

    @Before
    public void dispositivo() throws Exception {
        // Each test starts connected at -62 dBm on 2437 MHz (channel 6), and the tests expect
        // CasaWifi as the network name.
        Pruebas.conectado(-62, 2437);
    }

    @Test
    public void conTodoEnOrdenLaLecturaEmpiezaSinAvisosYElMenuAbreSusPantallas() {
        MainActivity activity = abrirMain(true);
        // From Android 10 the network name, BSSID and scan results need the fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // abrirMain(true) grants location, so with Wi-Fi and location on, no dialog is showing.
        assertNull(alertaVisible());
        assertEquals("CasaWifi", campo(activity, R.id.txtNombreRed));

        // getNextStartedActivity removes the intent it returns, so each click is checked before
        // the next one.
        shadowOf(activity).clickMenuItem(R.id.menu_configuracion_wifi);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(activity).clickMenuItem(R.id.menu_compartir);
        Intent eleccion = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, eleccion.getAction());
        // The share item wraps the real send intent in a chooser, so the text is read from the
        // chooser's EXTRA_INTENT.
        Intent compartir = eleccion.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(texto(R.string.contenido_compartir), compartir.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.menu_calificar);
        assertEquals("market://details?id=dev.egl.com.intensidadwifi", shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(R.id.menu_medidor_general);
        assertEquals(MedidorGeneral.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.menu_configuracion);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sinPermisoLaLecturaEmpiezaIgual() {
        // With the permission denied, the network name is still read.
        MainActivity activity = abrirMain(false);
        assertNull(alertaVisible());
        assertEquals("CasaWifi", campo(activity, R.id.txtNombreRed));
    }

    @Test
    public void conElWifiApagadoSiAbreLosAjustesYAmbosBotonesEmpiezanLaLectura() {
        // With Wi-Fi off at launch, the Wi-Fi dialog shows and the name field stays empty until
        // the dialog is answered.
        Arranque.wifiManager().setWifiEnabled(false);
        MainActivity activity = abrirMain(true);
        assertEquals(texto(R.string.conexion_wifi), alertaVisible());
        assertEquals("", campo(activity, R.id.txtNombreRed));

        // The positive button shows a toast, opens Wi-Fi settings and starts the reading, so the
        // name appears.
        ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        avanzar(100);
        assertEquals(texto(R.string.active_wifi), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("CasaWifi", campo(activity, R.id.txtNombreRed));

        // Ten seconds later the connection and location are checked again.
        Arranque.ubicacion(false);
        avanzar(10000);
        assertEquals(texto(R.string.activar_gps), alertaVisible());

        // A second opening answers the newest dialog with its negative button, and the name
        // appears after 700 ms.
        MainActivity otra = abrirMain(true);
        ultimoDialogo().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        avanzar(700);
        assertEquals("CasaWifi", campo(otra, R.id.txtNombreRed));
    }

    @Test
    public void sinConexionAvisaConUnSnackbar() {
        Arranque.desconectar();
        MainActivity activity = abrirMain(true);
        // The missing connection is reported by a snackbar, not a dialog, so its text is searched
        // for in the decor view.
        assertTrue(muestra(activity.getWindow().getDecorView(), texto(R.string.no_conectado)));
    }

    @Test
    public void conLaUbicacionApagadaAvisaHastaNoMostrarMas() {
        Arranque.ubicacion(false);
        MainActivity activity = abrirMain(true);
        assertEquals(texto(R.string.activar_gps), alertaVisible());
        assertEquals("CasaWifi", campo(activity, R.id.txtNombreRed));

        // The positive button opens the location settings screen.
        ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        avanzar(100);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        abrirMain(true);
        // The neutral button stores noGPS=true. The next opening, with location still off, then
        // shows no dialog.
        ultimoDialogo().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        avanzar(100);
        assertTrue(preferencias().getBoolean("noGPS", false));
        abrirMain(true);
        assertNull(alertaVisible());
    }

    @Test
    public void laQuintaAperturaPideCalificar() {
        // Openings one to four show no dialog. The fifth shows the rating dialog, and
        // contadorCalificar reads 0 afterwards.
        for (int apertura = 1; apertura < 5; apertura++) {
            abrirMain(true);
            assertNull(alertaVisible());
        }
        MainActivity quinta = abrirMain(true);
        assertEquals(texto(R.string.alerta_calificar), alertaVisible());
        assertEquals(0, preferencias().getInt("contadorCalificar", -1));

        // Accepting stores noGracias=true and opens the store page with ACTION_VIEW.
        ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        avanzar(100);
        assertTrue(preferencias().getBoolean("noGracias", false));
        assertEquals(Intent.ACTION_VIEW, shadowOf(quinta).getNextStartedActivity().getAction());

        // Once noGracias is set, five more openings no longer bring back the rating dialog.
        for (int apertura = 1; apertura <= 5; apertura++) {
            abrirMain(true);
        }
        assertFalse(texto(R.string.alerta_calificar).equals(alertaVisible()));
    }
}
