/*
 * Pages through the selected court's images, reading SansSelectActivity's static listSliderImages
 * live rather than from extras, so that list must be filled before this screen opens. Each page is
 * a bare ImageView made on demand, filled from media_url plus the image id, and removed when the
 * ViewPager drops it.
 */
package com.zenrovik.courtreservation;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenrovik.courtreservation.view.PicassoTrustAll;

/**
 * Pages through the selected court's images, SansSelectActivity.listSliderImages (media ids).
 */
public class ImageSliderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_slider);
        ViewPager viewPager = findViewById(R.id.viewPagerImages);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Read on every call, so the page count follows whatever the static list holds at
                // that moment.
                return SansSelectActivity.listSliderImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so comparing
                // identities is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImageSliderActivity.this);
                container.addView(imageView);
                try {
                    // For an image whose id is 17 the request is media_url followed by "17"; the
                    // placeholder shows while loading and after a failed load.
                    PicassoTrustAll.getInstance(getApplicationContext())
                            .load(getString(R.string.media_url) + SansSelectActivity.listSliderImages.get(position).getId().toString())
                            .error(R.drawable.placeholder)
                            .placeholder(R.drawable.placeholder)
                            .into(imageView);
                } catch (Exception e) {
                    // Reached when building the request throws, for example when getId() is null;
                    // the page then shows only the placeholder.
                    PicassoTrustAll.getInstance(getApplicationContext()).load(R.drawable.placeholder).into(imageView);
                    System.out.println("Error " + e.getMessage());
                }
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that instantiateItem added, so the container holds only the
                // pages the ViewPager keeps.
                container.removeView((View) object);
            }
        });
    }
}
