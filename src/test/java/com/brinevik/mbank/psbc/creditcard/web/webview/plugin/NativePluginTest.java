/*
 * Exercises the SysClientJs bridge of a WebViewActivity page service by service. Each test runs
 * from the JSON call the page makes to what results: a JavaScript call, dialog, started activity,
 * file, toast, clipboard entry or server request. PluginPage records the calls sent to the page,
 * and each calls() read returns only what came since the last read. A local BankServer started for
 * every test serves downloads, takes log uploads and opens or seals crypto payloads. Helpers tap
 * dialog entries by their text and parse the JSON argument of a recorded call. Tear-down stops the
 * server and resets the shared database and the Rx hooks, so each test starts from the same static
 * state.
 */
package com.brinevik.mbank.psbc.creditcard.web.webview.plugin;

import static com.brinevik.mbank.psbc.creditcard.AppTestSupport.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.contact.ContactActivity;
import com.brinevik.mbank.psbc.creditcard.contact.ContactActivityTest;
import com.brinevik.mbank.psbc.creditcard.data.buryingpoint.userlog.UserLogger;
import com.brinevik.mbank.psbc.creditcard.data.buryingpoint.userlog.vo.UserLogVo;
import com.brinevik.mbank.psbc.creditcard.data.contact.ContactClickEvent;
import com.brinevik.mbank.psbc.creditcard.data.contact.ContactItem;
import com.brinevik.mbank.psbc.creditcard.data.database.DatabaseManager;
import com.brinevik.mbank.util.security.DeviceIdCodec;
import com.brinevik.mbank.psbc.view.dialog.MyProgressBar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.config.AppContext;
import com.brinevik.mbank.psbc.creditcard.AppTestSupport;
import app.util.NetworkUtils;
import app.util.SecurePrefs;
import bankserver.BankServer;
import bankserver.ServerCrypto;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** SysClientJs: the native services a page of a WebViewActivity calls, each from the call to what the page gets back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PluginPage.RecordingWebView.class)
public class NativePluginTest {

    private PluginPage page;
    private NativePlugin sysClientJs;
    /**
     * Base URL of the local server; the statement tests build their download URLs from it.
     */
    private String base;

    @Before
    public void openPage() throws Exception {
        AppContext.application = RuntimeEnvironment.getApplication();
        AppTestSupport.forgetFileProviderRoots();
        base = AppTestSupport.startServer();
        page = PluginPage.webViewActivity();
        sysClientJs = page.js("SysClientJs");
    }

    @After
    public void closePage() {
        page.close();
        BankServer.stop();
        // the next start's application opens its own
        DatabaseManager.getInstance().reset();
        RxJavaPlugins.reset();
    }

    private static View withText(View view, String text) {
        // contentEquals compares the CharSequence text without converting it, and any TextView
        // subclass matches, buttons included.
        return AppTestSupport.findView(view, TextView.class, v -> text.contentEquals(v.getText()));
    }

    /** Taps the entry with this text in the dialog that shows last. */
    private static void tapInDialog(String text) {
        // Uses the latest dialog Robolectric has seen, so the bridge call just before must have
        // shown one; if that dialog was already dismissed, the assertion fails.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        withText(dialog.getWindow().getDecorView(), text).performClick();
    }

    private static JSONObject jsonArgument(String call, String function) throws Exception {
        assertTrue(call, call.startsWith(function + "('") && call.endsWith("')"));
        // Cuts off the name plus "('" at the front and "')" at the end: for f('{}') the substring
        // runs from 1 + 2 = 3 to 7 - 2 = 5, giving {}.
        return new JSONObject(call.substring(function.length() + 2, call.length() - 2));
    }

