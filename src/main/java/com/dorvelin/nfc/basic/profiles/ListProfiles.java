/*
 * Shows the stored profiles as a list loaded from the Profiles content provider, sorted by title,
 * and lets the user add, edit, write or delete them. refrescar rebuilds the list and a new adapter
 * on every call and wires three paths into it. A tap opens WriterProfiles with the profile's text.
 * A swipe moves the profile into the itemsToDelete buffer until its undo is discarded. A
 * multi-choice action mode edits one checked profile or deletes every checked one. Deletions end
 * in finallyDeleteFromSomeStorage, and results from CreateProfile or WriterProfiles come back
 * through onActivityResult, which reloads the list or closes the screen.
 */
package com.dorvelin.nfc.basic.profiles;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.activities.NFCBasicBaseActivity;
import com.dorvelin.nfc.basic.adapters.ProfilesCardsAdapter;
import com.dorvelin.nfc.basic.model.AnalyticsManager;
import com.dorvelin.nfc.basic.model.Profile;
import com.dorvelin.nfc.basic.provider.model.Profiles;
import com.dorvelin.nfc.basic.utils.Utils;

import de.keyboardsurfer.android.widget.crouton.Style;
import de.timroes.swipetodismiss.SwipeDismissList;

import java.util.ArrayList;

import org.holoeverywhere.preference.PreferenceManager;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;

public class ListProfiles extends NFCBasicBaseActivity {

	//Perfiles
	private ListView lv;
	/**
	 * Rebuilt from the provider on every refrescar call, so positions in it match the positions
	 * the list view reports.
	 */
	private ArrayList<Profile> profiles;
	/**
	 * Holds swiped profiles that are hidden from the list but still stored, until discard deletes
	 * them or undo puts them back.
	 */
	private ArrayList<Profile> itemsToDelete;
	
	//Actionbar
	private static final int ADD_BAR = 0;
	
	// Adaptador para la lista de perfiles
	private ProfilesCardsAdapter listViewAdapter;
	
	// Número de elementos seleccionados en el modo de acción
	private int selCount;
	
	// Borrado de elementos con swipe
	private SwipeDismissList swipeList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come first: it hands the title and layout to the base class's onCreate.
		initBasicConfig(savedInstanceState);
		
		// Runs after the base setup, since it looks up the list view inside the layout named in
		// that bundle.
		init();
		
