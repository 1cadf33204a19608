/*
 * Spinner adapter over ConversationTag items whose drop-down rows mark one chosen position with a
 * selected icon and all other rows with a normal icon. The chosen index is held here, set by
 * setSelectedPosition and read back by getSelection. It starts at -1, which matches no row, so
 * nothing is marked until a position is set.
 */
package com.velderex.kola.messenger.messenger;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.messenger.model.ConversationTag;

import java.util.List;

public class ConversationTagSpinnerAdapter extends ArrayAdapter<ConversationTag>{
    private int selectedPosition = -1;
    public ConversationTagSpinnerAdapter(@NonNull Context context, @LayoutRes int resource) {
        super(context, resource);
    }

    public ConversationTagSpinnerAdapter(@NonNull Context context, @LayoutRes int resource, @IdRes int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public ConversationTagSpinnerAdapter(@NonNull Context context, @LayoutRes int resource, @IdRes int textViewResourceId, @NonNull List<ConversationTag> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public ConversationTagSpinnerAdapter(@NonNull Context context, @LayoutRes int resource, @IdRes int textViewResourceId, @NonNull ConversationTag[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public ConversationTagSpinnerAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<ConversationTag> objects) {
        super(context, resource, objects);
    }

    public ConversationTagSpinnerAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull ConversationTag[] objects) {
        super(context, resource, objects);
    }

    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
        // Redraws the rows so the icon change shows at once; without it the previous mark stays
        // until the list is rebuilt for another reason.
        notifyDataSetChanged();
    }

    public int getSelection(){
        return  selectedPosition;
    }

    /**
     * Only the drop-down rows are customised; the closed spinner view still comes from
     * ArrayAdapter using the layout given to the constructor.
     */
    public View getDropDownView (int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Recycled rows are reused, so both the icon and the text below are set on every call to
        // overwrite values left from an earlier position.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_conversation_tag_dropdown, parent, false);
        }
        ImageView imv_tag = convertView.findViewById(R.id.imv_tag);
        // Example: with selectedPosition 2, only the row at index 2 gets the selected icon, and
        // rows 0, 1 and 3 get the normal one.
        if(position == selectedPosition){
            imv_tag.setImageResource(R.mipmap.ic_conversation_tag_selected);
        }else{
            imv_tag.setImageResource(R.mipmap.ic_conversation_tag_normal);
        }
        TextView textView = convertView.findViewById(R.id.tv_tag);
        // The colour is set on each bind so that recycled rows all show black text, whatever the
        // inflated layout says.
        textView.setTextColor(Color.BLACK);
        ConversationTag data = getItem(position);
        textView.setText(data.getTitle());
        return convertView;
    }
}
