/*
 * Form for an e-mail: address, subject and body. A custom action bar with Done and Cancel replaces
 * the title. Done validates all three fields and, only if each passes, starts Writer with the
 * three strings. Each text change updates a byte-size estimate for the content. onCreate sets the
 * layout first, then the action bar, then looks up the fields. The Done listener reads the fields
 * only when tapped, so they are already set by then.
 */
package com.dorvelin.nfc.basic.standards;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.andreabaccega.widget.FormEditText;
import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.activities.NFCBasicBaseActivity;
import com.dorvelin.nfc.basic.activities.Writer;
import com.dorvelin.nfc.basic.model.AnalyticsManager;

import org.holoeverywhere.widget.TextView;

public class WriteMail extends NFCBasicBaseActivity implements TextWatcher{
	
	private FormEditText et_adress, et_subject, et_body;
	private TextView tvSize;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// false: no home-up button, since the custom Done/Cancel bar replaces the title area.
		initBasicConfig(savedInstanceState, false);
		
		AnalyticsManager.trackView(this, "PANTALLA_ESCRIBIR_ESTANDAR_EMAIL");
		
		initDoneDiscard();
		init();

	}
	
	private void initBasicConfig(Bundle savedInstanceState, boolean homeUp){
		Bundle map;
		if (savedInstanceState == null) {
			map = new Bundle();
		} else {
			map = savedInstanceState;
		}
			
		map.putString("ACTION_BAR_TITLE", getString(R.string.mail));
		map.putInt("CONTENT_VIEW", R.layout.write_mailto);
		map.putBoolean("HOME_UP", homeUp);

		super.onCreate(map);
		
	}
	
	private void initDoneDiscard() {
		
		// The action bar's themed context is used so the inflated view matches the bar's theme.
		LayoutInflater mInflater = (LayoutInflater) getActionBar()
				.getThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View customActionBarView = mInflater.inflate(
				R.layout.actionbar_custom_view_done_cancel, null);
		customActionBarView.findViewById(R.id.actionbar_done)
				.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						boolean allValid = true;
						final FormEditText[] allFields = { et_adress, et_subject, et_body };

						for (FormEditText fieldEt : allFields) {
							// testValidity comes before &&, so every field is checked and shows
							// its error even after an earlier one fails; with the operands
							// swapped, later fields would be skipped.
							allValid = fieldEt.testValidity() && allValid;
						}

						if (allValid) {
							Intent nextActivity = new Intent(WriteMail.this, Writer.class);
			        		nextActivity.putExtra("Writer", 5);
			        		nextActivity.putExtra("ADRESS", et_adress.getText().toString());
			        		nextActivity.putExtra("SUBJECT", et_subject.getText().toString());
			        		nextActivity.putExtra("BODY", et_body.getText().toString());
			        		        		
			        		// The result is handled by resultCode in onActivityResult; request
			        		// code 1 is not checked.
			        		startActivityForResult(nextActivity, 1);
			        		overridePendingTransition(R.anim.rail_in_1, R.anim.rail_in_2);
						}
					}
				});
		customActionBarView.findViewById(R.id.actionbar_cancel)
				.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		ActionBar actionBar = getSupportActionBar();
		// Within the mask of home, title and custom, only custom is turned on, so the home icon
		// and title are hidden.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
				ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(customActionBarView,
				new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
						ActionBar.LayoutParams.MATCH_PARENT));
				
	}
	
	private void init(){
		et_adress = (FormEditText)findViewById(R.id.et_mail);
		et_subject = (FormEditText)findViewById(R.id.et_subject);
		et_body = (FormEditText)findViewById(R.id.et_body);
		tvSize = (TextView)findViewById(R.id.tvSize);
		

		et_adress.addTextChangedListener(this);
		et_subject.addTextChangedListener(this);
		et_body.addTextChangedListener(this);

		// Shows the starting size, 20 bytes for empty content.
		setContentSize("");

	}
		
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        switch(resultCode){
        // Writer's RESULT_FIRST_USER closes this form as well.
        case RESULT_FIRST_USER:
        	this.finish();
        	break;
        }
    }
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// Runs after super.onBackPressed, so the closing uses the rail-out animation.
		overridePendingTransition(R.anim.rail_out_1, R.anim.rail_out_2);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Whichever field changed, only the subject and body errors are cleared; the address keeps
		// its error until it is validated again.
		et_body.setError(null);
		et_subject.setError(null);
		
		// The size counts all three fields joined without separators.
		setContentSize(et_adress.getText().toString()+et_subject.getText().toString()+et_body.getText().toString());
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	/** Method that returns an String with the size of the content */
	private String getContentSize(String contentEditText){
		return String.valueOf(contentEditText.getBytes().length+20);
	}
	
	/** Method that sets the size in TextView */
	private void setContentSize(String s){
		// Shows the label, the size and "bytes", separated by spaces.
		tvSize.setText(getText(R.string.content_size)+" "+getContentSize(s)+" bytes");
	}

}
