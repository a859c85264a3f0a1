/*
 * Sends encrypted requests through HttpClientManager to a local BankServer started by
 * AppTestSupport.startServer, each with a fresh key, and waits for the asynchronous answer.
 * Outcome.await polls and idles the main looper until a result or an error code arrives. After
 * each test the server is stopped and the database manager reset. The last test waits for the
 * database opened at start before saving merchant history through it.
 */
package app.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brinevik.mbank.psbc.creditcard.AppTestSupport;
import android.os.Looper;

import com.brinevik.mbank.psbc.creditcard.data.database.DatabaseManager;
import com.brinevik.mbank.psbc.creditcard.data.entity.DynamicBannersList;
import com.brinevik.mbank.psbc.creditcard.data.history.MerchantHistoryManager;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.util.security.CryptoUtil;

import app.net.PathManager;
import bankserver.BankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * PSBCApplication's own start (crypto hooks, server config, database) against the bank-server
 * stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRoundTripTest {

    /**
     * Records the parsed result or the failure code; await polls up to 200 times, 25 ms apart
     * (about 5 s), idling the main looper each time so posted callbacks run, and returns even if
     * neither came so the assertions show the outcome.
     */
    static class Outcome<T> extends JsonResponseCallback<T> {
        T result;
        Integer code;

        Outcome(Class<T> type, String key) {
            super(type, key);
        }

        @Override
        public void onSuccess(T result) {
            this.result = result;
        }

        @Override
        public void onFailure(int errorCode, String message) {
            this.code = errorCode;
        }

        Outcome<T> await() throws InterruptedException {
            for (int i = 0; i < 200 && result == null && code == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppTestSupport.startServer();
    }

    @After
    public void stop() {
        BankServer.stop();
        // Resetting the shared database manager keeps one test's database from reaching the next.
        DatabaseManager.getInstance().reset();
    }

    /**
     * Every request carries ADV_TYPE=2; the same new key goes to the callback for decrypting and
     * to sendRequestAsync with the request.
     */
    private static <T> Outcome<T> send(String service, Class<T> type) throws InterruptedException {
        ServiceRequest request = new ServiceRequest(service);
        request.addParameter("ADV_TYPE", "2");
        String key = CryptoUtil.generateRandomKey();
        Outcome<T> outcome = new Outcome<>(type, key);
        HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), request, outcome, key);
        return outcome.await();
    }

    @Test
    public void anEncryptedRequestComesBackAsTheParsedBean() throws Exception {
        Outcome<DynamicBannersList> outcome = send("commonService/getAdvList", DynamicBannersList.class);

        // The code goes into the message so a failed call shows why the result is null.
        assertNotNull("code " + outcome.code, outcome.result);
        assertTrue(outcome.result.getLIST().size() > 0);
    }

    @Test
    public void aCallThatNeedsLoginReachesOnFailureWith401() throws Exception {
        // Asking for the current session without a login must end in onFailure with 401.
        assertEquals(Integer.valueOf(401), send("loginNewService/getCurrentSession", Object.class).code);
    }

    @Test
    public void theDatabaseOpenedAtStartKeepsMerchantHistory() throws Exception {
        // The database opens asynchronously, and getDatabase throws IllegalStateException until it
        // has; the loop retries every 25 ms, up to 200 times, before going on.
        for (int i = 0; i < 200; i++) {
            try {
                DatabaseManager.getInstance().getDatabase();
                break;
            } catch (IllegalStateException notYetOpen) {
                Thread.sleep(25);
            }
        }
        MerchantHistoryManager.getInstance().saveDefaultMerchant("面包");

        assertEquals("面包", MerchantHistoryManager.getInstance().getMerchants().get(0).getMERCH_NAME());
    }
}
