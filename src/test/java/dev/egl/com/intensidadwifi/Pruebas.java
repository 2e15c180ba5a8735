package dev.egl.com.intensidadwifi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/** What the tests share: the app's start as the launcher does it, and reading what the screen shows. */
final class Pruebas {

    private Pruebas() {
    }

    static Context contexto() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences preferencias() {
        return PreferenceManager.getDefaultSharedPreferences(contexto());
    }

    static String texto(int id) {
        return contexto().getString(id);
    }

    /** A device with location on, connected to CasaWifi at this RSSI and frequency. */
    static void conectado(int rssi, int frecuencia) throws Exception {
        Arranque.ubicacion(true);
        Arranque.conectar("CasaWifi", "a0:b1:c2:d3:e4:f5", rssi, 144, frecuencia, "192.168.1.34", "192.168.1.1", "192.168.1.1", "192.168.1.2");
    }

    /** Opens MainActivity as the launcher does and answers its permission request. */
    static MainActivity abrirMain(boolean permiso) {
        Arranque.pausarFotogramas();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Arranque.responderPermiso(activity, permiso);
        avanzar(100);
        return activity;
    }

    /** Opens a screen from the main screen's menu, as a user does, and lets it lay out. */
    static <T extends android.app.Activity> T abrirDesdeMenu(MainActivity main, int menu, Class<T> pantalla) {
        shadowOf(main).clickMenuItem(menu);
        T activity = Robolectric.buildActivity(pantalla, shadowOf(main).getNextStartedActivity()).setup().get();
        avanzar(100);
        disponer(activity);
        return activity;
    }

    /** Lets the device's time pass, in steps of 100 ms at most. */
    static void avanzar(long milisegundos) {
        while (milisegundos > 0) {
            long paso = Math.min(100, milisegundos);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(paso));
            milisegundos -= paso;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays the window out again, as its next frame would: Arranque.pausarFotogramas keeps frames
     * from running on their own.
     */
    static void disponer(android.app.Activity activity) {
        View ventana = activity.getWindow().getDecorView();
        ventana.measure(View.MeasureSpec.makeMeasureSpec(ventana.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ventana.getHeight(), View.MeasureSpec.EXACTLY));
        ventana.layout(0, 0, ventana.getWidth(), ventana.getHeight());
    }

    static String campo(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static AlertDialog ultimoDialogo() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The summary text of the latest alerta dialog, or null when none is showing. */
    static String alertaVisible() {
        android.app.Dialog dialogo = ShadowDialog.getLatestDialog();
        return !(dialogo instanceof AlertDialog) || !dialogo.isShowing() ? null
                : ((TextView) dialogo.findViewById(R.id.txtResumenAlerta)).getText().toString();
    }

    static boolean muestra(View vista, String texto) {
        if (vista instanceof TextView && texto.equals(((TextView) vista).getText().toString())) {
            return true;
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                if (muestra(((ViewGroup) vista).getChildAt(i), texto)) {
                    return true;
                }
            }
        }
        return false;
    }

    static Object privado(Object objeto, String nombre) throws Exception {
        Field campo = objeto.getClass().getDeclaredField(nombre);
        campo.setAccessible(true);
        return campo.get(objeto);
    }
}
