package com.velderex.kola.messenger.social.relationship;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialNetworkRepository;
import com.velderex.kola.messenger.social.relationship.model.Relationship;
import com.velderex.kola.messenger.social.relationship.usecase.RequestRelationUsecase;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user say what another user is to them, from a list of relationship types, and sends
 * that as a relationship request. It may be shown from a chat head, whose context is a service.
 */
public class RelationshipSelectionDialog extends Dialog implements RelationshipSelectionContract.View {

    private final long userId;
    private final String userName;
    private final List<Integer> types;
    private RelationshipSelectionContract.Presenter mPresenter;

    private RelationshipSelectionDialog(@NonNull Context context, long userId, String userName, List<Integer> types) {
        super(context);
        this.userId = userId;
        this.userName = userName;
        this.types = types;
    }

    /**
     * Offers the types Relationship.getRelationship gives for type; 0 offers all of them.
     */
    public static void show(Context context, long userId, String userName, int type) {
        show(context, userId, userName, Relationship.getRelationship(type));
    }

    public static void show(Context context, long userId, String userName, List<Integer> types) {
        RelationshipSelectionDialog dialog = new RelationshipSelectionDialog(context, userId, userName, types);
        if (context instanceof Service) {
            // Shown from a service, so the dialog needs an overlay window type
            if (Build.VERSION.SDK_INT < 26)
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
            else
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_relationship_selection);
        new RelationshipSelectionPresenter(this, new RequestRelationUsecase(new SocialNetworkRepository()));

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("Bạn gọi " + userName + " là");

        List<String> names = new ArrayList<>();
        for (Integer type : types) {
            names.add(Relationship.getRelationshipNameByType(type));
        }
        ListView lvRelationship = findViewById(R.id.lv_relationship);
        lvRelationship.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        lvRelationship.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPresenter.request(userId, types.get(position));
                dismiss();
            }
        });
    }

    @Override
    public void requestSuccess() {
        Toast.makeText(getContext(), "Gửi yêu cầu xác nhận thành công.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void requestFailed() {
        Toast.makeText(getContext(), R.string.error_unknown, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setmPresenter(RelationshipSelectionContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showError(Throwable t) {

    }

    @Override
    public boolean isActive() {
        return isShowing();
    }
}
