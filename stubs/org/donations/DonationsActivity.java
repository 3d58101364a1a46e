// Stand-in for the donations (in-app billing) screen: there is no billing here, so it only
// tells the user that donations are not available; nothing is ever paid.
package org.donations;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class DonationsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, padding);
        message.setText("Donations are not available");
        setContentView(message);
    }
}
