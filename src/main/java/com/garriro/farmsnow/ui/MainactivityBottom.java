/*
 * Full-screen home activity that combines a toolbar, a navigation drawer and a bottom bubble bar.
 * onCreate builds six drawer entries shown in a one-column list, where ItemClickSupport sends taps
 * to DrawerItemClickListener, and handleDrawerItem maps a position 0 to 5 to an action such as
 * opening a link, sharing the referral text or logging out. Six page fragments fill a ViewPager
 * that two listeners keep in step with the bubble bar in both directions, while replaceFragment
 * and the static showFragment swap fragments into fram_layout. The static selectDrawerItem and
 * showFragment take the activity as their first argument.
 */
package com.garriro.farmsnow.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gauravk.bubblenavigation.BubbleNavigationLinearView;
import com.garriro.farmsnow.BottomNavigationChangeListener;
import com.garriro.farmsnow.BottomNavigationPageListener;
import com.garriro.farmsnow.BottomPagerAdapter;
import com.garriro.farmsnow.ColorPageFragment;
import com.garriro.farmsnow.DrawerAdapter;
import com.garriro.farmsnow.DrawerItem;
import com.garriro.farmsnow.DrawerItemClickListener;
import com.garriro.farmsnow.FirstPageFragment;
import com.garriro.farmsnow.FourthPageFragment;
import com.garriro.farmsnow.ItemClickSupport;
import com.garriro.farmsnow.MainActivity;
import com.garriro.farmsnow.Prefs;
import com.garriro.farmsnow.R;
import com.garriro.farmsnow.SecondPageFragment;
import com.garriro.farmsnow.ThirdPageFragment;
import com.garriro.farmsnow.ToolbarNavigationClickListener;

import java.util.ArrayList;

public class MainactivityBottom extends AppCompatActivity {

