package dev.egl.com.intensidadwifi.ui;

import F1.n_2;

import H1.e;

import S0.f_2;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import d0.A_2;

import dev.egl.com.intensidadwifi.R;
import dev.egl.com.intensidadwifi.utilidades.CircleProgress;

import g.j_2;

import java.io.File;

import l0.x_2;

import r2.V_2;

/**
 * Main screen. It shows the current connection in ten labels, refreshed by a timer every
 * refreshIntervalMs. It also opens the other screens and shows a banner unless ads were removed.
 */
public class MainActivity extends j_2 implements View.OnClickListener {
	public f1.c_2 networkHelper;	//Instancia clase para el manejo de las conexiones Wifi
	public f_2 cacheManager;	//Instancia clase para el manejo de la memoria caché
	public n_2 dialogHelper; //Instancia clase para mostrar diferentes dialogos
	public A3.n_2 permissionHelper;  //Instancia clase para el manejo de los permisos

	public CircleProgress progressCircle; 	//Referencia al círculo de progreso
	public TextView label1; 	//Referencia a la primera etiqueta de información
	public TextView label2; 	//Referencia a la segunda etiqueta de información
	public TextView label3; 	//Referencia a la tercera etiqueta de información
	public TextView label4; 	//Referencia a la cuarta etiqueta de información
	public TextView label5; 	//Referencia a la quinta etiqueta de información
	public TextView label6; 	//Referencia a la sexta etiqueta de información
	public TextView label7; 	//Referencia a la séptima etiqueta de información
	public TextView label8; 	//Referencia a la octava etiqueta de información
	public TextView label9; 	//Referencia a la novena etiqueta de información
	public TextView label10; 	//Referencia a la décima etiqueta de información
	public LinearLayout networkPanel; //Referencia al panel principal
	public ImageView rssiButton; //Referencia al boton para abrir el detector de nivel de señal
	public boolean adsRemoved = false; //Indica si los anuncios fueron borrados
	public int status;
	public final int refreshIntervalMs = 1000; //Tiempo que debe demorarse en refrescar la información
	public CountDownTimer refreshTimer;  //Actualiza la información desde Android
	public d.d_2 settingsLauncher; //Carga la activity con preferencias de usuario
	public SharedPreferences prefs; //Preferencias generales
	public R0.j_2 bannerAds; //Maneja los anuncios
	public FrameLayout adContainer;  //Contenedor del anuncio
	public WifiInfo wifiInfo; //Permite acceder a las propiedades de la conexión wifi
		
	
	//Reinicia el temporizador del detector de señal
	public final void restartTimer() {
		// restartTimer is reached from onCreate and from the permission result, so it can run more
		// than once. Cancelling first keeps a single timer ticking.
		if (refreshTimer != null) {
			refreshTimer.cancel();//Cancel previous valueTimer
			refreshTimer = null;
		}
		
		refreshTimer = new z3.b_2(this, refreshIntervalMs, 0).start();
	}
	
	
	
