/*
 * Full-screen dialog showing the reactions on one message, grouped into tabs. newInstance stores
 * the message's database path. onCreate sets up the window, binds views, makes a touch on the
 * offset view close the dialog, then calls fillData. fillData reads the message's "reaction" child
 * once from Firebase and hands the list to ViewPagerAdapter. The adapter sorts it, builds one page
 * with all reactions followed by one page per distinct reaction value, and gives SlidingTabLayout
 * each tab's badge count and icon.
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
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.customview.messenger.EmojDetailView;
import com.velderex.kola.messenger.customview.messenger.SlidingTabLayout;
import com.velderex.kola.messenger.messenger.model.Reaction;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmojStatisDialog extends Dialog {
    @BindView(R.id.tab_layout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.reaction_pager)
    ViewPager viewPager;
    @BindView(R.id.view_offset)
    View viewOffset;

    ViewPagerAdapter adapter;
    String messageRef;

    private List<Integer> reactype;
    public EmojStatisDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * Shown from a Service there is no activity window, so the dialog gets an overlay window type:
     * the system alert type below API 26 and the application overlay type from API 26 on.
     */
    static EmojStatisDialog newInstance(Context context, String messageRef){
        EmojStatisDialog dialog = new EmojStatisDialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        if(context instanceof Service) {
            if (Build.VERSION.SDK_INT < 26) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
        }
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // messageRef has to be set before the dialog is shown, because onCreate passes it to
        // fillData as the database path.
        dialog.messageRef = messageRef;
        return dialog;
    }

    /**
     * Does nothing if the view is already visible; otherwise it shows the view and animates
     * translationY to 0 with a decelerating curve, sliding it in from whatever offset it had.
     */
    private void animView (View v) {
        if (v.getVisibility() == View.VISIBLE) return;
        v.setVisibility(View.VISIBLE);
        v.animate()
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(2))
                .start();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which is why it comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // With the transparent background and no dim, the area outside the content shows what is
        // behind the dialog.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_message_reaction_detail);

        ButterKnife.bind(this, this);
        viewOffset.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the down event dismisses; returning false leaves the touch unconsumed.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    EmojStatisDialog.this.dismiss();
                }
                return false;
            }
        });

        fillData();

        animView(getWindow().getDecorView());
    }

    private void fillData(){
        // messageRef is a path from the database root, and the reactions sit under its "reaction"
        // child.
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference(messageRef).child("reaction");

        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The listener removes itself on its first call, so the list is read once and
                // later reaction changes do not rebuild the pager.
                ref.removeEventListener(this);
                ArrayList<Reaction> temp = new ArrayList<Reaction>();
                for (DataSnapshot s: dataSnapshot.getChildren()) {
                    // Each child is mapped to a Reaction by Firebase's class mapping; the child
                    // keys themselves are not kept.
                    Reaction re = s.getValue(Reaction.class);
                    temp.add(re);
                }
                tabLayout.setCustomTabView(R.layout.custom_reaction_tab, R.id.tv_title);
                adapter = new ViewPagerAdapter(temp);
                viewPager.setAdapter(adapter);
                tabLayout.setDistributeEvenly(true);
                tabLayout.setViewPager(viewPager);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        ref.addValueEventListener(listener);
    }

    /**
     * Page 0 holds every reaction and page p holds the group for reactype[p-1]. The same index
     * rule drives getBadge and getDrawableRes, so tabs, badges and pages stay aligned.
     */
    public class ViewPagerAdapter extends PagerAdapter implements SlidingTabLayout.StatisTab {
        private List<ArrayList<Reaction>> itemList;
        private ArrayList<Reaction> reactions;
        private int count;
        public ViewPagerAdapter(ArrayList<Reaction> reactions){
            this.reactions = reactions;
            // Sorts the caller's list in place using Reaction's natural order. calculaCount and
            // filterReaction rely on this order putting equal reaction values next to each other.
            Collections.sort(this.reactions);

            // reactype belongs to the dialog and is reset for each new adapter. It is filled by
            // calculaCount and then read by filterReaction and getDrawableRes, so the calls must
            // keep this order.
            reactype = new ArrayList<>();
            calculaCount();

            filterReaction(reactions);
        }

        /**
         * Records each reaction value that differs from the previous element. Example: values
         * 1,1,3,3,3,5 give reactype [1,3,5] and count 4, the extra page being the all-reactions
         * tab at position 0.
         */
        private void calculaCount(){
            int lastReact = -1, cnt=0;
            for (Reaction r: reactions) {
                if(lastReact!=-1 && lastReact == r.reaction){
                    continue;
                }
                lastReact = r.reaction;
                reactype.add(r.reaction);
                cnt++;
            }
            // The extra page is added even for an empty list, so count is at least 1 and tab 0
            // always exists.
            cnt++; //tat ca
            count = cnt;
        }
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ArrayList<Reaction> dataTemp = position==0 ? reactions : itemList.get(position-1);
            EmojDetailView v = new EmojDetailView(getContext(), dataTemp);
            container.addView(v);
            return v;
        }

        /**
         * Builds one list per reactype entry, in the same order, holding the reactions with that
         * value. For 1,1,3,3,3,5 this gives [1,1], [3,3,3] and [5].
         */
        private void filterReaction(List<Reaction> data){

            itemList = new ArrayList<>();
            for (Integer type: reactype) {
                ArrayList<Reaction> temp = new ArrayList<>();
                for (Reaction r: data) {
                    if(r.reaction == type){
                        temp.add(r);
                    }
                }
                itemList.add(temp);
            }
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is the match.
            return view == object;
        }

        @Override
        public int getDrawableRes(int position) {
            // Tab 0 gets 0, meaning no icon; the other tabs show the icon for their reaction
            // value.
            return position == 0 ? 0 : MessengerUtils.getEmojResFromPos(reactype.get(position-1));
        }

        @Override
        public int getBadge(int position) {
            // For 1,1,3,3,3,5, tab 0 shows 6 and tabs 1 to 3 show 2, 3 and 1.
            return position == 0 ? reactions.size() : itemList.get(position-1).size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Only tab 0 gets a text title; the others are told apart by their icon.
            return position == 0 ? "Tất cả" : "";
        }
    }
}
