/*
 * Fills one row of a conversation list from a Conversation and from lookup maps the caller
 * supplies, then wires the row's click and long-click to the adapter's listener. The constructor
 * binds the annotated view fields once. bindData can then run again and again on the same holder,
 * and it sets every view it touches each time. It picks a layout for secret conversations, built
 * around the member who is not the current user, with that member's counts, avatar and status.
 * Otherwise it uses a group layout with up to three member avatars. getDateDisplay formats the
 * last-message time shown on the row.
 */
package com.velderex.kola.messenger.messenger.conversations;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.messenger.MessengerUtils;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.ConversationTag;
import com.velderex.kola.messenger.messenger.model.Member;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

class ConversationViewHolder extends RecentAdapter.RecentViewHolder {
    @BindView(R.id.imv_avatar)
    ImageView imvAvatar;
    @BindView(R.id.tv_people_name)
    TextView tvTitle;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    /**
     * Shown for non-secret conversations and hidden with GONE for secret ones; layoutMyProfile is
     * switched the opposite way.
     */
    @BindView(R.id.ln_group_avatar)
    View groupAvatar;
    @BindView(R.id.imv_avatar_1)
    ImageView avatar1;
    @BindView(R.id.imv_avatar_2)
    ImageView avatar2;
    @BindView(R.id.imv_avatar_3)
    ImageView avatar3;
    @BindView(R.id.tv_total_reaction)
    TextView tvReactionCount;
    @BindView(R.id.tv_total_followers)
    TextView tvFollowerCount;
    @BindView(R.id.tv_tag)
    TextView tvTag;
    @BindView(R.id.layout_profile)
    View layoutMyProfile;

    public ConversationViewHolder(View itemView) {
        super(itemView);
        // Fills every @BindView field from itemView, so bindData, which uses all of them without
        // null checks, must only run after this.
        ButterKnife.bind(this, itemView);
    }

