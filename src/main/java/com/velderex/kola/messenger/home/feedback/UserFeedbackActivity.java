/*
 * Feedback screen: the user types a description, optionally a contact, and picks issue or idea
 * with a radio group. Views are injected by ButterKnife in onCreate before any listener is
 * attached. Tapping send validates the text, maps the checked radio to a numeric type and hands a
 * SendFeedback use case to UseCaseHandler. Once the server takes it, a confirmation toast shows
 * and the screen closes; a failure shows the connection error and keeps the text.
 */
package com.velderex.kola.messenger.home.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.datalayer.feedback.FeedbackApiService;
import com.velderex.kola.messenger.util.DialogUtils;

public class UserFeedbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Numeric feedback types sent in the request; any selection other than the issue radio becomes
     * TYPE_IDEA.
     */
    private static final int TYPE_ISSUE = 1;
    private static final int TYPE_IDEA = 2;


     @BindView(R.id.edt_text)
     EditText edtText;
     @BindView(R.id.imv_back)
     View imvBack;
    @BindView(R.id.rad_group_fb_type)
     RadioGroup radGroup;
    @BindView(R.id.btn_send)
     View btnSend;
    @BindView(R.id.tv_title)
     TextView headerTitle;
    @BindView(R.id.edt_contact)
     EditText edtContact;

    public static Intent getIntent(Context context){
        Intent intent = new Intent(context, UserFeedbackActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feedback);
        ButterKnife.bind(this);
        imvBack.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        headerTitle.setText("Phản hồi về ứng dụng");
    }

    private void sendFeedback(){
        String text = edtText.getText().toString();
        // Only an exactly empty string is rejected; whitespace-only text passes and is sent.
        if(text.isEmpty()){
            Toast.makeText(this,"Bạn cần nhập mô tả trước khi gửi", Toast.LENGTH_LONG).show();
            return;
        }
        String contact = edtContact.getText().toString();

        int rgChildId = radGroup.getCheckedRadioButtonId();
        // getCheckedRadioButtonId returns -1 when nothing is checked, so an unchecked group also
        // yields TYPE_IDEA (2).
        int type =  rgChildId == R.id.rad_issue? TYPE_ISSUE : TYPE_IDEA;
        SendFeedback sendFeedback = new SendFeedback(FeedbackApiService.Factory.createApiService());
        // Send waits for the answer, so a second tap sends nothing more.
        btnSend.setEnabled(false);
        UseCaseHandler.getSingleHandler().execute(sendFeedback, new SendFeedback.RequestValues(type,text,contact), new UseCase.UseCaseCallback<SendFeedback.ResponseValue>() {
            @Override
            public void onSuccess(SendFeedback.ResponseValue response) {
                Toast.makeText(UserFeedbackActivity.this, "Phản hồi của bạn đã được gửi", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onError(Throwable e) {
                btnSend.setEnabled(true);
                DialogUtils.showConnectionError(getSupportFragmentManager());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imv_back:
                onBackPressed();
                break;
            case R.id.btn_send:
                sendFeedback();
                break;
        }

    }
}
