/*
 * Shows a list of notifications as rows with a relative time, an HTML title, a thumbnail and
 * read/unread icons. The list is the caller's own object, held by reference, so removeItem and
 * setReadAll change the caller's data directly. A tap first calls the Listener and then switches
 * the row to read locally. getTitle chooses the title text from the item's target type.
 */
package com.velderex.kola.messenger.lockscreen.notification;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.datalayer.notification.model.ItemNotification;
import com.velderex.kola.messenger.util.DateTimeUtils;
import com.velderex.kola.messenger.util.TextUtils;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    private Context context;
    /**
     * This is the same list object the owner passed in, so any change the owner makes must be
     * followed by a notify call on this adapter.
     */
    private List<ItemNotification> data;
    private Listener listener;
/**
 * Returns the live list, not a copy.
 */
public List<ItemNotification> getData() {
    return data;
}

    public ItemNotification getItem(int position) {
        return data.get(position);
    }
    /**
     * The position must be a valid index into data; the item is removed from the shared list
     * before the removal is announced.
     */
    public void removeItem(int position) {
        data.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        // NOTE: don't call notifyDataSetChanged()
        notifyItemRemoved(position);
    }
    public NotificationAdapter(Context context,  List<ItemNotification> data, Listener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    /**
     * Changes only the local items to READ; telling the server is up to the caller.
     */
    public void setReadAll(){
        for (ItemNotification item : data){
            item.setStatus(ItemNotification.NotifyStatus.READ.getValues());
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        final View view = LayoutInflater.from(context).inflate(R.layout.notification_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ItemNotification item = data.get(position);
        holder.tvTime.setText(DateTimeUtils.timeStampToUntilNow(context, item.getDateTime().intValue()));
        TextUtils.setTextFromHTML(holder.tvNotifiTitle,getTitle(context, item));
        // Each branch loads something into imvThumb, which replaces any image a recycled row still
        // shows: a non-empty image URL comes first, then the launcher icon when targetId is 0, and
        // otherwise the default user picture.
        if (item.getImg() != null && !item.getImg().isEmpty()){
            Glide.with(context.getApplicationContext())
                    .load(item.getImg())
                    .dontAnimate()
                    .placeholder(R.mipmap.trial_user)
                    .override(250, 250)
                    .centerCrop()
                    .into(holder.imvThumb);
        }
        else if (item.getTargetId() == 0) {
            Glide.with(context.getApplicationContext())
                    .load(R.mipmap.ic_launcher)
                    .dontAnimate()
                    .override(250, 250)
                    .centerCrop()
                    .into(holder.imvThumb);
        } else {
            Glide.with(context.getApplicationContext())
                    .load(R.mipmap.trial_user)
                    .dontAnimate()
                    .override(250, 250)
                    .centerCrop()
                    .into(holder.imvThumb);
        }

        // The listener captures the item from bind time and reads the row's current adapter
        // position at click time, so shifted rows still redraw the tapped row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the status check below. The fragment's listener sets
                // the status back to UNREAD before it returns, so the check still sees UNREAD and
                // performs the local switch and row redraw.
                listener.onItemClick(item);
                holder.imvMarkRead.setImageResource(R.mipmap.notification_dot_read);
                holder.imvArrow.setImageResource(R.mipmap.inbox_arrow_unread);
                if (item.getStatus() == ItemNotification.NotifyStatus.UNREAD.getValues()){
                    item.setStatus(ItemNotification.NotifyStatus.READ.getValues());
                    // The position is read at click time; NO_POSITION means the row is no longer
                    // in the adapter, and then no redraw is requested.
                    int currentPosition = holder.getAdapterPosition();
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        notifyItemChanged(currentPosition);
                    }
                }
            }
        });

        // Only READ gets the read icons; any other status value, including an unknown one, is
        // drawn as unread.
        if (item.getStatus() == ItemNotification.NotifyStatus.READ.getValues()) {
            holder.imvMarkRead.setImageResource(R.mipmap.notification_dot_read);
            holder.imvArrow.setImageResource(R.mipmap.inbox_arrow_unread);
        } else {
            holder.imvMarkRead.setImageResource(R.mipmap.notification_dot_unread);
            holder.imvArrow.setImageResource(R.mipmap.inbox_arrow_read);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Field references are filled by ButterKnife.bind through the generated binding class. Only
     * the foreground and background views are public.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imv_mark_read)
        ImageView imvMarkRead;

        @BindView(R.id.imv_arrow)
        ImageView imvArrow;

        @BindView(R.id.tv_notifi_title)
        TextView tvNotifiTitle;

        @BindView(R.id.tv_notifi_content)
        TextView tvNotifiContent;
        @BindView(R.id.view_foreground)
        public View viewForeground;

        @BindView(R.id.view_background)
        public View viewBackground;

        @BindView(R.id.imgDelete)
        ImageView imgDelete;

        @BindView(R.id.tv_time)
        TextView tvTime;

        @BindView(R.id.imv_thumb)
        ImageView imvThumb;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding happens in the constructor so the fields are set before onBindViewHolder
            // uses them.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface Listener{
        void onItemClick(ItemNotification item);

    }
    /**
     * The result goes through setTextFromHTML, so it may contain markup. For LIKE_COMMENT the
     * count shown excludes the named user: targetLikes 3 gives otherLike 2 and the counted string,
     * while targetLikes 1 gives 0 and the variant without a count. FOLLOW_ME and
     * RELATIONSHIP_REQUEST pass the server message through unchanged. Any other type gets a fixed
     * prompt to update the app.
     */
    public static String getTitle( Context context, ItemNotification item){
        if (ItemNotification.NotifyTargetType.REPLY.getValues() == item.getTargetType()){
            return context.getResources().getString(R.string.notify_reply, item.getTargetName());
        }
        else if(ItemNotification.NotifyTargetType.LIKE_COMMENT.getValues() == item.getTargetType()){
            int otherLike = item.getTargetLikes() - 1;
            if (otherLike > 0){
                return context.getResources().getString(R.string.notify_like_comment, item.getTargetName(), otherLike);
            }
            else {
                return context.getResources().getString(R.string.notify_like_comment_0, item.getTargetName());
            }
        }
        else if(ItemNotification.NotifyTargetType.TOP_LIKE_COMMENT.getValues() == item.getTargetType()){
            return context.getString(R.string.notify_top_like_comment, item.getAdName());
        }
        else if (ItemNotification.NotifyTargetType.COMMENT.getValues() == item.getTargetType()){
            return context.getString(R.string.notify_other_user_comment_too,item.getTargetName(), item.getAdName());
        }
        else if (ItemNotification.NotifyTargetType.FOLLOW_ME.getValues() == item.getTargetType()  || ItemNotification.NotifyTargetType.RELATIONSHIP_REQUEST.getValues() == item.getTargetType()){
            return item.getMessage();
        }
        else {
            return "Nâng cấp phiên bản để xem nội dung này.";
        }
    }
}
