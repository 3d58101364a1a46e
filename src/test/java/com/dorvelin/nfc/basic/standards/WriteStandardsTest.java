/*
 * Checks with Robolectric that the WriteStandards screen lists six writer rows, whose titles match
 * the submodules_standards string array in order, and that clicking row i starts the i-th writer
 * activity. For each row, the test builds the view through the adapter, reads its title, clicks
 * it, and compares the class name of the next started activity.
 */
package com.dorvelin.nfc.basic.standards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorvelin.nfc.basic.NfcHost;
import com.dorvelin.nfc.basic.R;

import org.holoeverywhere.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WriteStandardsTest {

	@Test
	public void listsTheSixWritersAndEachRowOpensItsWriter() {
		NfcHost.nfc(true);
		WriteStandards standards = Robolectric.buildActivity(WriteStandards.class).setup().get();
		ListView list = (ListView) standards.findViewById(R.id.listWrite);
		ListAdapter adapter = list.getAdapter();
		String[] titles = standards.getResources().getStringArray(R.array.submodules_standards);
		Class<?>[] writers = { WriteUrl.class, WriteText.class, WriteVCard.class, WriteTel.class,
				WriteMail.class, WriteApp.class };
		assertEquals(writers.length, adapter.getCount());
		for (int i = 0; i < writers.length; i++) {
			View row = adapter.getView(i, null, list);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.tv_card_title)).getText().toString());
			// The click must come before reading the next started activity, because
			// getNextStartedActivity consumes one intent per call, so each pass sees only its own
			// row's launch.
			list.performItemClick(row, i, i);
			assertEquals(writers[i].getName(), shadowOf(standards).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
