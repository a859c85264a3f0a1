/*
 * Builds every module view holder that ViewHolderFactory maps, binds it to a generated layout bean
 * inside a Robolectric activity, and checks that each one either shows a name or opens its bean's
 * link when tapped. Each test runs against the local bank server, which starts before the test and
 * stops after it. The click time is also cleared after each test so the next test's taps are not
 * held back. The other tests cover a user module that rejoins the window after a login, a points
 * module whose list shrinks on a refresh, and image slots that outnumber the bean's sub-modules.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import static com.brinevik.mbank.psbc.creditcard.AppTestSupport.await;
import static com.brinevik.mbank.psbc.creditcard.AppTestSupport.forgetLastClick;

import com.brinevik.mbank.psbc.creditcard.AppTestSupport;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.entity.JiFenCenterListVo;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.user.UserInfoVo;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.PSBCViewHolder;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;

import bankserver.BankServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every module code ViewHolderFactory maps, built and bound from a layout bean. */
@RunWith(RobolectricTestRunner.class)
public class ViewHolderFactoryTest {

    /** The codes getTypeIdByCode maps (09010000 is also its default). */
    private static final String[] CODES = ("09010000 09020000 09030000 09040000 02000000 04010000 0b000000 03040000 07010000 08000000 10100000"
            + " 10170000 100d0000 060a0000 06050000 06050002 06040001 060a0001 03050000 03010000 000000000 000000001 000000002 03020000"
            + " 04000000 10110000 05010000 05020000 05030000 05040000 05050000 06010000 06020000 06030000 10050000 06040000 06060000 060b0000"
            + " 06070000 06080000 06080002 060c0000 060e0000 060d0000 060f0000 07020001 07020002 07030000 07050000 07060000 0c000000 0e000000"
            + " 0h000000 10020000 10040000 10190000 07010002 08000001 09020001 10170001 20000001 20000002 20000003 03070000 03060000 000000003"
            + " 000000004").split(" ");

