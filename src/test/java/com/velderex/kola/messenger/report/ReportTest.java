package com.velderex.kola.messenger.report;

import android.app.Activity;
import android.app.Dialog;

import com.velderex.kola.messenger.AppTest;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.messenger.setting.SecretMessageOptionsActivity;
import com.velderex.kola.server.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Reporting the other side of a chat from its options. */
public class ReportTest extends AppTest {

    @Test
    public void aChosenReasonClosesTheReportAndLeavesTheChatOptions() {
        Store.User me = signIn("Reporter");
        Store.User other = server.store.addUser("Reported");
        List<Member> members = new ArrayList<>();
        members.add(new Member(me.id, me.userName));
        members.add(new Member(other.id, other.userName));
        Conversation chat = new Conversation(me.id + "_" + other.id, members, other.userName, System.currentTimeMillis());
        chat.isSecret = true;
        Activity options = launch(SecretMessageOptionsActivity.getIntent(RuntimeEnvironment.getApplication(), chat, other.id, other.userName));

        options.findViewById(R.id.tv_report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report instanceof ReportUserMessage);
        report.findViewById(R.id.tvTarget3).performClick();
        report.findViewById(R.id.btnPositive).performClick();

        // Every caller's listener is empty: the reason goes nowhere and the screen stays.
        assertFalse(report.isShowing());
        assertFalse(options.isFinishing());
    }
}