    /**
     * The maps are keyed by member id, but in two forms: reactions uses the Long id, while
     * avatars, statuses and followers use the id as a String, which is why the lookups below build
     * keys with "" + id. A missing key falls back to a "0" count, the trial_user image or a hidden
     * status. Note that item.tag may be rewritten as a side effect.
     */
    public void bindData(final Conversation item, final int position, final Map<String, String> avatars, Map<String, String> statuses, Map<Long, Long> reactions, Map<String, Integer> followers, final long currentUserId, final RecentAdapter.Listener listener) {
        // conversation title
        tvTitle.setText(item.name);

        // conversation tag
        if (item.tag > ConversationTag.values().length - 1 || item.tag == 0) {
            // A zero tag or one past the last ordinal is replaced with OTHER and written back into
            // the model. For example, with five tag values, tag 7 exceeds the last ordinal 4 and
            // becomes OTHER's ordinal.
            item.tag = ConversationTag.OTHER.ordinal();
        }
        tvTag.setText(ConversationTag.values()[item.tag].getTitle());

        // date time
        tvTime.setText(getDateDisplay(item.lastMsgDateTime));

        // set typeface
        Context context = itemView.getContext();
        String fontFileName;
        // Unread titles get the bold face and read ones the regular face. Setting a typeface in
        // both cases means a row rebound from unread to read loses the bold.
        if (item.read) {
            fontFileName = "fonts/utm_avo.ttf";
            Typeface font = Typeface.createFromAsset(context.getAssets(), fontFileName);
            tvTitle.setTypeface(font);
        } else {
            fontFileName = "fonts/utm_avo_bold.ttf";
            Typeface font = Typeface.createFromAsset(context.getAssets(), fontFileName);
            tvTitle.setTypeface(font);
        }

        // Since the holder may be rebound to a different conversation, each branch sets the
        // visibility of both the profile layout and the group avatar.
        if (item.isSecret) {
            layoutMyProfile.setVisibility(View.VISIBLE);
            groupAvatar.setVisibility(View.GONE);

            long userId;
            // The other participant is whichever of the first two members is not the current user.
            // This needs at least two members, and a current user found in neither slot resolves
            // to member 0.
            if (currentUserId == item.members.get(0).id) {
                userId = item.members.get(1).id;
            } else {
                userId = item.members.get(0).id;
            }

            if (reactions.containsKey(userId)) {
                tvReactionCount.setText(MessengerUtils.formatReactionCount(reactions.get(userId)));
            } else {
                tvReactionCount.setText("0");
            }

            // Unlike reactions, followers is keyed by the id as a String; for example, id 42 is
            // looked up as "42".
            if (followers.containsKey("" + userId)) {
                tvFollowerCount.setText(MessengerUtils.formatReactionCount(followers.get("" + userId)));
            } else {
                tvFollowerCount.setText("0");
            }

            // Avatar priority is the conversation's own image, then the other member's avatar URL
            // when it is present and non-null, and otherwise the trial_user resource itself. Each
            // load uses the application context, so the request is not tied to an activity's
            // lifecycle, and it decodes at 100x100, center-cropped, without a fade.
            if (item.conversationImage != null) {
                Glide.with(context.getApplicationContext())
                        .load(item.conversationImage)
                        .override(100, 100)
                        .centerCrop()
                        .placeholder(R.mipmap.trial_user)
                        .dontAnimate()
                        .into(imvAvatar);
            } else if (avatars.containsKey("" + userId) && avatars.get("" + userId) != null) {
                Glide.with(context.getApplicationContext())
                        .load(avatars.get("" + userId))
                        .override(100, 100)
                        .centerCrop()
                        .placeholder(R.mipmap.trial_user)
                        .dontAnimate()
                        .into(imvAvatar);
            } else {
                Glide.with(context.getApplicationContext())
                        .load(R.mipmap.trial_user)
                        .override(100, 100)
                        .centerCrop()
                        .dontAnimate()
                        .into(imvAvatar);
            }

            // The status shows only when a non-null entry exists. INVISIBLE rather than GONE keeps
            // the status's space in the row.
            if (statuses.containsKey("" + userId) && statuses.get("" + userId) != null) {
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(statuses.get("" + userId));
                tvStatus.setSelected(true);
            } else {
                tvStatus.setVisibility(View.INVISIBLE);
            }
        } else {
            // Group rows never show a status line.
            tvStatus.setVisibility(View.INVISIBLE);

            groupAvatar.setVisibility(View.VISIBLE);
            layoutMyProfile.setVisibility(View.GONE);

            // With a conversation image, only imvAvatar is loaded and the three member slots are
            // not touched.
            if (item.conversationImage != null) {
                Glide.with(context.getApplicationContext())
                        .load(item.conversationImage)
                        .override(100, 100)
                        .centerCrop()
                        .placeholder(R.mipmap.trial_user)
                        .dontAnimate()
                        .into(imvAvatar);
            } else {
                // Up to three member avatars fill the three slots in member order; slots beyond
                // the member count are cleared.
                if (!item.members.isEmpty()) {
                    if (avatars.containsKey("" + item.members.get(0).id) && avatars.get("" + item.members.get(0).id) != null) {
                        Glide.with(context.getApplicationContext())
                                .load(avatars.get("" + item.members.get(0).id))
                                .override(100, 100)
                                .centerCrop()
                                .placeholder(R.mipmap.trial_user)
                                .dontAnimate()
                                .into(avatar1);
                    } else {
                        Glide.with(context.getApplicationContext())
                                .load(R.mipmap.trial_user)
                                .override(100, 100)
                                .centerCrop()
                                .dontAnimate()
                                .into(avatar1);
                    }
                } else {
                    Glide.with(context.getApplicationContext()).load((String) null).into(avatar1);
                }

                if (item.members.size() > 1) {
                    if (avatars.containsKey("" + item.members.get(1).id) && avatars.get("" + item.members.get(1).id) != null) {
                        Glide.with(context.getApplicationContext())
                                .load(avatars.get("" + item.members.get(1).id))
                                .override(100, 100)
                                .centerCrop()
                                .placeholder(R.mipmap.trial_user)
                                .dontAnimate()
                                .into(avatar2);
                    } else {
                        Glide.with(context.getApplicationContext())
                                .load(R.mipmap.trial_user)
                                .override(100, 100)
                                .centerCrop()
                                .dontAnimate()
                                .into(avatar2);
                    }
                } else {
                    Glide.with(context.getApplicationContext()).load((String) null).into(avatar2);
                }

                if (item.members.size() > 2) {
                    if (avatars.containsKey("" + item.members.get(2).id) && avatars.get("" + item.members.get(2).id) != null) {
                        Glide.with(context.getApplicationContext())
                                .load(avatars.get("" + item.members.get(2).id))
                                .override(100, 100)
                                .centerCrop()
                                .placeholder(R.mipmap.trial_user)
                                .dontAnimate()
                                .into(avatar3);
                    } else {
                        Glide.with(context.getApplicationContext())
                                .load(R.mipmap.trial_user)
                                .override(100, 100)
                                .centerCrop()
                                .dontAnimate()
                                .into(avatar3);
                    }
                } else {
                    Glide.with(context.getApplicationContext()).load((String) null).into(avatar3);
                }
            }
        }

        // Both listeners are replaced on each bind and capture this call's item and position, so a
        // click reports the conversation the row shows now. The click handler skips a null
        // listener.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConversationItemClick(item, position);
                }
            }
        });

        final ConversationViewHolder holder = this;
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Unlike the click handler, this does not check the listener for null. Returning
                // true consumes the long press, so no normal click follows.
                listener.onConversationItemLongClick(holder.itemView, item, position);
                return true;
            }
        });
    }

    private String getDateDisplay(long dateUnix) {
        // Treats the value as seconds when it is about a thousand times smaller than the current
        // time in milliseconds. For example, with now at 2,000,000 ms, a stored 2,000 gives a
        // ratio of 1000 and is scaled to 2,000,000 ms. A value already in milliseconds gives a
        // ratio near 1 and is kept.
        if (System.currentTimeMillis() / dateUnix >= 1000) {
            dateUnix = dateUnix * 1000;
        }

        // The output has day, month and 24-hour time but no year, e.g. "05/03 14:07".
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(dateUnix);
        return DateFormat.format("dd/MM HH:mm", cal).toString();
    }
}