	//Coloca los valores iniciales a las etiquetas
	public final void resetLabels(){
		label1.setText(getResources().getString(R.string.label_status)); 
		label2.setText(getResources().getString(R.string.label_empty));
		label3.setText(getResources().getString(R.string.label_none));
		label4.setText(getResources().getString(R.string.label_none));
		label5.setText(getResources().getString(R.string.label_none));
		label6.setText(getResources().getString(R.string.label_none));
		label7.setText(getResources().getString(R.string.label_empty));
		label8.setText(getResources().getString(R.string.label_no_available)); 
		label9.setText(getResources().getString(R.string.label_none));
		label10.setText(getResources().getString(R.string.label_empty)); 	
		// status goes back to 0 together with the labels, so labels and status always start out
		// consistent.
		status = 0;
	}
	
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {

		f_2.y(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		//Create toolbar and set as default toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		M(toolbar);
		
		//Inicializa FirebaseAnalytics
		try {
			// Any analytics failure is swallowed so it never stops the screen from loading.
			FirebaseAnalytics.getInstance(this);
		} catch (Exception error){
		
		}
		
	
		progressCircle = (CircleProgress)findViewById(R.id.progress_signal_quality_pending);	//Obtiene la instancia del circulo de progreso
		label1 = (TextView)findViewById(R.id.label_status);	//Obtiene la instancia de la primera etiqueta de la pantalla
		label2 = (TextView)findViewById(R.id.label_mac_address); //Obtiene la instancia de la segunda etiqueta de la pantalla
		label3= (TextView)findViewById(R.id.label_carrier); //Obtiene la instancia de la tercera etiqueta de la pantalla
		label4= (TextView)findViewById(R.id.label_host_ip_address); //Obtiene la instancia de la cuarta etiqueta de la pantalla
		label5= (TextView)findViewById(R.id.label_rx_link); //Obtiene la instancia de la quinta etiqueta de la pantalla
		label6= (TextView)findViewById(R.id.label_tx_link); //Obtiene la instancia de la sexta etiqueta de la pantalla
		label7= (TextView)findViewById(R.id.label_po_elephant); //Obtiene la instancia de la séptima etiqueta de la pantalla
		label8= (TextView)findViewById(R.id.label_po_socket); //Obtiene la instancia de la octava etiqueta de la pantalla
		label9= (TextView)findViewById(R.id.label_cell_site); //Obtiene la instancia de la novena etiqueta de la pantalla
		label10= (TextView)findViewById(R.id.label_serving_cell_id); //Obtiene la instancia de la décima etiqueta de la pantalla
		networkPanel = (LinearLayout)findViewById(R.id.WifiStatePanelTrigger);  //Panel principal
		rssiButton = (ImageView)findViewById(R.id.RssiSignalButtonTrigger);	//Obtiene la instancia del boton detector de señal	
		
		//Inicializa la clase para el manejo de las conexiones Wifi
				networkHelper = new f1.c_2(this, 1);
				
				//Inicializa la clase para el manejo de la memoria caché
				cacheManager = new f_2(this, 1);
				
				//Inicializa la clase para el manejo de los dialogos mostrados en la aplicación
				dialogHelper = new n_2(this);
				
				//Inicializa el helper de permisos
				permissionHelper = new A3.n_2(this, true);
				
				f_2.L(this, new z3.a_2(this, 0));

		//Manejo del botón para volver hacia atrás (Navigation bar)
				toolbar.setNavigationOnClickListener(new e(this, 6));

				//Obtiene las preferencias generales
				prefs = getSharedPreferences(x_2.b(this), 0);
				// "anuncios" true means ads were removed. It defaults to false, so ads show, and
				// MedidorGeneral reads the same key.
				adsRemoved = prefs.getBoolean("anuncios", false); //Verifica si los anuncios fueron removidos

				
				networkPanel.setOnClickListener(this); //Clic en el panel principal
				rssiButton.setOnClickListener(this); //Clic en el boton detector de señal
				i2.f_2.V(rssiButton, getResources().getString(R.string.app_name));	//Genera la etiqueta tooltip para el boton detector de señal
				
				//Crea los banners si no fueron removidos
				if (!adsRemoved){ 
					adContainer = (FrameLayout) findViewById(R.id.banner_container);
										
					V_2 bannerCreator = new V_2(this,
							adContainer);
					bannerAds = new R0.j_2(this, bannerCreator, null /*adSize*/, null);
					bannerAds.a();
					
					//Muestra el dialogo al usuario cada 10 aperturas, solicitándole que califique la aplicación
					SharedPreferences ratingPrefs = (SharedPreferences) dialogHelper.s;
					// The counter only advances on openings that show ads. Example: a stored 9
					// becomes 10, the dialog opens and 0 is written back. The next dialog then
					// comes on the tenth opening after that.
					int counter = ratingPrefs.getInt("contadorCalificar", 0);
					boolean declined = ratingPrefs.getBoolean("noGracias", false);
					int newCounter = counter + 1;
					// commit() writes synchronously, so the new count is saved before the dialog
					// logic runs.
					ratingPrefs.edit().putInt("contadorCalificar", newCounter).commit();
					// Once "noGracias" is true the dialog never shows again, but the counter keeps
					// advancing.
					if (newCounter % 10 == 0 && newCounter != 0 && !declined) {
						ratingPrefs.edit().putInt("contadorCalificar", 0).commit();
						j_2 dialogActivity = (j_2) dialogHelper.p;
						A2.f_2 dialogBuilder = new A2.f_2(dialogActivity);
						View dialogView = LayoutInflater.from(dialogActivity).inflate(2131492899, null);
						TextView dialogTitle = (TextView) dialogView.findViewById(2131296855);
						TextView dialogMessage = (TextView) dialogView.findViewById(2131296851);
						LottieAnimationView dialogAnimation = (LottieAnimationView) dialogView.findViewById(2131296348);
						dialogTitle.setText(dialogActivity.getResources().getString(R.string.title_general));
						dialogMessage.setText(dialogActivity.getResources().getString(2131886382));
						dialogAnimation.setAnimation("animaciones/calificar.json");
						dialogAnimation.c();
						g.d_2 dialogParams = (g.d_2) dialogBuilder.p;
						dialogParams.m = false;
						dialogBuilder.j(dialogActivity.getResources().getString(2131886139), new A3.b_2(dialogHelper, 4));
						dialogBuilder.g(dialogActivity.getResources().getString(2131886376), new A3.a_2(2));
						String neutralText = dialogActivity.getResources().getString(2131886346);
						A3.b_2 neutralListener = new A3.b_2(dialogHelper, 6);
						dialogParams.k = neutralText;
						dialogParams.l = neutralListener;
						dialogParams.r = dialogView;
						dialogBuilder.k();
					}
				}
				
				//Obtiene las autorizaciones necesarias para acceder al servicio de RSSI	
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					permissionHelper.c(new z3.a_2(this, 1));
				} else {
					permissionHelper.a();			
					
				    restartTimer();
				}
		
				//Crea el contrato para cargar el dialogo de preferencias
				A_2 contract = new A_2(2); 

				//Registra un Activity Result para la activity con preferencias de usuario
				settingsLauncher = y(new v1.f_2(this),contract);

	}
	
