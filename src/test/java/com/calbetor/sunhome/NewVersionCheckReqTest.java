/*
 * Makes the server advertise version code 2, named 1.1, then launches the app and accepts the
 * upgrade dialog. It runs the UpdateService the dialog started and checks that the download
 * directory holds exactly one file equal to the server's APK bytes. The Config applies
 * AndroidHttpClientShadow and loads org.apache.http.impl.client under Robolectric's
 * instrumentation for the download's HTTP calls.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import com.calbetor.sunhome.service.UpdateService;
import com.calbetor.utils.IOHelper;

import server.HomeRoutes;
import server.ProfileRoutes;

@Config(shadows = AndroidHttpClientShadow.class,
        instrumentedPackages = "org.apache.http.impl.client")
public class NewVersionCheckReqTest extends ProfileTestBase {

    @Test
    public void aNewerVersionIsDownloadedOnConfirm() throws Exception {
        HomeRoutes update = server.area(HomeRoutes.class);
        // The version the server advertises; the test expects the launch to offer it as newer and
        // show the dialog.
        update.versionCode = 2;
        update.versionName = "1.1";
        login();
        Activity home = StartApp.launch();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本,是否升级？", ((TextView) ask.findViewById(R.id.dialog_title)).getText().toString());
        // the settings screen, open while the download runs, shows its result
        start(MoreSettingActivity.class, null);

        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> shadowOf(home.getApplication()).peekNextStartedService() != null));
        Intent download = shadowOf(home.getApplication()).getNextStartedService();
        assertTrue(download.getStringExtra("url").endsWith(update.apkPath));
        // Robolectric records started services without running them, so the captured Intent is run
        // through UpdateService here.
        Robolectric.buildIntentService(UpdateService.class, download).create().startCommand(0, 1);

        assertTrue(waitFor(() -> "新版本下载成功!".equals(ShadowToast.getTextOfLatestToast())));
        File[] files = IOHelper.getDownloadDir(home).listFiles();
        assertEquals(1, files.length);
        assertArrayEquals(server.area(ProfileRoutes.class).apkFile(), Files.readAllBytes(files[0].toPath()));
    }
}
