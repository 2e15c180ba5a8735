/*
 * Hosts the app's settings screen. The activity applies the saved theme, shows a toolbar and adds
 * SettingsFragment on a fresh start. Unless the "anuncios" flag is true, it also loads a banner
 * and builds an AdsManager. The fragment inflates the preference tree in S, hands itself to every
 * preference, creates a BillingManager and reveals the GDPR entry when consent applies. c then
 * branches on the touched preference's key to open the theme picker, buy or restore ad removal,
 * show the consent form, or launch share, rate and web intents. Static fields carry the
 * preferences, the ads flag, the AdsManager and the BillingManager between activity and fragment,
 * so the order in which they are assigned matters.
 */
package dev.egl.com.intensidadwifi.ui;

import ads.AdsManager;

import adsupport.BannerHelper;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceInflater;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import banner.BannerAd;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.ads.FJ;

import components.DialogButtonListener;
import components.ThemeButtonListener;

import consent.ConsentFormListener;

import dev.egl.com.intensidadwifi.R;

import helpers.ActivityHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import l0.l_2;
import l0.m_2;

import org.json.JSONArray;
import org.json.JSONObject;

import popups.DialogHelper;

import services.BillingManager;
import services.ConsentManager;

import themes.ThemePicker;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Static so the fragment can reach it. It is only replaced in onCreate when ads are not
     * removed; otherwise it keeps whatever an earlier instance stored, or null.
     */
    public static AdsManager adsManager = null;
    public FJ adView;

    /**
     * Assigned in onCreate from the default shared-preferences file. S reloads it itself when it
     * is still null.
     */
    public static SharedPreferences preferences;
    // Almacena si la compra fue realizada
    public static boolean adsRemoved;
    // Manejador de compras
    public static BillingManager billingManager;

    public FrameLayout adContainer;

    /**
     * Preference screen for the activity. S builds the tree and binds it, and c reacts to a
     * preference by comparing its z value with the keys bound in S.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat implements m_2, l_2 {

        public Preference themePref, removeAdsPref, restorePurchasePref, gdprPref, ratePref, sharePref, resourcesPref, otherAppsPref;
        public ListPreference darkModePref, languagePref;

        public DialogHelper dialogs;
        public ActivityHelper intents;

        /**
         * themeValue is read in S. darkModeValue and languageValue are only refreshed in c when
         * their entries are handled.
         */
        public String themeValue, darkModeValue, languageValue;

        /**
         * Builds the screen and wires the fragment to it. Must run after j0 has been set, or it
         * throws. Each call creates a new BillingManager, opens its connection and replaces the
         * static one.
         */
        @Override
        public final void S( String rootKey ) {

            // Infla las preferencias desde el XML y las asigna como pantalla raíz
            PreferenceManager preferenceManager = this.j0;
            // j0 is still null before the fragment's own creation, so an early call fails fast
            // with the message below.
            if ( preferenceManager == null ) {
                throw new RuntimeException( "This should be called after super.onCreate." );
            }
            Context context = M();
            // d stays true only while the XML is inflated and the pending editor is applied, and
            // is reset to false right after.
            preferenceManager.d = true;
            PreferenceInflater inflater = new PreferenceInflater( context, preferenceManager );
            XmlResourceParser xml = context.getResources().getXml( R.xml.root_preferences );
            PreferenceGroup group;
            try {
                // The finally closes the parser even when inflation throws, so the XML resource is
                // released on both paths.
                group = inflater.c( xml );
            } finally {
                xml.close();
            }
            PreferenceScreen screen = (PreferenceScreen) group;
            Preference preference = screen;
            preference.k( preferenceManager );
            // f may be null, in which case there is nothing to apply.
            SharedPreferences.Editor editor = (SharedPreferences.Editor) preferenceManager.f;
            if ( editor != null ) {
                editor.apply();
            }
            preferenceManager.d = false;
            // With a rootKey, the shown screen is the nested entry with that key instead of the
            // whole tree. Any entry that is not a PreferenceScreen is rejected.
            if ( rootKey != null ) {
                preference = screen.y( rootKey );
                if ( !( preference instanceof PreferenceScreen ) ) {
                    throw new IllegalArgumentException( "Preference object with key " + rootKey + " is not a PreferenceScreen" );
                }
            }
            PreferenceScreen rootScreen = (PreferenceScreen) preference;
            PreferenceManager currentManager = this.j0;
            PreferenceGroup previousScreen = (PreferenceScreen) currentManager.g;
            // Only a different screen triggers work. The old screen gets n() called and the
            // manager's g is replaced. When m0 is set, message 1 goes to o0 unless one is already
            // queued, so repeated calls never stack duplicate messages.
            if ( rootScreen != previousScreen ) {
                if ( previousScreen != null ) {
                    previousScreen.n();
                }
                currentManager.g = rootScreen;
                if ( rootScreen != null ) {
                    l0_3 = true;
                    if ( m0 ) {
                        Handler handler = this.o0;
                        if ( !handler.hasMessages( 1 ) ) {
                            handler.obtainMessage( 1 ).sendToTarget();
                        }
                    }
                }
            }

            // These keys must match root_preferences and the case labels in c.
            themePref = R( "opcionTema" );
            darkModePref = (ListPreference) R( "opcionModoOscuro" );
            languagePref = (ListPreference) R( "opcionIdioma" );
            removeAdsPref = R( "opcionRemoverAnuncios" );
            restorePurchasePref = R( "opcionRestaurarCompra" );
            gdprPref = R( "opcionGDPR" );
            ratePref = R( "opcionCalificar" );
            sharePref = R( "opcionCompartir" );
            resourcesPref = R( "opcionRecursos" );
            otherAppsPref = R( "opcionOtrasApps" );
            Preference websitePref = R( "opcionSitioWeb" );

            // The fragment, which implements m_2 and l_2, goes into t on every preference and also
            // into s on the two list preferences. The website preference is kept only in this
            // local variable.
            themePref.t = this;
            darkModePref.t = this;
            darkModePref.s = this;
            languagePref.t = this;
            languagePref.s = this;
            removeAdsPref.t = this;
            restorePurchasePref.t = this;
            gdprPref.t = this;
            ratePref.t = this;
            sharePref.t = this;
            resourcesPref.t = this;
            otherAppsPref.t = this;
            websitePref.t = this;

            // intents backs the rate, share, other-apps and website cases in c, through rateApp
            // and its activity field.
            intents = new ActivityHelper( i(), 1 );

            dialogs = new DialogHelper( i() );

            // Configura el manejador de compras
            AppCompatActivity activity = i();
            AdsManager currentAds = adsManager;
            BillingManager manager = new BillingManager();
            manager.activity = activity;
            manager.preferences = PreferenceManager.a( activity );
            manager.dialogs = new DialogHelper( activity );
            manager.adsManager = currentAds;
            manager.gdprPreference = gdprPref;
            manager.startConnection( false );
            // Published statically so that c can use it and the activity's onDestroy can release
            // it.
            billingManager = manager;

            try {
                themeValue = preferences.getString("opcionTema", ActivityHelper.getThemeName( i(), 2131099821 ));
            } catch ( NullPointerException ex ) {
                preferences = PreferenceManager.a( i() );
                themeValue = preferences.getString("opcionTema", ActivityHelper.getThemeName( i(), 2131099821 ));
            }

            // Muestra la opción de GDPR solo si aplica al usuario
            if ( !adsRemoved ) {
                AdsManager ads = adsManager;
                // IABTCF_gdprApplies is the IAB TCF consent key. Only the value 1 counts; a
                // missing key reads as 0, which leaves the entry as inflated.
                if ( ads != null && ((SharedPreferences) ads.preferences).getInt( "IABTCF_gdprApplies", 0 ) == 1 ) {
                    Preference gdpr = this.gdprPref;
                    // K is set only once. If the preference already has an adapter in U, its w
                    // runnable is removed from v and posted again, so a single refresh is queued.
                    if ( !gdpr.K ) {
                        gdpr.K = true;
                        PreferenceGroupAdapter adapter = gdpr.U;
                        if ( adapter != null ) {
                            Handler handler = adapter.v;
                            Runnable sync = adapter.w;
                            handler.removeCallbacks( sync );
                            handler.post( sync );
                        }
                    }
                }
            }
        }

        /**
         * Runs the action for a touched preference, selected by its z value. Any key without a
         * case has no effect.
         */
        @Override
        public final void c( Preference preference ) {

            switch( preference.z ) {

                case "opcionTema" : {

                    // Builds a dialog of color buttons, one per theme name. It marks the saved
                    // theme and passes each click to ThemeButtonListener with that button's index.
                    AppCompatActivity activity = i();
                    final ThemePicker tp = new ThemePicker( 1, false );
                    ArrayList<String> colores = new ArrayList<>();
                    tp.themes = colores;

                    // The order here is the index handed to ThemeButtonListener, so it fixes which
                    // name each button stands for. Each name must be a string Color.parseColor
                    // accepts.
                    colores.add( ActivityHelper.getThemeName( i(), R.color.temaClaro ) );
                    colores.add( ActivityHelper.getThemeName( i(), R.color.temaDflt ) );
                    colores.add( ActivityHelper.getThemeName( i(), R.color.temaCoral ) );
                    colores.add( ActivityHelper.getThemeName( i(), R.color.temaRosa ) );
                    colores.add( ActivityHelper.getThemeName( i(), R.color.temaMorado ) );
                    colores.add( ActivityHelper.getThemeName( i(), R.color.temaAzulOscuro ) );
                    colores.add( ActivityHelper.getThemeName( i(), R.color.temaIndigo ) );
                    colores.add( ActivityHelper.getThemeName( i(), R.color.temaAzul ) );
                    colores.add( ActivityHelper.getThemeName( i(), R.color.temaNaranja ) );
                    colores.add( ActivityHelper.getThemeName( i(), R.color.temaAmarillo ) );
                    colores.add( ActivityHelper.getThemeName( i(), R.color.temaMarron ) );
                    colores.add( ActivityHelper.getThemeName( i(), R.color.temaAmbarAzul ) );
                    colores.add( ActivityHelper.getThemeName( i(), R.color.temaCeleste ) );
                    colores.add( ActivityHelper.getThemeName( i(), R.color.temaVerde ) );
                    colores.add( ActivityHelper.getThemeName( i(), R.color.temaVerdeOscuro ) );
                    colores.add( ActivityHelper.getThemeName( i(), R.color.temaGris ) );

                    tp.listener = new ThemeClickListener( this );

                    A2.f_2 builder = new A2.f_2( activity );
                    View view = LayoutInflater.from( activity ).inflate( 2131492902, null );
                    TextView titleView = view.findViewById( 2131296856 );
                    ViewGroup themeContainer = (LinearLayout) view.findViewById( 2131296415 );
                    titleView.setText( activity.getResources().getString( R.string.titulo_opcion_tema ) );

                    // Tamaño de cada botón según el lado más corto de la pantalla
                    Display defaultDisplay = ((WindowManager) activity.getSystemService( "window" )).getDefaultDisplay();
                    Point point = new Point();
                    defaultDisplay.getSize( point );
                    int width = point.x;
                    int height = point.y;
                    // The integer division runs before the 0.65 factor. A 1080 by 2340 screen
                    // gives 1080 / 4 = 270, then 270 × 0.65 = 175.5, truncated to 175 pixels per
                    // square button.
                    int buttonSize = (int) ( ( width > height ? height : width ) / 4 * 0.65 );
                    // Unit 1 is dp in TypedValue, so each side gets a 5 dp margin converted to
                    // pixels for this display.
                    int margin = (int) TypedValue.applyDimension( 1, 5, activity.getResources().getDisplayMetrics() );
                    ViewGroup.MarginLayoutParams buttonParams = new LinearLayout.LayoutParams( buttonSize, buttonSize );
                    buttonParams.setMargins( margin, margin, margin, margin );
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row spans the
                    // container's width.
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams( -1, -2 );

                    int size = colores.size();
                    ImageButton[] buttons = new ImageButton[size];
                    // The saved theme is read fresh from the default preferences file, with the
                    // same fallback name as in S.
                    tp.selectedTheme = activity.getSharedPreferences( PreferenceManager.b( activity ), 0 )
                            .getString( "opcionTema", ActivityHelper.getThemeName( activity, 2131099821 ) );

                    // Filas de cuatro botones, uno por color
                    int index = 0;
                    boolean found = false;
                    // Each outer pass makes one horizontal, centered row holding up to four
                    // buttons. Sixteen names give four full rows; a count not divisible by four
                    // would leave a shorter last row.
                    while ( index < size ) {
                        LinearLayout row = new LinearLayout( activity );
                        row.setOrientation( 0 );
                        // Turning off split touches stops a second finger from pressing another
                        // button in the same row at the same time.
                        row.setMotionEventSplittingEnabled( false );
                        row.setGravity( 17 );
                        row.setLayoutParams( rowParams );
                        for ( int column = 0; column < 4; column++ ) {
                            if ( index < size ) {
                                buttons[index] = new ImageButton( activity );
                                buttons[index].setLayoutParams( buttonParams );
                                buttons[index].setBackgroundResource( 2131230846 );
                                // An exact string match against the saved name; only the matching
                                // button gets the marker image.
                                if ( ((String) tp.selectedTheme).equals( colores.get( index ) ) ) {
                                    buttons[index].setImageResource( 2131230895 );
                                    found = true;
                                }
                                // From API 29 the BlendModeColorFilter form is used, and older
                                // versions get the PorterDuff overload. Both use SRC_IN to tint
                                // the background shape with the theme color.
                                if ( Build.VERSION.SDK_INT >= 29 ) {
                                    Drawable background = buttons[index].getBackground();
                                    background.setColorFilter( new BlendModeColorFilter( Color.parseColor( colores.get( index ) ),
                                            BlendMode.SRC_IN ) );
                                } else {
                                    buttons[index].getBackground()
                                            .setColorFilter( Color.parseColor( colores.get( index ) ), PorterDuff.Mode.SRC_IN );
                                }
                                buttons[index].setOnClickListener( new ThemeButtonListener( tp, index ) );
                                row.addView( buttons[index] );
                                index++;
                            }
                        }
                        themeContainer.addView( row );
                    }
                    // If the saved name matches no entry, the first button is marked instead,
                    // which needs a non-empty list.
                    if ( !found ) {
                        buttons[0].setImageResource( 2131230895 );
                    }

                    builder.j( activity.getResources().getString( 2131886148 ), new DialogButtonListener( 3 ) );
                    ((g.d_2) builder.p).r = view;
                    tp.dialog = builder.k();
                    break;

                }
                // Only caches the stored value, using "3" and "dflt" when nothing is saved. No
                // setting is changed here.
                case "opcionModoOscuro" : { darkModeValue = preferences.getString( "opcionModoOscuro", "3" ); break; }
                case "opcionIdioma" : { languageValue = preferences.getString( "opcionIdioma", "dflt" ); break; }
                case "opcionRemoverAnuncios" :  { billingManager.launchPurchase(); break; }
                case "opcionRestaurarCompra" :  {

                    // There are three outcomes. If the "anuncios" flag is stored, a message is
                    // shown. If the client exists, a() is true and the purchase list is loaded,
                    // the code either reports nothing found or restores the match. Otherwise the
                    // no-store dialog is shown.
                    boolean purchased = ((SharedPreferences) billingManager.preferences).getBoolean( "anuncios", false );
                    AppCompatActivity activity = (AppCompatActivity) billingManager.activity;
                    if ( !purchased ) {
                        k1.a_2 client = (k1.a_2) billingManager.billingClient;
                        DialogHelper messages = (DialogHelper) billingManager.dialogs;
                        if ( client != null && (List) billingManager.purchases != null && client.a() ) {
                            // An empty purchase list gets the not-found dialog and animation.
                            if ( ((List) billingManager.purchases).isEmpty() ) {
                                messages.showAnimationDialog( activity.getResources().getString( 2131886436 ),
                                        activity.getResources().getString( 2131886384 ), "animaciones/no_encontrado.json" );
                                break;
                            }
                            // Busca la compra que elimina los anuncios
                            Iterator iterator = ((List) billingManager.purchases).iterator();
                            while ( iterator.hasNext() ) {
                                Purchase purchase = (Purchase) iterator.next();
                                ArrayList<String> products = new ArrayList<>();
                                // Purchase JSON may list products under productIds or under a
                                // single productId. Both forms are collected, so the search for
                                // remove_ads works either way.
                                JSONObject json = purchase.c;
                                if ( json.has( "productIds" ) ) {
                                    JSONArray array = json.optJSONArray( "productIds" );
                                    if ( array != null ) {
                                        for ( int j = 0; j < array.length(); j++ ) {
                                            products.add( array.optString( j ) );
                                        }
                                    }
                                } else if ( json.has( "productId" ) ) {
                                    products.add( json.optString( "productId" ) );
                                }
                                // Only the first purchase holding remove_ads is passed to
                                // handlePurchase. When no purchase holds it, the case ends without
                                // any dialog.
                                if ( products.contains( "remove_ads" ) ) {
                                    billingManager.handlePurchase( purchase );
                                    break;
                                }
                            }
                            break;
                        }
                        messages.showAnimationDialog( activity.getResources().getString( 2131886448 ),
                                activity.getResources().getString( 2131886393 ), "animaciones/no_tienda.json" );
                        break;
                    }
                    billingManager.showMessage( activity.getResources().getString( 2131886396 ) );
                    break;

                }
                case "opcionGDPR" : {

                    // The consent form is only offered while the "anuncios" flag is false and the
                    // AdsManager has a ConsentManager; otherwise the tap does nothing.
                    if ( !((SharedPreferences) adsManager.preferences).getBoolean( "anuncios", false ) ) {
                        ConsentManager consent = (ConsentManager) adsManager.consentManager;
                        if ( consent != null ) {
                            consent.showPrivacyOptionsForm( (AppCompatActivity) adsManager.activity,
                                    new ConsentFormListener( adsManager, 1 ) );
                        }
                    }
                    break;

                }
                case "opcionCalificar" : { intents.rateApp(); break; }
                case "opcionCompartir" : {

                    AppCompatActivity activity = (AppCompatActivity) intents.activity;
                    try {
                        // A plain-text SEND intent wrapped in a chooser. Any failure to start it
                        // is dropped silently.
                        Intent intent = new Intent( "android.intent.action.SEND" );
                        intent.setType( "text/plain" );
                        intent.putExtra( "android.intent.extra.SUBJECT", activity.getResources().getString( 2131886116 ) );
                        intent.putExtra( "android.intent.extra.TEXT",
                                "https://play.google.com/store/apps/details?id=APP_PACKAGE_ID" );
                        activity.startActivity( Intent.createChooser( intent, activity.getResources().getString( 2131886435 ) ) );
                    } catch ( Exception ignored ) {
                    }
                    break;

                }
                case "opcionRecursos" : {

                    String title = n().getString( 2131886116 );
                    // getText keeps any styling defined in the contenido_recursos string, unlike
                    // getString.
                    CharSequence content = n().getText( R.string.contenido_recursos );
                    AppCompatActivity activity = (AppCompatActivity) dialogs.activity;
                    A2.f_2 builder = new A2.f_2( activity );
                    View view = LayoutInflater.from( activity ).inflate( 2131492899, null );
                    TextView titleView = view.findViewById( 2131296855 );
                    TextView contentView = view.findViewById( 2131296851 );
                    LottieAnimationView animation = view.findViewById( 2131296348 );
                    titleView.setText( title );
                    // Unit 2 is sp, so the 14-size text follows the user's font scale.
                    contentView.setTextSize( 2, 14.0F );
                    contentView.setText( content );
                    animation.setAnimation( "animaciones/biblioteca.json" );
                    animation.c();
                    g.d_2 params = (g.d_2) builder.p;
                    params.m = false;
                    builder.j( activity.getResources().getString( R.string.ok_accion ), new DialogButtonListener( 1 ) );
                    params.r = view;
                    builder.k();
                    break;

                }
                case "opcionOtrasApps" : {

                    // If starting the VIEW intent fails, for example when no app can open the
                    // address, the exception is ignored and nothing happens.
                    try {
                        Context context = (AppCompatActivity) intents.activity;
                        Uri uri = Uri.parse( "https://play.google.com/store/apps/dev?id=DEVELOPER_ID" );
                        context.startActivity( new Intent( "android.intent.action.VIEW", uri ) );
                    } catch ( Exception ignored ) {
                    }
                    break;

                }
                case "opcionSitioWeb" : {

                    try {
                        // Same pattern as the other-apps case, with failures ignored.
                        Context context = (AppCompatActivity) intents.activity;
                        Uri uri = Uri.parse( "https://developer.example" );
                        context.startActivity( new Intent( "android.intent.action.VIEW", uri ) );
                    } catch ( Exception ignored ) {
                    }
                    break;

                }

            }
        }

        /**
         * Starts MainActivity through the host's p, then finishes this activity and those below it
         * with the same affinity. When the fragment is detached, G is null and the thrown
         * IllegalStateException is caught below, so the call does nothing.
         */
        public final void returnToMain() {

            try{

                Intent intent = new Intent( i(), MainActivity.class );
                d0.r_2 host = G;
                if ( host == null ) {
                    throw new IllegalStateException( "Fragment " + this + " not attached to Activity" );
                }
                host.p.startActivity( intent, null );
                i().finishAffinity();

            } catch ( Exception ignored ) {
            }

        }

    }

    /**
     * Order matters here. The theme is applied before super.onCreate and setContentView, so the
     * layout inflates with it.
     */
    @Override
    public final void onCreate( Bundle savedInstanceState ) {

        ActivityHelper.applyTheme(SettingsActivity.this);

        super.onCreate( savedInstanceState );

        setContentView( R.layout.settings_activity );
        Toolbar settingsToolBar = findViewById( R.id.toolbar );
        setSupportActionBar( settingsToolBar );

        // The fragment is only added on a fresh start. On recreation the FragmentManager restores
        // it, and adding another would stack a second copy.
        if ( savedInstanceState == null ) {

            FragmentManager fManager = ((d0.r_2) G_3.o).r;
            BackStackRecord bs = new BackStackRecord( fManager );
            bs.e( R.id.settings, new SettingsFragment(), null,2 );
            bs.d( false );

        }

        ActivityHelper.setupWindow( SettingsActivity.this, () -> {} );

        settingsToolBar.setNavigationOnClickListener( view -> onBackPressed() );

        preferences = getSharedPreferences( PreferenceManager.b( SettingsActivity.this ), MODE_PRIVATE );
        // The flag read here gates the banner below and, through the static field, the GDPR entry
        // in S.
        adsRemoved = preferences.getBoolean( "anuncios", false );

        if ( !adsRemoved ) {

            adContainer = findViewById( R.id.adContainer );
            BannerAd bAd = new BannerAd();
            bAd.activity = this;
            bAd.container = adContainer;
            bAd.helper = new BannerHelper( this );
            bAd.enabled = true;
            // A NullPointerException from load is swallowed, so the screen still opens and the
            // AdsManager is still built.
            try {
                bAd.load();
            } catch ( NullPointerException ignored ) {
            }
            adView = new FJ( SettingsActivity.this );
            adsManager = new AdsManager( SettingsActivity.this, bAd, null, adView );
            adsManager.initialize();
            // After a recreation the restored fragment's S has already run, during
            // super.onCreate, and bound its BillingManager to the old screen's AdsManager.
            if ( billingManager != null ) { billingManager.adsManager = adsManager; }

        }

    }

    /**
     * Every context the activity uses comes from ActivityHelper.wrapContext's result, wrapped in a
     * ContextWrapper.
     */
    @Override
    public final void attachBaseContext( Context newBase ) {

        super.attachBaseContext( new ContextWrapper( ActivityHelper.wrapContext( newBase ) ) );

    }

    /**
     * Releases the static BillingManager along with the activity; the next S call creates a fresh
     * one.
     */
    @Override
    public final void onDestroy() {

        super.onDestroy();
        if ( billingManager != null ) { billingManager.release(); }
    }

}