	@Override
	public final void onDestroy(){
		super.onDestroy();
		
		//Remueve el valueTimer de refresco si está ejecutándose
		if (refreshTimer != null) {
			refreshTimer.cancel();//Cancel previous valueTimer
			refreshTimer = null;
		}
		

	}
	
	@Override
	public final boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(R.menu.menu_main, menu);
		menu.findItem(R.id.action_wifi_general);
		menu.findItem(R.id.action_settings);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item){
		if (item.getItemId() == R.id.action_wifi_general){ //Cargar la opción de todas las redes que pueda capturar
			Intent intent = new Intent(this, MedidorGeneral.class);
			startActivity(intent);
		}
		else if(item.getItemId() == R.id.action_settings) { //Cargar la pantalla de preferencias
			Intent intent = new Intent(this, SettingsActivity.class);
			settingsLauncher.F(intent);
		}
		// true is returned for every item, including ones not handled above.
		return true;
	}
	
	@Override
	public final void onStop(){
		super.onStop();
		
		//Borra la memoria caché de la app si supera los 5 MB
		try {
			File cacheDir = ((j_2) cacheManager.p).getCacheDir();
			// Dividing by 1024 twice turns a byte count into megabytes. Exactly 5,242,880 bytes
			// (5.0) is kept, and anything larger is deleted.
			if (f_2.A(cacheDir) / 1024.0F / 1024.0F > 5.0F) {
				f_2.D(cacheDir);
			}
		} catch (Exception error) {
		
		}
	}

	@Override
	public final void attachBaseContext(Context base) {
		// Both activities wrap their base context through f_2.x before attaching it.
		super.attachBaseContext(new ContextWrapper(f_2.x(base)));
	}
	
	@Override
	/**
	* Se encarga del manejo de los clics sobre el panel principal
	* y el boton detector de señal.
	*/
	public void onClick(View view) {
		Intent intent = null;
		//Navega hacia la ventana respectiva luego de un clic
		if (view.getId() == R.id.WifiStatePanelTrigger){
			intent = new Intent(this, VistaRedPrincipal.class);
		}
		else if (view.getId() == R.id.RssiSignalButtonTrigger){
			intent = new Intent(this, RssiDetector.class);
		}
		// intent stays null for any other view, so those clicks do nothing.
		if (intent != null) startActivity(intent);
	}					
	
	//Obtiene las autorizaciones una vez respondido alguno de los permisos
	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResult);		

		switch (requestCode){
			case 1://Obtiene las autorizaciones necesarias para lograr obtener el estado actual de la red			
				// The helper call and the timer restart happen whatever the user answered. Only
				// the second permission's result decides whether the error dialog appears.
				permissionHelper.a();
							
				restartTimer();
						
				if (grantResult.length > 0 && grantResult[1] != PackageManager.PERMISSION_GRANTED) {
					dialogHelper.e(getResources().getString(
							R.string.title_general), getResources()
							.getText(R.string.gps_location_permissions_error));
				}
			break;
		}
	}	
	
}
