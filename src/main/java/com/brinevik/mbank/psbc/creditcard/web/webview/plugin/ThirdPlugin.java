/*
 * Exposes native features to pages shown in a WebView: page JavaScript calls the methods marked
 * @JavascriptInterface, most of them passing a JSON string that names a page function, and the
 * reply goes back by loading a "javascript:fn('...')" URL on the UI thread. Four calls
 * (gotoLoginCallback, getOnlyIC, getCustInfo, gotoLogin) do not reply directly; they wrap their
 * raw argument in a LoginEvent with its own eventType and hand it to RedirectManager, and the
 * LoginEvent overload of the same name parses attachments[0] and replies. The shop-code flow
 * chains two server requests before answering. State shared across calls is the host activity, the
 * WebView, the UserSession singleton and the picture dialog that imageUpload creates and
 * onActivityResult feeds.
 */
package com.brinevik.mbank.psbc.creditcard.web.webview.plugin;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.brinevik.mbank.psbc.creditcard.data.ServerUrlConfig;
import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.entity.CreditCardVo;
import com.brinevik.mbank.psbc.creditcard.data.entity.CustCidVo;
import com.brinevik.mbank.psbc.creditcard.data.event.LoginEvent;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceUrls;
import com.brinevik.mbank.psbc.creditcard.login.LoginActivity;
import com.brinevik.mbank.psbc.creditcard.share.ShareHelper;
import com.brinevik.mbank.psbc.creditcard.web.webview.WebViewActivity;
import com.brinevik.mbank.psbc.creditcard.web.webview.WebViewForThirdPageActivity;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.dialog.DialogSureCancel;
import com.brinevik.mbank.psbc.view.dialog.callback.PermissionResultCallback;
import com.brinevik.mbank.psbc.view.dialog.choicepicture.ChoicePictureInWebDialog;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mbank.util.security.DeviceIdCodec;

