/*
 * Shows the main screen as four swipeable tabs, linked to a TabLayout so that tapping a tab and
 * swiping stay in step, plus an options menu that opens four other screens. The pager adapter
 * reads TAB_TITLES for both the tab count and the titles, while its getItem switch picks the
 * fragment by the same position, so the array and the switch must stay in the same order.
 */
package in.qualalio.training.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import in.qualalio.training.R;
import in.qualalio.training.activity.fragments.Categories;
import in.qualalio.training.activity.fragments.PaymentInfo;
import in.qualalio.training.activity.fragments.SampleVideo;
import in.qualalio.training.activity.fragments.Subscription;

/**
 * The main screen: categories, sample videos, subscriptions and payments as tabs, and a menu to
 * the profile, password, device number and offline videos screens.
 */
public class DashboardActivity extends AppCompatActivity {

    /**
     * Index 0 to 3 must line up with the cases in getItem, and the array length decides how many
     * tabs appear.
     */
    private static final int[] TAB_TITLES = {R.string.tab_categories, R.string.tab_sample_videos,
            R.string.tab_subscriptions, R.string.tab_payments};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_layout);

        ViewPager viewPager = (ViewPager) findViewById(R.id.dashboard_viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when it has no fragment for the position
                // yet, so each case builds a new instance. Position 3, the last title, falls to
                // default and gets PaymentInfo.
                switch (position) {
                    case 0:
                        return new Categories();
                    case 1:
                        return new SampleVideo();
                    case 2:
                        return new Subscription();
                    default:
                        return new PaymentInfo();
                }
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TAB_TITLES[position]);
            }
        });
        ((TabLayout) findViewById(R.id.dashboard_tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item as handled. Unknown ids go to the superclass, which
        // handles items such as the home button.
        switch (item.getItemId()) {
            case R.id.menu_profile:
                startActivity(new Intent(this, ProfileActivity.class));
                return true;
            case R.id.menu_change_password:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                return true;
            case R.id.menu_device_number:
                startActivity(new Intent(this, IMEIActivity.class));
                return true;
            case R.id.menu_offline_videos:
                startActivity(new Intent(this, OfflineVideosActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