    @Test
    public void dialogsAnswerWithTheFunctionOfTheButtonOrEntryTapped() {
        sysClientJs.alertinfo("{\"title\":\"提示\",\"msg\":\"已提交\",\"ok_text\":\"知道了\",\"ok_func\":\"onOk\"}");
        tapInDialog("知道了");
        // A CONFIRM dialog has two buttons; tapping the cancel text calls cancel_func.
        sysClientJs.alertinfo("{\"msg\":\"删除？\",\"type\":\"CONFIRM\",\"title\":\"\",\"ok_text\":\"删除\",\"ok_func\":\"onDelete(3)\","
                + "\"cancel_text\":\"不删\",\"cancel_func\":\"onKeep\"}");
        tapInDialog("不删");
        sysClientJs.confirm("{\"msg\":\"删除？\",\"title\":\"\",\"ok_text\":\"删除\",\"ok_func\":\"onDelete(3)\",\"cancel_text\":\"不删\",\"cancel_func\":\"onKeep\"}");
        tapInDialog("删除");
        // The choose list and the popup both take an array of name and func entries and call the
        // func of the entry tapped.
        sysClientJs.showChooseList("[{\"name\":\"拍照\",\"func\":\"onCamera\"},{\"name\":\"相册\",\"func\":\"onAlbum('a')\"}]");
        tapInDialog("相册");
        sysClientJs.showPopupWindow("[{\"name\":\"复制\",\"func\":\"onCopy\"},{\"name\":\"删除\",\"func\":\"onRemove\"}]");
        tapInDialog("复制");

        // A bare function name such as onOk is sent as onOk(), while one written with arguments,
        // such as onDelete(3) or onAlbum('a'), is sent as written.
        assertEquals(List.of("onOk()", "onKeep()", "onDelete(3)", "onAlbum('a')", "onCopy()"), page.calls());
    }

    @Test
    public void theWaitPanelThePhoneCallAndTheScreenshotGuard() {
        sysClientJs.showWaitPanel("{}");
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof MyProgressBar && wait.isShowing());
        // hideWaitPanel dismisses the same MyProgressBar instance that showWaitPanel showed.
        sysClientJs.hideWaitPanel();
        assertFalse(wait.isShowing());

        // With CALL_PHONE granted, confirming the dialog starts ACTION_CALL with tel: followed by
        // the number given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        sysClientJs.gotoSystemPhone("95580");
        tapInDialog("呼叫");
        Intent call = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:95580", call.getDataString());

        // this build logs (AppContext.logEnabled): the guard only says so instead of securing the window
        sysClientJs.preventScreenShot("{}");
        assertEquals("调用防截屏成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceAndLocationFactsReachThePage() throws Exception {
        // ANDROID_ID and the stored location values are set first. Each getter below reads them
        // and calls its function at once, so calls() holds six calls in request order.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        SecurePrefs.putSecureString("longitude", "120.15");
        SecurePrefs.putSecureString("latitude", "30.28");
        SecurePrefs.putSecureString("province", "浙江省");
        SecurePrefs.putSecureString("city", "杭州市");
        SecurePrefs.putSecureString("SP_SELECED_CITY", "宁波市");

        // The getters take their callback in different ways: as a bare name, or as a JSON key
        // spelled fn, callback or callBack.
        sysClientJs.getEquipmentInfo("onEquipment");
        sysClientJs.getOnLineFaCard("{\"fn\":\"onDevice\"}");
        sysClientJs.getDeviceId("{\"fn\":\"onDeviceId\"}");
        sysClientJs.getOSModel("{\"callback\":\"onModel\"}");
        sysClientJs.getSystemVersion("onVersion");
        sysClientJs.getLocationInfo("{\"callBack\":\"onLocation\"}");
        List<String> calls = page.calls();

        JSONObject equipment = jsonArgument(calls.get(0), "onEquipment");
        assertEquals("a1b2c3d4", equipment.getString("deviceId"));
        assertEquals("120.15", equipment.getString("longitude"));
        // cityName carries the stored city, while SELECT_CITY below carries the SP_SELECED_CITY
        // value.
        assertEquals("杭州市", equipment.getString("cityName"));
        assertEquals("a1b2c3d4", jsonArgument(calls.get(1), "onDevice").getString("androidId"));
        // The device id is the MD5 hex of ANDROID_ID, a literal A and the OS version, joined in
        // that order.
        assertEquals("onDeviceId('" + DeviceIdCodec.md5HexOfString("a1b2c3d4A" + NetworkUtils.getOsVersion()) + "')", calls.get(2));
        assertEquals("onModel('" + android.os.Build.MODEL + "')", calls.get(3));
        assertEquals(NetworkUtils.getAppVersion(), jsonArgument(calls.get(4), "onVersion").getString("CLIENT_VER"));
        JSONObject location = jsonArgument(calls.get(5), "onLocation");
        assertEquals("宁波市", location.getString("SELECT_CITY"));
        assertEquals("30.28", location.getString("Y_LINE"));

        sysClientJs.getProvince("{\"fn\":\"onProvince\"}");
        // getProvince does not answer within the call, so the test waits with await for a last
        // call before reading it.
        String province = await(() -> page.lastCall(), 10);
        assertEquals("浙江省", jsonArgument(province, "onProvince").getString("province"));

        // Before the com.unionpay package is installed the answer is '0'; after it is installed
        // with versionCode 146, the answer is '1'.
        sysClientJs.checkUnionPay("onUnionPay");
        assertEquals("onUnionPay('0')", await(() -> page.lastCall(), 10));
        PackageInfo unionPay = new PackageInfo();
        unionPay.packageName = "com.unionpay";
        unionPay.versionCode = 146;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(unionPay);
        sysClientJs.checkUnionPay("onUnionPay");
        assertEquals("onUnionPay('1')", await(() -> page.lastCall(), 10));
    }

