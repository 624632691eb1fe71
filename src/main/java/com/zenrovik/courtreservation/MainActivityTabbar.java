package com.zenrovik.courtreservation;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * The main screen: five tabs in a ViewPager. FragmentComplexSelect sits at index 4, where
 * FragmentHome's shortcuts send the user. The fragments load in setUserVisibleHint with views made
 * in onCreateView, so every page is created at once (offscreen limit 4) and the adapter keeps the
 * user-visible-hint behaviour. Home, at index 0, is the first page shown.
 */
public class MainActivityTabbar extends AppCompatActivity {
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tabbar);
        viewPager = findViewById(R.id.viewPager);
        TabLayout tabLayout = findViewById(R.id.tabLayout);

        final Fragment[] fragments = {new FragmentHome(), new FragmentNews(), new FragmentProfile(), new FragmentSetting(), new FragmentComplexSelect()};
        final String[] titles = {"خانه", "اخبار", "پروفایل", "تنظیمات", "رزرو"};
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }
}
