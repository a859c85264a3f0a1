/*
 * Checks that SecondStagePageActivity shows a scene's grid from the server, and that it shows the
 * same grid again once the server address points at a port nothing answers. shownTiles builds each
 * page from the same intent and counts the tiles of its first shown grid. Every controller goes
 * into pages, and stop destroys them all once any loading dialog has closed.
 */
package com.brinevik.mbank.psbc.creditcard.main;

import static com.brinevik.mbank.psbc.creditcard.AppTestSupport.await;

import static org.junit.Assert.assertEquals;

import com.brinevik.mbank.psbc.creditcard.AppTestSupport;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.mbank.psbc.creditcard.data.ServerUrlConfig;
import com.brinevik.mbank.psbc.view.dialog.MyProgressBar;
import com.brinevik.mbank.psbc.view.view.uiview.UiView02000000;

import app.util.SecurePrefs;
import bankserver.BankServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The second-stage page of a scene code, against the bank-server stand-in's layouts (data.json). */
@RunWith(RobolectricTestRunner.class)
public class SecondStagePageActivityTest {

    /**
     * Every page controller built by shownTiles. stop destroys them all.
     */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        // Starts the BankServer that the first page loads scene 201 from.
        AppTestSupport.startServer();
    }

    @After
    public void stop() throws InterruptedException {
        // A page's loading dialog is dismissed from the reply's thread (posted): let it close here, not in a later test.
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof MyProgressBar && d.isShowing()) ? true : null, 5);
        // Ended so that their EventBus subscriptions reach no later test.
        pages.forEach(ActivityController::destroy);
        // Runs after the pages are destroyed.
        BankServer.stop();
    }

    /**
     * A depth-first search that counts the children of the first shown UiView02000000. A hidden
     * grid's own subtree is still searched.
     */
    private static int tiles(View view) {
        if (view instanceof UiView02000000 && view.isShown()) {
            return ((ViewGroup) view).getChildCount();
        }
        int found = 0;
        if (view instanceof ViewGroup) {
            // The loop ends at the first subtree with a non-zero count, so tiles of later grids
            // are never added. A shown but empty grid yields 0, and the search goes on to its
            // siblings.
            for (int i = 0; i < ((ViewGroup) view).getChildCount() && found == 0; i++) {
                found = tiles(((ViewGroup) view).getChildAt(i));
            }
        }
        return found;
    }

    private int shownTiles(Intent intent) throws InterruptedException {
        ActivityController<SecondStagePageActivity> controller = Robolectric.buildActivity(SecondStagePageActivity.class, intent).setup();
        pages.add(controller);
        SecondStagePageActivity page = controller.get();
        // The tree is searched twice: once to test and once to return the count. The wait lasts up
        // to 10 seconds.
        Integer count = await(() -> tiles(page.findViewById(android.R.id.content)) > 0 ? tiles(page.findViewById(android.R.id.content)) : null, 10);
        // A timeout becomes 0, so the assertion reports a count instead of failing on a null.
        return count == null ? 0 : count;
    }

    @Test
    public void aSceneShownOnceIsShownFromItsCacheWhenTheServerDoesNotAnswer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondStagePageActivity.class)
                .putExtra("sceneCode", "201").putExtra("title", "生活服务");
        // Scene 201: one grid of two tiles.
        assertEquals(2, shownTiles(intent));
        // The cache key is the activity's class name followed by the scene code. Waiting until it
        // is filled makes sure the second page has something to fall back on.
        await(() -> SecurePrefs.getSecureString(SecondStagePageActivity.class.getName() + "201").isEmpty() ? null : true, 5);

        // Port 1 on the loopback address, applied through configureServer, so the next page's
        // request gets no answer.
        SecurePrefs.putSecureString("SERVICE_URL", "http://127.0.0.1:1");
        ServerUrlConfig.configureServer();
        assertEquals(2, shownTiles(intent));
    }
}
