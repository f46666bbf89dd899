/*
 * Checks two manifest entries through Robolectric's package manager. A deep-link URI from
 * ActivityUtility.getDeeplinkUri has to resolve to QMDeepLinkActivity alone. Files in the external
 * cache and files folders have to map to URIs under the authority IOUtility returns;
 * FileProvider.getUriForFile throws IllegalArgumentException for a file outside its configured
 * paths, so reaching the assertions is most of the check.
 */
package com.dralatix.utility;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.dralatix.core.conference.navigation.QMDeepLinkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/**
 * The manifest's deep-link filter and FileProvider against the links and files the code makes.
 */
@RunWith(RobolectricTestRunner.class)
public class ManifestComponentsTest {

    @Test
    public void aPushDeepLinkOpensTheDeepLinkActivity() {
        Context context = RuntimeEnvironment.getApplication();
        // With CATEGORY_BROWSABLE added, only filters that declare that category can match, so
        // exactly one activity is expected.
        Intent intent = new Intent(Intent.ACTION_VIEW, ActivityUtility.getDeeplinkUri("u1/c2/i3", true))
                .addCategory(Intent.CATEGORY_BROWSABLE);

        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);

        assertEquals(1, found.size());
        assertEquals(QMDeepLinkActivity.class.getName(), found.get(0).activityInfo.name);
    }

    @Test
    public void filesInTheCacheAndDocumentsFoldersCanBeShared() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This authority has to match the provider declared in the manifest, or getUriForFile
        // fails.
        String authority = IOUtility.getFileProviderAutority(context);
        File photo = new File(IOUtility.getExternalCacheDir(context), "photo.jpg");
        // Neither file has to exist; getUriForFile maps only the path.
        File log = new File(IOUtility.getExternalFilesDir(context), "logs.zip");

        Uri photoUri = FileProvider.getUriForFile(context, authority, photo);
        Uri logUri = FileProvider.getUriForFile(context, authority, log);

        assertEquals(authority, photoUri.getAuthority());
        assertEquals(authority, logUri.getAuthority());
    }
}
