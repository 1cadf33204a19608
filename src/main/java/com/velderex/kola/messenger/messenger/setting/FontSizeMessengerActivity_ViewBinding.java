/*
 * Finds each view that FontSizeMessengerActivity binds, by its layout id, and assigns it to the
 * matching field; unbind clears those fields again. The one-argument constructor searches the
 * window's decor view, so the layout must already be set. The stored target also records whether
 * the binding is still live.
 */
package com.velderex.kola.messenger.messenger.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class FontSizeMessengerActivity_ViewBinding implements Unbinder {
    private FontSizeMessengerActivity target;

    @UiThread
    public FontSizeMessengerActivity_ViewBinding(FontSizeMessengerActivity target) {
        // Searches the whole window's decor view, which is why binding must follow setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FontSizeMessengerActivity_ViewBinding(FontSizeMessengerActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing from the view tree
        // or the view has another type. A layout change that drops or retypes one of these views
        // therefore breaks onCreate.
        target.imgBack = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imgBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
        target.tvPreview = Utils.findRequiredViewAsType(source, R.id.tvPreview, "field 'tvPreview'", TextView.class);
        target.tvPreview1 = Utils.findRequiredViewAsType(source, R.id.tvPreview1, "field 'tvPreview1'", TextView.class);
        target.tvSave = Utils.findRequiredViewAsType(source, R.id.tvSave, "field 'tvSave'", TextView.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
        target.tvSuperSmall = Utils.findRequiredViewAsType(source, R.id.tvSuperSmall, "field 'tvSuperSmall'", TextView.class);
        target.tvSmall = Utils.findRequiredViewAsType(source, R.id.tvSmall, "field 'tvSmall'", TextView.class);
        target.tvMedium = Utils.findRequiredViewAsType(source, R.id.tvMedium, "field 'tvMedium'", TextView.class);
        target.tvLarge = Utils.findRequiredViewAsType(source, R.id.tvLarge, "field 'tvLarge'", TextView.class);
        target.tvSuperLarge = Utils.findRequiredViewAsType(source, R.id.tvSuperLarge, "field 'tvSuperLarge'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // Reading and then clearing target makes a second unbind throw rather than clear the
        // fields again. Subclasses that override this method must call it, as CallSuper requires.
        FontSizeMessengerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views, so listener code that
        // runs afterwards sees null.
        target.imgBack = null;
        target.tvTitle = null;
        target.seekBar = null;
        target.tvPreview = null;
        target.tvPreview1 = null;
        target.tvSave = null;
        target.tvCancel = null;
        target.tvSuperSmall = null;
        target.tvSmall = null;
        target.tvMedium = null;
        target.tvLarge = null;
        target.tvSuperLarge = null;
    }
}
