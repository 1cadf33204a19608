/*
 * Fills and clears AvatarDialog's three view fields by resource ID. The one-argument constructor
 * searches the dialog window's decor view, so the layout must already be set. unbind() releases
 * the references and may run only once.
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

public class AvatarDialog_ViewBinding implements Unbinder {
    private AvatarDialog target;

    @UiThread
    public AvatarDialog_ViewBinding(AvatarDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AvatarDialog_ViewBinding(AvatarDialog target, View source) {
        this.target = target;

        // Throws if the ID is absent from source and names the field in the message; the typed
        // variants below also check the view's class.
        target.imvBack = Utils.findRequiredView(source, R.id.imv_back, "field 'imvBack'");
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.imvAvatar = Utils.findRequiredViewAsType(source, R.id.imv_avatar, "field 'imvAvatar'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AvatarDialog target = this.target;
        // A second call throws because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imvBack = null;
        target.tvTitle = null;
        target.imvAvatar = null;
    }
}
