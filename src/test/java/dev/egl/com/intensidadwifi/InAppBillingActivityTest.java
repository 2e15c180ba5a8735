/*
 * Checks the purchase screen, and that a bought remove-ads item takes ads off MainActivity,
 * MedidorGeneral and VistaRed. Purchases are fed directly into onPurchasesUpdated. Their effect is
 * read from the anuncios preference, the buy button and the premium label. Screens built after the
 * purchase are then checked for missing ad fields and for silent logs.
 */
package dev.egl.com.intensidadwifi;

import static dev.egl.com.intensidadwifi.Pruebas.abrirMain;
import static dev.egl.com.intensidadwifi.Pruebas.alertaVisible;
import static dev.egl.com.intensidadwifi.Pruebas.preferencias;
import static dev.egl.com.intensidadwifi.Pruebas.privado;
import static dev.egl.com.intensidadwifi.Pruebas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Job 5: the remove-ads purchase, and the ads shown until it is made. */
@RunWith(RobolectricTestRunner.class)
public class InAppBillingActivityTest {

    @Before
    public void dispositivo() throws Exception {
        Pruebas.conectado(-62, 2437);
    }

    /** From the main screen's menu, which closes the main screen. */
    private InAppBillingActivity abrirCompra() {
        // Opens the purchase screen from the menu and also checks that MainActivity is closing, so
        // every test reaches the screen by this same path.
        MainActivity main = abrirMain(true);
        InAppBillingActivity compra = Pruebas.abrirDesdeMenu(main, R.id.menu_remover_anuncios, InAppBillingActivity.class);
        assertTrue(main.isFinishing());
        return compra;
    }

    private static BillingResult resultado(int codigo) {
        return BillingResult.newBuilder().setResponseCode(codigo).build();
    }

    private static void assertPremium(InAppBillingActivity compra) {
        // Premium is checked in three places: the stored anuncios flag, a disabled buy button with
        // the no-purchase-needed label, and the premium text.
        assertTrue(preferencias().getBoolean("anuncios", false));
        Button comprar = compra.findViewById(R.id.btnComprar);
        assertFalse(comprar.isEnabled());
        assertEquals(texto(R.string.compra_no_necesaria), comprar.getText().toString());
        assertEquals(texto(R.string.premium), ((TextView) compra.findViewById(R.id.txtAnuncios)).getText().toString());
    }

    @Test
    public void unaCompraQuitaLosAnunciosDeTodasLasPantallas() throws Exception {
        MainActivity conAnuncios = abrirMain(true);
        // A non-null mAdView on each screen stands for ads being set up before any purchase.
        assertNotNull(privado(conAnuncios, "mAdView"));
        ShadowLog.clear();
        shadowOf(conAnuncios).clickMenuItem(R.id.menu_medidor_general);
        // With no interstitial loaded, opening the list logs this message under the tag TAG. The
        // log was cleared first, so it is entry 0.
        assertEquals("The interstitial wasn't loaded yet.", ShadowLog.getLogsForTag("TAG").get(0).msg);
        assertNotNull(privado(Robolectric.buildActivity(MedidorGeneral.class).setup().get(), "mAdView"));
        assertNotNull(privado(Robolectric.buildActivity(VistaRed.class).setup().get(), "mAdView"));

        InAppBillingActivity compra = abrirCompra();
        assertFalse(preferencias().getBoolean("anuncios", false));
        assertTrue(compra.findViewById(R.id.btnComprar).isEnabled());

        // A minimal purchase: product remove_ads in the PURCHASED state, with a dummy token and
        // signature.
        Purchase pagada = new Purchase("{\"productId\":\"remove_ads\",\"purchaseState\":" + Purchase.PurchaseState.PURCHASED
                + ",\"purchaseToken\":\"ficha\"}", "firma");
        compra.onPurchasesUpdated(resultado(BillingClient.BillingResponseCode.OK), Collections.singletonList(pagada));
        assertPremium(compra);

        // The menu closed the earlier MainActivity, so going back from the purchase screen starts
        // a new one.
        compra.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(compra).getNextStartedActivity().getComponent().getClassName());

        ShadowLog.clear();
        MainActivity sinAnuncios = null;
        // Five openings, the count that brought the rating prompt in ComprobacionesTest, show no
        // dialog after the purchase.
        for (int apertura = 1; apertura <= 5; apertura++) {
            sinAnuncios = abrirMain(true);
            assertNull(alertaVisible());
        }
        assertNull(privado(sinAnuncios, "mAdView"));
        assertNull(privado(sinAnuncios, "mIntersticialAd"));
        shadowOf(sinAnuncios).clickMenuItem(R.id.menu_configuracion);
        // Nothing is logged under TAG on leaving for settings, consistent with mIntersticialAd
        // being null.
        assertTrue(ShadowLog.getLogsForTag("TAG").isEmpty());
        assertNull(privado(Robolectric.buildActivity(MedidorGeneral.class).setup().get(), "mAdView"));
        assertNull(privado(Robolectric.buildActivity(VistaRed.class).setup().get(), "mAdView"));
    }

    @Test
    public void unaCompraYaHechaSeRecupera() {
        InAppBillingActivity compra = abrirCompra();
        // ITEM_ALREADY_OWNED with a null purchase list still gives premium, plus a
        // recovered-purchase toast.
        compra.onPurchasesUpdated(resultado(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null);
        assertPremium(compra);
        assertEquals(texto(R.string.compra_recuperada), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void comprarSinProductoPideEsperar() {
        InAppBillingActivity compra = abrirCompra();
        // With no product available, the buy button only shows a wait toast and the flag stays
        // false.
        compra.findViewById(R.id.btnComprar).performClick();
        assertEquals(texto(R.string.espera_compra), ShadowToast.getTextOfLatestToast());
        assertFalse(preferencias().getBoolean("anuncios", false));
    }
}
