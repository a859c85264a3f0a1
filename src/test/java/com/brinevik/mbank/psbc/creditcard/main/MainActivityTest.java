package com.brinevik.mbank.psbc.creditcard.main;

import static com.brinevik.mbank.psbc.creditcard.AppTestSupport.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.mbank.psbc.creditcard.data.ServerUrlConfig;
import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.database.DatabaseManager;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;
import com.brinevik.mbank.psbc.view.view.uiview.InnerView02000000;
import com.brinevik.mbank.psbc.view.view.uiview.UiView03010000;
import com.brinevik.mbank.psbc.view.view.uiview.UiView02000000;

import app.config.AppContext;
import app.util.SecurePrefs;
import bankserver.BankServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** MainActivity's home tab and the screens its modules open, against the bank-server stand-in's layout data (data.json "layouts"). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppContext.application = RuntimeEnvironment.getApplication();
        String base = BankServer.start(0);
        SecurePrefs.putSecureString("SERVICE_URL", base);
        SecurePrefs.putSecureString("RESOURCE_URL", base + "/resources");
        ServerUrlConfig.configureServer();
        // Logged out, whatever an earlier test left.
        UserSession.getInstance().updateLoginState(false, null);
    }

    @After
    public void stop() {
        // Ended so that their EventBus subscriptions and a pending login redirect reach no later test.
        controllers.forEach(ActivityController::destroy);
        RedirectManager.getInstance().cancelRedirect();
        BankServer.stop();
        DatabaseManager.getInstance().reset();
    }


    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activity's first module grid, once it shows its tiles. */
    private UiView02000000 grid(Activity activity) throws InterruptedException {
        return await(() -> {
            UiView02000000 grid = find(activity.findViewById(android.R.id.content), UiView02000000.class);
            return grid != null && grid.getChildCount() > 0 ? grid : null;
        }, 10);
    }

    /** The home tab's menu grid, once it shows its tiles. */
    private UiView02000000 homeGrid() throws InterruptedException {
        main = start(MainActivity.class, null);
        return grid(main);
    }

    private <A extends Activity> A start(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    @Test
    public void theHomeTabShowsTheModulesOfTheServersLayout() throws Exception {
        UiView02000000 grid = homeGrid();

        // The favor tab's 02000000 grid: five tiles in data.json, one of them for iOS only.
        assertEquals(4, grid.getChildCount());
        assertEquals(InnerView02000000.class, grid.getChildAt(0).getClass());
    }

    private Intent started() throws InterruptedException {
        return await(() -> shadowOf(main).getNextStartedActivity(), 5);
    }

    @Test
    public void aTapOnAnH5ModuleOpensTheWebContainerWithItsUrl() throws Exception {
        homeGrid().getChildAt(1).performClick();

        Intent next = started();
        assertEquals("com.brinevik.mbank.psbc.creditcard.web.webview.WebViewForThirdPageActivity", next.getComponent().getClassName());
        assertEquals("https://www.partner.example/mall/index.html", next.getStringExtra("URL"));
    }

    @Test
    public void aTapOnALoginNeededModuleOpensLoginFirst() throws Exception {
        homeGrid().getChildAt(0).performClick();

        assertEquals("com.brinevik.mbank.psbc.creditcard.login.LoginActivity", started().getComponent().getClassName());
    }

    @Test
    public void aTapOnTheEditMenuModuleOpensAllMenus() throws Exception {
        homeGrid().getChildAt(3).performClick();

        assertEquals("com.brinevik.mbank.psbc.creditcard.main.AllMenuActivity", started().getComponent().getClassName());
    }

    @Test
    public void aCityMemoryModuleOpensTheSecondStagePageOfItsScene() throws Exception {
        homeGrid().getChildAt(2).performClick();
        Intent next = started();
        assertEquals(SecondStagePageActivity.class.getName(), next.getComponent().getClassName());

        // Scene 201's layout in data.json: one grid of two tiles.
        SecondStagePageActivity page = start(SecondStagePageActivity.class, next);
        assertEquals(2, grid(page).getChildCount());
    }

    @Test
    public void allMenusSavesTheMenuAddedInEditMode() throws Exception {
        AllMenuActivity menus = start(AllMenuActivity.class, null);
        // Scene 666's edit icons in data.json: one 03010000 group of two menus.
        UiView03010000 group = await(() -> {
            UiView03010000 found = find(menus.findViewById(android.R.id.content), UiView03010000.class);
            return found != null && found.getChildCount() > 0 ? found : null;
        }, 10);

        menus.findViewById(R.id.tv_edit_menus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        group.getChildAt(1).findViewById(R.id.v_menu_mark).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        menus.findViewById(R.id.tv_edit_menus).performClick();

        String saved = await(() -> SecurePrefs.getSecureString("USER_SAVE_MENUS").isEmpty() ? null : SecurePrefs.getSecureString("USER_SAVE_MENUS"), 5);
        assertTrue(saved, saved.contains("账单分期"));
    }
}
