/*
 * Lets the user choose a launchable app and passes its label and package name to Writer. The
 * button opens dialog 1. onCreateDialog lists launcher activities sorted by label into two
 * parallel arrays, and the chosen index is used in both. If Writer returns RESULT_FIRST_USER, this
 * screen closes too.
 */
package com.dorvelin.nfc.basic.standards;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;

import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.activities.NFCBasicBaseActivity;
import com.dorvelin.nfc.basic.activities.Writer;
import com.dorvelin.nfc.basic.model.AnalyticsManager;

import java.util.Collections;
import java.util.List;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.widget.Button;

public class WriteApp extends NFCBasicBaseActivity{
	
	private Button bt_write;
	/**
	 * apps and apps_pckg are parallel: index i in both comes from the same ResolveInfo. Both are
	 * filled in onCreateDialog.
	 */
	private String [] apps = null;
	private String [] apps_pckg = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		initBasicConfig(savedInstanceState, true);
		
		AnalyticsManager.trackView(this, "PANTALLA_ESCRIBIR_ESTANDAR_APP");
		
		init();
		// Runs after init, because bt_write is assigned there.
		setButtonsStyle(bt_write);
		
	}

	private void init(){
		
		bt_write = (Button)findViewById(R.id.bt_app);
		
		bt_write.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity keeps a managed dialog after its first creation, so the app list is
				// built the first time it opens.
				showDialog(1);
				
			}
		});
		
	}
	
	private void initBasicConfig(Bundle savedInstanceState, boolean homeUp){
		Bundle map;
		if (savedInstanceState == null) {
			map = new Bundle();
		} else {
			map = savedInstanceState;
		}
			
		map.putString("ACTION_BAR_TITLE", getString(R.string.app));
		map.putInt("CONTENT_VIEW", R.layout.write_app);
		map.putBoolean("HOME_UP", homeUp);

		super.onCreate(map);
		
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Branches on resultCode rather than requestCode; RESULT_FIRST_USER from Writer closes
        // this screen too.
        switch(resultCode){
        case RESULT_FIRST_USER:
        	this.finish();
        	break;
        }
    }


	@Override
	protected Dialog onCreateDialog(int id) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		
	    final PackageManager pm = getPackageManager();
	    // MAIN plus LAUNCHER gives one entry per launcher activity, so a package with two such
	    // activities appears twice.
	    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	    List<ResolveInfo> packages = pm.queryIntentActivities(mainIntent, 0);
	    
	    ResolveInfo.DisplayNameComparator displayNameComparator =
	    		new ResolveInfo.DisplayNameComparator(pm);
	    // Sorting happens before the arrays are filled, so the order in the dialog matches the
	    // array index.
	    Collections.sort(packages, displayNameComparator);
	    
	    apps = new String [packages.size()];
	    apps_pckg = new String[packages.size()];
	    // i and j always advance together, so each pair stays at the same index.
	    int i = 0;
	    int j = 0;

	    for (ResolveInfo app : packages) {
	    	apps[i++]= app.loadLabel(pm).toString();
	    	apps_pckg[j++]= app.activityInfo.packageName;
	    }
		
		// -1 selects no item at first. A single tap starts Writer at once, with no confirm step.
		builder.setTitle(R.string.text_apps)
		.setSingleChoiceItems(apps, -1, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			
				Intent nextActivity = new Intent(WriteApp.this, Writer.class);
				nextActivity
						.putExtra("Writer",
								7);
				
				nextActivity.putExtra("NAME_APP",
						apps[which]);
				
				nextActivity.putExtra("PACKAGE",
						apps_pckg[which]);

				// onActivityResult checks only resultCode, not this request code.
				startActivityForResult(nextActivity, 1);
				overridePendingTransition(R.anim.rail_in_1, R.anim.rail_in_2);

			}
		});
		
		return builder.create();
	}

}
