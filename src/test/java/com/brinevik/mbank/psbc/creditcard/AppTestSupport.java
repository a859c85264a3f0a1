package com.brinevik.mbank.psbc.creditcard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.config.AppContext;
import app.net.PathManager;
import app.net.api.HttpClientManager;
import app.net.api.JsonResponseCallback;
import app.util.AppUtils;
import app.util.SecurePrefs;
import bankserver.BankServer;
import com.brinevik.android.widget.keyboard.crypto.CryptoUtil2;
import com.brinevik.mbank.psbc.creditcard.data.ServerUrlConfig;
import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.entity.user.UserInfoVo;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.util.security.CryptoUtil;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Predicate;
import java.util.function.Supplier;

/** What the screen tests share. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the bank-server stand-in and points the app at it through its settings; gives the base URL. */
    public static String startServer() throws Exception {
        AppContext.application = RuntimeEnvironment.getApplication();
        String base = BankServer.start(0);
        SecurePrefs.putSecureString("SERVICE_URL", base);
        SecurePrefs.putSecureString("RESOURCE_URL", base + "/resources");
        ServerUrlConfig.configureServer();
        return base;
    }

    /** Runs the main looper, with real time for the server and the timers, until found gives non-null or about seconds pass. */
    public static <T> T await(Supplier<T> found, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        T result = found.get();
        while (result == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            result = found.get();
        }
        return result;
    }

    /** The first view under root (root included, depth first) of the type that test accepts, else null. */
    public static <T extends View> T findView(View root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findView(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The clock starts anew in each test, the last accepted click time (static) does not. */
    public static void forgetLastClick() throws ReflectiveOperationException {
        Field lastClick = AppUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -1000L);
    }

    /** FileProvider keeps its roots (under the app's data folder, new in each test) in a static cache. */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** The app's own HTTP layer (and so its cookie store); the reply's error code, or null on success. */
    public static <T> Object[] call(ServiceRequest request, Class<T> type) throws InterruptedException {
        Object[] outcome = new Object[2];
        String key = CryptoUtil.generateRandomKey();
        HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), request, new JsonResponseCallback<T>(type, key) {
            @Override
            public void onSuccess(T result) {
                outcome[0] = result;
            }

            @Override
            public void onFailure(int errorCode, String message) {
                outcome[1] = errorCode;
            }
        }, key);
        await(() -> outcome[0] != null || outcome[1] != null ? outcome : null, 10);
        return outcome;
    }

    /** Logs the user in on the server (the app's cookie store keeps the session) and in UserSession. */
    public static UserInfoVo logIn(String mobile, String password) throws InterruptedException {
        ServiceRequest login = new ServiceRequest("loginNewService/executeLogin");
        login.addParameter("USER_NO", mobile);
        login.addParameter("LOGIN_TYPE", "1");
        login.addParameter("QUERY_PWD", CryptoUtil2.encrypt(AppContext.application, password));
        Object[] loggedIn = call(login, UserInfoVo.class);
        org.junit.Assert.assertNull(loggedIn[1]);
        UserSession.getInstance().updateLoginState(true, (UserInfoVo) loggedIn[0]);
        return (UserInfoVo) loggedIn[0];
    }
}
