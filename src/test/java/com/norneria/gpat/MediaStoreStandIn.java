// A stand-in, for tests, of the device's media store (the host's gallery): see the class comment.
package com.norneria.gpat;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's media store: each image is a file, whose path the DATA column tells. It takes no
 * new images: the app writes none into the gallery.
 */
public class MediaStoreStandIn extends ContentProvider {
    /**
     * Maps a content URI to a JPEG in the app's cache directory, named after the URI's last path
     * segment, so query and pickFromGallery agree on one path. For example, the external images
     * URI with id 5 gives cache/media_5.jpg.
     */
    static File file(Uri uri) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "media_" + uri.getLastPathSegment() + ".jpg");
    }

    @Override public boolean onCreate() { return true; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    /**
     * Ignores the projection, selection and sort order. Any URI always gets one row with the
     * single DATA column set to file(uri)'s path, whether or not that file exists.
     */
    @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
        MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
        c.addRow(new Object[]{file(uri).getPath()});
        return c;
    }
    /**
     * Update reports one row changed but stores nothing. Delete reports that no row was removed.
     */
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 1; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    /**
     * Every URI reports image/jpeg, whatever it points at.
     */
    @Override public String getType(Uri uri) { return "image/jpeg"; }

    /** Picks a new photo from the gallery the way a user would: the browse control, then the gallery item. */
    static void pickFromGallery(Activity activity, View browse) throws IOException {
        // Registers this class under the media store authority, so resolver calls on MediaStore
        // URIs reach query here. It must happen before the result is delivered.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // Id 5 makes file(picked) resolve to media_5.jpg.
        Uri picked = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 5);
        try (FileOutputStream out = new FileOutputStream(file(picked))) {
            // Writes a real 64×64 JPEG at quality 90, so the path the DATA column names is a file
            // that decodes.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        browse.performClick();
        // Item 1 is the second entry of the dialog that the browse click just opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Answers the pick request with RESULT_OK and the picked URI as the data.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
    }
}
