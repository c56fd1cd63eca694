/*
 * Drives the in-app update path under Robolectric. The installed package gets a version name and a
 * signer, and the install permission and an installer activity are registered. The archive path
 * the download writes is mapped to package info with the same package name and signer, because
 * Robolectric cannot parse the file. After the doctor login, the update dialog's positive button
 * starts the work, and the test waits for Home to start an activity. It then checks that
 * activity's MIME type and provider authority, and that the cached file is not empty.
 */
package com.pelletix.digitalhub.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.pelletix.digitalhub.AppHarness;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Home's version check finds a newer version: dialog, download into the cache, signature check, installer. */
public class UpdateJobTest extends AppHarness {

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo installed = packages.getInternalMutablePackageInfo(app.getPackageName());
        installed.versionName = "5.0";
        // The same array becomes the archive's signer below, so the signature check sees identical
        // signers.
        installed.signatures = new Signature[]{new Signature("0a1b2c3d")};
        shadowOf(app).grantPermissions("android.permission.REQUEST_INSTALL_PACKAGES");
        ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallStart");
        packages.addActivityIfNotPresent(installer);
        // Registers an activity answering ACTION_VIEW for the package-archive MIME type, so the
        // app's install intent can resolve to it.
        packages.addIntentFilterForActivity(installer,
                IntentFilter.create(Intent.ACTION_VIEW, "application/vnd.android.package-archive"));
        // Robolectric parses no APK: the archive's package and signer are given for the file the download writes.
        File apk = new File(app.getExternalCacheDir(), "UpdatePackage.apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = installed.signatures;
        packages.setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        HomeActivity home = login(DOCTOR);
        dialog("检测到新版本，请更新之后使用").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        // await polls until Home has started an activity. The one-element array lets the lambda
        // keep the intent, since a lambda may not assign a captured local.
        await(() -> (install[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.pelletix.digitalhub.provider", install[0].getData().getAuthority());
        assertTrue(apk.length() > 0);
    }
}
