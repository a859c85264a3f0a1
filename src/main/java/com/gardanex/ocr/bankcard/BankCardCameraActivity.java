/*
 * Runs a camera screen that reads bank card details, either from live preview frames or from an
 * image picked from the gallery, and returns them to the caller as a BankCardBean under
 * BANK_CARD_INFO with result code 200. onResume opens the camera, sizes the preview SurfaceView to
 * fit the screen and places the buttons. Once the surface changes, a 206 message starts a loop run
 * by CoreHandler on the main thread: 200 messages carry frame bytes to OcrManager, 201 fetches and
 * parses a result, and 202 repeats autofocus every two seconds. The flag field pauses frame
 * recognition while a picked image is read on a worker thread, which posts back 209 or 211.
 */
package com.gardanex.ocr.bankcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dordatro.cc.bank.card.controler.CameraManager;
import com.dordatro.cc.bank.card.controler.OcrManager;
import com.dordatro.cc.bank.card.vo.BankCardInfo;
import com.brinevik.mbank.psbc.creditcard.hwocr.R;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;

import app.util.LogUtil;

import java.io.UnsupportedEncodingException;

public class BankCardCameraActivity extends PSBCActivity implements SurfaceHolder.Callback, View.OnClickListener {
	private static final String[] ARR_PERMISSIONS = new String[] {
			"android.permission.CAMERA",
			"android.permission.WRITE_EXTERNAL_STORAGE"
	};

	/**
	 * Result code set on the returned Intent whenever a card is read, from live frames (201) or
	 * from a picked image (209).
	 */
	public final static int RESULT_CODE_SUCCESS = 200;
	public final static int RESULT_CODE_FAILURE = 401;
	/**
	 * Extra key under which the result Intent carries the parsed BankCardBean.
	 */
	public static final String BANK_CARD_INFO = "bank_card_info";

	private SurfaceView sv_preview;
	private SurfaceHolder surfaceHolder;

	private CameraManager cameraManager = null;
	private OcrManager ocrManager = null;

	private BankCardViewfinderView finderView;
	private final String TAG = "cc_smart";
	/**
	 * True until the first 206 message runs; that first run focuses once and starts the 202 focus
	 * loop instead of asking for a frame.
	 */
	private boolean autoFocus = true;
	/**
	 * Set by the open thread or by a failed join; initCamera checks it after the join and leaves
	 * the screen if it is set.
	 */
	private boolean cameraError = false;
	private int count = 0;
	public static String SDPATH = Environment.getExternalStorageDirectory()
			+ "/";
	private boolean isFlashOn = false;
	private Rect rect;
	private Rect lineRect;
	RelativeLayout root;

	public static final int HW_PERMISSION_REQUEST_CODE = 0x101;
	public static final int REQUEST_CODE_GO_FOR_PICTURE = 0x102;

	ImageView btnFlash, btnPhoto, btnBack;
	/**
	 * False while the gallery picker is open or a picked image is being read, so case 200 drops
	 * live frames; it is set back to true on 209, 210, 211 and on a cancelled pick.
	 */
	boolean flag=true;
	/**
	 * Only started once, from initCamera, which joins it at once, so cameraManager is set before
	 * run() reads it.
	 */
	private Thread mCameraOpenThread = new Thread(new Runnable() {

		@Override
		public void run() {
			try {
				cameraManager.openCamera();
			} catch (Exception e) {
				e.printStackTrace();
				cameraError = true;
			}
		}
	});
	private Handler mCoreHandler = new CoreHandler();

	/**
	 * 处理相机、识别结果及错误消息
	 */
	private class CoreHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 200: {
				if (flag){
					if (ocrManager == null) {
						ocrManager = new OcrManager(mCoreHandler, BankCardCameraActivity.this);
						// Same viewfinder and scan-line setup as in initCamera; it runs here only
						// if the engine was not yet created there.
						rect = cameraManager.getViewfinder(finderView.getFinder());

						lineRect = new Rect();
						// Worked example: rect left 100, right 600, top 200, bottom 500 gives a
						// line from x=200 to x=500, the middle 60% of the width, at
						// y=300*0.6+200=380.
						lineRect.left = (int) (rect.left + (rect.right - rect.left) * 0.20f);
						lineRect.right = rect.right - (int) ((rect.right - rect.left) * 0.20f);//80%
						lineRect.bottom = lineRect.top = (int) ((rect.bottom - rect.top) * 0.6 + rect.top);
					}

					byte[] data = (byte[]) msg.obj;

					// An empty or null frame is taken as a camera fault: the guide line is reset
					// and the loop is retried after 500 ms instead of 50 ms.
					if (data != null && data.length > 0) {
						// After handing this frame to the engine, 206 is queued 50 ms later so the
						// next frame is requested; this keeps the per-frame loop going.
						ocrManager.recognBC(data, cameraManager.getPreviewWidth(), cameraManager.getPreviewHeight(), rect, lineRect);
						// 逐帧识别
						mCoreHandler.sendEmptyMessageDelayed(206, 50);
					} else {
						finderView.setLineRect(0);
						Toast.makeText(getBaseContext(), "相机出现问题，请重启手机！",
								Toast.LENGTH_SHORT).show();
						mCoreHandler.sendEmptyMessageDelayed(206, 500);
					}
				}

