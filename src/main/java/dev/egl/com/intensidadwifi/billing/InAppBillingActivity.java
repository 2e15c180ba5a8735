/*
 * Screen for the single "remove_ads" product. onCreate connects the billing client inline. Once
 * setup returns code 0, it queries product details and keeps them in skuDetails for the buy
 * button. Purchase results arrive in F(), which acknowledges unacknowledged purchases, stores the
 * "anuncios" preference and switches the screen to its premium state, or shows a pending dialog.
 * onClick() launches the purchase flow from the cached skuDetails, and a missing list falls back
 * to a wait notice.
 */
package dev.egl.com.intensidadwifi.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import config.ActivityConfigurator;

import dev.egl.com.intensidadwifi.R;
import dev.egl.com.intensidadwifi.ui.MainActivity;

import dialogs.AnimatedDialog;
import dialogs.Notifier;

import f.h_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import listeners.AcknowledgeListener;

import org.json.JSONArray;
import org.json.JSONObject;

import q2.c_2;
import q2.d_2;
import q2.g_2;
import q2.i_2;
import q2.n_2;
import q2.o;
import q2.q;
import q2.r_2;
import q2.s_2;
import q2.t_2;
import q2.v_2;
import q2.y_2;
import q2.z;

public class InAppBillingActivity extends h_2 implements i_2, View.OnClickListener {

    /**
     * Its field a holds the connection state. The code sets 1 while connecting and resets it to 0
     * on failure, and the log messages tie 1 to connecting and 3 to closed.
     */
    public c_2 billingClient;

    public LottieAnimationView animationView;
    /**
     * Null until the details query delivers a list; onClick() relies on the caught
     * NullPointerException for that case.
     */
    public List<SkuDetails> skuDetails;
    public TextView adsLabel;
    public Button buyButton;
    public SharedPreferences prefs;
    public AnimatedDialog pendingDialog;
    public Notifier notifier;

    public ArrayList productIds;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the configuration is in place when the activity is
        // built.
        new ActivityConfigurator().apply(this);
        super.onCreate(savedInstanceState);
        C().a(true);
        setContentView(R.layout.activity_in_app_billing);

