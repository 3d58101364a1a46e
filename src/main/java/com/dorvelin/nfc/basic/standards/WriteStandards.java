/*
 * Builds the list of standard record writers from three parallel constant arrays and the
 * standards_descriptions string array. It shows them as cards in the current app colour,
 * optionally with a bottom swing-in animation, and opens the chosen writer screen by its class
 * name. onCreate must run initBasicConfig before init, because the base activity's onCreate sets
 * the content view that holds R.id.listWrite.
 */
package com.dorvelin.nfc.basic.standards;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.activities.NFCBasicBaseActivity;
import com.dorvelin.nfc.basic.adapters.ListViewCardsAdapter;
import com.dorvelin.nfc.basic.model.AnalyticsManager;
import com.dorvelin.nfc.basic.model.DefaultTask;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import java.util.ArrayList;

import org.holoeverywhere.preference.PreferenceManager;
import org.holoeverywhere.widget.ListView;

/**
 * Activity that lists the standard records (URL, text, contact, phone, mail, app) and opens the
 * screen that writes the chosen one.
 */
public class WriteStandards extends NFCBasicBaseActivity {

    /**
     * Titles, icons and screens are indexed together with R.array.standards_descriptions.
     */
    private static final int[] TITLES = { R.string.url, R.string.text, R.string.vcard, R.string.tel,
            R.string.mail, R.string.app };
    /**
     * Same length and order as TITLES, e.g. index 3 pairs R.string.tel, sym_action_call and
     * WriteTel.
     */
    private static final int[] ICONS = { android.R.drawable.ic_menu_view, android.R.drawable.ic_menu_edit,
            android.R.drawable.ic_menu_myplaces, android.R.drawable.sym_action_call,
            android.R.drawable.sym_action_email, android.R.drawable.sym_def_app_icon };
    private static final Class<?>[] SCREENS = { WriteUrl.class, WriteText.class, WriteVCard.class,
            WriteTel.class, WriteMail.class, WriteApp.class };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = initBasicConfig(savedInstanceState);
        init(bundle);
        AnalyticsManager.trackView(this, "PANTALLA_ESCRIBIR_ESTANDAR");
    }

    private Bundle initBasicConfig(Bundle savedInstanceState) {
        // The base activity reads its title and layout from this bundle.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putString("ACTION_BAR_TITLE", getString(R.string.write_standard));
        savedInstanceState.putInt("CONTENT_VIEW", R.layout.list_default_tasks);
        // The base onCreate is called only after both keys are in place; a restored bundle just
        // has them overwritten with the same values.
        super.onCreate(savedInstanceState);
        return savedInstanceState;
    }

    private void init(Bundle bundle) {
        final ListView lv = (ListView) findViewById(R.id.listWrite);

        final ArrayList<DefaultTask> list = new ArrayList<DefaultTask>();
        String[] desc = getResources().getStringArray(R.array.standards_descriptions);
        // SCREENS.length sets the number of rows, so R.array.standards_descriptions needs at least
        // six entries for desc[i] to exist.
        for (int i = 0; i < SCREENS.length; i++) {
            // The screen is stored as a class name string and turned back into a Class with
            // Class.forName when tapped.
            list.add(new DefaultTask(getString(TITLES[i]), desc[i], ICONS[i], SCREENS[i].getName()));
        }

        // The colour is read once here, so the cards keep the colour the screen was created with.
        ListViewCardsAdapter listViewAdapter = new ListViewCardsAdapter(bundle, this, list, getCurrentColor());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Animations are on unless the preference has been set to false.
        if (prefs.getBoolean("showAnimations", true)) {
            SwingBottomInAnimationAdapter swingBottomInAnimationAdapter =
                    new SwingBottomInAnimationAdapter(listViewAdapter);
            // The wrapper is given the list view before it becomes that list's adapter, so it has
            // the view whose rows it animates.
            swingBottomInAnimationAdapter.setAbsListView(lv);
            lv.setAdapter(swingBottomInAnimationAdapter);
        } else {
            lv.setAdapter(listViewAdapter);
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // list is the same list the adapter shows, so the tapped position maps
                    // straight to its DefaultTask.
                    startActivity(new Intent(WriteStandards.this, Class.forName(list.get(position).getClase())));
                    // This replaces the default transition for the start just made, so it must
                    // follow startActivity.
                    overridePendingTransition(R.anim.rail_in_1, R.anim.rail_in_2);
                } catch (ClassNotFoundException e) {
                    // A class name that does not resolve only logs the stack trace, and the tap
                    // opens nothing.
                    e.printStackTrace();
                }
            }
        });
    }
}