		AnalyticsManager.trackView(this, "PANTALLA_PERFILES");
	}

	private void init() {
		
		lv = (ListView) findViewById(R.id.listProfiles);
		itemsToDelete = new ArrayList<Profile>();
		
		refrescar();
	}

	private void initBasicConfig(Bundle savedInstanceState) {
		if(savedInstanceState == null){
			savedInstanceState = new Bundle();
		}
		// The base activity reads these two keys from the bundle, so they are set before
		// super.onCreate is called.
		savedInstanceState.putString("ACTION_BAR_TITLE", getString(R.string.write_profiles));
		savedInstanceState.putInt("CONTENT_VIEW", R.layout.profiles);
		
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * ActionBar Menu
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, ADD_BAR, 0, R.string.add_profile).setIcon(R.drawable.ic_add_profile)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	boolean ok;
        switch (item.getItemId()) {
        case ADD_BAR:
        	Intent i = new Intent(this, CreateProfile.class);
        	// "escribir" set to 1 opens CreateProfile for a new profile, while editProfile passes
        	// 0 together with the existing id, title and description.
        	i.putExtra("escribir", 1);
    		startActivityForResult(i,1);
    		overridePendingTransition(R.anim.rail_in_1,R.anim.rail_in_2);
        	ok = true;
        	break;
        default:
        	ok = super.onOptionsItemSelected(item);
        }

        return ok;
     }
	
	private void writeProfile(int posicion){
		Intent i = new Intent(this, WriterProfiles.class);
		Profile perfil = (Profile) lv.getItemAtPosition(posicion);
		// Joined with "|" because ReaderProfiles splits the tag text on that character, for
		// example "Home|10102-1".
		i.putExtra("titleAndDescription", perfil.getTitulo() + "|"
				+ perfil.getDescripcion());
		startActivityForResult(i,1);
		overridePendingTransition(R.anim.rail_in_1,R.anim.rail_in_2);
	}
	
	private void editProfile(int posicion) {
		Profile perfil = (Profile) lv.getItemAtPosition(posicion);
		Intent i = new Intent(this, CreateProfile.class);
		i.putExtra("escribir", 0);
		i.putExtra("titulo", perfil.getTitulo());
		i.putExtra("descripcion", perfil.getDescripcion());
		i.putExtra("id", perfil.getId());
		startActivityForResult(i, 1);
		overridePendingTransition(R.anim.rail_in_1, R.anim.rail_in_2);
	}
	
	private void refrescar(){
		
		// A fresh list on each call, so a reload never keeps entries removed by a swipe or an
		// earlier delete.
		profiles = new ArrayList<Profile>();
		
		Cursor c = getContentResolver().query(Profiles.CONTENT_URI, new String[] {
				"anotacion_titulo", "anotacion_descripcion",
				"anotacion_imagen", "anotacion_id" },
				null, null, "anotacion_titulo");
        if (c != null) {
            
        	// On an empty cursor isAfterLast is already true here, so the loop adds nothing and
        	// the empty view below takes over.
        	c.moveToFirst();
            
            while (!c.isAfterLast()) {
		        
            	Profile perfil = new Profile();
            	
            	perfil.setId(c.getString(c.getColumnIndex("anotacion_id")));
            	perfil.setTitulo(c.getString(c.getColumnIndex("anotacion_titulo")));
            	perfil.setDescripcion(c.getString(c.getColumnIndex("anotacion_descripcion")));
            	perfil.setImagen(c.getInt(c.getColumnIndex("anotacion_imagen")));
            	
            	profiles.add(perfil);
                
                c.moveToNext();
            }
            c.close();
            
            if(profiles != null){
        		
        		// A new adapter and new listeners are attached on each reload and replace the
        		// previous ones.
        		listViewAdapter = new ProfilesCardsAdapter(saveInstanceState(), this, profiles, getCurrentColor());
        		
        		listViewAdapter.setAdapterView(lv);

				 listViewAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			         @Override
			         public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			        	 writeProfile(position);
			        }
			     }); 
				
				 SwipeDismissList.OnDismissCallback callback = new SwipeDismissList.OnDismissCallback() {
					 @Override
					 public SwipeDismissList.Undoable onDismiss(AbsListView listView, final int position) {
						 
						 // Only the in-memory list changes here; the provider row stays until
						 // discard runs, which is what makes undo possible.
						 itemsToDelete.add(profiles.get(position));
						 profiles.remove(position);
						 listViewAdapter.notifyDataSetChanged();
						 
						 return new SwipeDismissList.Undoable() {
							 
							 // Método llamado cuando se deshace la acción:
							 // borra el buffer y reconstruye el listview con los datos originales
							 @Override
							 public void undo() {

								// Each buffered profile is inserted back at the swiped position
								// before the buffer is emptied.
								for (Profile profile : itemsToDelete) {
									profiles.add(position, profile);
								}
								 
								itemsToDelete.clear();
								listViewAdapter.notifyDataSetChanged();
								// The full reload from the provider brings back the true stored
								// order, since nothing was deleted yet.
								refrescar();
							 }
							 
							// Mensaje que se imprime al borrar uno o más items en el buffer
							 @Override
							 public String getTitle() {
								 
								// Always reports one item, because each swipe buffers a single
								// profile.
								return getResources().getQuantityString(
										R.plurals.deleted_items, 1, 1);
							 }					
							 
							 // Borra definitivamente los items que quedaban en el buffer
							 @Override
							 public void discard() {
									
								// Each id goes through the -1 path, which deletes by id and
								// reloads the list after each successful delete.
								for (Profile profile : itemsToDelete) {
									finallyDeleteFromSomeStorage(-1,
											profile.getId());
								}
								 itemsToDelete.clear();
							 }
						 };
					 }  
				 };
				 
				// Borrado con swipe según las preferencias
				boolean swipeToDelete = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("swipeToDelete", true);
				 
				// Defaults to true when the preference was never set, so swiping is on by default.
				if(swipeToDelete) {
					SwipeDismissList.UndoMode mode = SwipeDismissList.UndoMode.COLLAPSED_UNDO;				
					swipeList = new SwipeDismissList(lv, callback, mode);
				 }
				
				
				// Long-pressing starts the action mode below, while a normal tap still reaches the
				// adapter's item listener.
				lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
				//Bloque de cosas relacionadas con la Action Bar de Perfiles (Borrar y Editar)
				 lv.setMultiChoiceModeListener(new ListView.MultiChoiceModeListener() {

					@Override
					public void onItemCheckedStateChanged(ActionMode mode,
							int position, long id, boolean checked) {

						// selCount follows the checks one by one: two checks and one uncheck leave
						// 1, which makes the edit item visible.
						if (checked) {
							selCount++;
						} else {
							selCount--;
						}

						String title = getResources().getQuantityString(
								R.plurals.selected_items, selCount, selCount);
						mode.setTitle(title);
						mode.invalidate();
					}

					@Override
					public boolean onCreateActionMode(ActionMode mode, Menu menu) {
						MenuInflater inflater = mode.getMenuInflater();
						inflater.inflate(R.menu.menu_action_mode_profiles,
								menu);
						return true;

					}

					@Override
					public boolean onPrepareActionMode(ActionMode mode,
							Menu menu) {

						// Edit needs exactly one selection because it opens a single profile;
						// delete is only set visible in this branch.
						if (selCount == 1) {
							MenuItem item = menu.findItem(R.id.menu_edit);
							item.setVisible(true);
							item = menu.findItem(R.id.menu_delete);
							item.setVisible(true);
						} else {
							menu.findItem(R.id.menu_edit).setVisible(false);
						}

						return true;
					}

					@Override
					public boolean onActionItemClicked(ActionMode mode,
							MenuItem item) {

						SparseBooleanArray checkedItems;
						boolean devuelvo;

						switch (item.getItemId()) {

						case R.id.menu_edit:
							// Opens only the first checked position, found by scanning from the
							// top.
							checkedItems = lv.getCheckedItemPositions();
							for (int i = 0; i < lv.getCount(); i++) {
								if (checkedItems.get(i)) {
									editProfile(i);
									break;
								}
							}

							devuelvo = true;
							break;

						case R.id.menu_delete:

							// Deletes by position without reloading, so the list view keeps its
							// positions stable for the rest of the loop.
							checkedItems = lv.getCheckedItemPositions();
							for (int i = 0; i < lv.getCount(); i++) {
								if (checkedItems.get(i)) {
									finallyDeleteFromSomeStorage(i, null);
								}
							}

							// One reload after all deletions, instead of one per item.
							refrescar();

							devuelvo = true;
							break;

						default:
							devuelvo = false;
							break;
						}

						return devuelvo;

					}

					@Override
					public void onDestroyActionMode(ActionMode mode) {
						// Reset so the next action mode starts counting from zero.
						selCount = 0;
					}
				});
     }
            		
        		// The empty view is set up only when no profile was loaded: it is tinted with the
        		// current color, it shakes once, and it opens CreateProfile when clicked.
        		if(lv.getCount() == 0){
            		final LinearLayout ll_profiles_empty = (LinearLayout) findViewById(R.id.ll_profiles_empty);
            		ImageView image_profiles_empty = (ImageView) findViewById(R.id.iv_profiles_empty);
                	Animation animacion = AnimationUtils.loadAnimation(this, R.anim.short_shake_horizontal);
                	image_profiles_empty.startAnimation(animacion);
                	
                	image_profiles_empty.getDrawable().setColorFilter(NFCBasicBaseActivity.getCurrentColor(), PorterDuff.Mode.SRC_ATOP);
                	TextView textView_profiles_empty = (TextView) findViewById(R.id.tv_profiles_empty);
                	textView_profiles_empty.setTextColor(NFCBasicBaseActivity.getCurrentColor());
                	
                	ll_profiles_empty.setOnClickListener(new View.OnClickListener() {
                		
						@Override
						public void onClick(View v) {
							Intent i = new Intent(ListProfiles.this, CreateProfile.class);
				        	i.putExtra("escribir", 1);
				    		startActivityForResult(i,1);
				    		overridePendingTransition(R.anim.rail_in_1,R.anim.rail_in_2);
						}
					});
            		
            		lv.setEmptyView(ll_profiles_empty);
            			
            		
            	}
        }
	}
	
	/**
	 * Da de baja realmente un elemento de Profiles
	 */
	private void finallyDeleteFromSomeStorage(int posicionListView, String idToDeleteFromSwipe) {
		int result;
		StringBuilder where = new StringBuilder();			
		
		// -1 marks a call from the swipe buffer, which passes the profile id; any other value is a
		// list position to read the profile from.
		if(posicionListView == -1){
			where.append("_id = " );
			where.append(idToDeleteFromSwipe);
		} else{
			Profile profile = (Profile) lv.getItemAtPosition(posicionListView);
			where.append("_id = " );
			where.append(profile.getId());
		}
		
		// The delete returns the number of rows removed, so 0 means no row had that _id.
		result = getContentResolver().delete(
				Profiles.CONTENT_URI, where.toString(), null);
		if(result > 0) {
			// Only swipe deletions reload here; action-mode deletions reload once after their
			// loop.
			if(posicionListView == -1) {
				refrescar();
			}
		} else {
			Utils.getCrouton(this, R.string.error_delete, Style.ALERT, R.id.crouton).show();
		}
	}

	/**
	 * Cuando volvemos de la edición o creación
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// A result of RESULT_FIRST_USER closes this list, while 200 only reloads it.
		case RESULT_FIRST_USER:
			finish();
			break;
		case 200:
			refrescar();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		// Settles any pending swipe deletion before the activity leaves the screen, so it cannot
		// stay hidden without being deleted.
		if (swipeList != null) {
			swipeList.discardUndo();
		}

		super.onStop();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Sin llamar a super: no se guarda el estado de la lista
	}
	
	@Override
	public void onBackPressed() {
		
		try{
			super.onBackPressed();
			// The exit transition is applied only after super.onBackPressed returns without
			// throwing.
			overridePendingTransition(R.anim.rail_out_1,R.anim.rail_out_2);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

}
