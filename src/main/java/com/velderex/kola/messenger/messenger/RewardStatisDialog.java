/*
 * Shows a full-screen dialog with the rewards given to one chat message, grouped into tabs by
 * reward type. newInstance sets the theme, window type and message path. onCreate binds views,
 * makes a touch on the offset area dismiss the dialog, then reads the message's "reward" child
 * from Firebase once and builds the pager. The inner adapter sorts the list, derives one tab per
 * distinct reward value after an all-rewards tab, and keeps per-type data in the dialog's reactype
 * and reactNum fields.
 */
package com.velderex.kola.messenger.messenger;

import android.animation.Animator;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.customview.messenger.RewardDetailView;
import com.velderex.kola.messenger.customview.messenger.SlidingTabLayout;
import com.velderex.kola.messenger.messenger.model.Reward;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardStatisDialog extends Dialog {

    public RewardStatisDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    static RewardStatisDialog newInstance(Context context, String messageID) {
        RewardStatisDialog editGroupDialog = new RewardStatisDialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        if (context instanceof Service) {
            // Shown from a service, so the dialog needs an overlay window type
            if (Build.VERSION.SDK_INT < 26)
                editGroupDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
            else
                editGroupDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        // The window animation style is set before the dialog is shown so that it applies when the
        // dialog appears.
        editGroupDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // messageID is used as a Firebase database path; fillData reads its "reward" child.
        editGroupDialog.messageRef = messageID;
        return editGroupDialog;
    }

    @BindView(R.id.view_offset)
    View viewOffset;
    @BindView(R.id.tab_layout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.reaction_pager)
    ViewPager viewPager;
    ViewPagerAdapter adapter;


    String messageRef;

    /**
     * Returns early when the view is already visible, so the slide runs only once. It animates
     * translationY to 0 with a decelerating interpolator, and the listener's methods do nothing.
     */
    private void animView(View view) {
        if (view.getVisibility() == View.VISIBLE)
            return;
        view.setVisibility(View.VISIBLE);
        view.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        })
                .translationY(0f)
                .setInterpolator(new DecelerateInterpolator(2.0f))
                .start();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives a transparent background with no dimming and full width and height, so the
        // layout's own offset view acts as the backdrop that dismisses on touch.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_message_reaction_detail);
        ButterKnife.bind(this, RewardStatisDialog.this);
        viewOffset.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    dismiss();
                // Returning false lets the touch go on to other handlers after dismiss is called.
                return false;
            }
        });
        fillData();
        animView(getWindow().getDecorView());
    }

    private void fillData() {
        // The listener removes itself on its first callback, so the rewards are read once and
        // later changes are not shown. Cancellation is ignored, which leaves the pager without an
        // adapter.
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference(messageRef).child("reward");
        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ref.removeEventListener(this);
                ArrayList<Reward> rewards = new ArrayList<>();
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    // Each child is mapped to Reward by Firebase's object mapping; the list is
                    // reordered later by the sort in the adapter constructor.
                    rewards.add(data.getValue(Reward.class));
                }
                // The custom tab view is set before setViewPager, which builds the tabs from the
                // adapter.
                tabLayout.setCustomTabView(R.layout.custom_reaction_tab, R.id.tv_title);
                adapter = new ViewPagerAdapter(rewards);
                viewPager.setAdapter(adapter);
                tabLayout.setDistributeEvenly(true);
                tabLayout.setViewPager(viewPager);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Both are filled by the adapter constructor and reset for each new adapter. reactype holds
     * the distinct reward values in list order, and reactNum maps each value to how many rewards
     * have it.
     */
    private List<Integer> reactype;
    private Map<Integer, Integer> reactNum;

    public class ViewPagerAdapter extends PagerAdapter implements SlidingTabLayout.StatisTab {

        private ArrayList<Reward> rewards;
        private List<ArrayList<Reward>> itemList;
        private int count;

        public ViewPagerAdapter(ArrayList<Reward> rewards) {
            this.rewards = rewards;
            // Sorts the caller's list in place. calculaCount only starts a new type when the value
            // differs from the previous one, so it relies on the sort putting equal reward values
            // together; for example, sorted values 1,1,3 give reactype [1,3] and count 3.
            Collections.sort(rewards);
            reactNum = new HashMap<>();
            reactype = new ArrayList<>();
            calculaCount();
            filterReward(rewards);
        }

        // One tab per distinct reward type in the sorted list, plus the "all" tab
        private void calculaCount() {
            int temp = -1;
            int i = 0;
            for (Reward reward : this.rewards) {
                if (temp == -1 || temp != reward.reward) {
                    temp = reward.reward;
                    reactype.add(temp);
                    i++;
                }
            }
            // One extra page for the all-rewards tab at position 0; an empty list gives a count of
            // 1.
            this.count = i + 1;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ArrayList<Reward> rewards;
            // Position 0 shows the whole list, and position n shows the group for reactype.get(n -
            // 1).
            if (position == 0)
                rewards = this.rewards;
            else
                rewards = itemList.get(position - 1);
            RewardDetailView rewardDetailView = new RewardDetailView(getContext(), rewards);
            container.addView(rewardDetailView);
            return rewardDetailView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        /**
         * Builds itemList in the same order as reactype, so index n - 1 in both refers to the same
         * reward type; the whole list is scanned once per type.
         */
        private void filterReward(List<Reward> rewardList) {
            itemList = new ArrayList<>();
            for (Integer pos : reactype) {
                ArrayList<Reward> rewards = new ArrayList<>();
                for (Reward reward : rewardList) {
                    if (reward.reward == pos)
                        rewards.add(reward);
                }
                itemList.add(rewards);
                reactNum.put(pos, rewards.size());
            }
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getDrawableRes(int position) {
            // Returns 0 for the all-rewards tab, which has no icon.
            if (position == 0)
                return 0;
            return MessengerUtils.getRewardResFromPos(reactype.get(position - 1));
        }

        @Override
        public int getBadge(int position) {
            // Tab 0's badge is the total count and the others show their group size; values 1,1,3
            // give badges 3, 2 and 1.
            if (position == 0)
                return rewards.size();
            return itemList.get(position - 1).size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Only the first tab gets text, while the type tabs have empty titles and show icons
            // instead.
            if (position == 0)
                return "Tất cả";
            return "";
        }
    }
}
