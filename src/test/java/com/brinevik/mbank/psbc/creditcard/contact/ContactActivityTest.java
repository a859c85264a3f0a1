/*
 * Runs ContactActivity against PhoneContacts, which is registered under the ContactsContract
 * authority. READ_CONTACTS is granted, and RxJava's IO scheduler is replaced with a trampoline so
 * the contacts load on the calling thread inside the test. The test touches the Z row of the
 * letter bar and checks that the list selects the contact expected under Z. RxJavaPlugins.reset in
 * tearDown gives later tests the real schedulers back.
 */
package com.brinevik.mbank.psbc.creditcard.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.brinevik.mbank.psbc.creditcard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.config.AppContext;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactActivityTest {

    /** The phone's contacts: name, number, and the name as the sort key (no pinyin in it). */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY});
            // The rows come in the order Zhao, Anna, Wang, yet the test expects the Zhao contact
            // at position 2, after Anna and Wang, so the order shown comes from the activity.
            cursor.addRow(new Object[]{"13800000003", "赵六", "赵六"});
            cursor.addRow(new Object[]{"13800000001", "Anna", "Anna"});
            cursor.addRow(new Object[]{"13800000002", "王五", "王五"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported: insert, delete and update change nothing and report nothing
         * changed.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        AppContext.application = RuntimeEnvironment.getApplication();
        // With a trampoline, work subscribed on Schedulers.io() runs at once on the calling
        // thread, so the list is filled when setup() returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Content resolver queries under the contacts authority reach this provider from here on.
        Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void touchingZOnTheLetterBarScrollsToTheContactWhoseNameIsReadZhao() {
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // Runs any work the activity posted while starting, so the views have their sizes before
        // the bar height is read.
        shadowOf(Looper.getMainLooper()).idle();
        View sideBar = activity.findViewById(R.id.side_bar);
        // The bar is treated as 27 equal rows, and 25.5/27 is the middle of row index 25, taken
        // here as Z; a height of 540 gives 20 per row and y = 510.
        float z = sideBar.getHeight() * 25.5f / 27;
        long now = SystemClock.uptimeMillis();

        // The arguments are downTime, eventTime, action, x = 1, y at the Z row, and metaState 0.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, z, 0));
        // The list's selection is applied through posted work, so the looper runs before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(R.id.lv_contact);
        assertEquals(3, list.getAdapter().getCount());
        // All three contacts are listed, and the Zhao contact is selected at index 2.
        assertEquals(2, list.getSelectedItemPosition());
    }
}
