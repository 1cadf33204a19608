/*
 * Lists deletion-time options as rows that show a name and a selected or unselected icon, and
 * reports row taps to a Listener. The adapter keeps the caller's list itself rather than a copy. A
 * caller that flips an item's selected flag, through getData or its own reference, and then
 * notifies the adapter sees the icon change on the next bind. The adapter never changes selection
 * on its own.
 */
package com.velderex.kola.messenger.messenger.conversations;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.messenger.model.ItemTimeDelete;

import java.util.List;

public class TimeDeteleAdapter extends RecyclerView.Adapter<TimeDeteleAdapter.ViewHolder> {

    private Context context;
    private List<ItemTimeDelete> data;
    private Listener listener;

    public TimeDeteleAdapter(Context context, List<ItemTimeDelete> data, Listener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public TimeDeteleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context and passes parent only for layout parameters,
        // without attaching, as RecyclerView requires.
        View view = LayoutInflater.from(context).inflate(R.layout.item_time_delete, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ItemTimeDelete item = data.get(position);
        holder.tvTime.setText(item.getName());
        if (item.isSelected()) {
            holder.tvTime.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_selected_time, 0, 0, 0);
        } else {
            holder.tvTime.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_unselected_time, 0, 0, 0);
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, in which case taps are ignored; position is the row's
                // index in data at bind time.
                if (listener != null) listener.onItemClicked(item, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public List<ItemTimeDelete> getData() {
        return data;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTime)
        TextView tvTime;
        @BindView(R.id.root_view)
        ViewGroup rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface Listener {
        void onItemClicked(ItemTimeDelete item, int position);
    }
}
