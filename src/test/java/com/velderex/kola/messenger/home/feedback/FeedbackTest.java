package com.velderex.kola.messenger.home.feedback;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.velderex.kola.messenger.AppTest;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.home.HomeActivity;
import com.velderex.kola.messenger.home.HomeTabsTest;
import com.velderex.kola.messenger.home.setting.contact.ContactActivity;
import com.velderex.kola.messenger.util.Constants;
import com.velderex.kola.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback about the app, and the contact page. */
public class FeedbackTest extends AppTest {

    @Test
    public void feedbackReachesTheServerWithItsTypeAndContact() {
        Store.User me = signIn("Critic");
        Activity feedback = openFeedback();
        ((EditText) feedback.findViewById(R.id.edt_text)).setText("The chat list freezes");
        ((EditText) feedback.findViewById(R.id.edt_contact)).setText("0900000001");
        feedback.findViewById(R.id.rad_issue).performClick();
        feedback.findViewById(R.id.btn_send).performClick();

        await(() -> feedback.isFinishing());
        assertEquals("Phản hồi của bạn đã được gửi", ShadowToast.getTextOfLatestToast());
        assertEquals(1, feedbacks(me));
        Store.Feedback sent = server.store.feedbacks.get(server.store.feedbacks.size() - 1);
        assertEquals(1, sent.type);
        assertEquals("The chat list freezes", sent.content);
        assertEquals("0900000001", sent.contact);
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        Store.User me = signIn("Silent Critic");
        Activity feedback = openFeedback();
        feedback.findViewById(R.id.btn_send).performClick();
        await(() -> true);

        assertEquals("Bạn cần nhập mô tả trước khi gửi", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertEquals(0, feedbacks(me));
    }

    @Test
    public void feedbackTheServerRefusesIsNotReportedAsSent() {
        signIn("Blank Critic");
        FragmentActivity feedback = (FragmentActivity) openFeedback();
        ((EditText) feedback.findViewById(R.id.edt_text)).setText("   ");
        feedback.findViewById(R.id.btn_send).performClick();
        await(() -> feedback.isFinishing()
                || feedback.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment") != null);

        assertFalse(feedback.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.findViewById(R.id.btn_send).isEnabled());
    }

    @Test
    public void theContactPageShowsTheContactUrl() {
        Activity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        assertEquals("Liên hệ quảng cáo", ((TextView) contact.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Constants.URL_CONTACT, shadowOf((WebView) contact.findViewById(R.id.web_view)).getLastLoadedUrl());
        contact.findViewById(R.id.imv_back).performClick();
        assertTrue(contact.isFinishing());
    }

    /** The feedback screen, from the settings page's "Customer service" (the Me tab's menu). */
    private static Activity openFeedback() {
        HomeActivity settings = HomeTabsTest.fromMeTab(R.id.imgMenu, HomeActivity.class);
        settings.findViewById(R.id.tv_customer_service).performClick();
        return follow(settings, UserFeedbackActivity.class);
    }

    private static int feedbacks(Store.User user) {
        int count = 0;
        for (Store.Feedback f : server.store.feedbacks) {
            if (f.userId == user.id) count++;
        }
        return count;
    }
}
