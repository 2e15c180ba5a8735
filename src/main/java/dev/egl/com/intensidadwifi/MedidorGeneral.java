/*
 * Shows a live list of nearby Wi-Fi networks, strongest first, refreshed on a timer. onCreate
 * applies the stored theme, may load a banner ad, and starts actualizarRedes. That method's
 * CountDownTimer calls procesoActualizacionRedes on each tick and restarts itself when it
 * finishes. Each refresh rescans, rebuilds listaRedes from the scan results, sorts it by RSSI and
 * hands it to a new AdaptadorRecyclerView while keeping the scroll position. The theme string read
 * from preferences is used by actualizarTema and by the row holders to pick colors, and tapping a
 * row opens VistaRed with that network's details.
 */
package dev.egl.com.intensidadwifi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MedidorGeneral extends AppCompatActivity {

    /**
     * Repeating refresh timer; cancelled in onDestroy and onBackPressed so scanning stops when the
     * screen goes away.
     */
    private CountDownTimer countDownTimerGeneral;

    private WifiManager wifiManager;

    private TextView txtNoRedes;

    private RecyclerView recyclerView;
    private AdaptadorRecyclerView adaptadorRecyclerView;
    private ArrayList<RedRecyclerView> listaRedes;

    private SharedPreferences preferenciasCompartidas;

    private AdView mAdView;
    private AdRequest adRequest;

    /**
     * True when the stored "anuncios" preference is set, in which case the banner is never
     * requested.
     */
    private boolean comproAnuncios = false;

    /**
     * Stored theme color as a "#RRGGBB" string; the row holders also read it to style each row.
     */
    private String tema;

    /**
     * Tick interval in ms passed to actualizarRedes, so a refresh runs about every 1.8 seconds.
     */
    private int tiempoMilisegundos = 1800;

    /**
     * Layout manager state saved before each refresh and restored after the adapter is replaced,
     * so the list keeps its scroll position.
     */
    private Parcelable posicionRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        preferenciasCompartidas = PreferenceManager.getDefaultSharedPreferences(MedidorGeneral.this);
        tema = preferenciasCompartidas.getString("opcionTema", "#FE991F");
        // The theme has to be set before super.onCreate and setContentView, otherwise the layout
        // is inflated with the default theme.
        actualizarTema(tema);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_medidor_general);
        setTitle(getResources().getString(R.string.medidor_general));

        comproAnuncios = preferenciasCompartidas.getBoolean("anuncios", false);

        recyclerView = findViewById(R.id.rvDispositivos);
        txtNoRedes = findViewById(R.id.txtNoRedes);
        recyclerView.setLayoutManager(new LinearLayoutManager(MedidorGeneral.this));
        // One list object shared with every adapter created later; each refresh clears and refills
        // it in place.
        listaRedes = new ArrayList<>();

        if (!comproAnuncios) {

            mAdView = findViewById(R.id.adView);

            adRequest = new AdRequest.Builder().build();

            mAdView.loadAd(adRequest);

            // The banner is only made visible once an ad has loaded; every other callback leaves
            // it as it is.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {

                }
            });

        }

        // Starts the periodic refresh with the 1800 ms interval.
        actualizarRedes(tiempoMilisegundos);

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Cancelling stops further ticks, which would otherwise keep scanning and touching this
        // activity's views after it is destroyed.
        if (countDownTimerGeneral != null) {
            countDownTimerGeneral.cancel();
        }

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // Stopped here too, so no refresh runs while the activity is finishing.
        if (countDownTimerGeneral != null) {
            countDownTimerGeneral.cancel();
        }

    }

    public void actualizarRedes(int milisegundos) {

        // Runs for 60 s with a tick every milisegundos ms. onFinish refreshes once more and
        // restarts the same timer, so the refresh loops until cancel is called.
        countDownTimerGeneral = new CountDownTimer(1000 * 60, milisegundos) {

            @Override
            public void onTick(long millisUntilFinished) {

                // A SecurityException from scanning or reading results is swallowed, so a single
                // failed refresh does not stop the timer.
                try {

                    procesoActualizacionRedes();

                } catch (SecurityException unusedException) {

                }

            }

            @Override
            public void onFinish() {

                // As in onTick: without the permission the refresh is skipped, and the timer
                // still starts again.
                try {

                    procesoActualizacionRedes();

                } catch (SecurityException unusedException) {

                }
                countDownTimerGeneral.start();

            }
        }.start();
    }

    public void procesoActualizacionRedes() {

        String nombreRed = "";
        String direccionMacRed = "";
        String frecuencia = "";
        String canal = "";
        String resumenRed = "";
        String seguridadRed = "";
        int rssiRed = 0;
        int porcentajeRed = 0;

        // Emptied first because the current adapter holds this same list; it is refilled from the
        // latest scan results below.
        listaRedes.clear();

        try {

            // Captured before the adapter is replaced; if this fails, the previously saved state
            // is kept.
            posicionRecycler = recyclerView.getLayoutManager().onSaveInstanceState();

        } catch (Exception exception) {


        }

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        try {

            // The scan request is not awaited. getScanResults below returns whatever results the
            // system currently holds, not necessarily ones from this request.
            wifiManager.startScan();

        } catch (Exception exception) {


        }

        List<ScanResult> redesCercanas = wifiManager.getScanResults();

        try {

            // A null result list or a null SSID or BSSID throws NullPointerException, which is
            // caught below; networks added before that point stay in the list.
            for (ScanResult red : redesCercanas) {

                // Quotes around the SSID are stripped, and the BSSID is upper-cased for display.
                nombreRed = red.SSID.replace("\"", "");
                direccionMacRed = red.BSSID.toUpperCase();
                seguridadRed = obtenerSeguridadRed(red.capabilities);
                rssiRed = red.level;
                // 101 levels turns the RSSI into a 0–100 percentage for the progress bar (see
                // calculateSignalLevel).
                porcentajeRed = calculateSignalLevel(red.level, 101);
                resumenRed = nombreRed + " [" + direccionMacRed + "]";

                // Below API 21, frecuencia and canal keep their empty initial values, and the
                // ViewHolder hides both fields on those versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    frecuencia = String.valueOf(red.frequency);
                    canal = String.valueOf(getCanal(red.frequency));

                }

                RedRecyclerView redRecyclerView = new RedRecyclerView(nombreRed, direccionMacRed, resumenRed, frecuencia, canal, seguridadRed, rssiRed, porcentajeRed);
                listaRedes.add(redRecyclerView);

            }

        } catch (NullPointerException exception) {

        }

        // Both branches rebuild the adapter, so an empty scan also clears the rows on screen; the
        // scroll state is only restored when there are rows to scroll.
        if (!listaRedes.isEmpty()) {

            txtNoRedes.setVisibility(View.GONE);
            iniciarAdaptador();

            try {

                recyclerView.getLayoutManager().onRestoreInstanceState(posicionRecycler);

            } catch (Exception exception) {


            }

        } else {

            txtNoRedes.setVisibility(View.VISIBLE);
            iniciarAdaptador();

        }

    }

    /**
     * Returns the last entry of capacidades found in the capabilities string, or the localized
     * open-network text if none is found. Searching backwards matters because "WPA" is a substring
     * of "WPA2" and "WPA-EAP". For example, "[WPA2-PSK-CCMP][ESS]" fails IEEE8021X and WPA-EAP,
     * then matches WPA2 and never reaches WPA.
     */
    public String obtenerSeguridadRed(String capacidadesRed) {

        String respuesta = getResources().getString(R.string.red_abierta);
        String[] capacidades = {"WEP", "WPA", "WPA2", "WPA-EAP", "IEEE8021X"};

        for (int i = capacidades.length - 1; i >= 0; i--) {

            if (capacidadesRed.contains(capacidades[i])) {

                respuesta = capacidades[i];

                break;

            }

        }

        return respuesta;

    }

    /**
     * Converts a frequency in MHz to a channel number using integer division. 2484 is
     * special-cased to 14. Lower values use (f - 2407) / 5, so 2412 gives 1 and 2437 gives 6.
     * Higher values use f / 5 - 1000, so 5180 gives 36 and 5745 gives 149.
     */
    int getCanal(int frecuencia) {

        int canal = 0;

        if (frecuencia == 2484) {

            return 14;

        }

        if (frecuencia < 2484) {

            canal = (frecuencia - 2407) / 5;

        } else {

            canal = (frecuencia / 5) - 1000;

        }

        return canal;

    }

    /**
     * Sorts listaRedes in place by descending RSSI, so -45 dBm comes before -70 dBm. It then
     * installs a new adapter over the same list and wires up row clicks.
     */
    public void iniciarAdaptador() {

        Collections.sort(listaRedes, new Comparator<RedRecyclerView>() {
            @Override
            public int compare(RedRecyclerView redRecyclerView, RedRecyclerView otraRed) {
                if (redRecyclerView.getRssi() < otraRed.getRssi()) {
                    return 1;
                } else if (redRecyclerView.getRssi() > otraRed.getRssi()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        adaptadorRecyclerView = new AdaptadorRecyclerView(listaRedes);

        adaptadorRecyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tapped row's position is looked up at click time, so it indexes the list as
                // sorted in the latest refresh. The extras carry name, MAC, frequency, security
                // and channel under these keys.
                Intent penIntencion = new Intent(getBaseContext(), VistaRed.class);

                penIntencion.putExtra("nombreRed", listaRedes.get(recyclerView.getChildAdapterPosition(view)).getNombreRed());
                penIntencion.putExtra("mac", listaRedes.get(recyclerView.getChildAdapterPosition(view)).getDireccionMac());
                penIntencion.putExtra("frecuencia", listaRedes.get(recyclerView.getChildAdapterPosition(view)).getFrecuencia());
                penIntencion.putExtra("seguridad", listaRedes.get(recyclerView.getChildAdapterPosition(view)).getSeguridad());
                penIntencion.putExtra("canal", listaRedes.get(recyclerView.getChildAdapterPosition(view)).getCanal());

                startActivity(penIntencion);
            }
        });

        recyclerView.setAdapter(adaptadorRecyclerView);

    }

    /**
     * Maps one of the nine stored hex colors to its style; any other string sets no theme and
     * leaves the activity's default. It must run before super.onCreate.
     */
    public void actualizarTema(String color) {

        switch (color) {

            case "#FE991F":
                setTheme(R.style.AppTheme);
                break;
            case "#306693":
                setTheme(R.style.AppThemeBlue);
                break;
            case "#007828":
                setTheme(R.style.AppThemeGreen);
                break;
            case "#0097A7":
                setTheme(R.style.AppThemeWaterBlue);
                break;
            case "#C62828":
                setTheme(R.style.AppThemeRed);
                break;
            case "#D81A61":
                setTheme(R.style.AppThemePink);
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

    /**
     * Maps RSSI in dBm linearly onto 0..numLevels-1, clamped at -100 and -50 dBm. With numLevels
     * 101, -100 or lower gives 0, -50 or higher gives 100, and -75 gives 25 * 100 / 50 = 50. The
     * cast truncates, so with numLevels 5, -63 gives 37 * 4 / 50 = 2.96, which becomes 2.
     */
    public int calculateSignalLevel(int rssi, int numLevels) {

        int resultado = 0;
        int minimoRssi = -100;
        int maximoRssi = -50;

        if (rssi <= minimoRssi) {

            resultado = 0;

        } else if (rssi >= maximoRssi) {

            resultado = numLevels - 1;

        } else {

            float rangoRssi = maximoRssi - minimoRssi;
            float niveles = numLevels - 1;

            if (rangoRssi != 0) {

                resultado = (int) ((rssi - minimoRssi) * niveles / rangoRssi);

            }

        }

        return resultado;

    }

    /**
     * A non-static inner class, so rows can use the activity's resources, tema and txtNoRedes. It
     * acts as the click listener for every row and forwards taps to the listener set with
     * setOnClickListener.
     */
    public class AdaptadorRecyclerView extends RecyclerView.Adapter<AdaptadorRecyclerView.ViewHolder> implements View.OnClickListener {

        private View.OnClickListener listener;
        /**
         * The same list object as the activity's listaRedes, so clearing it there also empties
         * this adapter.
         */
        public ArrayList<RedRecyclerView> listaRedes;

        public AdaptadorRecyclerView(ArrayList<RedRecyclerView> listaRedes) {

            this.listaRedes = listaRedes;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View viewGroup = LayoutInflater.from(parent.getContext()).inflate(R.layout.red_recycler_view, parent, false);

            ViewHolder viewHolder = new ViewHolder(viewGroup);

            // Every row forwards clicks through this adapter, so a listener set after rows exist
            // still applies to them.
            viewGroup.setOnClickListener(this);

            return viewHolder;

        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {

            viewHolder.nombreRedYDireccionMac.setText(listaRedes.get(position).getNombreRedYDireccionMac());
            // Shown as the label followed by the value, e.g. "2437 MHz"; below API 21 these fields
            // are empty and hidden.
            viewHolder.frecuencia.setText(getResources().getString(R.string.frecuencia) + " " + listaRedes.get(position).getFrecuencia() + " MHz");
            viewHolder.canal.setText(getResources().getString(R.string.canal) + " " + listaRedes.get(position).getCanal());
            viewHolder.seguridad.setText(getResources().getString(R.string.seguridad) + " " + listaRedes.get(position).getSeguridad());
            viewHolder.porcentaje.setText(listaRedes.get(position).getPorcentaje() + "%");
            viewHolder.rssi.setText(listaRedes.get(position).getRssi() + " dBm");
            // Progress comes from the 0–100 percentage computed by calculateSignalLevel.
            viewHolder.barraPorcentaje.setProgress(listaRedes.get(position).getPorcentaje());

        }

        @Override
        public int getItemCount() {
            return listaRedes.size();
        }

        @Override
        public void onClick(View view) {
            // Without a listener, taps are ignored.
            if (listener != null) {
                listener.onClick(view);
            }
        }

        public void setOnClickListener(View.OnClickListener listener) {

            this.listener = listener;

        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView imgRed;
            TextView nombreRedYDireccionMac;
            TextView frecuencia;
            TextView canal;
            TextView seguridad;
            TextView porcentaje;
            TextView rssi;
            ProgressBar barraPorcentaje;

            public ViewHolder(View itemView) {

                super(itemView);
                imgRed = itemView.findViewById(R.id.imgRed);
                nombreRedYDireccionMac = itemView.findViewById(R.id.txtNombreRedYDireccionMac);
                frecuencia = itemView.findViewById(R.id.txtFrecuencia);
                canal = itemView.findViewById(R.id.txtCanal);
                seguridad = itemView.findViewById(R.id.txtSeguridad);
                porcentaje = itemView.findViewById(R.id.txtPorcentaje);
                rssi = itemView.findViewById(R.id.txtRssi);
                barraPorcentaje = itemView.findViewById(R.id.barraPorcentaje);

                // Matches the scan loop, which fills frequency and channel only on API 21 and
                // above.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

                    frecuencia.setVisibility(View.GONE);
                    canal.setVisibility(View.GONE);

                }

                // Styling is applied once per holder when it is created, using the theme read when
                // the activity started.
                colorTexto(tema);

            }

            /**
             * Resets every text to black, then picks the progress gradient and tint color for the
             * theme. Only the dark "#303030" theme switches the text to white; it reuses the
             * orange gradient and an orange tint. Pink keeps the initial tint, and an unknown
             * color gets a fallback tint with no progress drawable. It also recolors the
             * activity's txtNoRedes, so the empty-list message follows the theme.
             */
            public void colorTexto(String inputColor) {

                nombreRedYDireccionMac.setTextColor(Color.parseColor("#000000"));
                frecuencia.setTextColor(Color.parseColor("#000000"));
                canal.setTextColor(Color.parseColor("#000000"));
                seguridad.setTextColor(Color.parseColor("#000000"));
                porcentaje.setTextColor(Color.parseColor("#000000"));
                rssi.setTextColor(Color.parseColor("#000000"));
                txtNoRedes.setTextColor(Color.parseColor("#000000"));

                String intensidadColorString = "#D81A61";
                Drawable drawableProgreso = null;

                switch (inputColor) {

                    case "#FE991F":
                        drawableProgreso = AppCompatResources.getDrawable(MedidorGeneral.this, R.drawable.barra_gradiente_naranja);
                        intensidadColorString = "#FE991F";
                        break;
                    case "#306693":
                        drawableProgreso = AppCompatResources.getDrawable(MedidorGeneral.this, R.drawable.barra_gradiente_azul);
                        intensidadColorString = "#306693";
                        break;
                    case "#007828":
                        drawableProgreso = AppCompatResources.getDrawable(MedidorGeneral.this, R.drawable.barra_gradiente_verde);
                        intensidadColorString = "#007828";
                        break;
                    case "#0097A7":
                        drawableProgreso = AppCompatResources.getDrawable(MedidorGeneral.this, R.drawable.barra_gradiente_azul_agua);
                        intensidadColorString = "#00737F";
                        break;
                    case "#C62828":
                        drawableProgreso = AppCompatResources.getDrawable(MedidorGeneral.this, R.drawable.barra_gradiente_rojo);
                        intensidadColorString = "#C62828";
                        break;
                    case "#D81A61":
                        drawableProgreso = AppCompatResources.getDrawable(MedidorGeneral.this, R.drawable.barra_gradiente_rosa);
                        break;
                    case "#7B1FA2":
                        drawableProgreso = AppCompatResources.getDrawable(MedidorGeneral.this, R.drawable.barra_gradiente_morado);
                        intensidadColorString = "#7B1FA2";
                        break;
                    case "#72490B":
                        drawableProgreso = AppCompatResources.getDrawable(MedidorGeneral.this, R.drawable.barra_gradiente_cafe);
                        intensidadColorString = "#72490B";
                        break;
                    case "#303030":
                        drawableProgreso = AppCompatResources.getDrawable(MedidorGeneral.this, R.drawable.barra_gradiente_naranja);
                        nombreRedYDireccionMac.setTextColor(Color.parseColor("#FFFFFF"));
                        frecuencia.setTextColor(Color.parseColor("#FFFFFF"));
                        canal.setTextColor(Color.parseColor("#FFFFFF"));
                        seguridad.setTextColor(Color.parseColor("#FFFFFF"));
                        porcentaje.setTextColor(Color.parseColor("#FFFFFF"));
                        rssi.setTextColor(Color.parseColor("#FFFFFF"));
                        txtNoRedes.setTextColor(Color.parseColor("#FFFFFF"));
                        intensidadColorString = "#FE991F";
                        break;
                    default:
                        intensidadColorString = "#FA9819";
                        drawableProgreso = null;
                        break;

                }

                // The wifi icon drawable is tinted through DrawableCompat with the color chosen
                // above, and the progress bar gets the theme's gradient.
                Drawable drawableWifi = AppCompatResources.getDrawable(MedidorGeneral.this, R.drawable.ic_wifi_icon);
                DrawableCompat.setTint(DrawableCompat.wrap(drawableWifi), Color.parseColor(intensidadColorString));
                barraPorcentaje.setProgressDrawable(drawableProgreso);

            }

        }

    }

}