				break;
			}
			case 201: {// 识别结果

				// Pending frame and loop messages are dropped first so no new frame reaches the
				// engine while this result is parsed or the screen closes.
				mCoreHandler.removeMessages(200); // 清除识别消息
				mCoreHandler.removeMessages(206); // 清除逐帧识别消息

				String pathc = getCacheDir()+"/abankcardtest.jpg";
				BankCardInfo bankCardInfo = ocrManager
						.getResult(pathc);
				String result=null;
				try {
					// The engine returns the card data as GBK-encoded bytes holding JSON; if
					// decoding fails, result stays null and the frame loop resumes below.
					result = new String(bankCardInfo.getBinInfo(), "gbk").trim();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				BankCardBean bankCardBean = new Gson().fromJson(result, BankCardBean.class);
				if (bankCardBean == null) {
					// 无结果可解析, 继续逐帧识别
					mCoreHandler.sendEmptyMessageDelayed(206, 50);
					break;
				}
				bankCardBean.setPath(bankCardInfo.getImgPath());

				Intent intent = new Intent();
				intent.putExtra(BANK_CARD_INFO, bankCardBean);
				setResult(RESULT_CODE_SUCCESS, intent);
				finish();
				break;
			}
			case 202: {
				// Keeps the camera refocusing every 2000 ms for as long as the screen runs;
				// onDestroy removes the pending 202.
				cameraManager.autoFoucs();
				mCoreHandler.sendEmptyMessageDelayed(202, 2000);
				break;
			}
			case 206: {
				// First run: focus once, ask again in 500 ms, and start the 202 focus loop after
				// 1500 ms. Later runs go to the else branch.
				if (autoFocus) {
					cameraManager.autoFoucs();
					autoFocus = false;
					mCoreHandler.sendEmptyMessageDelayed(206, 500);
					mCoreHandler.sendEmptyMessageDelayed(202, 1500);
				} else {
					// 逐帧识别
					cameraManager.autoFocusAndPreviewCallback();
				}
				break;
			}
			case 207: {
				// msg.obj holds a boxed Integer y-coordinate for the guide line in the finder
				// view.
				int lineY = (Integer) msg.obj;
				finderView.setLineRect(lineY);
				break;
			}
			case 208: {
				Toast alignToast = Toast.makeText(getBaseContext(),
						"\u8bf7\u786e\u8ba4\u94f6\u884c\u5361\u53f7\u5bf9\u9f50\u6a2a\u7ebf\u4e14\u6ca1\u6709\u53cd\u5149\u3001\u80cc\u666f\u5bf9\u6bd4\u5ea6\u6e05\u6670",
						Toast.LENGTH_LONG);
				alignToast.show();
				break;
			}
			// Posted by the gallery worker thread 1000 ms after a successful read; msg.obj is the
			// parsed BankCardBean.
			case 209: {// 识别结果
				Intent intent = new Intent();
				intent.putExtra(BANK_CARD_INFO, (BankCardBean) msg.obj);
				setResult(RESULT_CODE_SUCCESS, intent);
				flag=true;
				finish();
				break;
			}

			case 210: {// 识别失败
				Toast.makeText(BankCardCameraActivity.this, "抱歉，解析失败,换个图片试试.", Toast.LENGTH_SHORT).show();
				flag=true;
				break;
			}
			case 211:{
				Toast.makeText(BankCardCameraActivity.this, "信息提取失败，暂不支持图像存储在外置存储卡", Toast.LENGTH_SHORT).show();
				flag=true;
				break;
			}
			case 204: {// 授权失败
				int errCode = 0;
				// errCode stays 0 when the message carries no object, so the toast still shows a
				// number.
				if (msg.obj != null)
					errCode = (Integer) msg.obj;

				Toast.makeText(getBaseContext(), "授权失败！" + errCode,
						Toast.LENGTH_LONG).show();
				finish();
				break;
			}
			case 205: {// 引擎初始化失败
				Toast.makeText(getBaseContext(), "引擎初始化失败！",
						Toast.LENGTH_LONG).show();
				finish();
				break;
			}
			case 203: {// 引擎过期
				Toast.makeText(getBaseContext(), "引擎过期，请尽快更新！",
						Toast.LENGTH_LONG).show();
				finish();
				break;
			}

			// Any other code resets the display and restarts the frame loop after 500 ms, and
			// shows the code in a short toast.
			default: {
				cameraManager.initDisplay();
				mCoreHandler.sendEmptyMessageDelayed(206, 500);
				Toast testToast = Toast.makeText(getBaseContext(), "<>"
						+ msg.what, Toast.LENGTH_SHORT);
				testToast.show();
			}
			}
		}

	}

	/**
	 * Releases the camera and the OCR engine; each is skipped when it was never created.
	 */
	private void finishAll() {
		if (cameraManager != null) {
			cameraManager.closeCamera();
		}
		if (ocrManager != null) {
			ocrManager.closeEngine();
		}
	}

	private void initCamera() {
		// The null check makes this run once per activity, even though onResume calls it again
		// after each pause.
		if (cameraManager == null) {
			cameraManager = new CameraManager(getBaseContext(), mCoreHandler);

			// 在子线程中打开相机并等待其结束
			mCameraOpenThread.start();
			try {
				// join() blocks the main thread until openCamera returns, so setParameters below
				// sees an opened camera or cameraError set.
				mCameraOpenThread.join();
				mCameraOpenThread = null;
			} catch (Exception e) {
				e.printStackTrace();
				cameraError = true;
			}

			if (cameraError){
				Toast.makeText(getBaseContext(), "照相机未启动！", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}

			setParameters();
			// 刷新手电筒的位置
			refreshView();
			// Creates the engine here, so case 200 and the gallery path normally find ocrManager
			// already set.
			if (ocrManager == null) {
				LogUtil.logInfo("hello123", "ocrManager == null");
				ocrManager = new OcrManager(mCoreHandler, BankCardCameraActivity.this);
				rect = cameraManager.getViewfinder(finderView.getFinder());
				
				lineRect = new Rect();
				lineRect.left = (int) (rect.left + (rect.right - rect.left) * 0.20f);
				lineRect.right = rect.right - (int) ((rect.right - rect.left) * 0.20f);//80%
				lineRect.bottom = lineRect.top = (int) ((rect.bottom - rect.top) * 0.6 + rect.top);
			}
		}

	}

	private void initView() {
		sv_preview = (SurfaceView) findViewById(R.id.camera_sv);
		finderView = (BankCardViewfinderView) findViewById(R.id.camera_finderView);
		root = (RelativeLayout) findViewById(R.id.root);

		btnFlash = (ImageView) findViewById(R.id.iv_flash);
		btnPhoto = (ImageView) findViewById(R.id.iv_photo);
		btnBack = (ImageView) findViewById(R.id.iv_back);
		btnFlash.setOnClickListener(this);
		btnPhoto.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	/**
	 * 设置相机参数
	 */
	private void setParameters() {
		// 关闭闪光灯
		cameraManager.setCameraFlashModel(Camera.Parameters.FLASH_MODE_OFF);
		// 设置预览尺寸
		cameraManager.setPreviewSize();
		int pWidth = cameraManager.getPreviewWidth();
		int pHeight = cameraManager.getPreviewHeight();

		// A zero preview size means the camera gave no usable size; the screen closes instead of
		// dividing the layout by it.
		if (pWidth == 0 || pHeight == 0) {
			Toast.makeText(getBaseContext(), "照相机未启动！", Toast.LENGTH_SHORT)
					.show();
			finish();
			return;
		}

		// 调整预览窗口的大小
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int wWidth = windowManager.getDefaultDisplay().getWidth();
		int wHeight = windowManager.getDefaultDisplay().getHeight();
		// Overrides the reported height for one specific device model.
		if (Build.MANUFACTURER.equals("Lenovo")
				&& Build.MODEL.equals("IdeaTabS2110AH")) {
			wHeight = 800;
		}

		LogUtil.logInfo(TAG, pWidth + "<--------W----getPreviewWidth-----H------->" + pHeight);
		LogUtil.logInfo(TAG, wWidth + "<--------W----WindowManager-----H------->" + wHeight);
		// x is a scale percentage starting at 100; both branches step it by 1 until the scaled
		// preview just fits the screen while keeping its aspect ratio.
		float x = 100;
		int tempWidth = pWidth;
		int tempHeidht = pHeight;
		int newWidth = pWidth;
		int newHeight = pHeight;
		// Grow branch, taken only when the screen is larger on both sides. Example: preview
		// 1280x720 on a 1920x1080 screen; at x=150 the size 1920x1080 no longer fits, so the last
		// fitting size, x=149, gives 1907x1072.
		if (wWidth > pWidth && wHeight > pHeight) {// 如果屏幕较大
			while (wWidth > tempWidth && wHeight > tempHeidht) {
				x = x + 1;
				tempWidth = (int) (pWidth * x / 100.0);
				tempHeidht = (int) (pHeight * x / 100.0);
				if (wWidth > tempWidth && wHeight > tempHeidht) {
					newWidth = tempWidth;
					newHeight = tempHeidht;
				} else {
					break;
				}
			}
			LogUtil.logInfo(TAG,
					"<------11--wWidth > pWidth && wHeight > pHeight------>");
		} else {// 如果屏幕较小
			// Shrink branch. Example: preview 1920x1080 on a 1280x720 screen; x=67 gives 1286x723,
			// still too wide, x=66 gives 1267x712, which fits, so the loop stops there.
			while (tempWidth > wWidth || tempHeidht > wHeight) {
				x = x - 1;
				LogUtil.logInfo(TAG, "---xx2----->" + (x) / 100.0);
				tempWidth = (int) (pWidth * x / 100.0);
				tempHeidht = (int) (pHeight * x / 100.0);
			}
			LogUtil.logInfo(TAG,
					"<-----22---tempWidth > wWidth || tempHeidht > wHeight------>");
			newWidth = tempWidth;
			newHeight = tempHeidht;
		}
		pWidth = newWidth;
		pHeight = newHeight;

		LogUtil.logInfo(TAG, pWidth + "<--------W----setParameters-----H------->" + pHeight);
		ViewGroup.LayoutParams layoutParams = sv_preview.getLayoutParams();
		layoutParams.width = pWidth;
		layoutParams.height = pHeight;
		// The surface buffer is fixed to the same size as the view, and the finder is laid out
		// over that size, so finder coordinates match the preview area.
		sv_preview.getHolder().setFixedSize(pWidth, pHeight);
		sv_preview.setLayoutParams(layoutParams);
		surfaceHolder = sv_preview.getHolder();
		// Registers this activity for surface events; surfaceChanged then starts the frame loop.
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		finderView.initFinder(pWidth, pHeight, mCoreHandler);

	}

	@Override
	protected void initGui() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initAction() {

	}

	@Override
	protected int getContentLayout() {
		// Returns 0; onCreate sets the layout itself with setContentView.
		return 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case HW_PERMISSION_REQUEST_CODE:
				// A result code of 0 returns without closing; any other code closes the screen.
				if (resultCode == 0) {
					return;
				}
				finish();
				break;
			case REQUEST_CODE_GO_FOR_PICTURE:
				// A cancelled pick or empty data clears the pause on live recognition and does
				// nothing else.
				if (resultCode != RESULT_OK || data == null) {
					flag = true;
					break;
				}
				try {
					final String imagePath = ImageUtil.getImageAbsolutePath(
							BankCardCameraActivity.this, data.getData());
					final String cachePath = getCacheDir()+"/abankcardtest.jpg";
					if (resultCode == RESULT_OK) {
						// Reading the picked image runs off the main thread; outcomes come back
						// only through mCoreHandler messages, so UI work stays on the main thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									LogUtil.logInfo("hello123=", imagePath);
									LogUtil.logInfo("hello123=", cachePath);
									if (ocrManager == null) {
										LogUtil.logInfo("hello123=", "ocrManager");
									}
									BankCardInfo bankCardInfo = ocrManager.recognBC(imagePath, cachePath);
									// A recStatus of 1 counts as a successful read; any other
									// status, a null result or any thrown exception posts 211.
									if (bankCardInfo != null && bankCardInfo.getRecStatus() == 1) {
										BankCardBean bankCardBean;
										String result=null;
										Exception exception=null;
										LogUtil.logInfo("hello123", "Exception=" + exception);
										try {
											result = new String(bankCardInfo.getBinInfo(), "gbk").trim();
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										LogUtil.logInfo("hello123", "Exception=" + result);
										bankCardBean = new Gson().fromJson(result, BankCardBean.class);
										bankCardBean.setPath(bankCardInfo.getImgPath());
										// The result is delivered 1000 ms later as message 209,
										// which returns it to the caller and closes the screen.
										mCoreHandler.sendMessageDelayed(mCoreHandler.obtainMessage(209, bankCardBean), 1000);

									}else {
										mCoreHandler.sendMessage(mCoreHandler.obtainMessage(211));
									}
								} catch (Exception e) {
									LogUtil.logInfo("hello123", "Exception=" + e.toString());
									mCoreHandler.sendMessage(mCoreHandler.obtainMessage(211));
								}
							}
						}).start();

					}
				} catch (Exception e) {
					mCoreHandler.sendMessage(mCoreHandler.obtainMessage(211));
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_photo) {
			Intent intentPick = new Intent();
			intentPick.setAction(Intent.ACTION_PICK);
			intentPick.setType("image/*");
			startActivityForResult(intentPick, REQUEST_CODE_GO_FOR_PICTURE);
			// Pauses live frame recognition while the picker is open; onActivityResult or a 209,
			// 210 or 211 message clears it.
			flag=false;
		} else if (id == R.id.iv_flash) {
			// isFlashOn only changes when the camera manager reports the switch worked, so a
			// failed toggle leaves the state as it was.
			if (isFlashOn) {
				boolean light_open = cameraManager.closeFlashlight();
				if (light_open){
					isFlashOn = false;
				}
			} else {
				boolean light_open = cameraManager.openFlashlight();
				if (light_open){
					isFlashOn = true;
				}
			}
		} else if (id == R.id.iv_back) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.psbc_hwocr_layout_activity_bank_card_camera);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending frame, loop and focus messages are removed before the camera and engine are
		// closed so none of them runs against released objects.
		mCoreHandler.removeMessages(200);
		mCoreHandler.removeMessages(206);
		mCoreHandler.removeMessages(202);

		finishAll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Camera setup runs here rather than in onCreate; initCamera itself guards against running
		// twice.
		initCamera();
	}

	/**
	 * 调整按键的位置和大小
	 */
	public void refreshView() {
		// The finder view supplies a margin in [0], a vertical margin in [1] and a button side
		// length in [2]; all three buttons share the same left margin and size.
		float[] linePoint = finderView.getFlashPoint();

		// 闪光灯按键
		RelativeLayout.LayoutParams autoLayoutParams = (RelativeLayout.LayoutParams) btnFlash
				.getLayoutParams();
		autoLayoutParams.leftMargin = (int) linePoint[0];
		autoLayoutParams.topMargin = (int) linePoint[1];
		autoLayoutParams.width = (int) linePoint[2];
		autoLayoutParams.height = (int) linePoint[2];
		btnFlash.setLayoutParams(autoLayoutParams);

		RelativeLayout.LayoutParams manualLayoutParam = (RelativeLayout.LayoutParams) btnBack
				.getLayoutParams();
		manualLayoutParam.leftMargin = (int) linePoint[0];
		manualLayoutParam.bottomMargin = (int) linePoint[1];
		manualLayoutParam.width = (int) linePoint[2];
		manualLayoutParam.height = (int) linePoint[2];
		btnBack.setLayoutParams(manualLayoutParam);

		RelativeLayout.LayoutParams photoLayoutParams = (RelativeLayout.LayoutParams) btnPhoto
				.getLayoutParams();
		photoLayoutParams.leftMargin = (int) linePoint[0];
		photoLayoutParams.bottomMargin = (int) linePoint[1];
		photoLayoutParams.width = (int) linePoint[2];
		photoLayoutParams.height = (int) linePoint[2];
		btnPhoto.setLayoutParams(photoLayoutParams);

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {

		if (holder.getSurface() == null) {
			LogUtil.logInfo(TAG, "holder.getSurface() == null");
			return;
		}
		LogUtil.logInfo(TAG, "surfaceChanged. w=" + width + ". h=" + height);

		surfaceHolder = holder;
		// The preview must be bound to this holder before initDisplay; 206 is then queued 500 ms
		// later to start focusing and frame capture.
		cameraManager.setPreviewDisplay(holder);

		cameraManager.initDisplay();
		mCoreHandler.sendEmptyMessageDelayed(206, 500);

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtil.logInfo(TAG, "surfaceCreated");
		// Reopens the camera and reapplies sizes when the surface comes back after
		// surfaceDestroyed closed it.
		if (!cameraManager.cameraOpened()) {
			cameraManager.openCamera();
			setParameters();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogUtil.logInfo(TAG, "surfaceDestroyed");
		// Closing here pairs with the reopen in surfaceCreated when the surface returns.
		cameraManager.closeCamera();
		surfaceHolder = null;
	}

}
