/*
 * Binds a list of complex records to rows of the row_search layout in a RecyclerView, showing each
 * record's name, a fixed label and a remote image. The list reference can be swapped with update,
 * which redraws all rows, and onBindViewHolder always reads from whichever list is current, so
 * positions refer to it.
 */
package com.zenrovik.courtreservation.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrovik.courtreservation.R;
import com.zenrovik.courtreservation.api_model.complexes.Datum;
import com.zenrovik.courtreservation.view.PicassoTrustAll;
import com.zenrovik.courtreservation.view.RoundedImageView;

import java.util.List;

public class ComplexListAdapter2 extends RecyclerView.Adapter<ComplexListAdapter2.MyView> {
    /**
     * Held by reference and replaced wholesale by update; getItemCount and onBindViewHolder both
     * read it.
     */
    private List<Datum> list;
    private Context mContext;

    public void update(List<Datum> mlist){
        list = mlist;
        // Signals a full rebind, since no per-item change ranges are computed.
        notifyDataSetChanged();
    }

    public ComplexListAdapter2(Context context,
                               List<Datum> complexes) {
        this.list = complexes;
        mContext = context;

    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent,
                                          int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_search, parent, false);

        return new MyView(itemView);
    }

    public class MyView extends RecyclerView.ViewHolder {

        public TextView txtView_title,txtView_gNums;
        public RoundedImageView imageView;


        public MyView(View view) {
            super(view);

            imageView = view.findViewById(R.id.image_complex);
            txtView_title = view.findViewById(R.id.txtView_title);
            txtView_gNums = view.findViewById(R.id.txtView_gNums);
        }
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyView holder, final int position) {


        holder.txtView_title.setText(list.get(position).getName());
        // Fixed label text, the same for every row whatever the record holds.
        holder.txtView_gNums.setText("تعداد زمین");
        // The image URL is the media_url string resource followed by the id of the record's first
        // image; an empty image list makes get(0) throw, and the catch then shows the placeholder
        // drawable instead.
        try {
            PicassoTrustAll.getInstance(mContext).load(mContext.getString(R.string.media_url) + list.get(position).getImages().get(0).getId()).error(R.drawable.placeholder).placeholder(R.drawable.placeholder).into(holder.imageView);

        }catch (Exception e){
            PicassoTrustAll.getInstance(mContext).load(R.drawable.placeholder).into(holder.imageView);

        }


    }
    @Override
    public int getItemCount() {
        return list.size();
    }


}
