/*
 * Shows a pager of slider items, each page an item_slider view with the item's name and remote
 * image; tapping a page that has a link opens WebViewActivity on that link. Pages are their own
 * keys: instantiateItem adds the view to the container and returns it, and destroyItem removes it.
 */
package com.zenrovik.courtreservation.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.zenrovik.courtreservation.R;
import com.zenrovik.courtreservation.WebViewActivity;
import com.zenrovik.courtreservation.api_model.slider.Datum;
import com.zenrovik.courtreservation.view.PicassoTrustAll;

import java.util.List;

public class SliderAdapter extends PagerAdapter {
    private Context context;
    private List<Datum> data;

    public SliderAdapter(Context context,List<Datum> data){
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = mLayoutInflater
                .inflate(R.layout.item_slider, null);

        TextView textView = itemView.findViewById(R.id.textView);
        ImageView imageView = itemView.findViewById(R.id.imageview);
        FrameLayout   linearLayout = itemView.findViewById(R.id.linearLayout);

        textView.setText(data.get(position).getName().toString());

        // The URL is the media_url string resource followed by the media id; a null id makes
        // toString throw, and the catch falls back to the placeholder drawable.
        try {
            PicassoTrustAll.getInstance(context).load(context.getString(R.string.media_url) + data.get(position).getMediaId().toString()).error(R.drawable.placeholder).placeholder(R.drawable.placeholder).into(imageView);

        }catch (Exception e){
            PicassoTrustAll.getInstance(context).load(R.drawable.placeholder).into(imageView);
            System.out.println("Error "+e.getMessage());
        }
        container.addView(itemView, 0);
        // The listener captures position, so each page keeps opening the link of the item it was
        // built for.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Items without a link do nothing on tap.
                if (data.get(position).getLink()!=null){
                    Intent iback = new Intent(context, WebViewActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                    // Activity.
                    iback.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // WebViewActivity receives the link as the "url" extra and an empty "title"
                    // extra.
                    iback.putExtra("url",data.get(position).getLink().toString());
                    iback.putExtra("title","");
                    context.startActivity(iback);
                }

            }
        });


        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
