/*
 * Assigns DetailProfileActivity's eleven view fields from its layout and clears them again. The
 * one-argument constructor searches the activity window's decor view, so setContentView must run
 * first, which DetailProfileActivity.onCreate does before ButterKnife.bind. Each lookup fails when
 * an ID is missing or a view has the wrong type. unbind() drops every reference and rejects a
 * second call.
 */
package com.velderex.kola.messenger.social.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class DetailProfileActivity_ViewBinding implements Unbinder {
    private DetailProfileActivity target;

    @UiThread
    public DetailProfileActivity_ViewBinding(DetailProfileActivity target) {
        // Uses the activity's decor view as the search root, which covers everything set by
        // setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DetailProfileActivity_ViewBinding(DetailProfileActivity target, View source) {
        this.target = target;

        // Each typed lookup throws when the ID is missing or the view is not of the given class,
        // and the message includes the quoted field name.
        target.imgProfile = Utils.findRequiredViewAsType(source, R.id.imgProfile, "field 'imgProfile'", ImageView.class);
        target.tvFullName = Utils.findRequiredViewAsType(source, R.id.tvFullName, "field 'tvFullName'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
        // The field name and ID differ here: imgBack is read from R.id.imv_back, the same ID
        // AvatarDialog uses for its back view.
        target.imgBack = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imgBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tvAccount, "field 'tvAccount'", TextView.class);
        target.tvGender = Utils.findRequiredViewAsType(source, R.id.tvGender, "field 'tvGender'", TextView.class);
        target.tvBirth = Utils.findRequiredViewAsType(source, R.id.tvBirth, "field 'tvBirth'", TextView.class);
        target.tvCity = Utils.findRequiredViewAsType(source, R.id.tvCity, "field 'tvCity'", TextView.class);
        target.tvMarry = Utils.findRequiredViewAsType(source, R.id.tvMarry, "field 'tvMarry'", TextView.class);
        target.tvMakeMsg = Utils.findRequiredViewAsType(source, R.id.tvMakeMsg, "field 'tvMakeMsg'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DetailProfileActivity target = this.target;
        // this.target is cleared before the fields, so a repeated call fails fast instead of
        // silently nulling again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to its views; every field set in the
        // constructor must be reset here.
        target.imgProfile = null;
        target.tvFullName = null;
        target.tvStatus = null;
        target.imgBack = null;
        target.tvTitle = null;
        target.tvAccount = null;
        target.tvGender = null;
        target.tvBirth = null;
        target.tvCity = null;
        target.tvMarry = null;
        target.tvMakeMsg = null;
    }
}