        notifier = new Notifier(this);
        pendingDialog = new AnimatedDialog(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        buyButton = findViewById(R.id.btnComprar);
        adsLabel = findViewById(R.id.txtAnuncios);
        animationView = findViewById(R.id.animacionLottie);
        animationView.setSpeed(0.7f);
        buyButton.setOnClickListener(this);

        productIds = new ArrayList<>();
        productIds.add("remove_ads");

        // The activity is passed twice, and F() below is where this activity receives purchase
        // results.
        billingClient = new c_2(true, this, this);

        // Runs with the setup result. Nothing happens unless the code is 0; on 0 it queries
        // "inapp" details for a copy of productIds.
        d_2 queryProductDetailsState = new d_2() {
            @Override
            public final void a(g_2 result) {
                if (result.a == 0) {
                    ArrayList<String> productIds_tmp = productIds, productIds_tmp2 = new ArrayList<>(productIds_tmp);
                    q2.j_2 skuDetailsResponseListener = new q2.j_2() {
                        @Override
                        public final void a(List skuDetailsList) {
                            // A null list makes the ArrayList constructor throw; the exception is
                            // caught so skuDetails keeps its previous value.
                            try {
                                skuDetails = new ArrayList<>(skuDetailsList);
                            }catch (NullPointerException ignored){}
                            // Looks for the "remove_ads" entry only when the preference is not yet
                            // set, and posts it to the UI thread through SkuDetailsRunnable. The
                            // first match ends the loop.
                            if (!prefs.getBoolean("anuncios", false))
                                try {
                                    for (SkuDetails sku : (List<SkuDetails>) skuDetailsList) {
                                        String ID = sku.a();
                                        if (ID.equals("remove_ads")) {
                                            runOnUiThread(new SkuDetailsRunnable(this, sku));
                                            break;
                                        }
                                    }
                                } catch (IndexOutOfBoundsException | NullPointerException ignored) {
                                }
                        }
                    };

                    c_2 client = billingClient;
                    ArrayList<String> skusList = productIds_tmp2;
                    // Each path that cannot start the query falls through to the listener with
                    // null, which the listener's catch blocks absorb.
                    if (!client.f()) {
                        g_2 notReady = o.j;
                    } else if (TextUtils.isEmpty("inapp")) {
                        g4.i_2.f("BillingClient", "Please fix the input params. SKU type can't be empty.");
                        g_2 emptyType = o.e;
                    } else {
                        ArrayList<q> arrayList = new ArrayList<>();
                        Iterator<String> skuIterator = skusList.iterator();
                        while (skuIterator.hasNext()) {
                            String sku = skuIterator.next();
                            if (TextUtils.isEmpty(sku)) {
                                // An empty product id throws here, and this callback does not
                                // catch it.
                                throw new IllegalArgumentException("SKU must be set.");
                            }
                            arrayList.add(new q(sku));
                        }
                        // Schedules the query with a 30000 ms timeout and a z fallback bound to
                        // the same listener. A non-null return means the result will arrive
                        // asynchronously, so this returns; on null, client.j() runs first.
                        if (client.l(new y_2(client, "inapp", arrayList, skuDetailsResponseListener), 30000L, new z(skuDetailsResponseListener, 0), client.h()) != null) {
                            return;
                        }
                        client.j();
                    }
                    skuDetailsResponseListener.a(null);
                }
            }
        };

        // Conexión con el servicio de facturación de Google Play
        connection:
        {
            g_2 setupResult;
            if (billingClient.f()) {
                g4.i_2.e("BillingClient", "Service connection is valid. No need to re-initialize.");
                setupResult = o.i;
            } else if (billingClient.a == 1) {
                g4.i_2.f("BillingClient", "Client is already in the process of connecting to billing service.");
                setupResult = o.d;
            } else if (billingClient.a == 3) {
                g4.i_2.f("BillingClient",
                        "Client was already closed and can't be reused. Please create another instance.");
                setupResult = o.j;
            } else {
                // The state is marked 1 before registering the receiver and binding, and is
                // restored to 0 below if binding does not succeed.
                billingClient.a = 1;
                s_2 receiverHolder = billingClient.d;
                r_2 receiver = (r_2) receiverHolder.h;
                Context receiverContext = (Context) receiverHolder.g;
                IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // receiver.b guards against registering the same broadcast receiver twice.
                if (!receiver.b) {
                    receiverContext.registerReceiver((r_2) receiver.c.h, filter);
                    receiver.b = true;
                }
                g4.i_2.e("BillingClient", "Starting in-app billing setup.");
                billingClient.g = new n_2(billingClient, queryProductDetailsState);
                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                // Only the first resolved service is tried, and it must belong to the
                // com.android.vending package and have a name.
                List<ResolveInfo> services = billingClient.e.getPackageManager().queryIntentServices(intent, 0);
                if (services != null && !services.isEmpty()) {
                    ServiceInfo serviceInfo = services.get(0).serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String name = serviceInfo.name;
                        String message;
                        if ("com.android.vending".equals(packageName) && name != null) {
                            ComponentName component = new ComponentName(packageName, name);
                            Intent explicitIntent = new Intent(intent);
                            explicitIntent.setComponent(component);
                            explicitIntent.putExtra("playBillingLibraryVersion", billingClient.b);
                            // A true return breaks out of the labeled block, so
                            // queryProductDetailsState runs later from the connection rather than
                            // here.
                            if (billingClient.e.bindService(explicitIntent, billingClient.g, 1)) {
                                g4.i_2.e("BillingClient", "Service was bonded successfully.");
                                break connection;
                            }
                            message = "Connection to Billing service is blocked.";
                        } else {
                            message = "The device doesn't have valid Play Store.";
                        }
                        g4.i_2.f("BillingClient", message);
                    }
                }
                billingClient.a = 0;
                g4.i_2.e("BillingClient", "Billing service unavailable on device.");
                setupResult = o.c;
            }
            // Reached on every path except a successful bind, with the already-connected,
            // connecting, closed or unavailable result.
            queryProductDetailsState.a(setupResult);
        }