import app.config.AppContext;
import app.jsbridge.JsBridge;
import app.net.PathManager;
import app.net.api.AppJsResponseHandler;
import app.net.api.HttpClientManager;
import app.net.api.JsonResponseCallback;
import app.util.AppUtils;
import app.util.LogUtil;
import app.util.NetworkUtils;
import app.util.SecurePrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPlugin extends JsBridge
{
	/**
	 * Written on the UI thread by each imageUpload call, replacing any earlier dialog, and read by
	 * onActivityResult; stays null until the page first asks for a picture.
	 */
	private ChoicePictureInWebDialog pictureDialog;
	private final WebView webView;
	private final PSBCActivity activity;

	public ThirdPlugin(PSBCActivity activity, WebView webView)
	{
		this.activity = activity;
		this.webView = webView;
	}

	private String currentCustNo()
	{
		// Falls back to the fixed "00000000" placeholder whenever no user is logged in or the
		// session has no user info, so pages always receive a non-empty customer number.
		return UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getUserInfo() != null
				? UserSession.getInstance().getUserInfo().getCustNo() : "00000000";
	}

	@JavascriptInterface
	public void takePhotos(String str)
	{
		// Accepts either a bare function name or a JSON object; for example "onPic" is used as is,
		// while {"fn":"onPic"} is unwrapped to "onPic" before imageUpload runs.
		if (TextUtils.isEmpty(str))
		{
			Toast.makeText(AppContext.application, "数据错误", Toast.LENGTH_SHORT).show();
			return;
		}
		else if (str.startsWith("{"))
		{
			try
			{
				JSONObject jsonObject = new JSONObject(str);
				// getString, unlike optString, throws when "fn" is absent, so an object without
				// "fn" ends in the error toast rather than an upload with an empty callback.
				str = jsonObject.getString("fn");
			}
			catch (JSONException e)
			{
				Toast.makeText(AppContext.application, "数据错误", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		imageUpload(str);
	}

	@JavascriptInterface
	public void gotoSystemPhone(final String phone)
	{
		// Checked again inside run because the activity can start finishing between this call and
		// the moment the posted runnable executes on the UI thread.
		if (activity.isFinishing())
			return;
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// An empty phone number shows no dialog and the page gets no signal back.
				if (!TextUtils.isEmpty(phone))
				{
					if (activity.isFinishing())
						return;

					DialogSureCancel dialog = new DialogSureCancel(activity);
					dialog.setTitleText("是否呼叫");
					dialog.setMessageText(phone);
					dialog.setButtonTexts("取消", "呼叫");
					dialog.setListener(new DialogSureCancel.SureCancelListener()
					{
						@Override
						public void onConfirm() {
						}

						@Override
						public void doConfirm()
						{
							// Before Android M the permission is granted at install time, so the
							// call is placed directly; from M on a runtime check is needed first.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
							{
								int hasPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);
								if (hasPermission != PackageManager.PERMISSION_GRANTED)
								{
									// Only the two WebView activity types expose
									// requestPermissions with a callback; hosted in any other
									// activity, a missing permission leads to no call and no
									// message.
									if (activity instanceof WebViewActivity)
									{
										ArrayList<String> permissions = new ArrayList<String>();
										permissions.add(Manifest.permission.CALL_PHONE);
										((WebViewActivity) activity).requestPermissions(permissions, 34, new PermissionResultCallback()
										{
											@Override
											public void onPermissionsResult(int requestCode, int resultCode, String[] permissionList, int[] grantResult)
											{
												// Result code 16 places the call and 18 shows the
												// permission-needed toast; any other code is
												// ignored.
												switch (resultCode)
												{
													case 16:
														AppUtils.makePhoneCall(activity, phone);
														break;
													case 18:
														Toast.makeText(AppContext.application, "需要打开相应权限", Toast.LENGTH_SHORT).show();
														break;
												}
											}
										});
									}
									else if (activity instanceof WebViewForThirdPageActivity)
									{
										ArrayList<String> permissions = new ArrayList<String>();
										permissions.add(Manifest.permission.CALL_PHONE);
										((WebViewForThirdPageActivity) activity).requestPermissions(permissions, 34, new PermissionResultCallback()
										{
											@Override
											public void onPermissionsResult(int requestCode, int resultCode, String[] permissionList, int[] grantResult)
											{
												switch (resultCode)
												{
													case 16:
														AppUtils.makePhoneCall(activity, phone);
														break;
													case 18:
														Toast.makeText(AppContext.application, "需要打开相应权限", Toast.LENGTH_SHORT).show();
														break;
												}
											}
										});
									}
								}
								else
								{
									AppUtils.makePhoneCall(activity, phone);
								}
							}
							else
							{
								AppUtils.makePhoneCall(activity, phone);
							}
						}
					});

					dialog.show();
				}
			}
		});
	}

	@JavascriptInterface
	public void goBackByPage(String json)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(json);
			final String backCall = jsonObject.optString("backCall");
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// The page function is invoked with no arguments; "backCall" falls back to an
					// empty string when the key is absent.
					webView.loadUrl("javascript:" + backCall + "()");
				}
			});
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void getSystemVersion(final String callback)
	{
		String appVer = NetworkUtils.getAppVersion();
		final JSONObject json = new JSONObject();
		try
		{
			json.put("CLIENT_VER", appVer);
			// The JSON is wrapped in single quotes, so the page receives it as a string, for
			// example '{"CLIENT_VER":"x","CLIENT_OS":"A"}', and must parse it itself.
			json.put("CLIENT_OS", "A");
		}
		catch (JSONException e)
		{
		}
		final String paramsStr = json.toString();
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				webView.loadUrl("javascript:" + callback + "('" + paramsStr + "')");
			}
		});
	}

	@JavascriptInterface
	public void loginStatus(String jsondata)
	{
		LogUtil.logInfo("ThirdPlugin", "loginStatus-->" + jsondata);
		try
		{
			JSONObject jsonObject = new JSONObject(jsondata);
			String fn = jsonObject.optString("fn");
			final String finalFn = fn;
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// The page receives the text 'true' only when a user is logged in and custFlag
					// is "0"; every other state yields 'false'.
					webView.loadUrl("javascript:" + finalFn + "('" + (UserSession.getInstance().isLoggedIn()
							&& "0".equals(UserSession.getInstance().getUserInfo().getCustFlag())) + "')");
				}
			});
		}
		catch (Exception e)
		{
			LogUtil.logDebug("loginStatus", e.getMessage());
		}
	}

	@JavascriptInterface
	public void getCustNo(final String callback)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				String custNo = currentCustNo();
				webView.loadUrl("javascript:" + callback + "('" + custNo + "')");
			}
		});
	}

	@JavascriptInterface
	public void getUserTiedCardStatus(String args)
	{
		try
		{
			JSONObject json= new JSONObject(args);
			String fn=json.optString("fn");
			// 0: not logged in, 1: logged in, 2: logged in with custFlag "0"
			int type = 0;
			// Each condition adds one; the second also requires user info, so a logged-in session
			// without user info yields 1 rather than 2.
			if(UserSession.getInstance().isLoggedIn()){
				type += 1;
			}
			if(UserSession.getInstance().isLoggedIn()&& UserSession.getInstance()
					.getUserInfo()!=null&& "0".equals(UserSession.getInstance()
					.getUserInfo().getCustFlag())){
				type += 1;
			}
			final int finalType = type;
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// fn is never reassigned after it is read, which lets the anonymous class
					// capture it without a final copy.
					webView.loadUrl("javascript:" + fn + "('" + finalType + "')");
				}
			});
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	@JavascriptInterface
	public void gotoLoginCallback(String jsondata)
	{
		LogUtil.logInfo("ThirdPlugin", "gotoLogin-->" + jsondata);
		if (activity.isFinishing())
			return;
		LoginEvent event = new LoginEvent();
		// Event type 6 routes back to the gotoLoginCallback(LoginEvent) overload, which reads the
		// original JSON string from attachments[0].
		event.eventType = 6;
		event.attachments = new Object[] { jsondata };
		RedirectManager redirectManager = RedirectManager.getInstance();
		redirectManager.init(activity);
		redirectManager.redirectWithEvent(new Pair<Object, Class>(event, LoginEvent.class), true, true);
	}

	/**
	 * Reads "reload", "url" and "callback" from the JSON the page sent; with reload true and a
	 * url, that page is loaded first, then the callback is invoked with the number 1.
	 */
	public void gotoLoginCallback(LoginEvent event)
	{
		try
		{
			JSONObject json = new JSONObject((String) event.attachments[0]);
			final boolean reload = json.optBoolean("reload", false);
			final String url = json.optString("url");
			final String callback = json.optString("callback");
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (reload && !TextUtils.isEmpty(url))
					{
						webView.loadUrl(url);
					}
					if (!TextUtils.isEmpty(callback))
					{
						// Runs even when no URL was loaded, so a page can get the callback without
						// being reloaded.
						webView.loadUrl("javascript:" + callback + "(1)");
					}
				}
			});
		}
		catch (Exception e)
		{
			LogUtil.logDebug("gotoLoginCallback", e.getMessage());
		}
	}

	@JavascriptInterface
	public void getUserInfo(String jsondata)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(jsondata);
			final String callback = jsonObject.optString("callback");
			String backCallback = jsonObject.optString("back_callback", "");
			String keybopardCallback = jsonObject.optString("keyboard_callback", "");
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					final JSONObject jsonObject = new JSONObject();
					String model = NetworkUtils.getDeviceModel();
					String appVer = NetworkUtils.getAppVersion();
					String deviceId = NetworkUtils.getDeviceId();
					// The first-run flag is read before it is switched off, so only the first call
					// ever reports isFirstTime "true"; every later call reports "false".
					String firstRun = SecurePrefs.getSecureStringOrDefault(ServerUrlConfig.firstTimeFlagKey,"true");
					if (firstRun.equals("true"))
						SecurePrefs.putSecureString(ServerUrlConfig.firstTimeFlagKey, "false");
					if (UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getUserInfo() != null)
					{
						String custNo = UserSession.getInstance().getUserInfo().getCustNo();
						String name = UserSession.getInstance().getUserInfo().getCustName();
						String cardType = UserSession.getInstance().getUserInfo().getIdType();
						String idvalue = UserSession.getInstance().getUserInfo().getIdNo();

						String usertype;
						String custFlag = UserSession.getInstance().getUserInfo().getCustFlag();
						// custFlag "1" selects one label; any other value falls back to the same
						// label the logged-out branch uses for usertype.
						switch (custFlag)
						{
						case "1":
							usertype = "非游客";
							break;
						default:
							usertype = "游客";
							break;
						}

						String phone = UserSession.getInstance().getUserInfo().getMobile();
						try
						{
							jsonObject.put("userid", custNo);
							jsonObject.put("ch", "13");
							jsonObject.put("name", name);
							jsonObject.put("idtype", cardType);
							jsonObject.put("idvalue", idvalue);
							jsonObject.put("usertype", usertype);
							jsonObject.put("model", model);
							jsonObject.put("appver", appVer);
							jsonObject.put("os", "Android");
							jsonObject.put("phone", phone);
							jsonObject.put("page", "首页");
							jsonObject.put("deviceId", deviceId);
							jsonObject.put("isFirstTime", firstRun);
						}
						catch (JSONException e)
						{
						}
					}
					else
					{
						try
						{
							// The logged-out reply keeps the same keys as the logged-in one, with
							// empty id and phone fields, so the page can read either shape the
							// same way.
							jsonObject.put("userid", currentCustNo());
							jsonObject.put("ch", "13");
							jsonObject.put("name", "游客");
							jsonObject.put("idtype", "");
							jsonObject.put("idvalue", "");
							jsonObject.put("usertype", "游客");
							jsonObject.put("model", model);
							jsonObject.put("appver", appVer);
							jsonObject.put("os", "Android");
							jsonObject.put("phone", "");
							jsonObject.put("page", "首页");
							jsonObject.put("deviceId", deviceId);
							jsonObject.put("isFirstTime", firstRun);
						}
						catch (JSONException e)
						{
						}
					}
					// The JSONObject is turned into text by string concatenation and passed inside
					// single quotes, so the page gets one string argument.
					webView.loadUrl("javascript:" + callback + "('" + jsonObject + "')");
				}
			});
		}
		catch (JSONException e)
		{
		}
	}

	@JavascriptInterface
	public void getLocation(String jsonData)
	{
		LogUtil.logInfo("ThirdPlugin", "getLocationInfo-->" + jsonData);
		try
		{
			JSONObject jsonObject = new JSONObject(jsonData);
			String callBack = jsonObject.optString("callBack");
			final String callBack1 = callBack;
			final JSONObject struct = new JSONObject();
			// The stored coordinates are used when present; otherwise fixed default values are
			// reported, so the page always receives both numbers.
			String longitude = SecurePrefs.getSecureStringOrDefault("longitude", "116.297147");
			String latitude = SecurePrefs.getSecureStringOrDefault("latitude", "39.831622");
			struct.put("longitude", longitude);
			struct.put("latitude", latitude);
			if (activity.isFinishing())
				return;
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					webView.loadUrl("javascript:" + callBack1 + "('" + struct.toString() + "')");
					LogUtil.logInfo("ThirdPlugin", "run-->" + struct.toString());
				}
			});
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void getDeviceId(String jsondata)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(jsondata);
			String fn = jsonObject.optString("fn");
			final String finalFn = fn;
			// The reported id is the MD5 hex of the device id, the letter "A" and the device
			// serial joined, so pages see a fixed-length digest rather than the raw identifiers.
			final String deviceId = DeviceIdCodec.md5HexOfString(NetworkUtils.getDeviceId() + "A" + NetworkUtils.getDeviceSerial());
			if (activity.isFinishing())
				return;
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					webView.loadUrl("javascript:" + finalFn + "('" + deviceId + "')");
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void imageUpload(final String fn)
	{
		if (activity == null || activity.isFinishing())
			return;
		activity.runOnUiThread(() -> {
			// The picker callback reaches the page only when both a file path and a callback name
			// exist; a cancelled pick sends nothing.
			pictureDialog = new ChoicePictureInWebDialog(activity, false, filepath -> {
				if (!TextUtils.isEmpty(filepath) && !TextUtils.isEmpty(fn))
				{
					webView.loadUrl("javascript:" + fn + "('" + filepath + "')");
				}
			});
			// The dialog is kept in pictureDialog before showing so that camera or gallery results
			// arriving through onActivityResult can be handed to it.
			pictureDialog.show();
		});
	}

	public void onDestroy()
	{
	}


	@JavascriptInterface
	public void goBack()
	{
		activity.finish();
	}

	@JavascriptInterface
	public void getCustInfo(String args)
	{
		LogUtil.logInfo("ThirdPlugin", "getCustInfo-->" + args);
		if (activity.isFinishing())
			return;
		LoginEvent event = new LoginEvent();
		// Event type 8 routes to the getCustInfo(LoginEvent) overload below, which replies with
		// the session's customer details.
		event.eventType = 8;
		event.attachments = new Object[] { args };
		RedirectManager redirectManager = RedirectManager.getInstance();
		redirectManager.init(activity);
		redirectManager.redirectWithEvent(new Pair<Object, Class>(event, LoginEvent.class), true, true);
	}

	public void getCustInfo(LoginEvent event)
	{
		// A malformed JSON argument is logged and dropped; the page callback is not invoked.
		JSONObject json = null;
		try
		{
			json = new JSONObject((String) event.attachments[0]);
		}
		catch (Exception e)
		{
			LogUtil.logDebug("getCustInfo", e.getMessage());
			return;
		}
		String fn = json.optString("fn");
		String params1 = json.optString("params");
		JSONObject parmas = new JSONObject();
		String custName = UserSession.getInstance().getUserInfo().getCustName();
		String idType = UserSession.getInstance().getUserInfo().getIdType();
		String idNo = UserSession.getInstance().getUserInfo().getIdNo();
		String acctNosStr = "";
		List<CreditCardVo> acctNos = UserSession.getInstance().getUserInfo().getACCT_LIST();
		// Card numbers joined with "|"; the default card is moved to the front
		for (CreditCardVo cardNo : acctNos)
		{
			// Trace with cards A (not default), B (default), C (not default): A fills the empty
			// string, giving "A"; B is prepended, giving "B|A"; C is appended, giving "B|A|C". The
			// first card placed is never checked for default, and with two defaults the later one
			// ends up first.
			if (TextUtils.isEmpty(acctNosStr))
			{
				acctNosStr += cardNo.getCardNo();
			}
			else if (!TextUtils.isEmpty(cardNo.getCardNo()))
			{
				if (cardNo.getIsDefault().equals("1"))
				{
					acctNosStr = cardNo.getCardNo() + "|" + acctNosStr;
				}
				else
				{
					// Guards against a doubled separator before appending a non-default card.
					if (!acctNosStr.endsWith("|"))
						acctNosStr += "|";
					acctNosStr += cardNo.getCardNo();
				}
			}
		}
		try
		{
			parmas.put("CUST_NAME", custName);
			parmas.put("IDT_TYPE", idType);
			parmas.put("IDT_NO", idNo);
			parmas.put("ACCT_NOS", acctNosStr);
			parmas.put("CLIENT_OS", "A");
			// custFlag and newRegister are sent as the session holds them, alongside the joined
			// card list under ACCT_NOS.
			parmas.put("custFlag", UserSession.getInstance().getUserInfo().getCustFlag());
			parmas.put("newRegister", UserSession.getInstance().getUserInfo().getNewRegister());
			final String finalFn = fn;
			final JSONObject finalParams = parmas;
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					webView.loadUrl("javascript:" + finalFn + "('" + finalParams.toString() + "')");
				}
			});
		}
		catch (JSONException e)
		{
			LogUtil.logDebug("getCustInfo", e.getMessage());
		}
	}

	@JavascriptInterface
	public void getCardDateInfo(String args)
	{
		try
		{
			JSONObject json= new JSONObject(args);
			String fn=json.optString("fn");
			String params=json.optString("param");
			// Forwards the page's "param" value as the request parameter and replies with only the
			// "result" field of the response body.
			ServiceRequest request = new ServiceRequest("commonService/queryAppOneBuy");
			String queryCallId = CryptoUtil.generateRandomKey();
			request.addParameter("param",params);
			final String finalFn = fn;
			HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), request, new AppJsResponseHandler(queryCallId)
			{
				@Override
				public void onResult(int statusCode, String responseBodyStr, String queryCallId)
				{
					LogUtil.logInfo("ThirdPlugin", "请求成功");
					if (!TextUtils.isEmpty(responseBodyStr))
					{
						try
						{
							JSONObject result = new JSONObject(responseBodyStr);
							final String json = result.optString("result");
							// Response callbacks may not run on the UI thread, so the reply is
							// posted to the WebView's own queue.
							webView.post(new Runnable()
							{
								@Override
								public void run() {
									webView.loadUrl("javascript:" + finalFn + "('"+json+"')");
								}
							});
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onError(int statusCode, String userHintStr)
				{
					// Failures are only logged; the page function is not called, so the page must
					// not wait on it.
					LogUtil.logInfo("ThirdPlugin", userHintStr);
				}
			}, queryCallId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void getOnlyIC(String args)
	{
		if (activity.isFinishing())
			return;
		LoginEvent event = new LoginEvent();
		// Event type 7 routes to the getOnlyIC(LoginEvent) overload, which starts the two-request
		// shop-code chain.
		event.eventType = 7;
		event.attachments = new Object[] { args };
		RedirectManager redirectManager = RedirectManager.getInstance();
		redirectManager.init(activity);
		redirectManager.redirectWithEvent(new Pair<Object, Class>(event, LoginEvent.class), true, true);
	}

	/**
	 * First sends the shop id, signature and time together with network type and a rooted-device
	 * flag; only a successful reply leads on to fetchUserCid, and a failure goes to
	 * answerShopCodeFailure.
	 */
	public void getOnlyIC(LoginEvent event)
	{
		JSONObject json = null;
		try
		{
			json = new JSONObject((String) event.attachments[0]);
		}
		catch (Exception e)
		{
			LogUtil.logDebug("getOnlyIC", e.getMessage());
			return;
		}
		String fn = json.optString("fn");
		final String shopId = json.optString("shopid");
		String sign = json.optString("sign");
		String time = json.optString("time");
		ServiceRequest request = new ServiceRequest(ServiceUrls.APP_ONE_BUY_SERVICE);
		final String callId = CryptoUtil.generateRandomKey();
		final String finalFn = fn;
		String rootFlag = NetworkUtils.isRooted() ? "1" : "0";
		String netType = NetworkUtils.getNetworkType();
		request.addParameter("APP_TYPE", "001");
		request.addParameter("CLIENT_TYPE", "AD");
		request.addParameter("FUN_TYPE", "01");
		request.addParameter("FUN_CODE", "getOnlyIC");
		request.addParameter("NET_TYPE", netType);
		request.addParameter("ROOT_FLAG", rootFlag);
		request.addParameter("REMARK1",shopId);
		request.addParameter("SIGN", sign);
		request.addParameter("TIMER", time);
		HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), request, new JsonResponseCallback<Object>(Object.class, callId)
		{
			@Override
			public void onFailure(int code, String msg)
			{
				answerShopCodeFailure(code, finalFn, "getOnlyIC");
			}

			@Override
			public void onSuccess(Object data)
			{
				fetchUserCid(shopId,finalFn);
			}
		}, callId);

	}


	/**
	 * Second step of the getOnlyIC chain: asks the server for the unique code tied to the shop id
	 * and passes its mac to the page.
	 */
	private void fetchUserCid(String shopId, final String fn){
		ServiceRequest request = new ServiceRequest("thirdCertifyService/getUniqueCode");
		final String callId = CryptoUtil.generateRandomKey();
		final String finalFn = fn;
		request.addParameter("SHOPID", shopId);
		HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), request, new JsonResponseCallback<CustCidVo>(CustCidVo.class, callId)
		{
			@Override
			public void onFailure(int code, String msg)
			{
				answerShopCodeFailure(code, finalFn, "makeUserCid");
			}

			@Override
			public void onSuccess(CustCidVo data)
			{
				try
				{
					JSONObject params = new JSONObject();
					params.put("mac", data.getMac());
					final String strParams = params.toString();
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// Unlike most replies here, the JSON is not wrapped in quotes, so the
							// page function receives an object such as {"mac":"..."} rather than a
							// string.
							webView.loadUrl("javascript:" + finalFn + "(" + strParams + ")");
						}
					});
				}
				catch (JSONException e)
				{
					LogUtil.logDebug("makeUserCid", e.getMessage());
				}
			}
		}, callId);
	}

	/**
	 * A refused session (401 or 403) logs the user out and opens the login page; any other failure
	 * answers the page's callback with an empty mac.
	 */
	private void answerShopCodeFailure(int code, final String fn, String logTag)
	{
		// The session is marked logged out with null user info before the login screen opens with
		// request code 1002; the page callback is not called in this branch.
		if (code == 401 || code == 403)
		{
			UserSession.getInstance().setLegacyFlag(true);
			UserSession.getInstance().setLegacyLoginFlag(true);
			UserSession.getInstance().updateLoginState(false, null);
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivityForResult(intent, 1002);
		}
		else
		{
			JSONObject params = new JSONObject();
			try
			{
				// Other failures still answer the page, with an empty mac in the same
				// unquoted-object form as a success.
				params.put("mac", "");
				final String strParams = params.toString();
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						webView.loadUrl("javascript:" + fn + "(" + strParams + ")");
					}
				});
			}
			catch (JSONException e)
			{
				// logTag only labels this log line, letting each caller mark which step failed.
				LogUtil.logDebug(logTag, e.getMessage());
			}
		}
	}

	@JavascriptInterface
	public void showShare(String args)
	{
        LogUtil.logInfo("showShare", args + "");
        // The raw argument goes straight to ShareHelper, which does its own parsing.
        ShareHelper.getInstance().shareContentFromJson(activity, args);
    }

	@JavascriptInterface
	public void gotoLogin(String args)
	{
		LogUtil.logInfo("ThirdPlugin", "gotoLogin-->" + args);
		if (activity.isFinishing())
			return;
		LoginEvent event = new LoginEvent();
		// Event type 9 routes to the gotoLogin(LoginEvent) overload below.
		event.eventType = 9;
		event.attachments = new Object[] { args };
		RedirectManager redirectManager = RedirectManager.getInstance();
		redirectManager.init(activity);
		redirectManager.redirectWithEvent(new Pair<Object, Class>(event, LoginEvent.class), true, true);
	}

    /**
     * The keys here are "isRegist", "url" and "callBack" (capital B), unlike "reload" and
     * "callback" in gotoLoginCallback; the callback is invoked with no arguments.
     */
    public void gotoLogin(LoginEvent event)
    {
        try
		{
			JSONObject json = new JSONObject((String) event.attachments[0]);
			final boolean isRegist = json.optBoolean("isRegist", false);
			final String url = json.optString("url");
			final String callBack = json.optString("callBack");

			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (isRegist && !TextUtils.isEmpty(url))
					{
						webView.loadUrl(url);
					}
					if (!TextUtils.isEmpty(callBack))
					{
						webView.loadUrl("javascript:" + callBack + "()");
					}
				}

			});
		}
		catch (Exception e)
		{
			LogUtil.logDebug("gotoLogin", e.getMessage());
		}
    }

	@JavascriptInterface
	public void pasteStringToSystem(String args)
	{
		// Uses the application context, so the copy does not depend on the activity still being
		// alive.
		ClipboardManager cmb = (ClipboardManager) AppContext.application.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setPrimaryClip(ClipData.newPlainText("data", args)); // 设置粘贴板内容
	}

	public void onActivityResult(int requestCode, int responseCode, Intent data, Object ... attachment)
	{
		// Only request codes 273 and 274 belong to the picture dialog; all others are ignored
		// here, as are these two when imageUpload has never run.
		if (requestCode == 273 || requestCode == 274)
		{
			if (pictureDialog != null)
			{
				pictureDialog.handleActivityResult(requestCode, responseCode, data,attachment);
			}
		}
	}

	/**
	 * Opens a new WebViewActivity with the address under the "URL" extra, the same key go2Pay
	 * uses.
	 */
	public void jumpToWebView(final String url)
	{
		Intent intent=new Intent(activity,WebViewActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("URL",url);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	@JavascriptInterface
	public void go2Pay(final String param)
	{
		try
		{
			// Parsing first means a malformed argument lands in the catch block and nothing opens.
			final JSONObject jsonParam = new JSONObject(param);
			// The raw JSON text is URI-encoded as the "parameters" query value of the payment
			// page.
			final String url = PathManager.resolveBasePath("page/eMall/merchandiseInstal/merchandise.html?parameters=" + Uri.encode(param));
			final Bundle bundle = new Bundle();
			bundle.putString("URL", url);
			bundle.putBoolean("THIRD_START", true);
			// A logged-out user goes to the login screen carrying the same bundle, with "URL" and
			// "THIRD_START" set, instead of the payment page.
			if (!UserSession.getInstance().isLoggedIn())
			{
				if (activity.isFinishing())
					return;

				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Intent intent = new Intent(activity, LoginActivity.class);
						intent.putExtras(bundle);
						activity.startActivity(intent);
					}
				});
			}
			else
			{
				if (activity.isFinishing())
					return;
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Intent intent = new Intent(activity, WebViewActivity.class);
						intent.putExtras(bundle);
						// From WebViewForThirdPageActivity the payment page is started for a
						// result with request code 1003; from other activities it is started
						// without one.
						if(activity instanceof WebViewForThirdPageActivity)
							activity.startActivityForResult(intent,1003);
						else
							activity.startActivity(intent);
					}
				});

			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
