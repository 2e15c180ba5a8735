/*
 * A settings screen that applies the stored theme, hosts a preference fragment and lets the user
 * pick a new theme color. onCreate sets the theme before super.onCreate, then places
 * SettingsFragment into R.id.settings. Clicking the "opcionTema" preference opens a color picker
 * with the nine colors that actualizarTema handles. Choosing a different color stores it and shows
 * a dialog whose OK button closes the task's activities and starts MainActivity, so screens are
 * rebuilt with the new theme.
 */
package dev.egl.com.intensidadwifi;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;

import petrov.kristiyan.colorpicker.ColorPicker;

public class SettingsActivity extends AppCompatActivity {

    private SharedPreferences preferenciasCompartidas;

    private String tema;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        preferenciasCompartidas = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
        tema = preferenciasCompartidas.getString("opcionTema", "#FE991F");
        // As in MedidorGeneral, the theme must be applied before super.onCreate and
        // setContentView.
        actualizarTema(tema);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.settings_activity);
        setTitle(getResources().getString(R.string.configurar));

        getSupportFragmentManager().beginTransaction().replace(R.id.settings, new SettingsFragment()).commit();

    }

    public static class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {

        private AlertDialog.Builder builder;

        private Preference preferenceTema;

        /**
         * The currently stored theme color, compared against the picked color to decide whether
         * anything changes.
         */
        private String tema;

        private SharedPreferences preferenciasCompartidas;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.configuraciones, rootKey);

            preferenceTema = findPreference("opcionTema");

            // The fragment handles the click itself and opens the picker in onPreferenceClick.
            preferenceTema.setOnPreferenceClickListener(this);

            preferenciasCompartidas = PreferenceManager.getDefaultSharedPreferences(getActivity());
            tema = preferenciasCompartidas.getString("opcionTema", "#FE991F");

        }

        @Override
        public boolean onPreferenceClick(Preference preference) {

            ColorPicker colorPicker = new ColorPicker(getActivity());
            ArrayList<String> colores = new ArrayList<>();

            // These are the same nine hex strings that both actualizarTema methods and colorTexto
            // switch on; a color not listed there would be stored but map to no theme.
            colores.add("#FE991F");
            colores.add("#306693");
            colores.add("#007828");
            colores.add("#0097A7");
            colores.add("#C62828");
            colores.add("#D81A61");
            colores.add("#7B1FA2");
            colores.add("#72490B");
            colores.add("#303030");

            colorPicker.setColors(colores);
            colorPicker.setRoundColorButton(true);
            colorPicker.setTitle(getResources().getString(R.string.titulo_dialogo_temas));
            colorPicker.setColorButtonSize(60, 60);

            colorPicker.setOnFastChooseColorListener(new ColorPicker.OnFastChooseColorListener() {

                @Override
                public void setOnFastChooseColorListener(int position,int color) {

                    // Picking the current theme again writes nothing and shows no restart dialog.
                    if (color != Color.parseColor(tema)) {

                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                        // Drops the alpha and formats the color as six uppercase hex digits, so
                        // 0xFF306693 becomes "#306693", the exact form the theme switches compare.
                        editor.putString("opcionTema", String.format("#%06X", (0xFFFFFF & color)));
                        editor.apply();
                        // Read back so that a later pick in the same fragment compares against the
                        // new color.
                        tema = preferenciasCompartidas.getString("opcionTema", "#FE991F");
                        reiniciarAplicacion();

                    }

                }

                @Override
                public void onCancel() {


                }

            }).setDefaultColorButton(Color.parseColor(tema)).setColumns(3).show();

            // Returning true marks the click as handled.
            return true;

        }

        public void reiniciarAplicacion() {

            preferenciasCompartidas = PreferenceManager.getDefaultSharedPreferences(getActivity());
            tema = preferenciasCompartidas.getString("opcionTema", "#FE991F");

            builder = new AlertDialog.Builder(getActivity());

            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View view = layoutInflater.inflate(R.layout.alerta, null);

            TextView txtTituloAlerta = view.findViewById(R.id.txtTituloAlerta);
            TextView txtResumenAlerta = view.findViewById(R.id.txtResumenAlerta);
            LottieAnimationView animacionLottie = view.findViewById(R.id.animacionLottie);

            animacionLottie.setAnimation("ajustes.json");

            txtTituloAlerta.setText(getResources().getString(R.string.app_name));
            txtResumenAlerta.setText(getResources().getString(R.string.reiniciar_app));

            // The dialog cannot be cancelled, so the only way out is OK, which restarts the app.
            builder.setCancelable(false);

            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    // finishAffinity closes this task's activities so none keeps its old theme;
                    // MainActivity is then started fresh and reads the new value.
                    getActivity().finishAffinity();

                    Intent penIntencion = new Intent(getActivity(), MainActivity.class);
                    startActivity(penIntencion);

                }

            });

            builder.setView(view);
            builder.show();

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()){

            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                break;

        }

        return super.onOptionsItemSelected(menuItem);

    }

    /**
     * Same mapping as MedidorGeneral.actualizarTema; an unknown string leaves the default theme in
     * place.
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

}
