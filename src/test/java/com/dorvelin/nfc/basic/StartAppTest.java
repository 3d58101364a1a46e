/*
 * Runs the launch path end to end with NFC switched on. The splash screen is created and the main
 * looper's clock moves 3750 ms, which runs every task posted within that span. The intent the
 * splash then started is built into the main activity. The test checks that the drawer is open at
 * start and that its groups match the modules string array one to one, in order. It prints the
 * activity, its title and each group with its child count.
 */
package com.dorvelin.nfc.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ExpandableListAdapter;

import com.dorvelin.nfc.basic.activities.NFCBasicMainActivity;
import com.dorvelin.nfc.basic.activities.SplashScreen;
import com.dorvelin.nfc.basic.model.DrawerElement;

import java.util.concurrent.TimeUnit;

import org.holoeverywhere.widget.ExpandableListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as the launcher does: the splash screen, then the main screen. Printing what the
 * main screen shows makes this the start command of the README too.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	@Test
	public void splashOpensMainScreenWithDrawer() {
		NfcHost.nfc(true);
		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		// One jump of 3750 ms runs everything posted on the main looper up to that time, before
		// the started intent is read.
		ShadowLooper.idleMainLooper(3750, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(NFCBasicMainActivity.class.getName(), next.getComponent().getClassName());

		// The activity is built from the splash's own intent, so it gets the same component and
		// extras the launch gave it.
		NFCBasicMainActivity main = Robolectric.buildActivity(NFCBasicMainActivity.class, next).setup().get();
		ExpandableListAdapter drawer = ((ExpandableListView) main.findViewById(R.id.left_drawer))
				.getExpandableListAdapter();
		assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
		String[] modules = main.getResources().getStringArray(R.array.modules);
		// Counts are compared first, so the loop below can index modules with each group number.
		assertEquals(modules.length, drawer.getGroupCount());
		System.out.println("Activity: " + main.getClass().getName());
		System.out.println("Title: " + main.getSupportActionBar().getTitle());
		for (int i = 0; i < drawer.getGroupCount(); i++) {
			String name = ((DrawerElement) drawer.getGroup(i)).getName();
			assertEquals(modules[i], name);
			System.out.println("Drawer: " + name + " (" + drawer.getChildrenCount(i) + " items)");
		}
	}
}
