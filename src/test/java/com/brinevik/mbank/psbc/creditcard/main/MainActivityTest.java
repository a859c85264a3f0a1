/*
 * Robolectric tests drive MainActivity and the screens its home modules open, against a BankServer
 * started before each test. They check grid tiles, started intents, dialogs and saved preferences.
 * Every activity is built through start, which keeps its controller so that stop can destroy it
 * after the test. Only after that does stop cancel a pending redirect, clear the startup meeting,
 * stop the server and reset the database. Layout replies arrive asynchronously, so the helpers
 * wait through await with a timeout in seconds, and the view searches count shown views only. Each
 * test begins logged out; tests that need a user log one in themselves.
 */
package com.brinevik.mbank.psbc.creditcard.main;

import static com.brinevik.mbank.psbc.creditcard.AppTestSupport.await;
import static com.brinevik.mbank.psbc.creditcard.AppTestSupport.forgetLastClick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brinevik.mbank.psbc.creditcard.AppTestSupport;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinevik.mbank.psbc.view.dialog.MyProgressBar;
import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.database.DatabaseManager;
import com.brinevik.mbank.psbc.creditcard.data.entity.UserMeeting;
import com.brinevik.mbank.psbc.creditcard.data.entity.user.UserInfoVo;
import com.brinevik.mbank.psbc.creditcard.launch.StartupFlow;
import com.brinevik.mbank.psbc.creditcard.web.webview.WebViewActivity;
import com.brinevik.mbank.psbc.creditcard.web.webview.plugin.NativePlugin;
import com.brinevik.mbank.psbc.view.LayoutDataRepository;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.dialog.HdImageDialog;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;
import com.brinevik.mbank.psbc.view.view.CardTitleView;
import com.brinevik.mbank.psbc.view.view.uiview.InnerView02000000;
import com.brinevik.mbank.psbc.view.view.uiview.UiView03010000;
import com.brinevik.mbank.psbc.view.view.uiview.UiView03070000;
import com.brinevik.mbank.psbc.view.view.uiview.UiView02000000;
import com.brinevik.mbank.psbc.view.widget.DragLayout;

