/*
 * Robolectric tests for the main screen's three cards. Each card click should start its matching
 * screen, and after a pause and resume each card's background shape should take the colour stored
 * under "currentColor".
 */
package com.dorvelin.nfc.basic.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import com.dorvelin.nfc.basic.NfcHost;
import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.activities.NFCBasicMainActivity;
import com.dorvelin.nfc.basic.profiles.ListProfiles;
import com.dorvelin.nfc.basic.standards.WriteStandards;
import com.dorvelin.nfc.basic.tasks.WriteTasks;

import org.holoeverywhere.preference.PreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

	/**
	 * Order matters: the first test pairs each card with the screen at the same index.
	 */
	private static final int[] CARDS = { R.id.ll_bt_standar, R.id.ll_bt_tasks, R.id.ll_bt_profiles };

	@Test
	public void cardsOpenStandardsTasksAndProfiles() {
		NfcHost.nfc(true);
		NFCBasicMainActivity main = Robolectric.buildActivity(NFCBasicMainActivity.class).setup().get();
		Class<?>[] screens = { WriteStandards.class, WriteTasks.class, ListProfiles.class };
		for (int i = 0; i < CARDS.length; i++) {
			main.findViewById(CARDS[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each loop pass sees only
			// its own click.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void cardsTakeTheAppColourOnResume() {
		NfcHost.nfc(true);
		ActivityController<NFCBasicMainActivity> controller = Robolectric.buildActivity(NFCBasicMainActivity.class).setup();
		// The colour is written after setup, so only the pause and resume that follow can apply
		// it; commit saves it synchronously before resume runs.
		PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putInt("currentColor", 0xFF669900).commit();
		controller.pause().resume();
		for (int card : CARDS) {
			StateListDrawable background = (StateListDrawable) controller.get().findViewById(card).getBackground();
			// The card background is a state list whose current drawable is a layer list, and the
			// layer with id shape_id is the GradientDrawable whose colour is checked.
			GradientDrawable shape = (GradientDrawable) ((LayerDrawable) background.getCurrent())
					.findDrawableByLayerId(R.id.shape_id);
			assertEquals(0xFF669900, shape.getColor().getDefaultColor());
		}
	}
}
