/*
 * Shows the connected Wi-Fi network's signal on a home-screen widget with start, stop, open-app
 * and store-page buttons. onUpdate binds each button either to a broadcast back to this provider
 * or to a view intent. onReceive rebuilds the manager, views, component name and calculator on
 * every broadcast, then acts on the action. A start tap creates and starts a SignalScanTimer
 * holding this provider and keeps it in the static timer field; a stop tap cancels it and blanks
 * the text. updateSignal reads the RSSI and writes the percentage and dBm text to the widget.
 */
package dev.egl.com.intensidadwifi;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import signal.wifi.widget.core.SignalScanTimer;
import signal.wifi.widget.core.util.SignalCalculator;

/**
 * Implementation of App Widget functionality.
 */
public class WidgetWifi extends AppWidgetProvider
{
    public String startAction = "BOTON_INICIAR";
    public String stopAction = "BOTON_DETENER";
    public String openAppAction = "BOTON_ABRIR_APP";
    public WifiManager wifiManager;
    public SignalCalculator signalCalculator;
    public RemoteViews remoteViews;
    public ComponentName componentName;
    public WifiInfo wifiInfo;
    public AppWidgetManager appWidgetManager;
    /**
     * Static so the running timer outlives one broadcast, because each broadcast may reach a new
     * provider object whose instance fields start empty; null means no scan is running.
     */
    public static CountDownTimer countdownTimer;
    /**
     * Set in onReceive; updateSignal and resetWidget rely on this and the other view fields having
     * been assigned there first.
     */
    public Context context;

    public void resetWidget()
    {
        // Acts only when a timer is stored, so a stop tap with nothing running leaves the widget
        // text unchanged.
        if (WidgetWifi.countdownTimer != null)
        {
            WidgetWifi.countdownTimer.cancel();
            WidgetWifi.countdownTimer = null;
            this.remoteViews.setTextViewText(R.id.txtPorcentaje, "- %");
            this.remoteViews.setTextViewText(R.id.txtRssi, "[- dBm]");
            // Updating by component name rewrites every placed instance of this widget, not a
            // single id.
            this.appWidgetManager.updateAppWidget(componentName, this.remoteViews);
        }
    }

    public void updateSignal()
    {
        // The connection info is fetched again on each call, so each update reflects the current
        // RSSI.
        this.wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.wifiInfo = this.wifiManager.getConnectionInfo();

        // A NullPointerException from missing Wi-Fi data is swallowed, leaving the previous text
        // on screen.
        try
        {
            int porcentaje = this.signalCalculator
                    .calculateSignalLevel(
                            this.wifiInfo.getRssi(),
                            101 );
            this.remoteViews.setTextViewText(R.id.txtPorcentaje, porcentaje + "%");
            // For example, an RSSI of -65 is shown as "[-65 dBm]".
            this.remoteViews.setTextViewText(R.id.txtRssi, "[" + this.wifiInfo.getRssi() + " dBm]");
            this.appWidgetManager.updateAppWidget( componentName, this.remoteViews );
        }
        catch ( NullPointerException e )
        {
            //No ha sido capaz de recuperar los datos wifi.
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class passes standard widget broadcasts, such as updates, to onUpdate before
        // the custom actions are checked.
        super.onReceive(context, intent);
        // Rebuilt on every broadcast because resetWidget and updateSignal use these fields and
        // this object may be new.
        this.context = context;
        this.appWidgetManager = AppWidgetManager.getInstance( context );
        this.remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.widget_wifi);
        this.componentName = new ComponentName( this.context, WidgetWifi.class );
        this.signalCalculator = new SignalCalculator();
        if (intent.getAction().equals(startAction))
        {
            try
            {
                // The null check keeps repeated start taps from creating a second timer; the timer
                // gets 60000 ms and 700.
                if (WidgetWifi.countdownTimer == null){
                    WidgetWifi.countdownTimer = new SignalScanTimer(this, 60000L, 700).start();
                }
            }
            catch (Exception e){
                // resetWidget clears the display here only if a timer is already stored.
                this.resetWidget();
            }
        }
        else if (intent.getAction().equals(stopAction ))
        {
            this.resetWidget();
        }
        else if (intent.getAction().equals( this.openAppAction ))
        {
            try
            {
                // guardar en SharedPreferences el dato para indicar a la app que se ha abierto desde el widget
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putBoolean("desdeWidget",true).commit();
                // The flag was written with a synchronous commit, so it is stored before the
                // activity starts.
                intent = new Intent(context, MainActivity.class);
                // NEW_TASK is required to start an activity from a non-activity context;
                // CLEAR_TASK replaces any existing task of the app.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.context.startActivity(intent);
            }
            catch (Exception e) {
                // Shown if storing the flag or starting the activity throws.
                Toast.makeText( this.context, this.context.getResources().getString( R.string.no_abrir_app ), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        for ( int appWidgetID : appWidgetIds )
        {
            // Each widget id gets a fresh RemoteViews carrying all four click bindings in one full
            // update.
            this.remoteViews = new RemoteViews( context.getPackageName(), R.layout.widget_wifi );

            Intent startIntent = new Intent( context, WidgetWifi.class );
            startIntent.setAction( this.startAction );
            // All three broadcasts use request code 0, but their different actions keep the
            // PendingIntents distinct, since intent matching compares actions.
            PendingIntent pendingStartIntent = PendingIntent.getBroadcast( context, 0, startIntent, 0 );
            this.remoteViews.setOnClickPendingIntent( R.id.btnIniciar, pendingStartIntent );

            Intent stopIntent = new Intent( context, WidgetWifi.class );
            stopIntent.setAction( this.stopAction );
            PendingIntent pendingStopIntent = PendingIntent.getBroadcast( context, 0, stopIntent, 0 );
            this.remoteViews.setOnClickPendingIntent( R.id.btnDetener, pendingStopIntent );

            Intent openAppIntent = new Intent( context, WidgetWifi.class );
            openAppIntent.setAction( this.openAppAction );
            PendingIntent pendingOpenAppIntent = PendingIntent.getBroadcast( context, 0, openAppIntent, 0 );
            this.remoteViews.setOnClickPendingIntent( R.id.btnAbrirApp, pendingOpenAppIntent );

            // This button opens a web page through a view intent instead of broadcasting back to
            // the provider.
            Intent moreAppsIntent = new Intent( Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789") );
            PendingIntent pendingMoreAppsIntent = PendingIntent.getActivity( context, 0, moreAppsIntent, 0 );
            this.remoteViews.setOnClickPendingIntent( R.id.btnMasApps, pendingMoreAppsIntent );

            appWidgetManager.updateAppWidget( appWidgetID, this.remoteViews );
        }
    }
}
