/*
 * Tests the theme setting: picking a new colour in the settings saves it, asks to restart,
 * restarts into MainActivity, and makes every screen build in the matching style, while picking
 * the first colour with no theme saved changes nothing. Each test goes from the main screen,
 * opened with permission granted, through the menu to the settings, then taps the first preference
 * row to open the picker dialog. The colour buttons are found by walking that dialog's view tree.
 * Each theme check builds a new activity and reads the theme it set.
 */
package dev.egl.com.intensidadwifi;

import static dev.egl.com.intensidadwifi.Pruebas.abrirMain;
import static dev.egl.com.intensidadwifi.Pruebas.alertaVisible;
import static dev.egl.com.intensidadwifi.Pruebas.avanzar;
import static dev.egl.com.intensidadwifi.Pruebas.preferencias;
import static dev.egl.com.intensidadwifi.Pruebas.texto;
import static dev.egl.com.intensidadwifi.Pruebas.ultimoDialogo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Job 4: the theme setting, its restart, and every screen in the chosen theme. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void dispositivo() throws Exception {
        // A device connected at -62 dBm on 2437 MHz, so the main screen has a network when its
        // menu is used.
        Pruebas.conectado(-62, 2437);
    }

    /** From the main screen's menu to the settings, then a tap on the theme entry. */
    private SettingsActivity abrirSelectorDeColor() {
        SettingsActivity ajustes = Pruebas.abrirDesdeMenu(abrirMain(true), R.id.menu_configuracion, SettingsActivity.class);
        // The first child of the preference list is the theme entry; clicking it opens the picker
        // dialog, and avanzar lets the dialog show before its buttons are read.
        RecyclerView lista = ajustes.findViewById(androidx.preference.R.id.recycler_view);
        lista.getChildAt(0).performClick();
        avanzar(100);
        return ajustes;
    }

    /** The colour buttons of the picker's dialog, in the order of its colours. */
    private static List<View> botonesDeColor(View vista, List<View> botones) {
        // Only exact View instances that are clickable are counted, matching the picker's colour
        // buttons, which are bare Views with click listeners. TextViews and the dialog's Buttons
        // are subclasses, so they are skipped even though they are clickable. The walk goes depth
        // first in child order, so the list follows the colours row by row.
        if (vista.getClass() == View.class && vista.isClickable()) {
            botones.add(vista);
        } else if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                botonesDeColor(((ViewGroup) vista).getChildAt(i), botones);
            }
        }
        return botones;
    }

    private static int temaDe(Class<? extends Activity> pantalla) {
        // setup runs create, start and resume, so a theme set while the activity was created has
        // already taken effect when callGetThemeResId reads it.
        Activity activity = Robolectric.buildActivity(pantalla).setup().get();
        return shadowOf(activity).callGetThemeResId();
    }

    @Test
    public void otroColorSeGuardaYReiniciaLaAppEnEseTema() {
        SettingsActivity ajustes = abrirSelectorDeColor();
        List<View> botones = botonesDeColor(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>());
        // The picker holds nine colours. Index 1 is expected to save "#306693" and give
        // AppThemeBlue; index 8 is expected to save "#303030" and give AppThemeDark.
        assertEquals(9, botones.size());

        botones.get(1).performClick();
        avanzar(100);
        assertEquals("#306693", preferencias().getString("opcionTema", null));
        // A changed colour must show the restart alert; alertaVisible reads its summary text.
        assertEquals(texto(R.string.reiniciar_app), alertaVisible());

        // Accepting the alert must finish the settings screen and start MainActivity again, which
        // is the restart.
        ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        avanzar(100);
        assertTrue(ajustes.isFinishing());
        Intent reinicio = shadowOf(ajustes).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reinicio.getComponent().getClassName());

        // Each screen built after the save must come up in the blue style, not only the main
        // screen.
        assertEquals(R.style.AppThemeBlue, temaDe(MainActivity.class));
        assertEquals(R.style.AppThemeBlue, temaDe(MedidorGeneral.class));
        assertEquals(R.style.AppThemeBlue, temaDe(VistaRed.class));
        assertEquals(R.style.AppThemeBlue, temaDe(SettingsActivity.class));
        assertEquals(R.style.AppThemeBlue, temaDe(InAppBillingActivity.class));

        // A second pick, made from the blue theme, checks that another colour saves another value
        // and maps to another style.
        abrirSelectorDeColor();
        botones = botonesDeColor(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>());
        botones.get(8).performClick();
        avanzar(100);
        assertEquals("#303030", preferencias().getString("opcionTema", null));
        assertEquals(R.style.AppThemeDark, temaDe(MainActivity.class));
    }

    @Test
    public void elMismoColorNoCambiaNada() {
        // The test treats the first colour as the one already in use when no theme is saved.
        // Picking it must write no preference and show no restart alert.
        abrirSelectorDeColor();
        botonesDeColor(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>()).get(0).performClick();
        avanzar(100);
        assertFalse(preferencias().contains("opcionTema"));
        assertNull(alertaVisible());
    }
}
