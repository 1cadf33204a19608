package com.velderex.kola.messenger.home.setting.myinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.velderex.kola.messenger.AppTest;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.home.HomeTabsTest;
import com.velderex.kola.messenger.home.setting.SettingsTest;
import com.velderex.kola.messenger.lockscreen.MainActivity;
import com.velderex.kola.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: edit my info, with an avatar picked from the gallery and uploaded. */
public class MyInfoTest extends AppTest {

    private static MyInfoActivity openMyInfo(Store.User me) {
        MyInfoActivity info = HomeTabsTest.fromMeTab(R.id.tvEdit, MyInfoActivity.class);
        await(() -> ((EditText) info.findViewById(R.id.tv_user_name)).getText().toString().equals(me.userName));
        return info;
    }

    /** Picks a photo in the gallery the screen opens. */
    private static void pickAvatar(MyInfoActivity info) throws Exception {
        File photo = new File(info.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        info.findViewById(R.id.imgPicker).performClick();
        SettingsTest.press(info.getSupportFragmentManager(), R.id.btn_negative);
        Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    private static int yearPosition(Spinner years, int year) {
        for (int i = 0; i < years.getCount(); i++) {
            if (years.getItemAtPosition(i).equals(year)) return i;
        }
        throw new AssertionError(year);
    }

    @Test
    public void editMyInfoUploadsTheAvatarAndSavesTheProfile() throws Exception {
        Store.User me = signIn("phuong");
        MyInfoActivity info = openMyInfo(me);
        View save = info.findViewById(R.id.tvSave);
        assertEquals(View.INVISIBLE, save.getVisibility());

        ((EditText) info.findViewById(R.id.tv_user_name)).setText("Phuong Nguyen");
        ((EditText) info.findViewById(R.id.tvStatusMsg)).setText("Xin chào");
        info.findViewById(R.id.rad_btn_female).performClick();
        info.findViewById(R.id.rad_btn_married).performClick();
        Spinner years = info.findViewById(R.id.spinner_birthday);
        years.setSelection(yearPosition(years, 1995));
        ((Spinner) info.findViewById(R.id.spinner_province)).setSelection(14);
        int files = server.store.files.size();
        pickAvatar(info);
        await(() -> server.store.files.size() == files + 1
                && info.findViewById(R.id.prUploading).getVisibility() == View.INVISIBLE);

        save.performClick();

        await(() -> "Phuong Nguyen".equals(server.store.user(me.id).userName));
        Store.User saved = server.store.user(me.id);
        assertEquals("Xin chào", saved.statusMsg);
        assertEquals(Integer.valueOf(2), saved.sex);
        assertEquals(2, saved.maritalStatus);
        assertEquals(Integer.valueOf(1995), saved.yob);
        assertEquals(15, saved.provinceId);
        assertTrue(saved.avatar, saved.avatar.startsWith(server.getBaseUrl() + "files/"));
        await(() -> texts(info.getWindow().getDecorView()).size() > 0
                && info.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment") != null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.tabLayout.getTabCount() == 4);
        main.tabLayout.getTabAt(3).select();
        await(() -> ((TextView) main.findViewById(R.id.tvFullName)).getText().toString().equals("Phuong Nguyen"));
    }

    @Test
    public void aShortNameOrALongStatusIsRefusedAndTheYearListEndsLastYear() {
        Store.User me = signIn("quang");
        MyInfoActivity info = openMyInfo(me);
        EditText name = info.findViewById(R.id.tv_user_name);
        Spinner years = info.findViewById(R.id.spinner_birthday);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1, years.getItemAtPosition(years.getCount() - 1));

        name.setText("   ");
        info.findViewById(R.id.tvSave).performClick();
        assertEquals("Tên hiển thị phải lớn hơn 6 ký tự", ShadowToast.getTextOfLatestToast());
        name.setText("Quang V");
        ((EditText) info.findViewById(R.id.tvStatusMsg)).setText(new String(new char[111]).replace('\0', 'a'));
        info.findViewById(R.id.tvSave).performClick();
        assertEquals("Trích dẫn phải dưới 110 ký tự", ShadowToast.getTextOfLatestToast());

        assertEquals("quang", server.store.user(me.id).userName);
    }

    @Test
    public void anUploadErrorKeepsTheOldAvatar() throws Exception {
        Store.User me = signIn("rang");
        me.avatar = server.getBaseUrl() + "files/old.png";
        MyInfoActivity info = openMyInfo(me);
        // an upload host that drops every connection
        String upload = System.getProperty("kola.upload.url");
        AtomicInteger dropped = new AtomicInteger();
        try (ServerSocket host = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Thread dropper = new Thread(() -> {
                try {
                    while (true) {
                        host.accept().close();
                        dropped.incrementAndGet();
                    }
                } catch (Exception closed) {
                    // the test is over
                }
            });
            dropper.setDaemon(true);
            dropper.start();
            System.setProperty("kola.upload.url", "http://127.0.0.1:" + host.getLocalPort() + "/");
            pickAvatar(info);
            await(() -> dropped.get() > 0);
        } finally {
            System.setProperty("kola.upload.url", upload);
        }
        await(() -> info.findViewById(R.id.prUploading).getVisibility() == View.INVISIBLE);
        ((EditText) info.findViewById(R.id.tv_user_name)).setText("Rang Dong");
        info.findViewById(R.id.tvSave).performClick();

        await(() -> "Rang Dong".equals(server.store.user(me.id).userName));
        assertEquals(server.getBaseUrl() + "files/old.png", server.store.user(me.id).avatar);
    }
}
