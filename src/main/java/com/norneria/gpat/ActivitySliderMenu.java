/*
 * Builds the drawer from two resource arrays, titles and icons, and swaps the fragment shown in
 * frameLayoutSliderMenu whenever a row is tapped or an intent asks for a position. The first
 * launch and onNewIntent both read the int extra drawerListPosition, which defaults to 0, and pass
 * it to displayView. displayView maps the position to a fragment, commits a replace, checks the
 * matching drawer row and closes the drawer. The action bar's home item opens or closes the
 * drawer.
 */
package com.norneria.gpat;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import module.base.ActivityBase;
import module.drawerMenu.DrawerItem;
import module.drawerMenu.DrawerListAdapter;

/**
 * Hosts the app's screens as fragments, with a drawer to move between them. It opens the screen
 * for the int extra "drawerListPosition".
 */
public class ActivitySliderMenu extends ActivityBase {

    private DrawerLayout drawerLayout;
    private ListView listViewSliderMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider_menu);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayoutSliderMenu);
        listViewSliderMenu = (ListView) findViewById(R.id.listViewSliderMenu);

        // Titles and icons are paired by index, and the loop is driven by the titles; ic_launcher
        // is the fallback when an icon entry holds no resource.
        String[] titles = getResources().getStringArray(R.array.slider_menu_items);
        TypedArray icons = getResources().obtainTypedArray(R.array.slider_menu_icons);
        List<DrawerItem> items = new ArrayList<DrawerItem>();
        for (int i = 0; i < titles.length; i++) {
            items.add(new DrawerItem(titles[i], icons.getResourceId(i, R.drawable.ic_launcher)));
        }
        // The TypedArray must be recycled once it has been read; its ids have already been copied
        // into the DrawerItems.
        icons.recycle();
        listViewSliderMenu.setAdapter(new DrawerListAdapter(this, items));
        listViewSliderMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                displayView(position);
            }
        });

        // This runs only on a fresh start. After a restore, the fragment manager puts back the
        // fragment that was showing, and replacing it again would reset that screen.
        if (savedInstanceState == null) {
            displayView(getIntent().getIntExtra("drawerListPosition", 0));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() returning the newest intent, so later reads see this
        // position and not the one the activity started with.
        setIntent(intent);
        displayView(intent.getIntExtra("drawerListPosition", 0));
    }

    /**
     * Each position from 0 to 17 selects one fragment, and a new instance is made on every call,
     * so tapping the current row rebuilds that screen. For example, drawerListPosition 9 shows
     * FragmentDashboard and checks row 9. Any other value leaves fragment null, so the screen and
     * the checked row stay as they are.
     */
    private void displayView(int position) {
        Fragment fragment = null;
        switch (position) {
        case 0:
            fragment = new FragmentGPATconcept();
            break;
        case 1:
            fragment = new FragmentMCQs();
            break;
        case 2:
            fragment = new FragmentJobs();
            break;
        case 3:
            fragment = new FragmentDownload();
            break;
        case 4:
            fragment = new FragmentInvite();
            break;
        case 5:
            fragment = new FragmentInbox();
            break;
        case 6:
            fragment = new FragmentSetting();
            break;
        case 7:
            fragment = new FragmentNotification();
            break;
        case 8:
            fragment = new FramentMCQsFiltter();
            break;
        case 9:
            fragment = new FragmentDashboard();
            break;
        case 10:
            fragment = new FragmentReport();
            break;
        case 11:
            fragment = new FragmentContactUs();
            break;
        case 12:
            fragment = new FragmentMyProfile();
            break;
        case 13:
            fragment = new FragmentPackage();
            break;
        case 14:
            fragment = new FragmentMyTest();
            break;
        case 15:
            fragment = new FragmentCurrantAffairList();
            break;
        case 16:
            fragment = new FragmentPharmaNews();
            break;
        case 17:
            fragment = new FragmentRateAndReview();
            break;
        }
        if (fragment != null) {
            // replace removes whatever fragment is in the frame. The transaction is not added to
            // the back stack, so Back leaves the activity instead of returning to the earlier
            // screen.
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayoutSliderMenu, fragment).commit();
            // The checked row uses the same position as the switch, so the highlight stays in step
            // with the screen whether the change came from a tap or an intent.
            listViewSliderMenu.setItemChecked(position, true);
        }
        // The drawer is closed even for an unknown position, so a tap always dismisses it.
        drawerLayout.closeDrawer(listViewSliderMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home button opens or closes the drawer here instead of navigating up.
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(listViewSliderMenu)) {
                drawerLayout.closeDrawer(listViewSliderMenu);
            } else {
                drawerLayout.openDrawer(listViewSliderMenu);
            }
            return true;
        }
        // Other items, such as a fragment's own menu items, go on to the fragments.
        return super.onOptionsItemSelected(item);
    }
}
