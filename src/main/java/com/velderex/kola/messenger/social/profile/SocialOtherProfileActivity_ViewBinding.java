/*
 * Binds and releases the view fields of SocialOtherProfileActivity. These cover the profile
 * header, the follow counts and actions, the relationship request buttons and list, the profile
 * detail texts and the follow-suggestion list. Both constructors resolve each ID from a root view,
 * and the one-argument form uses the activity window's decor view, so the layout must already be
 * set. unbind() sets each field back to null and throws if called twice.
 */
package com.velderex.kola.messenger.social.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class SocialOtherProfileActivity_ViewBinding implements Unbinder {
    private SocialOtherProfileActivity target;

    /**
     * Single-argument form used for the activity itself; the search root is its decor view.
     */
    @UiThread
    public SocialOtherProfileActivity_ViewBinding(SocialOtherProfileActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SocialOtherProfileActivity_ViewBinding(SocialOtherProfileActivity target, View source) {
        this.target = target;

        // Each lookup throws when the ID is missing from source, and the typed ones also throw
        // when the view is of another class; the quoted field name goes into the message.
        target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tvSearch, "field 'tvSearch'", TextView.class);
        target.imgMenu = Utils.findRequiredViewAsType(source, R.id.imgMenu, "field 'imgMenu'", ImageView.class);
        target.imgProfile = Utils.findRequiredViewAsType(source, R.id.imgProfile, "field 'imgProfile'", ImageView.class);
        target.tvFullName = Utils.findRequiredViewAsType(source, R.id.tvFullName, "field 'tvFullName'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
        target.tvFollowState = Utils.findRequiredViewAsType(source, R.id.tvFollowState, "field 'tvFollowState'", TextView.class);
        target.tvMakeMsg = Utils.findRequiredViewAsType(source, R.id.tvMakeMsg, "field 'tvMakeMsg'", TextView.class);
        target.tvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tvTotalMoney, "field 'tvTotalMoney'", TextView.class);
        target.tvFollower = Utils.findRequiredViewAsType(source, R.id.tvFollower, "field 'tvFollower'", TextView.class);
        target.tvFollowing = Utils.findRequiredViewAsType(source, R.id.tvFollowing, "field 'tvFollowing'", TextView.class);
        // These views are bound through the untyped lookup with no class check, so any widget type
        // works for these IDs.
        target.vNotify = Utils.findRequiredView(source, R.id.vNotify, "field 'vNotify'");
        target.lnlFollowing = Utils.findRequiredView(source, R.id.lnlFollowing, "field 'lnlFollowing'");
        target.lnlFollower = Utils.findRequiredView(source, R.id.lnlFollower, "field 'lnlFollower'");
        target.imgBack = Utils.findRequiredViewAsType(source, R.id.imgBack, "field 'imgBack'", ImageView.class);
        target.imgBlock = Utils.findRequiredViewAsType(source, R.id.imgBlock, "field 'imgBlock'", ImageView.class);
        target.lnlTotalMoney = Utils.findRequiredView(source, R.id.lnlTotalMoney, "field 'lnlTotalMoney'");
        // IDs and field names need not match in form: relationship_layout feeds relationshipLayout
        // and tv_city feeds tvcity, and only the field names appear in error messages.
        target.relationshipLayout = Utils.findRequiredView(source, R.id.relationship_layout, "field 'relationshipLayout'");
        target.tvRelationShipQuestion = Utils.findRequiredViewAsType(source, R.id.tv_relationship_question, "field 'tvRelationShipQuestion'", TextView.class);
        target.btnRelationReject = Utils.findRequiredView(source, R.id.btn_relation_reject, "field 'btnRelationReject'");
        target.btnRelationAccept = Utils.findRequiredView(source, R.id.btn_relation_accept, "field 'btnRelationAccept'");
        // Both RecyclerView fields are checked against the support-library RecyclerView class, so
        // the layout must use that widget for these IDs.
        target.recSuggestionFollow = Utils.findRequiredViewAsType(source, R.id.rec_suggestion_follow, "field 'recSuggestionFollow'", RecyclerView.class);
        target.tvAllSuggestion = Utils.findRequiredView(source, R.id.tv_all_suggestion, "field 'tvAllSuggestion'");
        target.layoutSuggestion = Utils.findRequiredView(source, R.id.layout_suggestion, "field 'layoutSuggestion'");
        target.tvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tvGender'", TextView.class);
        target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
        target.tvcity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvcity'", TextView.class);
        target.tvMaritalStatus = Utils.findRequiredViewAsType(source, R.id.tv_marital_status, "field 'tvMaritalStatus'", TextView.class);
        target.recRelationship = Utils.findRequiredViewAsType(source, R.id.rec_relationship_list, "field 'recRelationship'", RecyclerView.class);
        target.tvRelationshipTitle = Utils.findRequiredView(source, R.id.tv_relationship_title, "field 'tvRelationshipTitle'");
    }

    @Override
    @CallSuper
    public void unbind() {
        SocialOtherProfileActivity target = this.target;
        // Clearing this.target first makes a second unbind() throw immediately.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field assigned in the constructor is reset here, so a view added to one list must
        // also be added to the other.
        target.tvSearch = null;
        target.imgMenu = null;
        target.imgProfile = null;
        target.tvFullName = null;
        target.tvStatus = null;
        target.tvFollowState = null;
        target.tvMakeMsg = null;
        target.tvTotalMoney = null;
        target.tvFollower = null;
        target.tvFollowing = null;
        target.vNotify = null;
        target.lnlFollowing = null;
        target.lnlFollower = null;
        target.imgBack = null;
        target.imgBlock = null;
        target.lnlTotalMoney = null;
        target.relationshipLayout = null;
        target.tvRelationShipQuestion = null;
        target.btnRelationReject = null;
        target.btnRelationAccept = null;
        target.recSuggestionFollow = null;
        target.tvAllSuggestion = null;
        target.layoutSuggestion = null;
        target.tvGender = null;
        target.tvBirthday = null;
        target.tvcity = null;
        target.tvMaritalStatus = null;
        target.recRelationship = null;
        target.tvRelationshipTitle = null;
    }
}