    @Test
    public void aContactPickedInTheAddressBookGoesBackToThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registers a contacts provider at the system contacts authority, so ContactActivity has
        // rows to list; the test expects three.
        Robolectric.buildContentProvider(ContactActivityTest.PhoneContacts.class).create(ContactsContract.AUTHORITY);

        sysClientJs.showAddressBook("onContact");
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        ActivityController<ContactActivity> contacts = Robolectric.buildActivity(ContactActivity.class, started).setup();
        // The list fills asynchronously, and the wait ends once the adapter holds three rows.
        ListView list = await(() -> {
            ListView shown = contacts.get().findViewById(R.id.lv_contact);
            return shown.getAdapter() != null && shown.getAdapter().getCount() == 3 ? shown : null;
        }, 10);
        // Clicking row 0 sends that contact's name and number to the function given to
        // showAddressBook and finishes the contact activity.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertEquals(List.of("onContact('Anna','13800000001')"), page.calls());
        assertTrue(contacts.get().isFinishing());
        contacts.destroy();
    }

    @Test
    public void aContactWithAQuoteInItsNameReachesThePage() {
        Activity contacts = Robolectric.buildActivity(Activity.class).setup().get();
        // The event is keyed by the page WebView's hashCode. The quote in the name reaches the
        // page escaped as \', which keeps the single-quoted argument intact.
        EventBus.getDefault().post(new ContactClickEvent(page.webView.hashCode(), contacts,
                new ContactItem("O'Neil", "13800000001", "O'Neil"), "onContact"));

        assertEquals(List.of("onContact('O\\'Neil','13800000001')"), page.calls());
    }

    @Test
    public void aPickedImageReachesThePageAsBase64() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A 20x10 PNG in the cache directory is the picked image for all three upload calls.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent picked = new Intent().setData(Uri.fromFile(image));

        sysClientJs.imageUpload("onImage");
        // Choosing the album entry starts ACTION_PICK, and the result is then fed back with the
        // file's Uri.
        tapInDialog("从相册选择");
        Intent pick = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(page.activity).receiveResult(pick, Activity.RESULT_OK, picked);
        String first = page.lastCall();
        // The image arrives as one Base64 string of at least 40 characters inside single quotes.
        assertTrue(first, first.matches("onImage\\('[A-Za-z0-9+/=]{40,}'\\)"));

        // imageUpload2 answers with JSON: imageData holds the image, and backData repeats
        // callbackData.
        sysClientJs.imageUpload2("{\"callbackFunction\":\"onImage2\",\"callbackData\":\"front\"}");
        tapInDialog("从相册选择");
        shadowOf(page.activity).receiveResult(shadowOf(page.activity).getNextStartedActivity(), Activity.RESULT_OK, picked);
        JSONObject second = jsonArgument(page.lastCall(), "onImage2");
        assertEquals("front", second.getString("backData"));
        assertTrue(second.getString("imageData").length() > 40);

        // The compressing variant is only checked for answering its callback with a quoted
        // argument.
        sysClientJs.imageUploadWithCompress("onSmallImage");
        tapInDialog("从相册选择");
        shadowOf(page.activity).receiveResult(shadowOf(page.activity).getNextStartedActivity(), Activity.RESULT_OK, picked);
        assertTrue(page.lastCall().startsWith("onSmallImage('"));
    }

    @Test
    public void aPageSharesThroughTheShareSdkAndHearsBackAfterAQrCodeShare() {
        // Clears the share records the ShareSDK class keeps, so index 0 is this test's first
        // share.
        ShareSDK.clearSharedRecords();
        // The share call records a share whose platform and url are asserted below. The QR code
        // share opens a chooser and calls its callback with no arguments once an entry is tapped.
        sysClientJs.shareToWechat("{\"title\":\"账单\",\"content\":\"本月账单\",\"url\":\"https://bank.example/bill\"}");
        sysClientJs.showShareJsQrCode("{\"url\":\"https://bank.example/qr\",\"callback\":\"onShared\"}");
        tapInDialog("微信好友");

        assertEquals("WechatMoments", ShareSDK.getSharedRecords().get(0).getPlatform());
        assertEquals("https://bank.example/bill", ShareSDK.getSharedRecords().get(0).getUrl());
        assertEquals(List.of("onShared()"), page.calls());
    }

    @Test
    public void pageCryptoIsWhatTheServerOpensAndAnswers() throws Exception {
        // encryptData returns JSON with text, the sealed payload, and key. The server opens text
        // back to the plain JSON and recovers the same key.
        JSONObject sealed = new JSONObject(sysClientJs.encryptData("{\"amount\":\"12.50\"}"));
        String[] opened = ServerCrypto.openRequest(sealed.getString("text"));
        assertEquals("{\"amount\":\"12.50\"}", opened[0]);
        assertEquals(sealed.getString("key"), opened[1]);
        // decryptData takes that key and a response the server sealed with it, and returns the
        // plain response.
        assertEquals("{\"ok\":true}", sysClientJs.decryptData(opened[1], ServerCrypto.sealResponse("{\"ok\":true}", opened[1])));

        // oldReq holds the request as an escaped JSON string, and the callback receives that
        // request sealed.
        sysClientJs.encryptTransData("{\"oldReq\":\"{\\\"card\\\":\\\"6221\\\"}\",\"callback\":\"onSealed\"}");
        String call = page.lastCall();
        assertTrue(call, call.startsWith("onSealed('") && call.endsWith("')"));
        // substring(10, length - 2) drops onSealed(' at the front, 8 letters plus ( and ', and the
        // trailing ').
        assertEquals("{\"card\":\"6221\"}", ServerCrypto.openRequest(call.substring(10, call.length() - 2))[0]);
    }

    @Test
    public void smallValuesAreKeptForThePageAndTheClipboard() {
        // Merchant numbers are kept per deviceId, so asking for d2 returns an empty string. The QR
        // code is kept per PHONE and returned as JSON holding IMAGECODE.
        sysClientJs.saveMerchantNo("{\"deviceId\":\"d1\",\"merchantNo\":\"M0001\"}");
        sysClientJs.saveQrCode("{\"PHONE\":\"13800000001\",\"IMAGECODE\":\"iVBOR\"}");
        sysClientJs.getMerchantNo("{\"deviceId\":\"d1\",\"callback\":\"onMerchant\"}");
        sysClientJs.getMerchantNo("{\"deviceId\":\"d2\",\"callback\":\"onMerchant\"}");
        sysClientJs.getQrCode("{\"PHONE\":\"13800000001\",\"CALLBACK\":\"onQr\"}");
        // pasteStringToSystem puts the text on the system clipboard and sends nothing to the page.
        sysClientJs.pasteStringToSystem("6221 8888");

        assertEquals(List.of("onMerchant('M0001')", "onMerchant('')", "onQr('{\"IMAGECODE\":\"iVBOR\"}')"), page.calls());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("6221 8888", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anAmountIsSpokenClipByClip() throws Exception {
        List<Object> played = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Every data source the MediaPlayer shadow is asked about is recorded and given a 50 ms
        // duration, so the clips finish quickly.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(50, 0);
        });

        sysClientJs.voiceBroadcast("{\"money\":\"1203.50\"}");

        // [1, qian, 2, bai, 0, 3, dian, 5, yuan], one clip after the other
        await(() -> played.size() >= 9 ? true : null, 20);
        // Waits for the ninth clip, then checks that no tenth was started.
        assertEquals(9, played.size());
    }

    /** The table's rows, counted after the calls queued before (on the one io thread). */
    private static long countOnTheLogThread() {
        // With io switched to Schedulers.single() in the log test, this count runs only after
        // every save queued before it.
        return Single.fromCallable(UserLogVo::getCount).subscribeOn(Schedulers.io()).blockingGet();
    }

    @Test
    public void userLogsGoToTheTableAndEveryFifthIsUploadedWithTheDeviceFields() throws Exception {
        // the application opens the database on a thread of its start
        await(() -> {
            // getDatabase throws a RuntimeException until the application has opened the database;
            // returning null keeps await polling.
            try {
                DatabaseManager.getInstance().getDatabase();
            } catch (RuntimeException notYet) {
                return null;
            }
            DatabaseManager.getInstance().close();
            return true;
        }, 10);
        // one call after the other: each statement opens and closes the shared database, which
        // overlapping io threads would close under one another
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.single());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // Device info is loaded after ANDROID_ID is set, because the uploaded entries carry
        // DEVICE_ID from it.
        UserLogger.initDeviceInfo();
        // Drains logs the server already holds and deletes leftover table rows, so both counts
        // start from zero.
        BankServer.takeReceivedLogs();
        UserLogVo.delete();

        // Four saves stay in the table, and nothing is uploaded yet.
        for (int i = 1; i <= 4; i++) {
            sysClientJs.saveUserLog("{\"page\":\"bill\",\"step\":" + i + "}");
        }
        assertEquals(4, countOnTheLogThread());
        assertTrue(BankServer.takeReceivedLogs().isEmpty());
        // The fifth save uploads all five rows together as one batch.
        sysClientJs.saveUserLog("{\"page\":\"bill\",\"step\":5}");

        List<JsonObject> received = await(() -> {
            List<JsonObject> logs = BankServer.takeReceivedLogs();
            return logs.isEmpty() ? null : logs;
        }, 10);
        JsonArray batch = received.get(0).getAsJsonArray("data");
        assertEquals(5, batch.size());
        JsonObject first = batch.get(0).getAsJsonObject();
        assertEquals("a1b2c3d4", first.get("DEVICE_ID").getAsString());
        assertEquals(NetworkUtils.getAppVersion(), first.get("APP_VERSION").getAsString());
        assertEquals(NetworkUtils.getAppId(), first.get("APP_TAG").getAsString());
        assertEquals("0", first.get("NETWORK_MODE").getAsString());
        List<Integer> steps = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            steps.add(batch.get(i).getAsJsonObject().getAsJsonObject("DATA").get("step").getAsInt());
        }
        // The rows may arrive in any order, so the steps are sorted before they are compared.
        steps.sort(null);
        assertEquals(List.of(1, 2, 3, 4, 5), steps);
        // After the upload the table is empty again.
        assertEquals(0, countOnTheLogThread());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the screenshot is drawn
    public void aStatementPdfIsDownloadedAndOpenedAndAScreenshotSaved() throws Exception {
        // The local server serves the PDF. gotoPdf saves it as psbcdownload/detalis.pdf on
        // external storage and then starts ACTION_VIEW for application/pdf.
        sysClientJs.gotoPdf("{\"url_1\":\"" + base + "/resources/statement/statement.pdf\"}");

        Intent open = await(() -> shadowOf(page.activity).getNextStartedActivity(), 10);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        File pdf = new File(Environment.getExternalStorageDirectory(), "psbcdownload/detalis.pdf");
        // The saved file has the same byte length as the one the server serves, so the download
        // was complete.
        assertEquals(new File("stubs/bankserver/web/resources/statement/statement.pdf").length(), pdf.length());

        // savePicFunction writes one non-empty image under PSBC_XYK and shows its path in a toast.
        sysClientJs.savePicFunction();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "PSBC_XYK").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertEquals("图片已保存为" + saved[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMissingStatementIsNotOpenedAsAPdf() throws Exception {
        sysClientJs.gotoPdf("{\"url_1\":\"" + base + "/resources/statement/missing.pdf\"}");

        // A missing statement starts no viewer: await gives up after its limit of 3 and returns
        // null.
        assertNull(await(() -> shadowOf(page.activity).getNextStartedActivity(), 3));
    }
}