    /** What the modules that show the server's data instead of their bean's show (data.json). */
    private static final Map<String, String> SERVER_TEXT = Map.of("0b000000", "系统公告", "060a0001", "保温杯", "06050002", "笔记本电脑",
            "08000001", "城市主题卡", "10170001", "绿洲白金卡", "20000001", "城市生活", "20000002", "城市优惠", "20000003", "周末五折");

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppTestSupport.startServer();
    }

    @After
    public void stop() throws Exception {
        BankServer.stop();
        // The taps' click time would hold back the first taps of later tests (a new clock).
        forgetLastClick();
    }

    /**
     * The param data is an h5 link to link(code) with needLogin N, so a tap should open the page
     * without asking for a login. The description is the name plus a fixed suffix, and every bean
     * shares one picture path.
     */
    private static SubModulesBean bean(String code, String name, int children) {
        SubModulesBean bean = new SubModulesBean();
        bean.setData_module_code(code);
        bean.setData_module_name(name);
        bean.setData_module_desc(name + "说明");
        bean.setData_module_pic("images/menu/bill.png");
        bean.setData_module_param_data("{\"linkType\":\"h5\",\"link\":\"" + link(code) + "\",\"needLogin\":\"N\"}");
        List<SubModulesBean> subs = new ArrayList<>();
        for (int i = 0; i < children; i++) {
            // Only a top-level call asks for 10 children, so the tree stops at three levels:
            // bean(code, name, 10) gives children name0..name9, each with 2 children of its own,
            // and those children have none.
            subs.add(bean(code, name + i, children == 10 ? 2 : 0));
        }
        bean.setSub_modules(subs);
        return bean;
    }

    private static String link(String code) {
        return "https://www.partner.example/" + code + ".html";
    }

    /** The first view of the tree that has a click listener, null when none. */
    private static View tappable(View view) {
        // Also requires isShown, so a hidden view that has a click listener is not picked.
        return AppTestSupport.findView(view, View.class, v -> v.hasOnClickListeners() && v.isShown());
    }

    private static boolean showsName(View view, String name) {
        // A prefix match lets a text that adds something after the name still count as showing it.
        return AppTestSupport.findView(view, TextView.class, v -> v.isShown() && v.getText().toString().startsWith(name)) != null;
    }

    @Test
    public void everyMappedCodeRendersItsBeanAndShowsItsNames() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        // Redirects started by a tap go through this activity, so the shadow activity records the
        // intent that getNextStartedActivity reads later.
        RedirectManager.getInstance().init(activity);
        Set<String> nameless = new TreeSet<>();
        for (String code : CODES) {
            PSBCViewHolder holder = ViewHolderFactory.createViewHolder(parent, ViewHolderFactory.getTypeIdByCode(code));
            holder.bindData(bean(code, "模块" + code, 10));
            parent.addView(holder.itemView);
            // Modules listed in SERVER_TEXT show text from the server's answer, so that text is
            // expected instead of the bean's name.
            String name = SERVER_TEXT.getOrDefault(code, "模块" + code);
            // The check returns null rather than false, so await sees no result yet. Server-backed
            // modules are given 5 because their text arrives later; the rest are given 0 because
            // their names come from the bean already bound.
            boolean named = await(() -> {
                // The holder is measured and laid out before every check, because child lists only
                // create their rows during layout. Without this step, list-based modules would
                // have no TextViews to find.
                parent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
                parent.layout(0, 0, 1080, parent.getMeasuredHeight());
                return showsName(holder.itemView, name) ? true : null;
            }, SERVER_TEXT.containsKey(code) ? 5 : 0) != null;
            View tap = tappable(holder.itemView);
            if (tap != null) {
                // The previous code's tap would otherwise fall inside the click interval and be
                // swallowed.
                forgetLastClick();
                tap.performClick();
            }
            // Reading the next started intent removes it from the queue, so an intent from one
            // code cannot be counted for the next code.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // A tap counts only when the started intent's URL extra equals this code's own link.
            boolean opens = next != null && link(code).equals(next.getStringExtra("URL"));
            if (!named && !opens) {
                nameless.add(code);
            }
            // Clearing the parent means the next holder is measured and laid out on its own.
            parent.removeAllViews();
            // Home modules stay subscribed for the app's life: these reach no later test.
            if (EventBus.getDefault().isRegistered(holder.itemView)) {
                EventBus.getDefault().unregister(holder.itemView);
            }
        }
        // The others show a name of their bean (or of the server's answer) or open its link on a tap.
        // These show fixed content: spacers, end-of-list lines, a title, pictures without a link.
        assertEquals(new TreeSet<>(Arrays.asList("000000000", "000000001", "000000002", "000000003", "000000004", "0h000000", "07010002",
                "04010000")), nameless);
    }

    @Test
    public void aUserModuleDetachedWhileTheUserLogsInShowsTheUserWhenBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        // UserSession is a shared singleton, so the test starts logged out explicitly.
        UserSession.getInstance().updateLoginState(false, null);
        UiView000000002 user = new UiView000000002(activity);
        parent.addView(user);
        // Scrolled off (detached), the user logs in, scrolled back.
        parent.removeView(user);
        UserInfoVo info = new UserInfoVo();
        info.setCustFlag("1");
        info.setMobile("13812345678");
        UserSession.getInstance().updateLoginState(true, info);
        parent.addView(user);
        // The greeting keeps the first three and last four digits of the mobile number and masks
        // the middle four.
        assertEquals("您好,138****5678", ((TextView) user.findViewById(R.id.tv_user_name)).getText().toString());
        parent.removeView(user);
        // The session is logged out again so later tests see no user.
        UserSession.getInstance().updateLoginState(false, null);
    }

    @Test
    public void aPointsSlotEmptiedByARefreshOpensNoListing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<JiFenCenterListVo.JifenVo> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            JiFenCenterListVo.JifenVo item = new JiFenCenterListVo().new JifenVo();
            item.setListingName("商品" + i);
            item.setListingUrl(link("item" + i));
            item.setPSBC_ITEM_POINT("100");
            items.add(item);
        }
        UiView060a0001 points = new UiView060a0001(activity);
        try {
            // jifenBeans is static and is read by setData, so it is set before each call. The
            // first call shows three items and the second shows one.
            UiView060a0001.jifenBeans = items;
            points.setData(null);
            UiView060a0001.jifenBeans = items.subList(0, 1);
            points.setData(null);
            // The third child is a slot that the shrink to one item has emptied. A tap on it must
            // start no activity.
            points.getChildAt(2).performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // The static list and the EventBus registration would otherwise reach later tests.
            UiView060a0001.jifenBeans = null;
            EventBus.getDefault().unregister(points);
        }
    }

    /** Taps every view of the tree that has a click listener. */
    private static void tapAll(View view) throws ReflectiveOperationException {
        // The click time is cleared before each tap, so every listener in the tree fires even
        // though the taps come within milliseconds of each other.
        if (view.hasOnClickListeners()) {
            forgetLastClick();
            view.performClick();
        }
        // The instanceof check in the loop condition means a leaf view simply skips the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            tapAll(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void imageSlotsBeyondAShortSubModuleListIgnoreTaps() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        RedirectManager.getInstance().init(activity);
        // Each of these modules has several image slots. Binding 0 to 3 sub-modules leaves slots
        // with no sub-module behind them. There is no assertion: the test passes as long as no tap
        // throws.
        for (String code : "05010000 05020000 05030000 06030000 06040000 06040001 06050000 10170000 10190000".split(" ")) {
            for (int children = 0; children < 4; children++) {
                PSBCViewHolder holder = ViewHolderFactory.createViewHolder(parent, ViewHolderFactory.getTypeIdByCode(code));
                holder.bindData(bean(code, "模块" + code, children));
                parent.addView(holder.itemView);
                tapAll(holder.itemView);
                parent.removeAllViews();
            }
        }
    }
}
