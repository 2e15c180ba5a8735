/*
 * Sells one one-time in-app product that removes ads, and records ownership as the "anuncios" flag
 * in the default shared preferences. onCreate applies the saved color theme, builds a billing
 * client with this activity as its purchase listener, and once connected fetches the product's
 * details to show its price. Purchase results arrive in onPurchasesUpdated, which sets the flag,
 * switches the screen to its premium state and acknowledges the purchase. The flag, the cached
 * product list and the views are shared state that these callbacks all read or write.
 */
package dev.egl.com.intensidadwifi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class InAppBillingActivity extends AppCompatActivity implements PurchasesUpdatedListener, View.OnClickListener {

    private BillingClient clienteFacturacion;
    /**
     * Product id, used both to request product details and to match returned purchases.
     */
    private final String SKU_REMOVE_ADS = "remove_ads";
    /**
     * Holds the details from the last query; it stays null until the query callback copies a
     * non-null list, and onClick relies on catching that case.
     */
    private List<SkuDetails> listaProductosOfrecidos;
    private TextView txtAnuncios;
    private Button btnComprar;
    private SharedPreferences preferenciasCompartidas;
    private String tema;
    private LottieAnimationView animacionLottie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        preferenciasCompartidas = PreferenceManager.getDefaultSharedPreferences(this);
        // The default "#FE991F" matches the first case in actualizarTema, so a fresh install gets
        // AppTheme.
        tema = preferenciasCompartidas.getString("opcionTema", "#FE991F");
        // setTheme runs before super.onCreate and setContentView so the chosen style applies to
        // the views inflated from the layout.
        actualizarTema(tema);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_in_app_billing);
        btnComprar = findViewById(R.id.btnComprar);
        txtAnuncios = findViewById(R.id.txtAnuncios);
        animacionLottie = findViewById(R.id.animacionLottie);
        animacionLottie.setSpeed(0.7f);
        btnComprar.setOnClickListener(this);

        // The library requires enablePendingPurchases before build. setListener(this) sends every
        // purchase result to onPurchasesUpdated.
        clienteFacturacion = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();


        clienteFacturacion.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Details are requested only on an OK setup; any other code leaves
                // listaProductosOfrecidos null and the price label unchanged.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    List<String> listaIdsProductos = new ArrayList<>();
                    listaIdsProductos.add(SKU_REMOVE_ADS);

                    SkuDetailsParams.Builder paramsLista = SkuDetailsParams.newBuilder();
                    paramsLista.setSkusList(listaIdsProductos).setType(BillingClient.SkuType.INAPP);
                    clienteFacturacion.querySkuDetailsAsync(paramsLista.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> listaDeSkus) {
                                    try {
                                        // Copying a null list throws NullPointerException; it is
                                        // caught so the field simply stays null.
                                        listaProductosOfrecidos = new ArrayList<>(listaDeSkus);
                                    } catch (NullPointerException e) {

                                    }

                                    // The price is shown only while the product is not owned, so
                                    // the premium text set by comprobarCompra is not overwritten.
                                    // An empty or null list is caught and leaves the label as it
                                    // was.
                                    if (!preferenciasCompartidas.getBoolean("anuncios", false)) {

                                        try {
                                            // The label reads the remover_anuncios string, a
                                            // colon, a line break, then the first product's
                                            // formatted price.
                                            txtAnuncios.setText(getResources().getString(R.string.remover_anuncios) + ":\n" + listaDeSkus.get(0).getPrice());
                                        } catch (IndexOutOfBoundsException | NullPointerException e) {

                                        }
                                    }
                                }
                            });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        // consultarCompras first writes the flag from the purchases the client returns;
        // comprobarCompra then switches the screen to premium if the flag is set, including when
        // it was stored on an earlier run.
        consultarCompras();
        comprobarCompra();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnComprar:
                try {
                    // The first cached product is used. An empty list throws
                    // IndexOutOfBoundsException and a null list throws NullPointerException; both
                    // end in the toast below.
                    BillingFlowParams flujoFacturacion = BillingFlowParams
                            .newBuilder()
                            .setSkuDetails(listaProductosOfrecidos.get(0))
                            .build();

                    clienteFacturacion
                            .launchBillingFlow(InAppBillingActivity.this, flujoFacturacion);
                } catch (IndexOutOfBoundsException | NullPointerException e) {
                    // Product details not loaded yet
                    Toast.makeText(this, getResources().getString(R.string.espera_compra),
                            Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    /**
     * Reads only the stored flag and does nothing when it is false, so the price label and enabled
     * button stay as set up.
     */
    public void comprobarCompra() {

        if (preferenciasCompartidas.getBoolean("anuncios", false)) {
            btnComprar.setEnabled(false);
            btnComprar.setText(getResources().getString(R.string.compra_no_necesaria));
            animacionLottie.setAnimation("pro.json");
            txtAnuncios.setText(getResources().getString(R.string.premium));
        }
    }

    /**
     * Returns silently when the result or its list is null. For each purchase of SKU_REMOVE_ADS in
     * the PURCHASED state, the flag is written with commit, which is synchronous, and the screen
     * is switched to premium. Pending purchases or other products change nothing.
     */
    public void consultarCompras() {

        Purchase.PurchasesResult resultadosCompras = clienteFacturacion.queryPurchases(BillingClient.SkuType.INAPP);
        if (resultadosCompras != null) {
            List<Purchase> listaCompras = resultadosCompras.getPurchasesList();
            if (listaCompras == null)
                return;
            else if (!listaCompras.isEmpty()) {
                for (Purchase compra : listaCompras) {
                    if (compra.getSku().equals(SKU_REMOVE_ADS)
                            && compra.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        preferenciasCompartidas.edit().putBoolean("anuncios", true).commit();
                        btnComprar.setEnabled(false);
                        btnComprar.setText(getResources().getString(R.string.compra_no_necesaria));
                        animacionLottie.setAnimation("pro.json");
                        txtAnuncios.setText(getResources().getString(R.string.premium));
                    }
                }
            }
        }
    }

    /**
     * A purchase of another product, or one not yet PURCHASED (for example pending), is ignored.
     * Otherwise ownership is stored and shown before the purchase is acknowledged with its token.
     */
    public void actualizarCompra(Purchase compra) {

        if (compra.getSku().equals(SKU_REMOVE_ADS)
                && compra.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            preferenciasCompartidas.edit().putBoolean("anuncios", true).commit();
            btnComprar.setEnabled(false);
            btnComprar.setText(getResources().getString(R.string.compra_no_necesaria));
            animacionLottie.setAnimation("pro.json");
            txtAnuncios.setText(getResources().getString(R.string.premium));
            AcknowledgePurchaseParams paramsReconocer = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(compra.getPurchaseToken()).build();
            AcknowledgePurchaseResponseListener oyente = new
                    AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult
                                                                          billingResult) {
                            // The toast appears whenever acknowledgement answers, whatever code
                            // billingResult carries.
                            Toast.makeText(InAppBillingActivity.this, getResources().getString(R.string.compra_reconocida),
                                    Toast.LENGTH_LONG).show();
                        }
                    };
            clienteFacturacion.acknowledgePurchase(paramsReconocer, oyente);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {

        // An OK result with a null list falls through every branch and does nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase compra : purchases) {
                actualizarCompra(compra);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Nothing to do when the user cancels the purchase
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Restore a purchase made earlier that is not stored locally
            if (!preferenciasCompartidas.getBoolean("anuncios", false)) {
                // The flag is checked first, so a repeated ITEM_ALREADY_OWNED result while already
                // premium shows no further "recovered" toast.
                preferenciasCompartidas.edit().putBoolean("anuncios", true).commit();
                btnComprar.setEnabled(false);
                btnComprar.setText(getResources().getString(R.string.compra_no_necesaria));
                animacionLottie.setAnimation("pro.json");
                txtAnuncios.setText(getResources().getString(R.string.premium));
                Toast.makeText(InAppBillingActivity.this, getResources().getString(R.string.compra_recuperada),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing client's connection when the activity is destroyed; listeners may
        // no longer fire after this.
        clienteFacturacion.endConnection();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling finishes this activity, MainActivity is started as a new
        // launch instead of relying on the back stack.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    public void actualizarTema(String opcionTema) {

        // A stored value matching no case leaves the theme unchanged, so the activity keeps the
        // one from its manifest entry.
        switch (opcionTema) {
            case "#FE991F":
                this.setTheme(R.style.AppTheme);
                break;

            case "#306693":
                this.setTheme(R.style.AppThemeBlue);
                break;

            case "#007828":
                this.setTheme(R.style.AppThemeGreen);
                break;

            case "#0097A7":
                this.setTheme(R.style.AppThemeWaterBlue);
                break;

            case "#C62828":
                this.setTheme(R.style.AppThemeRed);
                break;

            case "#D81A61":
                this.setTheme(R.style.AppThemePink);
                break;

            case "#7B1FA2":
                this.setTheme(R.style.AppThemePurple);
                break;

            case "#72490B":
                this.setTheme(R.style.AppThemeBrown);
                break;

            case "#303030":
                this.setTheme(R.style.AppThemeDark);
                break;
        }
    }
}
