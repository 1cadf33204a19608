/*
 * Binds the view fields of a MyProfileFragment to views in an inflated layout, and later clears
 * them. The constructor looks up each view by resource id under the given source view and stores
 * it on the target. unbind() drops the target reference and sets those same fields back to null.
 * The calls must come in that order: a second unbind() throws, because the target is already gone.
 */
package com.velderex.kola.messenger.social.follow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class MyProfileFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind(). A null here marks the bindings as cleared, which
   * is how unbind() detects a repeat call.
   */
  private MyProfileFragment target;

  /**
   * Every lookup is a required one through Utils. The quoted string names the field, so a missing
   * id, or for the AsType calls a view of the wrong class, fails with a message pointing at that
   * field. The annotation marks this for the UI thread.
   */
  @UiThread
  public MyProfileFragment_ViewBinding(MyProfileFragment target, View source) {
    this.target = target;

    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tvSearch, "field 'tvSearch'", TextView.class);
    target.imgMenu = Utils.findRequiredViewAsType(source, R.id.imgMenu, "field 'imgMenu'", ImageView.class);
    target.imgProfile = Utils.findRequiredViewAsType(source, R.id.imgProfile, "field 'imgProfile'", ImageView.class);
    target.tvFullName = Utils.findRequiredViewAsType(source, R.id.tvFullName, "field 'tvFullName'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tvEdit, "field 'tvEdit'", TextView.class);
    target.tvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tvTotalMoney, "field 'tvTotalMoney'", TextView.class);
    target.tvFollower = Utils.findRequiredViewAsType(source, R.id.tvFollower, "field 'tvFollower'", TextView.class);
    target.tvFollowing = Utils.findRequiredViewAsType(source, R.id.tvFollowing, "field 'tvFollowing'", TextView.class);
    // These lookups pass no class, so the view is stored without a cast to a specific widget type.
    target.lnlFollowing = Utils.findRequiredView(source, R.id.lnlFollowing, "field 'lnlFollowing'");
    target.lnlFollower = Utils.findRequiredView(source, R.id.lnlFollower, "field 'lnlFollower'");
    target.lnlTotalMoney = Utils.findRequiredView(source, R.id.lnlTotalMoney, "field 'lnlTotalMoney'");
    // From here on the field names differ from the snake_case ids, for example recSuggestionFollow
    // from rec_suggestion_follow. Renaming an id in the layout means changing the matching line
    // here.
    target.recSuggestionFollow = Utils.findRequiredViewAsType(source, R.id.rec_suggestion_follow, "field 'recSuggestionFollow'", RecyclerView.class);
    target.tvAllSuggestion = Utils.findRequiredView(source, R.id.tv_all_suggestion, "field 'tvAllSuggestion'");
    target.layoutSuggestion = Utils.findRequiredView(source, R.id.layout_suggestion, "field 'layoutSuggestion'");
    target.tvTotalReaction = Utils.findRequiredViewAsType(source, R.id.tv_total_reaction, "field 'tvTotalReaction'", TextView.class);
    target.tvTotalFollowers = Utils.findRequiredViewAsType(source, R.id.tv_total_followers, "field 'tvTotalFollowers'", TextView.class);
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'tvPhoneNumber'", TextView.class);
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tvGender'", TextView.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
    target.tvcity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvcity'", TextView.class);
    target.tvMaritalStatus = Utils.findRequiredViewAsType(source, R.id.tv_marital_status, "field 'tvMaritalStatus'", TextView.class);
    target.recRelationship = Utils.findRequiredViewAsType(source, R.id.rec_relationship_list, "field 'recRelationship'", RecyclerView.class);
    target.tvAddRelationship = Utils.findRequiredViewAsType(source, R.id.tv_add_relationship, "field 'tvAddRelationship'", TextView.class);
    // The field name and the id differ here: btnDiscoveryFriend is bound to tv_find_friend.
    target.btnDiscoveryFriend = Utils.findRequiredView(source, R.id.tv_find_friend, "field 'btnDiscoveryFriend'");
  }

  @CallSuper
  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before the views are cleared. The
    // local is then used for clearing, while any later call sees null and throws.
    MyProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The constructor sets these fields and this list clears them. A field added above needs a
    // matching null here, or the fragment keeps that view after unbind.
    target.tvSearch = null;
    target.imgMenu = null;
    target.imgProfile = null;
    target.tvFullName = null;
    target.tvStatus = null;
    target.tvEdit = null;
    target.tvTotalMoney = null;
    target.tvFollower = null;
    target.tvFollowing = null;
    target.lnlFollowing = null;
    target.lnlFollower = null;
    target.lnlTotalMoney = null;
    target.recSuggestionFollow = null;
    target.tvAllSuggestion = null;
    target.layoutSuggestion = null;
    target.tvTotalReaction = null;
    target.tvTotalFollowers = null;
    target.tvPhoneNumber = null;
    target.tvGender = null;
    target.tvBirthday = null;
    target.tvcity = null;
    target.tvMaritalStatus = null;
    target.recRelationship = null;
    target.tvAddRelationship = null;
    target.btnDiscoveryFriend = null;
  }
}
