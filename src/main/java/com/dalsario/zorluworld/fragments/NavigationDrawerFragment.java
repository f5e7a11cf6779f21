/*
 * Drawer menu fragment that turns a fixed list of string resources into one row each and reports
 * each tap to the host activity by row position. The host is cast to the callback interface on
 * attach. The list view is built in onCreateView. setUp then wires the DrawerLayout and selects
 * position 1. setUp needs onCreateView to have run first, because selectItem checks a row in the
 * list view and calls back into the host.
 */
package com.dalsario.zorluworld.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.adapters.MenuItemAdapter;
import com.dalsario.zorluworld.models.MenuItemModel;

import java.util.ArrayList;

/**
 * The main screen's drawer: positions 0-12 as MainActivity.onNavigationDrawerItemSelected names them.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * The position passed is the row index, which is also the index into ITEMS.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    /** The screen opened first; MainActivity ignores a first selection of 0. */
    private static final int FIRST_POSITION = 1;

    /**
     * The order of this array fixes every position the host sees. Inserting an entry shifts every
     * later position by one; for example, the wifi row is at index 3.
     */
    private static final int[] ITEMS = {R.string.qr_title, R.string.menu_deals, R.string.menu_deals_fixed,
            R.string.menu_wifi, R.string.menu_dalsario_cards, R.string.menu_messages, R.string.menu_events,
            R.string.menu_stores, R.string.menu_history, R.string.menu_profile, R.string.menu_settings,
            R.string.menu_logout, R.string.menu_navigation};

    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the host activity does not implement
        // NavigationDrawerCallbacks.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onOptionsItemSelected receive action bar presses so the drawer toggle can handle
        // them.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mDrawerListView = (ListView) view.findViewById(R.id.drawer_list);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                selectItem(position);
            }
        });
        // Runs after mDrawerListView is assigned, since setAdapter writes to it; calling
        // setAdapter again later rebuilds the labels from current resources.
        setAdapter();
        return view;
    }

    /** Builds the items again, in the current language. */
    public void setAdapter() {
        ArrayList<MenuItemModel> items = new ArrayList<MenuItemModel>();
        for (int i = 0; i < ITEMS.length; i++) {
            // Each row gets its array index as id and the same icon.
            items.add(new MenuItemModel(i, getString(ITEMS[i]), R.drawable.menu_icon));
        }
        mDrawerListView.setAdapter(new MenuItemAdapter(getActivity(), items));
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // This view identifies the drawer to open, close or test in isDrawerOpen and selectItem.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.string.application_name, R.string.application_name);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Brings the toggle's indicator in line with the drawer's current open or closed state.
        mDrawerToggle.syncState();
        // Opens the first screen without a tap, through the same path a tap takes.
        selectItem(FIRST_POSITION);
    }

    public boolean isDrawerOpen() {
        // Returns false before setUp, while mDrawerLayout is still null.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    private void selectItem(int position) {
        mDrawerListView.setItemChecked(position, true);
        // A row tap before setUp only checks the row and calls back, with no drawer to close.
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        mCallbacks.onNavigationDrawerItemSelected(position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the presses it handles; all others fall through to the default
        // handling.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