        // Independent of the query, a stored purchase shows the premium state at once.
        if(prefs.getBoolean("anuncios", false))
            showPremiumState();
    }

    /**
     * Handles purchase results. Code 0 with a list processes each purchase, code 1 is ignored, and
     * code 7 grants the same state as a completed purchase and shows a notice.
     */
    @Override
    public final void F(g_2 result, List<Purchase> list) {
        int responseCode = result.a;
        Purchase item;
        if(responseCode == 0 && list != null){
            for (Purchase purchase : list) {
                item = purchase;
                ArrayList<String> CompPro_tmp = new ArrayList<>();
                // The id list comes from the "productIds" array if it is present, otherwise from
                // the single "productId"; a purchase with neither yields an empty list and is
                // skipped.
                if(item.c.has("productIds")){
                    JSONArray productIdsJson = item.c.optJSONArray("productIds");
                    if (productIdsJson != null) {
                        for (int campo = 0; campo < productIdsJson.length(); ++campo) {
                            CompPro_tmp.add(productIdsJson.optString(campo));
                        }
                    }
                }
                else if(item.c.has("productId")){
                    String compra = item.c.optString("productId");
                    CompPro_tmp.add(compra);
                }

                if (CompPro_tmp.contains("remove_ads")) {
                        AcknowledgeListener acknowledgeListener = new AcknowledgeListener(this);
                        // A missing "acknowledged" field defaults to true, so only purchases
                        // explicitly marked unacknowledged are acknowledged.
                        if (!item.c.optBoolean("acknowledged", true)) {
                            JSONObject purchaseJson = item.c;
                            // Prefers "token" and falls back to "purchaseToken".
                            String purchaseToken = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));
                            if (purchaseToken == null) {
                                throw new IllegalArgumentException("Purchase token must be set");
                            }
                            q2.a_2 acknowledgeParams = new q2.a_2();
                            acknowledgeParams.a = purchaseToken;
                            // Each branch that cannot send the acknowledgement still calls
                            // acknowledgeListener.a(), as does a request that could not be
                            // scheduled.
                            if (!billingClient.f()) {
                                g_2 notReady = o.j;
                                acknowledgeListener.a();
                            } else if (TextUtils.isEmpty(acknowledgeParams.a)) {
                                g4.i_2.f("BillingClient", "Please provide a valid purchase token.");
                                g_2 invalidToken = o.g;
                                acknowledgeListener.a();
                            } else if (!billingClient.k) {
                                g_2 unsupported = o.b;
                                acknowledgeListener.a();
                            } else if (billingClient.l(new v_2(billingClient, acknowledgeParams, acknowledgeListener), 30000L, new t_2(acknowledgeListener, 0), billingClient.h()) == null) {
                                billingClient.j();
                                acknowledgeListener.a();
                            }
                        }

                    int state;
                    // A missing "purchaseState" defaults to 1. Only 4 selects the pending dialog,
                    // so 0, 1 or any other value is treated as granted.
                    if (item.c.optInt("purchaseState", 1) != 4) {
                        state = 1;
                    } else {
                        state = 2;
                    }
                    if (state == 1) {
                        SharedPreferences.Editor editor = prefs.edit();
                        // commit() writes synchronously, so the flag is stored before the UI
                        // changes.
                        editor.putBoolean("anuncios", true).commit();
                        showPremiumState();
                    } else if (state == 2) {
                        pendingDialog.show(getResources().getString(R.string.compra_pendiente_titulo),
                                getResources().getString(R.string.compra_pendiente), "animaciones/alcancia.json");
                    }
                }
            }
        }else if(responseCode == 1){

        }else if(responseCode == 7){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("anuncios", true).commit();
            showPremiumState();
            notifier.show(R.drawable.ic_purchase, getResources().getString(R.string.compra_recuperada));
        }
    }

    @Override
    public void onClick(View v) {
        // Finds the "remove_ads" details, shows its price on the label, and launches the flow with
        // them. If no entry matches, null parameters are passed to g.
        if(v.getId() == R.id.btnComprar) {
            try {
                q2.e_2 paramsLauch = null;
                for (SkuDetails sku : skuDetails) {
                    String id = sku.a();
                    if(id.equals("remove_ads")) {
                        adsLabel.setText(getResources().getString(R.string.remover_anuncios) + ":\n" + sku.b.optString("price"));
                        ArrayList<SkuDetails> skuList = new ArrayList<>();
                        q2.e_2.a_2 builder = new q2.e_2.a_2();
                        skuList.add(sku);
                        builder.a = skuList;
                        paramsLauch = builder.a();
                        break;
                    }
                }

                billingClient.g(this, paramsLauch);
            } catch (IndexOutOfBoundsException | NullPointerException e) {
                notifier.show(R.drawable.ic_wait, getResources().getString(R.string.espera_compra));
            }
        }
    }

    /**
     * Locks the screen into its owned state: it disables buying, replaces the texts and plays the
     * pro animation.
     */
    public final void showPremiumState() {
        buyButton.setEnabled(false);
        buyButton.setText(getResources().getString(R.string.compra_no_necesaria));
        animationView.setAnimation("animaciones/pro.json");
        animationView.d();
        adsLabel.setText(getResources().getString(R.string.premium));
    }

    @Override
    public final void onBackPressed() {
        // After the default back handling, MainActivity is started explicitly.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button follows the same path as back.
        if(item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
