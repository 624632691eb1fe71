/*
 * Binds a list of any item type to row_select rows, taking each label from the subclass's getName.
 * The row at the selected index gets the select_complex background and black text, every other row
 * unselect_complex and white text. List and index are set in the constructor or together through
 * update; the adapter handles no clicks itself.
 */
package com.zenrovik.courtreservation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovik.courtreservation.R;

import java.util.List;

/** A horizontal row of names, the selected one highlighted: the complexes and courts of SansSelectActivity. */
public abstract class SelectListAdapter<T> extends RecyclerView.Adapter<SelectListAdapter.MyView> {
    /**
     * The caller's list is kept, not copied, so changes made to it later show after a notify.
     */
    private List<T> list;
    /**
     * A value outside 0 to size minus one, such as -1, leaves every row unselected.
     */
    private int selected;
    private Context mContext;

    public SelectListAdapter(Context context, List<T> horizontalList, int selected) {
        this.list = horizontalList;
        this.selected = selected;
        mContext = context;
    }

    public void update(List<T> mlist, int selected) {
        list = mlist;
        this.selected = selected;
        // Rebinds every row, which is how the highlight moves to the new index.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Not attached at inflation (false); RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_select, parent, false);
        return new MyView(itemView);
    }

    protected abstract String getName(T item);

    public static class MyView extends RecyclerView.ViewHolder {

        public RelativeLayout relative;
        public TextView txt_title;

        public MyView(View view) {
            super(view);
            relative = view.findViewById(R.id.relative);
            txt_title = view.findViewById(R.id.txt_title);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyView holder, int position) {
        holder.txt_title.setText(getName(list.get(position)));
        // Both branches set background and text color, because a recycled row keeps its last
        // styling.
        if (position == selected) {
            holder.relative.setBackgroundResource(R.drawable.select_complex);
            holder.txt_title.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        } else {
            holder.relative.setBackgroundResource(R.drawable.unselect_complex);
            holder.txt_title.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
