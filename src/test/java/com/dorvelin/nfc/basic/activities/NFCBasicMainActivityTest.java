/*
 * Tests the main screen with NFC switched on. It covers drawer groups starting their modules and
 * which groups have children. It checks the drawer and card layout at a fixed screen size, the
 * home button toggling the drawer and the options menu, the menu targets, the welcome dialog and
 * the launch counter. start sets up NFC and builds a new activity on every call. Some tests call
 * it several times, so preferences stored by one start are read by the next within the same test.
 */
package com.dorvelin.nfc.basic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;

import com.android.internal.view.menu.MenuBuilder;
import com.dorvelin.nfc.basic.NfcHost;
import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.standards.CloneTag;

import java.util.concurrent.TimeUnit;

import org.donations.DonationsActivity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.ExpandableListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NFCBasicMainActivityTest {

	private static NFCBasicMainActivity start() {
		NfcHost.nfc(true);
		return Robolectric.buildActivity(NFCBasicMainActivity.class).setup().get();
	}

	private static Intent clickGroup(NFCBasicMainActivity main, int group) {
		ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.left_drawer);
		// Flat list positions shift when a group above expands, so the flat index is derived from
		// a packed group position rather than taken as the group number.
		int flat = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		// No row view is needed for the click, and the group number doubles as the item id.
		drawer.performItemClick(null, flat, group);
		// getNextStartedActivity removes the intent it returns, so each click is checked against a
		// fresh one.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void drawerGroupOpensItsModule() {
		NFCBasicMainActivity main = start();
		String[] intents = main.getResources().getStringArray(R.array.modules_intents);
		// Groups 0 to 4 start the classes named in modules_intents. Only group 4 adds the Writer
		// extra, with value 6, so every other group reads the fallback -1.
		for (int g = 0; g < 5; g++) {
			Intent next = clickGroup(main, g);
			assertEquals(intents[g], next.getComponent().getClassName());
			assertEquals(g == 4 ? 6 : -1, next.getIntExtra("Writer", -1));
			// resolveActivity must find each target in the manifest, so a class that is in the
			// array but not declared fails here.
			assertNotNull(main.getPackageManager().resolveActivity(next, 0));
		}
		// Group 5 starts no class. It opens a view intent whose data is entry 5 of the same array.
		Intent video = clickGroup(main, 5);
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals(intents[5], video.getDataString());
		// Pins CloneTag at index 3 of the array.
		assertEquals(CloneTag.class.getName(), intents[3]);
	}

	@Test
	public void onlyStandardsAndTasksGroupsHaveChildren() {
		NFCBasicMainActivity main = start();
		Resources res = main.getResources();
		// Six groups: the standards and tasks arrays for the first two, and no children for the
		// other four.
		String[][] children = { res.getStringArray(R.array.submodules_standards),
				res.getStringArray(R.array.submodules_tasks), {}, {}, {}, {} };
		ExpandableListAdapter drawer = ((ExpandableListView) main.findViewById(R.id.left_drawer))
				.getExpandableListAdapter();
		for (int g = 0; g < children.length; g++) {
			assertEquals(children[g].length, drawer.getChildrenCount(g));
			for (int c = 0; c < children[g].length; c++) {
				assertEquals(children[g][c], drawer.getChild(g, c));
			}
		}
	}

	/** Drawn at 360x640 dp: every drawer item below the action bar, each card's edge apart from the background. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void mainScreenKeepsDrawerBelowTheBarAndCardsApart() {
		NFCBasicMainActivity main = start();
		int bar = main.getSupportActionBar().getHeight();
		ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.left_drawer);
		// At 640 dp high, all six group rows are laid out, so the list holds six child views.
		assertEquals(6, drawer.getChildCount());
		int[] at = new int[2];
		for (int i = 0; i < 6; i++) {
			drawer.getChildAt(i).getLocationInWindow(at);
			// at[1] is the row's top in the window. Each row must start at or below the bar and
			// end within 640, the height given in the qualifiers.
			assertTrue(at[1] >= bar && at[1] + drawer.getChildAt(i).getHeight() <= 640);
		}
		main.findViewById(R.id.content_frame).getLocationInWindow(at);
		// The content frame begins exactly where the action bar ends.
		assertEquals(bar, at[1]);
		View screen = main.findViewById(R.id.sliding_layout);
		// NATIVE graphics mode makes draw render real pixels into this bitmap, so pixel colours
		// can be compared.
		Bitmap drawn = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(drawn));
		int colour = NFCBasicBaseActivity.getCurrentColor();
		for (int id : new int[] { R.id.ll_bt_standar, R.id.ll_bt_tasks, R.id.ll_bt_profiles }) {
			View card = main.findViewById(id);
			// x and y lie 8 px inside the card's top-left corner, so x - 12 falls 4 px left of the
			// card. The background outside the card and the card's fill both have the app colour.
			// Only the card's left column and bottom row differ, and they are what set the card
			// apart from the background.
			int x = card.getLeft() + 8, y = card.getTop() + 8;
			assertEquals(colour, drawn.getPixel(x - 12, y));
			assertEquals(colour, drawn.getPixel(x, y));
			assertTrue(drawn.getPixel(card.getLeft(), y) != colour && drawn.getPixel(x, card.getBottom() - 1) != colour);
		}
	}

	@Test
	public void homeButtonTogglesDrawerAndOptionsShowOnlyWhileClosed() {
		NFCBasicMainActivity main = start();
		DrawerLayout layout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		// The test starts from whatever state the drawer opened in, and each of the two passes
		// flips it.
		boolean open = layout.isDrawerOpen(GravityCompat.START);
		for (int i = 0; i < 2; i++) {
			shadowOf(main).clickMenuItem(android.R.id.home);
			// Robolectric draws no frames: step the drawer's slide as a device's frames would.
			for (int frame = 0; frame < 2; frame++) {
				// Each one-second step lets the drawer's scroller reach its end, and computeScroll
				// then applies the position.
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
				layout.computeScroll();
			}
			// A final idle runs any work posted once the slide settles, before the drawer state is
			// read.
			ShadowLooper.idleMainLooper();
			open = !open;
			assertEquals(open, layout.isDrawerOpen(GravityCompat.START));
			// The options menu as invalidateOptionsMenu rebuilds it.
			Menu menu = new MenuBuilder(main);
			// onCreatePanelMenu inflates the items, and onPreparePanel then sets the visibility
			// the activity chooses for the current drawer state.
			main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
			main.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
			// root_menu is visible only while the drawer is closed.
			assertEquals(!open, menu.findItem(R.id.root_menu).isVisible());
		}
		// Toggling twice must leave the activity running.
		assertFalse(main.isFinishing());
	}

	@Test
	public void optionsMenuOpensSettingsDonationsWirelessAndAbout() {
		NFCBasicMainActivity main = start();
		ShadowActivity shadow = shadowOf(main);
		// clickMenuItem goes through the activity's item handling. Each getNextStartedActivity
		// call removes the intent it reads, so the next check sees only the following click's
		// intent.
		shadow.clickMenuItem(R.id.menu_settings);
		assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		shadow.clickMenuItem(R.id.menu_donations);
		assertEquals(DonationsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		shadow.clickMenuItem(R.id.menu_nfc_settings);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadow.getNextStartedActivity().getAction());
		shadow.clickMenuItem(R.id.menu_about);
		// The looper is idled so work posted by the click has run before the latest dialog is
		// read.
		ShadowLooper.idleMainLooper();
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertNotNull(about.findViewById(R.id.bt_about_twitter));
	}

	@Test
	public void welcomeShowsOnEachStartUntilTickedAndConfirmed() {
		start();
		// The first start shows the welcome dialog with its cb_bienvenida checkbox.
		AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(first.findViewById(R.id.cb_bienvenida));
		// Confirming without ticking the box leaves the welcome switched on for the next start.
		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		start();
		AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
		// A different dialog object shows that the second start opened the welcome again.
		assertNotSame(first, second);
		((CheckBox) second.findViewById(R.id.cb_bienvenida)).setChecked(true);
		second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		start();
		// After the box is ticked and confirmed, the third start shows no new dialog, so the
		// latest is still the second.
		assertSame(second, ShadowDialog.getLatestDialog());
	}

	@Test
	public void appRaterCountsEachStart() {
		start();
		start();
		// Each start adds one to launch_count in the apprater preferences, so two starts read 2.
		assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE)
				.getLong("launch_count", 0));
	}
}
