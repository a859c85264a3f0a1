/*
 * Runs the identity-card capture screen: it recognises one side of a card from live camera frames
 * or from a gallery image, and hands the parsed IDCardBean back to the caller as a result extra.
 * onCreate reads which side is expected and binds views. onResume opens the camera, sizes the
 * preview surface and registers the surface callbacks. surfaceChanged starts a message loop on
 * mCoreHandler, which is also handed to CameraManager, OcrManager and the finder view. In that
 * loop, 206 requests focus and a frame, 200 feeds the frame to OCR and queues the next 206, and
 * 201 builds the result. The flag1 field pauses frame recognition while a gallery pick is in
 * progress.
 */
package com.gardanex.ocr.idcard;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gardanex.ocr.bankcard.ImageUtil;
import com.dordatro.android.engine.OcrEngine;
import com.dordatro.android.vo.IDCard;
import com.dordatro.cc.idcard.controler.CameraManager;
import com.dordatro.cc.idcard.controler.OcrManager;
import com.dordatro.cc.idcard.vo.IdCardInfo;
import com.brinevik.mbank.psbc.creditcard.hwocr.R;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;

import java.io.UnsupportedEncodingException;

public class IDCardCameraActivity extends PSBCActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private static final String[] ARR_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * In onActivityResult, any nonzero result code for this request finishes the activity.
     */
    public static final int HW_PERMISSION_REQUEST_CODE = 0x101;
    private final String TAG = "cc_smart";


    private CameraManager cameraManager;
    private SurfaceView sv_preview;
    RelativeLayout root;
    private IDViewfinderView finderView;
    private Rect rect;
    private OcrManager ocrManager;
    ImageView btnFlash, btnPhoto, btnBack;
    private TextView tipsTv;


    /**
     * True until the first 206 message runs: that pass only focuses and starts the 202 refocus
     * loop, and every later 206 asks for focus plus a preview callback.
     */
    private boolean autoFocus = true;
    /**
     * Written by the open thread and read after join() in initCamera; join() makes the write
     * visible to the UI thread.
     */
    private boolean cameraError = false;
    private SurfaceHolder surfaceHolder;

    /**
     * A Thread can be started only once, so this runs only on the first initCamera call, while
     * cameraManager is still null; the field is then cleared.
     */
    private Thread mCameraOpenThread = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                cameraManager.openCamera();
            } catch (Exception e) {
                cameraError = true;
            }
        }
    });

    private void finishAll() {
        if (cameraManager != null) {
            cameraManager.closeCamera();
        }
    }

    /**
     * Called from every onResume but works only once per instance, because cameraManager stays
     * non-null afterwards; it blocks the calling thread until the camera open attempt ends.
     */
    private void initCamera() {
        if (cameraManager == null) {
            cameraManager = new CameraManager(getBaseContext(), mCoreHandler);
            mCameraOpenThread.start();
            try {
                mCameraOpenThread.join();
                mCameraOpenThread = null;
            } catch (Exception e) {
                e.printStackTrace();
                cameraError = true;
            }
            // Returning here skips setParameters and refreshView, which would query the preview
            // size of a camera that failed to open.
            if (cameraError) {
                Toast.makeText(getBaseContext(), "照相机未启动！", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            setParameters();
            refreshView();
        }
    }

    private void initView() {
        sv_preview = findViewById(R.id.camera_sv);
        finderView = findViewById(R.id.camera_finderView);
        tipsTv = findViewById(R.id.tips);
        root = findViewById(R.id.root);
        btnFlash = findViewById(R.id.iv_flash);
        btnPhoto = findViewById(R.id.iv_photo);
        btnBack = findViewById(R.id.iv_back);
        btnFlash.setOnClickListener(this);
        btnPhoto.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        imgTips = findViewById(R.id.iv_tips);
        // Derived from a boolean, so it is only ever 1 or 2; the 0 branch below is never taken
        // from this method.
        int mIdCardSide =mIsIdCardFront? 1:2;
        //说明 1 : 正面, 显示头像提示  2: 背面, 显示国徽提示  0 : 隐藏提示图
        switch (mIdCardSide) {
            case 0:
                imgTips.setVisibility(View.GONE);
                break;
            case 1:
                imgTips.setBackgroundResource(R.drawable.psbc_hwocr_people_face);
                break;
            case 2:
                imgTips.setBackgroundResource(R.drawable.psbc_hwocr_emblem);
                break;
            default:
                break;
        }
    }

    /**
     * Matches the camera preview to the screen aspect ratio, then scales the preview in 1% steps
     * to fit the screen and sizes the SurfaceView and viewfinder to the result. If the preview
     * size comes back 0 in either dimension, the activity shows a toast and closes.
     */
    private void setParameters() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int wWidth = display.getWidth();
        int wHeight = display.getHeight();
        cameraManager.setCameraFlashModel("off");
        // Only the width/height ratio is passed, so CameraManager chooses the concrete preview
        // size that getPreviewWidth/Height return next.
        cameraManager.setPreviewSize(wWidth * 1.f / wHeight);
        int pWidth = cameraManager.getPreviewWidth();
        int pHeight = cameraManager.getPreviewHeight();
        if (pWidth != 0 && pHeight != 0) {
            int unit = 100;
            int tempWidth = pWidth;
            int tempHeidht = pHeight;
            int finalWidth = pWidth;
            int finalHeight = pHeight;
            // The grow branch runs only when the preview is smaller in both dimensions and keeps
            // the last size strictly below the screen: 720x1280 on a 1080x1920 screen stops at
            // unit 150 (1080x1920), so the final size is unit 149, 1072x1907 after int truncation.
            if (wWidth > pWidth && wHeight > pHeight) {
                // 按百分比逐步放大预览尺寸, 取仍小于屏幕的最大尺寸
                while (wWidth > tempWidth && wHeight > tempHeidht) {
                    unit++;
                    Log.d(TAG, "---xx----->" + unit / 100.d);
                    tempWidth = (int) (pWidth * unit / 100.d);
                    tempHeidht = (int) (pHeight * unit / 100.d);
                    if (wWidth > tempWidth && wHeight > tempHeidht) {
                        finalWidth = tempWidth;
                        finalHeight = tempHeidht;
                    }
                }
                Log.d(TAG, "<------11--wWidth > pWidth && wHeight > pHeight------>");
            } else {
                // 按百分比逐步缩小预览尺寸, 直到不超出屏幕
                while (finalWidth > wWidth || finalHeight > wHeight) {
                    // The shrink branch allows equality: 1200x2000 on 1080x1920 stops at unit 90,
                    // 1080x1800. A preview such as 1080x1800 lands here as well, and the loop does
                    // not run, so the size is kept.
                    unit--;
                    Log.d(TAG, "---xx----->" + unit / 100.d);
                    finalWidth = (int) (pWidth * unit / 100.d);
                    finalHeight = (int) (pHeight * unit / 100.d);
                }
                Log.d(TAG, "<-----22---tempWidth > wWidth || tempHeidht > wHeight------>");
            }
            Log.d(TAG, finalWidth + "<--------W----setParameters-----H------->" + finalHeight);
            ViewGroup.LayoutParams lp = sv_preview.getLayoutParams();
            lp.width = finalWidth;
            lp.height = finalHeight;
            // The fixed buffer size matches the layout size, so preview pixels map one to one onto
            // the view, whose size the finder is initialised with.
            sv_preview.getHolder().setFixedSize(lp.width, lp.height);
            sv_preview.setLayoutParams(lp);
            surfaceHolder = sv_preview.getHolder();
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            int mIdCardSide =mIsIdCardFront? 1:2;
            // initFinder returns positions for the side hint image, used here as Y at index 0 and
            // X at index 1.
            float[] stppoints = finderView.initFinder(finalWidth, finalHeight, mCoreHandler,mIdCardSide);
            imgTips.setY(stppoints[0]);
            imgTips.setX(stppoints[1]);
        } else {
            Toast.makeText(getBaseContext(), "照相机未启动！！", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    ImageView imgTips;
    public static final String IS_ID_CARD_FRONT = "is_id_card_front"; //判断是身份证的正面还是反面
    public static final String ID_CARD_INFO = "id_card_info"; //身份证信息

    /**
     * Returns 0 because onCreate sets the layout itself with setContentView.
     */
    @Override
    protected int getContentLayout() {
        return 0;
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

    /**
     * Created as a field initialiser, so its no-argument Handler binds to the looper of the thread
     * that constructs the activity; all UI work in the cases below relies on that.
     */
    private class CoreHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Frames are dropped while flag1 is false, that is, between picking a gallery
                // image and getting its outcome.
                case 200:
                    if (flag1) {
                        Log.i("hello", "TAKE_PREVIEW_DATA_OK");
                        // OcrManager and the crop rectangle are created lazily on the first
                        // accepted frame, because the finder's geometry exists only after
                        // setParameters.
                        if (ocrManager == null) {
                            ocrManager = new OcrManager(mCoreHandler, IDCardCameraActivity.this);
                            try {
                                rect = cameraManager.getViewfinder(finderView.getFinder());
                            } catch (Exception e) {
                                // Returning here queues no further 206, so no new frame is
                                // requested from this path.
                                return;
                            }
                        }
                        Log.i("hello", "TAKE_PREVIEW_DATA_OK");

                        byte[] dataimg  = (byte[]) msg.obj;
                        if (dataimg != null && dataimg.length > 0) {
                            // After each non-empty frame, the next frame is requested 100 ms
                            // later; the 201 case cancels these requests once a result arrives.
                            ocrManager.recognIDCard((byte[]) msg.obj, cameraManager.getPreviewWidth(), cameraManager.getPreviewHeight(), rect, 2,mIsIdCardFront?1:2);
                            mCoreHandler.sendEmptyMessageDelayed(206, 100);
                        } else {
                            // An empty frame resets the finder line and retries after a longer 500
                            // ms pause.
                            finderView.setLineRect(0);
                            Toast.makeText(getBaseContext(), "相机出现问题，请重启手机！", Toast.LENGTH_SHORT).show();
                            mCoreHandler.sendEmptyMessageDelayed(206, 500);
                        }
                    }
                    break;
                case 201: {
                    // Pending frame requests are cancelled first, so no new recognition starts
                    // while this result is read.
                    mCoreHandler.removeMessages(200);
                    mCoreHandler.removeMessages(206);
                    String imgPath = getCacheDir() + "/aidtest.jpg";
                    String headPath = getCacheDir() + "/aidheadtest.jpg";
                    // The engine writes the card image and the head crop to these fixed cache
                    // paths, so each scan overwrites the previous files.
                    IdCardInfo result = ocrManager.getResult(imgPath, headPath);
                    String charInfo = null;
                    try {
                        // The engine returns the text fields as GBK-encoded bytes holding JSON
                        // that maps onto IDCardBean.
                        charInfo = new String(result.getCharInfo(), "gbk");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Gson yields null for blank input; in that case recognition resumes from the
                    // next frame instead of finishing.
                    IDCardBean bean = new Gson().fromJson(charInfo.trim(), IDCardBean.class);
                    if (bean == null) {
                        // 无结果可解析, 继续逐帧识别
                        mCoreHandler.sendEmptyMessageDelayed(206, 100);
                        break;
                    }
                    bean.setHeadPath(result.getHeadPath());
                    bean.setImgPath(result.getImgPath());
                    // All dots are removed from the validity field, so "12.34" becomes "1234".
                    bean.setValid(bean.getValid().replace(".", ""));
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(ID_CARD_INFO, bean);
                    // RESULT_CODE_SUCCESS is 200, a result code returned to the caller and
                    // unrelated to handler message 200.
                    setResult(RESULT_CODE_SUCCESS, resultIntent);
                    finish();
                    break;
                }
                case 205:
                    Toast.makeText(getBaseContext(), "引擎初始化失败！", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 204:
                    int code = -1;
                    if (msg.obj != null) {
                        code = (int) msg.obj;
                    }
                    Toast.makeText(getBaseContext(), "授权失败-->" + code, Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 203:
                    Toast.makeText(getBaseContext(), "引擎过期，请尽快更新！", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 202:
                    // Refocuses every 2 seconds by re-posting itself; only onDestroy removes it.
                    cameraManager.autoFoucs();
                    mCoreHandler.sendEmptyMessageDelayed(202, 2000);
                    break;
                case 206:
                    // First pass: plain autofocus, retry this message in 500 ms, and start the 202
                    // refocus loop after 1500 ms.
                    if (autoFocus) {
                        cameraManager.autoFoucs();
                        autoFocus = false;
                        mCoreHandler.sendEmptyMessageDelayed(206, 500);
                        mCoreHandler.sendEmptyMessageDelayed(202, 1500);
                    } else {
                        cameraManager.autoFocusAndPreviewCallback();
                    }
                    break;
                case 210:
                    Toast.makeText(IDCardCameraActivity.this,"抱歉，解析失败,换个图片试试.",Toast.LENGTH_SHORT).show();
                    // Gallery recognition ended, so live frame recognition resumes.
                    flag1 = true;
                    break;
                case 211:
                    Toast.makeText(IDCardCameraActivity.this,"信息提取失败，暂不支持图像存储在外置存储卡",Toast.LENGTH_SHORT).show();
                    flag1 = true;
                    break;
                case 209:
                    final Intent intent = new Intent();
                    intent.putExtra(ID_CARD_INFO, (IDCardBean) msg.obj);
                    setResult(RESULT_CODE_SUCCESS, intent);
                    finish();
                    flag1 = true;
                    break;
                case 208:

                    // Each code sets a user hint; the hint text gives the meaning, and unknown
                    // codes leave the previous hint.
                    switch ((int) msg.obj) {
                        case 1001:
                            tipsTv.setText("距离稍近，请尝试远点");
                            break;
                        case 1002:
                            tipsTv.setText("距离稍远，请尝试靠近");
                            break;
                        case 1004:
                            tipsTv.setText("图像倾斜，请保持水平拍摄");
                            break;
                        case 1000:
                            tipsTv.setText("请将身份证置于此区域\r\n尝试对齐边缘");
                            break;
                        case 1006:
                            tipsTv.setText("请将身份证正面至于此区域");
                            break;
                        case 1007:
                            tipsTv.setText("请将身份证反面至于此区域");
                            break;
                        default:
                            break;
                    }
                    break;
                case 207:
                    int mark = (int) msg.obj;
                    finderView.setLineRect(mark);
                    break;
                default:
                    // Any unlisted message re-initialises the preview, restarts the frame loop
                    // after 500 ms and shows its code.
                    cameraManager.initDisplay();
                    mCoreHandler.sendEmptyMessageDelayed(206, 500);
                    Toast.makeText(getBaseContext(), "<>" + msg.what, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The three self-rescheduling messages are removed before the camera closes, so they
        // cannot fire afterwards.
        mCoreHandler.removeMessages(200);
        mCoreHandler.removeMessages(206);
        mCoreHandler.removeMessages(202);
        finishAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initCamera();
    }

    /**
     * Field initialisers run in textual order, so this handler exists before any callback uses it,
     * even though it is declared after the methods that use it.
     */
    private Handler mCoreHandler = new CoreHandler();

    /**
     * The finder supplies a left margin (index 0), a vertical margin (index 1) and a square size
     * (index 2); the flash button uses the vertical margin from the top, the back and photo
     * buttons use it from the bottom.
     */
    public void refreshView() {
        float[] floats = finderView.getFlashPoint();
        RelativeLayout.LayoutParams btnFlashRelativeLayoutParams = (RelativeLayout.LayoutParams) btnFlash.getLayoutParams();
        btnFlashRelativeLayoutParams.leftMargin = (int) floats[0];
        btnFlashRelativeLayoutParams.topMargin = (int) floats[1];
        btnFlashRelativeLayoutParams.width = (int) floats[2];
        btnFlashRelativeLayoutParams.height = (int) floats[2];
        btnFlash.setLayoutParams(btnFlashRelativeLayoutParams);
        RelativeLayout.LayoutParams btnBackRelativeLayoutParams = (RelativeLayout.LayoutParams) btnBack.getLayoutParams();
        btnBackRelativeLayoutParams.leftMargin = (int) floats[0];
        btnBackRelativeLayoutParams.bottomMargin = (int) floats[1];
        btnBackRelativeLayoutParams.width = (int) floats[2];
        btnBackRelativeLayoutParams.height = (int) floats[2];
        btnBack.setLayoutParams(btnBackRelativeLayoutParams);
        RelativeLayout.LayoutParams btnPhotoRelativeLayoutParams = (RelativeLayout.LayoutParams) btnPhoto.getLayoutParams();
        btnPhotoRelativeLayoutParams.leftMargin = (int) floats[0];
        btnPhotoRelativeLayoutParams.bottomMargin = (int) floats[1];
        btnPhotoRelativeLayoutParams.width = (int) floats[2];
        btnPhotoRelativeLayoutParams.height = (int) floats[2];
        btnPhoto.setLayoutParams(btnPhotoRelativeLayoutParams);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Reopens the camera when an earlier surfaceDestroyed closed it, and reapplies sizing for
        // the new surface.
        if (!cameraManager.cameraOpened()) {
            cameraManager.openCamera();
            setParameters();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null) {
            return;
        }
        this.surfaceHolder = holder;
        // Binding the preview here, not in surfaceCreated, means it is attached only once the
        // surface has a valid size.
        cameraManager.setPreviewDisplay(holder);
        cameraManager.initDisplay();
        // Each surface change posts another 206, which starts the frame loop again.
        mCoreHandler.sendEmptyMessageDelayed(206, 500);
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Closing here pairs with the reopen in surfaceCreated when the surface comes back.
        cameraManager.closeCamera();
        surfaceHolder = null;
    }


    public static final int REQUEST_CODE_GO_FOR_PICTURE = 0x102;
    public static final int RESULT_CODE_SUCCESS = 200;
    public static final int RESULT_CODE_FAILURE = 401;
    private boolean isFlashOn = false;//flash switch

    /**
     * Cleared in onClick before the gallery opens and set again on cancel or on any gallery
     * outcome (209, 210, 211).
     */
    boolean flag1 = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case HW_PERMISSION_REQUEST_CODE:
                if (resultCode != 0) {
                    finish();
                }
                break;
            case REQUEST_CODE_GO_FOR_PICTURE:
                if (resultCode != RESULT_OK || data == null) {
                    // A cancelled or empty pick resumes live recognition right away.
                    flag1 = true;
                    break;
                }
                try {
                    // A failure to resolve the path is reported as 211 directly from this thread.
                    String picturePath = ImageUtil.getImageAbsolutePath(this, data.getData());
                    // Recognition runs off the UI thread, and every outcome is posted to
                    // mCoreHandler, so toasts and finish() run on its thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                OcrEngine engine = new OcrEngine();
                                if (mIsIdCardFront) {
                                    String faceImage = getCacheDir() + "/aidtest.jpg";
                                    String headImage = getCacheDir() + "/aidheadtest.jpg";

                                    IDCard card = engine.recognize(IDCardCameraActivity.this, picturePath, faceImage, headImage);
                                    // Any recognition failure, or an image of the other card side,
                                    // is reported as 210, so the wrong side is never returned.
                                    if (card.getRecogStatus() != 1 || !card.getType().equals("正面")) {
                                        mCoreHandler.sendMessage(mCoreHandler.obtainMessage(210));
                                    } else {
                                        IDCardBean idCardBean = new IDCardBean(card.getName(), card.getCardNo(), card.getSex(), card.getEthnicity(), card.getBirth(), card.getAddress(), card.getType(), card.getCover(), card.getAuthority(), card.getPeriod(), headImage, faceImage);
                                        // Success is delivered as 209 after a one-second delay,
                                        // carrying the bean in msg.obj.
                                        mCoreHandler.sendMessageDelayed(mCoreHandler.obtainMessage(209, idCardBean), 1000);
                                    }
                                } else {
                                    String faceImage = getCacheDir() + "/aidtest.jpg";
                                    String headImage = getCacheDir() + "/aidheadtest.jpg";

                                    IDCard eidcard = engine.recognize(IDCardCameraActivity.this, picturePath, faceImage, headImage);
                                    if (eidcard.getRecogStatus() != 1 || !eidcard.getType().equals("背面")) {
                                        mCoreHandler.sendMessage(mCoreHandler.obtainMessage(210));
                                    } else {
                                        IDCardBean idCardBean = new IDCardBean(eidcard.getName(), eidcard.getCardNo(), eidcard.getSex(), eidcard.getEthnicity(), eidcard.getBirth(), eidcard.getAddress(), eidcard.getType(), eidcard.getCover(), eidcard.getAuthority(), eidcard.getPeriod(), headImage, faceImage);
                                        mCoreHandler.sendMessageDelayed(mCoreHandler.obtainMessage(209, idCardBean), 1000);

                                    }
                                }
                            } catch (Exception e) {
                                // Any exception from the engine, including a null card, is
                                // reported as 211.
                                mCoreHandler.sendMessage(mCoreHandler.obtainMessage(211));
                            }
                            Log.i("hello", "heloooooo");
                        }
                    }).start();
                } catch (Exception e) {
                    mCoreHandler.sendMessage(mCoreHandler.obtainMessage(211));
                }
                break;
            default:
                break;
        }
    }


    private boolean mIsIdCardFront;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psbc_hwocr_layout_activity_id_card_camera);
        Intent it = getIntent();
        if (it != null) {
            // The front side is expected when the extra is missing; if there is no intent, the
            // field stays false and the back side is expected.
            mIsIdCardFront = it.getBooleanExtra(IS_ID_CARD_FRONT, true);
        }
        initView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_photo) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_GO_FOR_PICTURE);
            // Cleared after the picker is launched, so any 200 frames that arrive while the picker
            // is open are ignored.
            flag1 = false;

        } else if (id == R.id.iv_flash) {
            if (isFlashOn) {
                // The flash state changes only when CameraManager reports that the toggle
                // succeeded.
                if (cameraManager.closeFlashlight()) {
                    isFlashOn = false;
                }
            } else {
                if (cameraManager.openFlashlight()) {
                    isFlashOn = true;
                }
            }
        } else if (id == R.id.iv_back) {
            finish();
        }
    }
}
