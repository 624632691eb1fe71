/*
 * Shows the wallet-paid reservations, passed as a serialized list of Detail, one per page with a
 * count line, arrow buttons and dot indicators. It reuses the Zarinpal result layout and makes its
 * success section visible. Since the back key is consumed, txt_gomain is the only way out, and it
 * reopens the main screen.
 */
package com.zenrovik.courtreservation;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.zenrovik.courtreservation.adapter.SliderReserveAdapter;
import com.zenrovik.courtreservation.api_model.payment_validate_sans.Detail;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

/**
 * Shows the reservations paid from the wallet (extra "list", the payment's details) in a slider,
 * as ResultOfZarinpalSansActivity shows a paid result.
 */
public class ResultOfWalletSansActivity extends AppCompatActivity {
    /**
     * A field rather than a local so the arrow listeners can read and move the current page.
     */
    private ViewPager viewPager;
    private List<Detail> listSlider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_zarinpal2);
        findViewById(R.id.layout_succesful).setVisibility(View.VISIBLE);
        TextView txtCount = findViewById(R.id.txtCount);
        TextView txt_gomain = findViewById(R.id.txt_gomain);
        viewPager = findViewById(R.id.viewPagerReserve);
        TabLayout indicator = findViewById(R.id.indicator);
        ImageView imgLeft = findViewById(R.id.img_left);
        ImageView imgRight = findViewById(R.id.img_right);
        // Unchecked cast; the caller must send a List of Detail as a Serializable extra under
        // "list".
        listSlider = (List<Detail>) getIntent().getSerializableExtra("list");

        txt_gomain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen and brings up MainActivityTabbar, clearing anything above an
                // existing one in its task.
                finish();
                Intent intent = new Intent(getApplicationContext(), MainActivityTabbar.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first page, index 0.
                if (viewPager.getCurrentItem() > 0)
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getCurrentItem() < listSlider.size())
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

        // With an empty list no adapter is set, so the pager and dots stay empty while the count
        // line reads 0.
        if (listSlider.size() > 0) {
            viewPager.setAdapter(new SliderReserveAdapter(getApplicationContext(), listSlider));
            // The true argument makes the dots refresh when the adapter's data changes.
            indicator.setupWithViewPager(viewPager, true);
            // Dots show the page only; paging is by swipe or the arrows.
            indicator.clearOnTabSelectedListeners();
        }
        txtCount.setText("تعداد رزروهای شما: " + listSlider.size());
    }

    // The back key is swallowed; the screen is left through txt_gomain
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
