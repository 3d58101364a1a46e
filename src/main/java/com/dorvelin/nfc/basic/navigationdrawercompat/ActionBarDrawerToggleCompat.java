package com.dorvelin.nfc.basic.navigationdrawercompat;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.actionbarsherlock.view.MenuItem;

/**
 * Drawer toggle for ActionBarSherlock screens. support-v4's ActionBarDrawerToggle draws the
 * drawer indicator on the action bar and follows the drawer at GravityCompat.START; this adds the
 * forms the ABS activity calls: onOptionsItemSelected with an ABS MenuItem and an argument-free
 * onConfigurationChanged.
 */
public class ActionBarDrawerToggleCompat extends ActionBarDrawerToggle {

    private final Activity activity;
    private final DrawerLayout drawerLayout;

    /**
     * @param drawerImageRes drawable shown as the drawer indicator; no content descriptions are set.
     */
    public ActionBarDrawerToggleCompat(Activity activity, DrawerLayout drawerLayout, int drawerImageRes) {
        super(activity, drawerLayout, drawerImageRes, 0, 0);
        this.activity = activity;
        this.drawerLayout = drawerLayout;
    }

    /**
     * Opens or closes the start drawer for the home item.
     *
     * @return true when the item was the home item and the drawer was toggled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
            return true;
        }
        return false;
    }

    /**
     * Reloads the indicator for the activity's current configuration and syncs it with the drawer.
     */
    public void onConfigurationChanged() {
        onConfigurationChanged(activity.getResources().getConfiguration());
    }
}
