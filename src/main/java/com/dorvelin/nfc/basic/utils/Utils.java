package com.dorvelin.nfc.basic.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.activities.NFCBasicMainActivity;
import com.dorvelin.nfc.basic.profiles.CerrarNotificacion;
import com.parse.Parse;
import com.parse.PushService;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.ProgressDialog;

/**
 * Static helpers for sharing and links, device information, croutons, push, progress dialogs,
 * notifications and system settings.
 */
public class Utils {
	
	public static void runtimeException(String mensaje) {
		throw new RuntimeException(mensaje);
	}
	
	/**
	 * Compartir la aplicacion
	 * 
	 * @param context
	 * @param urlGooglePlay
	 * @param shareString
	 */
	public static void shareApp(Context context, String urlGooglePlay, String shareString) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT,urlGooglePlay);
		context.startActivity(Intent.createChooser(share,shareString));
	}
	
	/**
	 * Abrir en navegador cualquier url
	 * 
	 * @param context
	 * @param link
	 */
	public static void openLinkInBrowser(Context context, String link) {
		context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(link)));
	}
	
	/**
	 * Abrir en navegador Twitter
	 * 
	 * @param context
	 */
	public static void followMeTwitter(Context context, String linkMyTwitter) {
		openLinkInBrowser(context, linkMyTwitter);
	}
	
	/**
	 * Abrir en navegador Linkedin
	 * 
	 * @param context
	 * @param linkLinkedin
	 */
	public static void seeMyLinkedin(Context context, String linkLinkedin) {
		openLinkInBrowser(context, linkLinkedin);
	}
	
	
	/**
	 * Contactar por email
	 * 
	 * @param context
	 * @param mailTo
	 */
	public static void contactEmailMe(Context context, String mailTo, String subject, String titleSendEmail){		        
		Intent emailIntent = new Intent(Intent.ACTION_SEND);

		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { mailTo });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		
		context.startActivity(Intent.createChooser(emailIntent, titleSendEmail));
		
	}
	
	/**
	 * Ver mi página de Facebook
	 * 
	 * @param context
	 */
	public static void seeMyFacebook(Context context, String linkFacebook) {
		openLinkInBrowser(context, linkFacebook);
	}
	
	/**
	 * Conectar conmigo en Google Plus
	 * 
	 * @param context
	 */
	public static void connectMeGooglePlus(Context context, String linkGooglePlus) {
		openLinkInBrowser(context, linkGooglePlus);
	}
	
	
	/**
	 * Saber si es un tablet
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isTablet(Context context) {
	    // Masks the size bits of screenLayout. LARGE (3) and XLARGE (4) count as tablet, while
	    // SMALL (1) and NORMAL (2) do not.
	    return (context.getResources().getConfiguration().screenLayout
	            & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) >= 
	            android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	/**
	 * Enviar email por Gmail
	 * 
	 * @param context
	 * @param receiver
	 * @param subject
	 * @param text
	 */
	public static void sendEmailByGmail(Context context, String receiver, String subject, String text) {
        // The first Google account name, if there is one, becomes the intent data; with no account
        // the data is left unset. The component is named explicitly, so startActivity throws
        // ActivityNotFoundException when that app is absent.
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { receiver });
        if (accounts.length > 0) {
            intent.setData(Uri.parse(accounts[0].name));
        }
        
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setDataAndType(intent.getData(), "plain/text");
        
        context.startActivity(intent);
    }
	
	/**
	 * Obtener los detalles del teléfono para probar el teléfono 
	 * 
	 * @return
	 */
	public static String getDetailsVersionSO() {
		return "OS: " + getAndroidVersionName() + "\n" 
					+ "Model: " + getDeviceName();
	}
	
	/**
	 * Obtener nombre android con el sdk
	 * 
	 * @return
	 */
	public static String getAndroidVersionName() {
    	StringBuilder builder = new StringBuilder();
    	 
    	builder.append("android : ").append(Build.VERSION.RELEASE);
     
    	// Reads the public VERSION_CODES constants through reflection and appends the name whose
    	// value equals SDK_INT. For example, SDK_INT 19 adds " : KITKAT : sdk=19". If any field
    	// cannot be read, the whole result is "Not available".
    	Field[] fields = Build.VERSION_CODES.class.getFields();     
    	for (Field field : fields) {
	    	String fieldName = field.getName();
	    	int fieldValue = -1;
	    	 
	    	try {
	    		fieldValue = field.getInt(new Object());
	    	} catch (Exception e) {                
	    		e.printStackTrace();
	    		return "Not available";
	    	}

    	 	if (fieldValue == Build.VERSION.SDK_INT) {
    	 		builder.append(" : ").append(fieldName).append(" : ");
    	 		builder.append("sdk=").append(fieldValue);
    	 	}
    	}
      
    	return builder.toString();
    }
	
	/**
	 * Obtener el nombre del dispositivo
	 * 
	 * @return
	 */
	public static String getDeviceName() {
		 String manufacturer = Build.MANUFACTURER;
		 String model = Build.MODEL;
		 // The prefix check is case-sensitive. Manufacturer "acme" with model "acme X1" gives
		 // "Acme X1", and with model "X1" it also gives "Acme X1".
		 if (model.startsWith(manufacturer)) {
		   return capitalize(model);
		 } else {
		   return capitalize(manufacturer) + " " + model;
		 }
		}
	
	/**
	 * Capitalizar
	 * @param s
	 * @return
	 */
	public static String capitalize(String s) {
		// Null or empty input returns "". Only the first character is upper-cased, so "abc"
		// becomes "Abc" and "ABC" is returned unchanged.
		if (s == null || s.length() == 0) {
		  return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
		  return s;
		} else {
		  return Character.toUpperCase(first) + s.substring(1);
		} 
	}
	
	/**
	 * Obtener el crouton con un determinado estilo
	 * 
	 * @param activity
	 * @param textCrouton
	 * @param style
	 * @param view
	 * @return
	 */
	public static Crouton getCrouton(Activity activity, int textCrouton, Style style, int view) {
		// Each crouton stays on screen for 3000 ms. The two overloads differ only in whether the
		// text is a resource id or a string.
		Configuration croutonConfiguration = new Configuration.Builder()
		.setDuration(3000)
		.build();
		
		Crouton mCrouton = Crouton.makeText(activity, textCrouton, style, view);
		mCrouton.setConfiguration(croutonConfiguration);
		
		return mCrouton;
	}
	
	/**
	 * Obtener el crouton con un determinado estilo
	 * 
	 * @param activity
	 * @param textCrouton
	 * @param style
	 * @param view
	 * @return
	 */
	public static Crouton getCrouton(Activity activity, String textCrouton, Style style, int view) {
		Configuration croutonConfiguration = new Configuration.Builder()
		.setDuration(3000)
		.build();
		
		Crouton mCrouton = Crouton.makeText(activity, textCrouton, style, view);
		mCrouton.setConfiguration(croutonConfiguration);
		
		return mCrouton;
	}
	
	/**
	 * Subscribe to push notifications
	 */
	public static void subscribeToPushNotifications() {
		// Needs ContextManager.setContext to have run first. The channel name must match the one
		// used to unsubscribe.
		PushService.subscribe(ContextManager.getContext(), "NFCBASIC",
				NFCBasicMainActivity.class);
	}
	
	/**
	 * Unsubscribe to push notifications
	 */
	public static void unsubscribeFromPushNotifications() {
		PushService.unsubscribe(ContextManager.getContext(), "NFCBASIC");
	}
	
	/**
	 * initialize parse
	 * 
	 * @param context
	 * @param appId
	 * @param clientKey
	 */
	public static void initializeParse(Context context, String appId, String clientKey) {
		Parse.initialize(context, appId, clientKey);
	}
	
	/**
     * Muestra ProgressDialog
     *
     * @param ctx
     * @param dialogTitle
     * @param cancelListener
     * @return
     */
	public static Dialog showProgressDialog(Context ctx, String dialogTitle, String dialogMessage, DialogInterface.OnCancelListener cancelListener){
		// A null dialogMessage leaves the dialog without a message. This overload is always
		// cancelable.
		ProgressDialog result = new ProgressDialog(ctx);
		if (dialogTitle != null) result.setTitle(dialogTitle);
		if (dialogMessage != null) {
			result.setMessage(dialogMessage);
		}
		result.setCancelable(true);
		result.setOnCancelListener(cancelListener);
		// The owner activity is set only when the context is an Activity.
		if (ctx instanceof Activity) {
			result.setOwnerActivity((Activity) ctx);
		}
		result.show();
	
		return result;
	}
	
	
	public static Dialog showProgressDialog(Context ctx, String dialogTitle, 
			String dialogMessage, boolean cancelable, 
				DialogInterface.OnCancelListener cancelListener){
		ProgressDialog result = new ProgressDialog(ctx);
		if (dialogTitle != null) result.setTitle(dialogTitle);
		if (dialogMessage != null) {
			result.setMessage(dialogMessage);
		}
		// Cancelable follows the argument here; the other overloads always allow cancelling.
		result.setCancelable(cancelable);
		result.setOnCancelListener(cancelListener);
		if (ctx instanceof Activity) {
			result.setOwnerActivity((Activity) ctx);
		}
		result.show();
	
		return result;
	}
	
	/**
	 * Always shows the default message, whatever the caller passes.
	 */
	public static Dialog showProgressDialog(Context ctx, String dialogTitle, DialogInterface.OnCancelListener cancelListener){
		ProgressDialog result = new ProgressDialog(ctx);
		if (dialogTitle != null) result.setTitle(dialogTitle);
		result.setMessage(ctx.getString(R.string.default_progress_dialog_message));
		result.setCancelable(true);
		result.setOnCancelListener(cancelListener);
		if (ctx instanceof Activity) {
			result.setOwnerActivity((Activity) ctx);
		}
		result.show();
	
		return result;
	}
	
	/**
     * Muestra ProgressDialog
     *
     * @param ctx
     * @param dialogTitleResId
     * @return
     */
	public static Dialog showProgressDialog(Context ctx, int dialogTitleResId, DialogInterface.OnCancelListener cancelListener){
		return showProgressDialog(ctx, ctx.getString(dialogTitleResId), cancelListener);
	}
	
	/**
     * Oculta el ProgressDialog
     *
     * @param dlg
     */
	public static void hideProgressDialog(Dialog dlg){
		// A null or already hidden dialog is ignored, so repeated calls do nothing.
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
	}
	
	/**
	 * Lanza una notificación
	 *
	 * @param ctx
	 * @param mensaje
	 * @param debeVibrar
	 */
	public static void lanzarNotificacion(Context ctx, final String mensaje, int icono, boolean debeSonar, boolean debeVibrar) {
		
		// Any exception is printed and dropped, and the caller is not told. The notification id is
		// always 0, so each new notification replaces the previous one. number starts at 0 on
		// every new object, so it always shows 1.
		try {
			NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

			// Mostrar en la barra de estado
			Notification notification = new Notification(icono, ctx.getString(R.string.app_name) + ": " + mensaje, System.currentTimeMillis());

			// Eliminar la notificación al pulsarla
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			// Sound and vibration are added to the defaults only when requested.
			if (debeSonar) notification.defaults |= Notification.DEFAULT_SOUND;
			if (debeVibrar) notification.defaults |= Notification.DEFAULT_VIBRATE;
			
			
			// Intent que se lanzará al hacer clic en la notificación
			Intent intent = new Intent(ctx, CerrarNotificacion.class);
			// The request code is 0 and the flags are 0, so every notification shares one
			// PendingIntent that opens CerrarNotificacion.
			PendingIntent launchIntent = PendingIntent.getActivity(ctx, 0, intent, 0);
			notification.setLatestEventInfo(ctx, ctx.getString(R.string.app_name), mensaje, launchIntent);

			// Incrementar número de notificaciones
			notification.number++;

			// Mostrar la notificación en la barra de estado 
			notificationManager.notify(0, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Habilita o deshabilita el bluetooth
	 * 
	 * @param habilitar
	 */
	public static void enableDisableBluetooth(boolean habilitar) {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		if (habilitar) 
			mBluetoothAdapter.enable();
		else 
			mBluetoothAdapter.disable();
	}
	
	/**
	 * Habilitar o deshabilitar los datos
	 * 
	 * @param ctx
	 * @param habilitar
	 */
	public static void enableDisableMobileData(Context ctx, boolean habilitar) {
		ConnectivityManager mgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		try {
			// Workaround para habilitar/deshabilitar datos
			final Method setMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);

			setMobileDataEnabledMethod.invoke(mgr, habilitar);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Habilitar o deshabilitar Wifi
	 * 
	 * @param ctx
	 * @param habilitar
	 */
	public static void enableDisableWifi(Context ctx, boolean habilitar) {
		WifiManager wifiManager = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
        
		wifiManager.setWifiEnabled(habilitar);
	}
	
	
	/**
	 * Dejar el teléfono en modo silencioso
	 * 
	 * @param ctx
	 */
	public static void setSilentRingerMode(Context ctx) {
		AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);  
		audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT); 
	}
	
	/**
	 * Dejar el teléfono en modo vibrador
	 * 
	 * @param ctx
	 */
	public static void setVibrateRingerMode(Context ctx) {
		AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);  
		audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE); 
	}
	
	/**
	 * Dejar el teléfono en modo normal
	 * 
	 * @param ctx
	 */
	public static void setNormalRingerMode(Context ctx) {
		AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);  
		audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL); 
	}
	
	
	public static Drawable getDrawableFromResourceName(String resourceName) {
		// Relies on ContextManager.setContext having been called.
		return getDrawableFromString(ContextManager.getContext(), resourceName);
	}
	
	public static Drawable getDrawableFromString(Context context, String drawableName) 
	{ 
	        String packageName = context.getPackageName(); 
	        Resources resources = context.getResources();
	        // Searches only this package's drawables by name. getIdentifier returns 0 when nothing
	        // matches, and that becomes null here.
	        int drawableID = resources.getIdentifier(drawableName, "drawable", packageName);
	        return drawableID == 0 ? null : resources.getDrawable(drawableID); 
	}
	

}