import app.util.SecurePrefs;
import bankserver.BankServer;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** MainActivity's home tab and the screens its modules open, against the bank-server stand-in's layout data (data.json "layouts"). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The MainActivity the test started last. homeGrid and the short-link test replace it, and
     * started, tapText and awaitText read from whichever instance it holds at the time.
     */
    private MainActivity main;
    /**
     * Every controller built through start, in order. stop destroys them all.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        // The server is started before anything else, so the activities a test builds afterwards
        // load their layouts from it.
        AppTestSupport.startServer();
        // Logged out, whatever an earlier test left.
        UserSession.getInstance().updateLoginState(false, null);
    }

    @After
    public void stop() throws InterruptedException {
        // A page's loading dialog is dismissed from the reply's thread (posted): let it close here, not in a later test.
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof MyProgressBar && d.isShowing()) ? true : null, 5);
        // Ended so that their EventBus subscriptions and a pending login redirect reach no later test.
        controllers.forEach(ActivityController::destroy);
        // Runs after the controllers are destroyed.
        RedirectManager.getInstance().cancelRedirect();
        // Only theMeetingOfTheStartOffersItsPageOnTheHomePage sets this field. Clearing it here
        // keeps its meeting from being offered by a home page in a later test.
        StartupFlow.getInstance().userMeeting = null;
        BankServer.stop();
        DatabaseManager.getInstance().reset();
    }


    /**
     * Uses no condition beyond the view being shown.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, v -> true);
    }

    private static <T extends View> T find(View view, Class<T> type, Predicate<T> test) {
        // Hidden views are skipped, so a grid on a tab that is not selected is never returned; the
        // match returned is the first one findView reaches.
        return AppTestSupport.findView(view, type, v -> v.isShown() && test.test(v));
    }

    /** The activity's first module grid, once it shows its tiles. */
    private UiView02000000 grid(Activity activity) throws InterruptedException {
        // A grid that is found but still has no children counts as not ready, so the wait goes on
        // for up to 10 seconds and yields null if the tiles never come.
        return await(() -> {
            UiView02000000 grid = find(activity.findViewById(android.R.id.content), UiView02000000.class);
            return grid != null && grid.getChildCount() > 0 ? grid : null;
        }, 10);
    }

    /** The home tab's menu grid, once it shows its tiles. */
    private UiView02000000 homeGrid() throws InterruptedException {
        // Sets main as a side effect; the callers use main after this call.
        main = start(MainActivity.class, null);
        return grid(main);
    }

    private <A extends Activity> A start(Class<A> type, Intent intent) {
        // setup moves the activity through create, start and resume. The controller is recorded
        // before the activity is returned, so it is destroyed even when the test fails later.
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    @Test
    public void theHomeTabShowsTheModulesOfTheServersLayout() throws Exception {
        UiView02000000 grid = homeGrid();

        // The favor tab's 02000000 grid: five tiles in data.json, one of them for iOS only.
        assertEquals(4, grid.getChildCount());
        // The first tile is an InnerView02000000.
        assertEquals(InnerView02000000.class, grid.getChildAt(0).getClass());
    }

    private Intent started() throws InterruptedException {
        // Each call takes one intent out of the shadow's queue of started activities, waiting up
        // to 5 seconds. Two calls therefore return two different starts.
        return await(() -> shadowOf(main).getNextStartedActivity(), 5);
    }

    @Test
    public void aTapOnAnH5ModuleOpensTheWebContainerWithItsUrl() throws Exception {
        // Tile 1 is the H5 module: its URL is passed on in the "URL" extra.
        homeGrid().getChildAt(1).performClick();

        Intent next = started();
        assertEquals("com.brinevik.mbank.psbc.creditcard.web.webview.WebViewForThirdPageActivity", next.getComponent().getClassName());
        assertEquals("https://www.partner.example/mall/index.html", next.getStringExtra("URL"));
    }

    @Test
    public void theServiceIconOpensTheServicePageOverHttps() throws Exception {
        homeGrid();
        // The service icon is found by its id among the shown views.
        find(main.findViewById(android.R.id.content), View.class, v -> v.getId() == R.id.iv_kefu).performClick();

        // Only the scheme is checked, not the rest of the address.
        assertTrue(started().getStringExtra("URL").startsWith("https://"));
    }

    /** Presses the floating entry's icon, moves by (dx, dy) unless both are 0 (a tap), lifts, then lets the home page lay out again. */
    private static void touch(DragLayout entry, int dx, int dy) {
        // All three events share one down time and start at (10, 60) inside the entry. For
        // example, touch(entry, -100, -100) moves to and lifts at (-90, -40).
        long now = SystemClock.uptimeMillis();
        entry.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 60, 0));
        // With no offset no MOVE is sent, so the gesture stays a plain tap.
        if (dx != 0 || dy != 0) {
            entry.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10 + dx, 60 + dy, 0));
        }
        entry.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10 + dx, 60 + dy, 0));
        // A relayout followed by an idle of the main looper applies the new position before the
        // caller reads getLeft and getTop.
        entry.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFloatingEntryOpensTheShopOnATapAndStaysWhereItIsDragged() throws Exception {
        homeGrid();
        DragLayout entry = find(main.findViewById(android.R.id.content), DragLayout.class);
        // The position and width are captured before any touch, so both gestures are compared
        // against the same starting values.
        int left = entry.getLeft();
        int top = entry.getTop();
        int width = entry.getWidth();

        // A tap has to open the shop without moving or resizing the entry.
        touch(entry, 0, 0);
        assertTrue(started().getStringExtra("URL").startsWith("https://shop.bank.example/"));
        assertEquals(left, entry.getLeft());
        assertEquals(width, entry.getWidth());

        // A drag of 100 px up and to the left has to move left and top by exactly 100 while
        // keeping the width.
        touch(entry, -100, -100);
        assertEquals(left - 100, entry.getLeft());
        assertEquals(top - 100, entry.getTop());
        assertEquals(width, entry.getWidth());
    }

    @Test
    public void goingHomeFromAModulesPageClosesThePageAndShowsTheHomeScreen() throws Exception {
        // A logged-in user with custFlag "0", so tile 0 opens its page instead of LoginActivity,
        // which is what the logged-out test sees.
        UserInfoVo user = new UserInfoVo();
        user.setCustFlag("0");
        UserSession.getInstance().updateLoginState(true, user);
        homeGrid().getChildAt(0).performClick();
        // Robolectric only records the started intent, so the page is built from it here.
        WebViewActivity page = start(WebViewActivity.class, started());

        // The page's WebView is looked up by its id in the app's own R, not the view library's R
        // used elsewhere in this class.
        WebView webView = page.findViewById(com.brinevik.mbank.psbc.creditcard.R.id.pull_refresh_webview);
        ((NativePlugin) shadowOf(webView).getJavascriptInterface("SysClientJs")).gotoHomePage();

        // The module's page must finish while the home activity stays alive underneath it.
        assertTrue(page.isFinishing());
        assertFalse(main.isFinishing() || main.isDestroyed());
    }

    @Test
    public void aTapOnALoginNeededModuleOpensLoginFirst() throws Exception {
        // With @Before's logged-out state, the same tile 0 opens LoginActivity.
        homeGrid().getChildAt(0).performClick();

        assertEquals("com.brinevik.mbank.psbc.creditcard.login.LoginActivity", started().getComponent().getClassName());
    }

    @Test
    public void aTapOnTheEditMenuModuleOpensAllMenus() throws Exception {
        // Tile 3 is the edit-menu module.
        homeGrid().getChildAt(3).performClick();

        assertEquals("com.brinevik.mbank.psbc.creditcard.main.AllMenuActivity", started().getComponent().getClassName());
    }

    @Test
    public void aCityMemoryModuleOpensTheSecondStagePageOfItsScene() throws Exception {
        // Tile 2 is the city-memory module.
        homeGrid().getChildAt(2).performClick();
        Intent next = started();
        assertEquals(SecondStagePageActivity.class.getName(), next.getComponent().getClassName());

        // Scene 201's layout in data.json: one grid of two tiles.
        SecondStagePageActivity page = start(SecondStagePageActivity.class, next);
        // grid waits until the second-stage page shows its tiles.
        assertEquals(2, grid(page).getChildCount());
    }

    /** The shown TextView of the tree that reads text, null when none. */
    private static View textView(View view, String text) {
        // The match is on the whole text, so a TextView that only contains it does not count.
        return AppTestSupport.findView(view, TextView.class, v -> v.isShown() && text.equals(v.getText().toString()));
    }

    private static boolean shows(View view, String text) {
        return textView(view, text) != null;
    }

    /** Taps the shown text, through the nearest view that takes taps. */
    private void tapText(String text) throws ReflectiveOperationException {
        View view = textView(main.findViewById(android.R.id.content), text);
        // Climbs from the TextView up to the first ancestor that has a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        // forgetLastClick runs before every tap this helper makes;
        // aCardModuleAsksAUserWithoutACardToBindOne taps the same text twice.
        forgetLastClick();
        view.performClick();
    }

    private boolean awaitText(String text) throws InterruptedException {
        // Returns false when the text is not shown within 10 seconds.
        return await(() -> shows(main.findViewById(android.R.id.content), text) ? true : null, 10) != null;
    }

    @Test
    public void theOtherTabsShowTheModulesOfTheServersLayout() throws Exception {
        homeGrid();
        // The bottom bar's children are the tabs; indexes 1, 3 and 4 are used below.
        ViewGroup bar = main.findViewById(R.id.mbb);

        // Life: the head news (SORT 1 first); cards: the cards of type 101; mine: its title and menus.
        bar.getChildAt(1).performClick();
        assertTrue(awaitText("系统公告"));
        bar.getChildAt(3).performClick();
        assertTrue(awaitText("绿洲白金卡"));
        bar.getChildAt(4).performClick();
        assertTrue(awaitText("我的服务"));
        assertTrue(awaitText("我的额度"));
    }

    /** The shown dialog whose title reads title, once there is one. */
    private static Dialog dialog(String title, int seconds) throws InterruptedException {
        // Only dialogs that are still showing count. Yields null when none appears in time, which
        // theUrgentNoticeShowsUntilTheUserAsksNotToSeeItAgain relies on.
        return await(() -> ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && shows(d.getWindow().getDecorView(), title)).findFirst().orElse(null), seconds);
    }

    @Test
    public void aCardModuleAsksAUserWithoutACardToBindOne() throws Exception {
        UserInfoVo user = new UserInfoVo();
        // custFlag "1" is the user without a card.
        user.setCustFlag("1");
        UserSession.getInstance().updateLoginState(true, user);
        homeGrid();
        ((ViewGroup) main.findViewById(R.id.mbb)).getChildAt(4).performClick();
        assertTrue(awaitText("我的额度"));

        tapText("我的额度");
        // The tap opens a prompt dialog instead of starting an activity.
        Dialog gate = dialog("提示", 5);
        assertNull(shadowOf(main).getNextStartedActivity());
        // The dialog's cancel button opens the bind-card page.
        gate.findViewById(R.id.tvDialogSCCancel).performClick();
        assertEquals("/page/mine/newRegisters/bindingCard.html?bindCardFlag=2", started().getStringExtra("URL"));

        // With a card (custFlag "0") the module opens its page.
        user.setCustFlag("0");
        tapText("我的额度");
        assertTrue(started().getStringExtra("URL").endsWith("page/mine/limit.html"));
    }

    @Test
    public void theCardTabMarksTheUnreadMessagesOfTheSavedCustomer() throws Exception {
        // data.json "messages": one unread for C000000001.
        CardTitleView.IS_SHOW_VIEW_MSG = View.GONE;
        // The saved customer number matches the one that data.json gives an unread message.
        SecurePrefs.putSecureString("custNo", "C000000001");
        homeGrid();
        ((ViewGroup) main.findViewById(R.id.mbb)).getChildAt(3).performClick();

        // Waits up to 10 seconds for the unread mark to become visible.
        assertTrue(await(() -> main.findViewById(R.id.v_msg).isShown() ? true : null, 10));
    }

    @Test
    public void theMeetingOfTheStartOffersItsPageOnTheHomePage() throws Exception {
        UserMeeting meeting = new UserMeeting();
        meeting.setPIC_URL("images/meeting/new_account.png");
        meeting.setAUD_URL("page/newAccount/meeting.html");
        // Set before the home page starts, so MainActivity finds the meeting as it is created.
        StartupFlow.getInstance().userMeeting = meeting;
        homeGrid();

        // The meeting is offered as an HdImageDialog; its tv_ok button opens the meeting's page.
        Dialog shown = await(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof HdImageDialog).findFirst().orElse(null), 5);
        shown.findViewById(R.id.tv_ok).performClick();
        assertTrue(started().getStringExtra("URL").endsWith("page/newAccount/meeting.html"));
    }

    @Test
    public void aShortLinkOpensItsPageAndItsCardPagesAfterLogin() throws Exception {
        // data.json "shortUrls": S001 for everyone, S002 (lg_flag W) only after login.
        main = start(MainActivity.class, new Intent().putExtra("SHORT_LINK_PARAMS", "from=sms&acc_id=S001"));
        assertTrue(started().getStringExtra("URL").endsWith("page/activity/newCustomer.html"));

        // A second MainActivity replaces main, so started() reads the intents of the new instance.
        main = start(MainActivity.class, new Intent().putExtra("SHORT_LINK_PARAMS", "acc_id=S002"));
        assertEquals("com.brinevik.mbank.psbc.creditcard.login.LoginActivity", started().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeEndingTheAppAndItsWebSession() throws Exception {
        homeGrid();
        // A web session is saved before back is pressed, so the test can check that leaving the
        // app empties it.
        SecurePrefs.putSecureString("WEB_SESSION", "S1");
        main.onBackPressed();
        // The confirm button of the exit dialog keeps the app running.
        dialog("确定要退出应用吗？", 5).findViewById(R.id.tvDialogSCConfirm).performClick();
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // The cancel button of the second exit dialog is the one that ends the app.
        View confirm = dialog("确定要退出应用吗？", 5).findViewById(R.id.tvDialogSCCancel);
        SecurityManager system = System.getSecurityManager();
        // System.exit would end the test run: it is turned into an exception here.
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, so only the exit is stopped.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The message carries the exit status, so "exit 0" means a plain exit with status 0.
            assertEquals("exit 0", assertThrows(SecurityException.class, confirm::performClick).getMessage());
        } finally {
            // The earlier security manager is put back even when the assertion fails.
            System.setSecurityManager(system);
        }
        // The session is already empty even though the exit was cut short, so it is cleared before
        // System.exit is reached.
        assertEquals("", SecurePrefs.getSecureString("WEB_SESSION"));
    }

    @Test
    public void theUrgentNoticeShowsUntilTheUserAsksNotToSeeItAgain() throws Exception {
        homeGrid();
        // Confirming the urgent notice means: do not show it again.
        dialog("系统维护公告", 5).findViewById(R.id.tvDialogSCConfirm).performClick();

        main = start(MainActivity.class, null);
        // Waiting for the grid means the new home page has loaded its layout before the test looks
        // for the notice.
        grid(main);
        // A shorter 2-second wait is enough to show the notice is absent.
        assertNull(dialog("系统维护公告", 2));
    }

    @Test
    public void allMenusSavesTheMenuAddedInEditModeAndTheHomePageShowsIt() throws Exception {
        AllMenuActivity menus = start(AllMenuActivity.class, null);
        // Scene 666's edit icons in data.json: one 03010000 group of two menus.
        UiView03010000 group = await(() -> {
            UiView03010000 found = find(menus.findViewById(android.R.id.content), UiView03010000.class);
            return found != null && found.getChildCount() > 0 ? found : null;
        }, 10);

        // The first press enters edit mode.
        menus.findViewById(R.id.tv_edit_menus).performClick();
        // The main looper is idled after each press so its change applies before the next press.
        shadowOf(Looper.getMainLooper()).idle();
        // Marks the group's second menu to be added.
        group.getChildAt(1).findViewById(R.id.v_menu_mark).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second press leaves edit mode, and the added menu is saved.
        menus.findViewById(R.id.tv_edit_menus).performClick();

        // Waits up to 5 seconds for USER_SAVE_MENUS to become non-empty and returns its content.
        String saved = await(() -> SecurePrefs.getSecureString("USER_SAVE_MENUS").isEmpty() ? null : SecurePrefs.getSecureString("USER_SAVE_MENUS"), 5);
        assertTrue(saved, saved.contains("账单分期"));

        // A new start reads the saved menus back; the home tab's menu row shows them first.
        LayoutDataRepository.getInstance().subModules = null;
        StartupFlow.getInstance().loadPreferenceKeys().subscribe();
        main = start(MainActivity.class, null);
        // Waits for the home tab's 03070000 menu row to have children.
        UiView03070000 row = await(() -> {
            UiView03070000 found = find(main.findViewById(android.R.id.content), UiView03070000.class);
            return found != null && found.getChildCount() > 0 ? found : null;
        }, 10);
        assertTrue(shows(row.getChildAt(0), "账单分期"));
    }
}