    public Toolbar toolbar;
    public RecyclerView drawerRecyclerView;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the window hides the status bar from the first layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.new_main_layout);


        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerRecyclerView = (RecyclerView) findViewById(R.id.drawerRecyclerView);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("My Task");
        // This black title colour is later replaced by styleToolbar.
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorBlack));
        setSupportActionBar(toolbar);
        // setupToolbar looks up the same toolbar again and repeats the action bar setup.
        setupToolbar();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Entry order is the position handleDrawerItem switches on: Subscribe 0, Telegram 1, Rate
        // 2, Share 3, Policy 4, Logout 5; reordering this list changes which action each row
        // triggers.
        ArrayList<DrawerItem> drawerItems = new ArrayList<>();

        DrawerItem mItem = new DrawerItem();
        mItem.iconRes = R.drawable.ic_subcriber;
        mItem.title = "Subscribe";
        drawerItems.add(mItem);

        DrawerItem mItem1 = new DrawerItem();
        mItem1.iconRes = R.drawable.ic_telegram;
        mItem1.title = "Telegram";
        drawerItems.add(mItem1);

        DrawerItem mItem2 = new DrawerItem();
        mItem2.iconRes = R.drawable.ic_rate;
        mItem2.title = "Rate";
        drawerItems.add(mItem2);

        DrawerItem mItem3 = new DrawerItem();
        mItem3.iconRes = R.drawable.ic_share;
        mItem3.title = "Share";
        drawerItems.add(mItem3);

        DrawerItem mItem4 = new DrawerItem();
        mItem4.iconRes = R.drawable.ic_privacy;
        mItem4.title = "Policy";
        drawerItems.add(mItem4);

        DrawerItem mItem5 = new DrawerItem();
        mItem5.iconRes = R.drawable.ic_logout;
        mItem5.title = "Logout";
        drawerItems.add(mItem5);


        DrawerAdapter adapter = new DrawerAdapter(this.getApplicationContext(), drawerItems);

        // One span in a vertical grid lays the drawer entries out as a single column.
        drawerRecyclerView.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 1, GridLayoutManager.VERTICAL, false));
        drawerRecyclerView.setItemAnimator(new DefaultItemAnimator());
        drawerRecyclerView.setAdapter(adapter);

        // Reuse the click support already attached to the list, or attach a new one.
        ItemClickSupport clickSupport = (ItemClickSupport) drawerRecyclerView.getTag(R.id.item_click_support);
        (clickSupport == null ? new ItemClickSupport(drawerRecyclerView) : clickSupport).onItemClickListener =
                new DrawerItemClickListener(this);

        // Must run after the toolbar field is set, because the toggle is built from drawerLayout
        // and toolbar.
        setupDrawerToggle();
        drawerLayout.setDrawerListener(this.drawerToggle);
        // Runs after syncState, so this red three-line icon replaces the toggle's own icon and the
        // title turns red_active; the second argument is a colour value, not a resource id.
        styleToolbar(R.drawable.ic_menu_of_three_lines_red, getResources().getColor(R.color.red_active));

        // A Toolbar keeps one navigation listener, so this one replaces the click handling the
        // drawer toggle installed on the toolbar.
        toolbar.setNavigationOnClickListener(new ToolbarNavigationClickListener(this));



        // Each page receives a colour resource id, not a colour value, under someInt; the last two
        // pages are both ColorPageFragment with the same purple.
        ArrayList<Fragment> pages = new ArrayList<>();
        Fragment page = new FirstPageFragment();

        Bundle args = new Bundle();
        args.putInt("someInt", R.color.red_inactive);
        page.setArguments(args);
        pages.add(page);

        Fragment page2 = new SecondPageFragment();
        Bundle args2 = new Bundle();
        args2.putInt("someInt", R.color.blue_inactive);
        page2.setArguments(args2);
        pages.add(page2);

        Fragment page3 = new ThirdPageFragment();
        Bundle args3 = new Bundle();
        args3.putInt("someInt", R.color.blue_grey_inactive);
        page3.setArguments(args3);
        pages.add(page3);

        Fragment page4 = new FourthPageFragment();
        Bundle args4 = new Bundle();
        args4.putInt("someInt", R.color.green_inactive);
        page4.setArguments(args4);
        pages.add(page4);

        Fragment page5 = ColorPageFragment.newInstance(R.color.purple_inactive);
        pages.add(page5);

        Fragment page6 = ColorPageFragment.newInstance(R.color.purple_inactive);
        pages.add(page6);

        // Six pages here against five bubbles would put the pager and bar out of step; both
        // listeners below rely on indexes matching.
        final BottomPagerAdapter adapter1 = new BottomPagerAdapter(pages, getSupportFragmentManager());



        BubbleNavigationLinearView bubbleNavigationLinearView = (BubbleNavigationLinearView) findViewById(R.id.bottom_navigation_view_linear);

        Typeface typefaceBold = Typeface.createFromAsset(getAssets(), "rubik.ttf");

        bubbleNavigationLinearView.setTypeface(typefaceBold);
        // This FirstPageFragment instance goes into fram_layout and is separate from the instance
        // held by the pager.
        replaceFragment(new FirstPageFragment());
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter1);
        // Pager swipes are reported to BottomNavigationPageListener, which receives the bubble
        // bar; bubble taps go the other way at the next listener, keeping the two in step both
        // ways.
        viewPager.addOnPageChangeListener(new BottomNavigationPageListener(this, bubbleNavigationLinearView));


        bubbleNavigationLinearView.setNavigationChangeListener(new BottomNavigationChangeListener(this, viewPager));

        new FirstPageFragment();


    }

    /**
     * Replaces whatever fragment sits in fram_layout, with an empty tag; commit schedules the
     * change, and calling it after the state has been saved throws IllegalStateException.
     */
    public final void replaceFragment(Fragment fragment)
    {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.fram_layout,fragment, "");
        transaction.commit();

    }
    public void setupToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }
    /**
     * Only the navigation icon and title colour change; callers pass a resolved colour int, as
     * onCreate does with getColor.
     */
    public final void styleToolbar(int navigationIconDrawable, int menuColor) {


        toolbar.setNavigationIcon(navigationIconDrawable);
        toolbar.setTitleTextColor(menuColor);
    }
    /**
     * Each case starts its target and then closes the drawer; an index outside 0 to 5 does
     * nothing.
     */
    public final void handleDrawerItem(int itemIndex) {
        switch (itemIndex) {
            case 0:
                // Case 0 opens a fixed link in a new task of its own that is not kept in the back
                // stack.
                Uri uri = Uri.parse("https://t.me/example_channel");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(goToMarket);

                drawerLayout.closeDrawer(Gravity.START);
                break;

            case 1:
                // Case 1 takes its link from the tele_link preference; if nothing handles the
                // flagged intent, the catch retries the same URI without the flags.
                String tele_link= getSharedPreferences("loancreditpoint", MODE_PRIVATE).getString("tele_link", "");
                Uri uri1 = Uri.parse(tele_link);
                Intent goToMarket1 = new Intent(Intent.ACTION_VIEW, uri1);
                goToMarket1.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket1);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(tele_link)));
                }



                drawerLayout.closeDrawer(Gravity.START);

                break;

            case 2:
                // Case 2 opens the store page over https, built from the package name.
                Intent intent4 = new Intent(Intent.ACTION_VIEW);
                intent4.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent4);
                drawerLayout.closeDrawer(Gravity.START);
                break;

            case 3:
                // Case 3 builds the share text from the app_name string and the stored referral
                // code, then lets the user pick any text/plain target.
                final String referralCode = getSharedPreferences("loancreditpoint", MODE_PRIVATE).getString("my_referral", "");
                Intent mail = new Intent(android.content.Intent.ACTION_SEND);
                mail.setType("text/plain");
                mail.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                mail.putExtra(Intent.EXTRA_TEXT, "Hey,Earn Real Money by " + getResources().getString(R.string.app_name) + " app.\n\nHere is my Referral Code "
                        + referralCode + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\nTry it.");
                startActivity(Intent.createChooser(mail, "Share via"));
                drawerLayout.closeDrawer(Gravity.START);
                break;


            case 4:
                // Case 4 opens the policy page in whatever app handles the URL.
                Intent intent3 = new Intent(Intent.ACTION_VIEW);
                intent3.setData(Uri.parse("http://policy.example/"));
                startActivity(intent3);

                drawerLayout.closeDrawer(Gravity.START);
                break;


            case 5:

                // Case 5 clears the islogin flag before starting MainActivity;
                // overridePendingTransition right after finish sets the slide animation used for
                // the switch.
                Prefs.putBoolean(MainactivityBottom.this, "islogin", false);
                startActivity(new Intent(MainactivityBottom.this, MainActivity.class));
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                drawerLayout.closeDrawer(Gravity.START);
                break;


        }
    }
    public void setupDrawerToggle() {
        // The app name is used for both the open and the close accessibility description.
        this.drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        //This is necessary to change the icon of the Drawer Toggle upon state change.
        this.drawerToggle.syncState();
    }

    /**
     * Static entry point that runs the drawer action for position pos on the given activity.
     */
    public static void selectDrawerItem(MainactivityBottom navigationDrawerKotlin, int pos) {
        navigationDrawerKotlin.handleDrawerItem(pos);
    }

    /**
     * Does the same replace and commit as replaceFragment, for a caller holding the activity
     * rather than running inside it.
     */
    public static void showFragment(MainactivityBottom navigationDrawerKotlin, Fragment fragmnet) {
        FragmentTransaction transaction = navigationDrawerKotlin.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fram_layout, fragmnet,"");
        transaction.commit();
    }

}
