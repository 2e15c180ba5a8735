/*
 * Tests the home-screen widget by placing one in Robolectric's widget host and tapping its
 * buttons. Start shows the signal as a percentage and in dBm and follows later changes. Stop
 * clears the text and nulls the static timer. The open-app button records desdeWidget and launches
 * MainActivity, and btnMasApps fires an ACTION_VIEW intent. Lanzador passes updates addressed to
 * the provider on to the placed widget. WidgetWifi keeps its timer in a static field, so the
 * @After method cancels it; otherwise one test's timer could keep updating the next test's widget.
 */
package dev.egl.com.intensidadwifi;

import static dev.egl.com.intensidadwifi.Pruebas.avanzar;
import static dev.egl.com.intensidadwifi.Pruebas.contexto;
import static dev.egl.com.intensidadwifi.Pruebas.preferencias;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Job 6: the home-screen widget's start, stop and open-the-app buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetWifiTest.Lanzador.class)
public class WidgetWifiTest {

    /**
     * Robolectric's widget host, which also shows what a provider sends to all its widgets at once,
     * as a launcher does.
     */
    @Implements(AppWidgetManager.class)
    public static class Lanzador extends ShadowAppWidgetManager {

        @Implementation
        protected void updateAppWidget(ComponentName proveedor, RemoteViews vistas) {
            // Passes an update addressed to the whole provider on to each widget id it owns, so
            // the view from getViewFor shows it.
            updateAppWidget(getAppWidgetIds(proveedor), vistas);
        }
    }

    private View widget;

    @Before
    public void anadirWidget() throws Exception {
        // At -75 dBm the widget is expected to show 50%, as the first test checks.
        Pruebas.conectado(-75, 2437);
        ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(contexto()));
        // createWidget places one widget of the WidgetWifi provider with the widget_wifi layout;
        // getViewFor returns the view that the tests tap and read.
        widget = launcher.getViewFor(launcher.createWidget(WidgetWifi.class, R.layout.widget_wifi));
    }

    @After
    public void detener() {
        // The timer is null after a test that never started it or that stopped it, so it is only
        // cancelled when it exists.
        if (WidgetWifi.countdownTimer != null) {
            WidgetWifi.countdownTimer.cancel();
            WidgetWifi.countdownTimer = null;
        }
    }

    private void pulsar(int boton) {
        widget.findViewById(boton).performClick();
        // The click's work runs on the main looper; avanzar lets it and any widget update finish
        // before the text is read.
        avanzar(100);
    }

    private String texto(int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void iniciarMuestraLaSenalYDetenerLaQuita() throws Exception {
        pulsar(R.id.btnIniciar);
        assertEquals("50%", texto(R.id.txtPorcentaje));
        assertEquals("[-75 dBm]", texto(R.id.txtRssi));

        // The connection changes to -60 dBm, and 700 ms is let pass so the running timer takes a
        // new reading; the widget should then go from 50% to 80%.
        Pruebas.conectado(-60, 2437);
        avanzar(700);
        assertEquals("80%", texto(R.id.txtPorcentaje));
        assertEquals("[-60 dBm]", texto(R.id.txtRssi));

        pulsar(R.id.btnDetener);
        assertNull(WidgetWifi.countdownTimer);
        assertEquals("- %", texto(R.id.txtPorcentaje));
        assertEquals("[- dBm]", texto(R.id.txtRssi));
        // 1400 ms after stop the placeholder must still show, so no tick from the cancelled timer
        // refreshes the text.
        avanzar(1400);
        assertEquals("- %", texto(R.id.txtPorcentaje));
    }

    @Test
    public void abrirAppAbreLaPantallaPrincipal() {
        pulsar(R.id.btnAbrirApp);
        // Opening the app from the widget must set desdeWidget in the default preferences.
        assertTrue(preferencias().getBoolean("desdeWidget", false));
        Intent abierta = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), abierta.getComponent().getClassName());

        pulsar(R.id.btnMasApps);
        // btnMasApps must start an ACTION_VIEW intent, not one of the app's own activities.
        assertEquals(Intent.ACTION_VIEW, shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void detenerSinIniciarNoHaceNadaEIniciarDosVecesDejaUnTemporizador() {
        // Stop before any start must leave the placeholder and create no timer.
        pulsar(R.id.btnDetener);
        assertEquals("- %", texto(R.id.txtPorcentaje));
        assertNull(WidgetWifi.countdownTimer);

        pulsar(R.id.btnIniciar);
        Object temporizador = WidgetWifi.countdownTimer;
        pulsar(R.id.btnIniciar);
        // A second start while the timer runs must keep the same timer object instead of starting
        // another.
        assertSame(temporizador, WidgetWifi.countdownTimer);
        pulsar(R.id.btnDetener);
        assertEquals("- %", texto(R.id.txtPorcentaje));
    }
}
