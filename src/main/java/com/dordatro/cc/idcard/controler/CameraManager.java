/*
 * Wraps one android.hardware.Camera held in mCamera. It is opened lazily by the openCamera
 * variants or the flashlight methods and released by closeCamera. The sizing methods choose
 * preview and picture sizes from the camera's supported lists, bounded by mWidth, mPreviewWidth
 * and mPreviewHeigth, and write them back through setParameters. The coordinate methods scale a
 * rectangle from screen pixels to preview pixels, then to picture pixels. Frames reach the caller
 * through the Handler: message 200 carries the frame bytes, and 206 reports that the one-shot
 * callback could not be registered.
 */
package com.dordatro.cc.idcard.controler;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件名: CameraManager.java 描述：相机控制相关
 */
public class CameraManager implements Camera.AutoFocusCallback {

	private Camera mCamera;

	private Handler mHandler;
	private Context mContext;

	private final String TAG = "cc_camera";
	/**
	 * Minimum picture width. setPicSize and getPictureSizeForPreviewSize treat sizes at least this
	 * wide as preferred.
	 */
	private int mWidth = 1400;
	/**
	 * Upper bound on preview width for getPreviewSizes and getPictureSizeForPreviewSize, and, with
	 * mPreviewHeigth, the minimum for getFitPreviewSize. setFitPreviewSize and getPreviewSizes can
	 * overwrite it.
	 */
	private int mPreviewWidth = 1280;// 预览分辨率
	private int mPreviewHeigth = 720;

	private AutoFocusCallback autoFocusCallback = new AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			Log.d(TAG, "---autoFoucs-------------->>" + success);
		}
	};
	/**
	 * Starts true, so the one-shot callback registered in openCamera drops its frame.
	 * autoFocusAndPreviewCallback clears it, and only then are frames forwarded.
	 */
	private boolean first = true;
	/**
	 * One-shot callback: each registration delivers at most one frame. After first is false, the
	 * raw preview bytes are posted to the handler as message 200 in msg.obj.
	 */
	private PreviewCallback previewCallback = new PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (first) {
				return;
			}
			Message msg = mHandler.obtainMessage();
			msg.what = 200;
			msg.obj = data;
			mHandler.sendMessage(msg);
		}
	};

	public CameraManager(Context context, Handler handler) {
		mHandler = handler;
		mContext = context;
	}

	/**
	 * Uses the logging-only callback. Any exception, including mCamera being null, is swallowed.
	 */
	public void autoFoucs() {
		try {
			mCamera.autoFocus(autoFocusCallback);
		} catch (Exception e) {
		}
	}

	public boolean cameraOpened() {
		return mCamera != null;
	}

	/**
	 * Stops the preview before releasing. Nulling the field lets cameraOpened and the open methods
	 * see the camera as closed.
	 */
	public void closeCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}


	// 关闭闪光灯
	public boolean closeFlashlight() {
		// Opens the camera if needed, so calling this before openCamera leaves a camera that the
		// caller must still close.
		if (mCamera == null) {
			mCamera = Camera.open();
		}
		Camera.Parameters mParameters = mCamera.getParameters();
		// Returns false when no flash mode is reported or the flash is already off. Otherwise it
		// returns true only if reading the parameters back after the write shows off.
		if (mParameters.getFlashMode() == null || mParameters.getFlashMode().equalsIgnoreCase(
				Camera.Parameters.FLASH_MODE_OFF)) {
			return false;
		} else {
			mParameters = mCamera.getParameters();
			mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			try {
				mCamera.setParameters(mParameters);
			} catch (Exception e) {
			}
			return mCamera.getParameters().getFlashMode()
					.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_OFF);
		}
	}

	/**
	 * 图片适配
	 * 
	 * @param supportedSizes
	 * @param targetRatio
	 * @param preferMin
	 * @return
	 */
	public Size getOptimalPictureSize(List<Size> supportedSizes,
			double targetRatio, boolean preferMin) {
		if (supportedSizes == null)
			return null;

		Size optimalSize = null;
		// Under preferMin, only sizes below this pixel count can be chosen. Otherwise maxPix
		// starting at 0 lets any matching size win.
		int minDiff = 100000000;
		int maxPix = 0;
		for (Size size : supportedSizes) {
			Log.d(TAG, size.width + "<-------" + "getOptimalPictureSize---------->" + preferMin);
			// The aspect ratio must match exactly as a double. Example: with target 4/3, 1600x1200
			// matches and 1600x1198 is skipped. If nothing matches, the result is null.
			if (size.width / (double) size.height != targetRatio)
				continue;

			int pixel = size.width * size.height;

			int newDiff = pixel;
			// preferMin keeps the matching size with the fewest pixels, otherwise the one with the
			// most. Ties keep the earlier list entry.
			if (preferMin) {
				if (newDiff < minDiff) {
					optimalSize = size;
					minDiff = size.width * size.height;
				}
			} else {
				if (newDiff > maxPix) {
					optimalSize = size;
					maxPix = size.width * size.height;
				}
			}
		}
		return optimalSize;
	}

	/**
	 * 预览适配
	 * 
	 * @param cont
	 * @param sizes
	 * @param targetRatio
	 * @return
	 */
	public Size getOptimalPreviewSize(Activity cont, List<Size> sizes,
			double targetRatio) {
		// Use a very small tolerance because we want an exact match.
		final double ASPECT_TOLERANCE = 0.001;
		if (sizes == null)
			return null;

		Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		// Use the smaller side of the screen as the target height.
		Display display = cont.getWindowManager().getDefaultDisplay();
		// The target is the shorter screen side. Example: a 1080x1920 screen gives 1080, so among
		// 16:9 sizes 1920x1080 (difference 0) beats 1280x720.
		int targetHeight = Math.min(display.getHeight(), display.getWidth());
		if (targetHeight <= 0) {
			// We don't know the size of SurfaceView, use screen height
			targetHeight = display.getHeight();
		}

		// Try to find an size match aspect ratio and size
		for (Size size : sizes) {
			double ratio = size.width / (double) size.height;
			// Sizes whose width/height ratio differs from targetRatio by more than 0.001 are
			// skipped in this first pass.
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		// Cannot find the one match the aspect ratio, ignore the requirement
		if (optimalSize == null) {
			Log.w(TAG, "No preview size match the aspect ratio");
			minDiff = Double.MAX_VALUE;
			for (Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}

	/**
	 * Returns null, or 0 for the two getters below, when no camera is open.
	 */
	public Size getPicSize() {
		if (mCamera != null) {
			return mCamera.getParameters().getPictureSize();
		}
		return null;
	}

	public int getPreviewHeight() {
		if (mCamera != null) {
			return mCamera.getParameters().getPreviewSize().height;
		}
		return 0;
	}

	public int getPreviewWidth() {
		if (mCamera != null) {
			return mCamera.getParameters().getPreviewSize().width;
		}
		return 0;
	}

	// 获取照片中的区域

	public Rect getRectByPhoto(Rect inRect) {

		// Scales screen coordinates to preview coordinates first, then from preview to picture.
		// Requires an open camera because mCamera is used unchecked.
		inRect = getViewfinder(inRect);

		Camera.Parameters mParameters = mCamera.getParameters();
		Size mSize = mCamera.getParameters().getPreviewSize();// 获取预览大小
		float mPreviewWidth = mSize.width;
		float mPreviewHeight = mSize.height;

		Size mPictureSize = mParameters.getPictureSize();

		float picWidth = mPictureSize.width;
		float picHeight = mPictureSize.height;

		// Example: preview 1280x720 and picture 1920x1080 give a factor of 1.5 on both axes, so a
		// preview left edge of 200 becomes 300. The casts truncate toward zero.
		float ScalholderWidth = picWidth / mPreviewWidth;
		float ScalholderHeight = picHeight / mPreviewHeight;

		Rect rect = new Rect(inRect);
		Log.d("ocr", rect.left + "<-----1--->" + rect.right + "<----->"
				+ rect.top + "<------------>" + rect.bottom);
		rect.left = (int) (inRect.left * ScalholderWidth);
		rect.right = (int) (inRect.right * ScalholderWidth);
		rect.top = (int) (inRect.top * ScalholderHeight);
		rect.bottom = (int) (inRect.bottom * ScalholderHeight);
		Log.d("ocr", rect.left + "<-----2--->" + rect.right + "<----->"
				+ rect.top + "<------------>" + rect.bottom);

		return rect;
	}

	public List<Size> getSupportedPreviewSizes() {
		if (mCamera != null) {
			return mCamera.getParameters().getSupportedPreviewSizes();
		}
		return null;
	}

	// 将屏幕坐标中的矩形换算为预览坐标
	public Rect getViewfinder(Rect inRect) {
		// 获得屏幕尺寸
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		float dispalyWidth = display.getWidth();
		float dispalyHeight = display.getHeight();

		int isWidth = mCamera.getParameters().getPreviewSize().width;
		int isHeight = mCamera.getParameters().getPreviewSize().height;// 摄像头预览像素

		// Maps each axis by the preview/display ratio with no rotation. Example: display 1920x1080
		// and preview 1280x720 give about 0.667, so a screen left edge of 300 becomes 200.
		float ScalholderWidth = isWidth / dispalyWidth;
		float ScalholderHeight = isHeight / dispalyHeight;

		Rect rect = new Rect(inRect);
		rect.left = (int) (inRect.left * ScalholderWidth);
		rect.right = (int) (inRect.right * ScalholderWidth);
		rect.top = (int) (inRect.top * ScalholderHeight);
		rect.bottom = (int) (inRect.bottom * ScalholderHeight);

		return rect;
	}

	// 与 getViewfinder 相同，但预览宽高对调
	public Rect getViewfinderP(Rect inRect) {
		// 获得屏幕尺寸
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		float dispalyWidth = display.getWidth();
		float dispalyHeight = display.getHeight();

		int isWidth = mCamera.getParameters().getPreviewSize().width;
		int isHeight = mCamera.getParameters().getPreviewSize().height;// 摄像头预览像素

		// Pairs preview height with display width and preview width with display height, for a
		// portrait screen over a landscape preview. Example: display 1080x1920 and preview
		// 1280x720 give 720/1080 and 1280/1920, both about 0.667.
		float ScalholderWidth = isHeight / dispalyWidth;
		float ScalholderHeight = isWidth / dispalyHeight;

		Rect rect = new Rect(inRect);
		rect.left = (int) (inRect.left * ScalholderWidth);
		rect.right = (int) (inRect.right * ScalholderWidth);
		rect.top = (int) (inRect.top * ScalholderHeight);
		rect.bottom = (int) (inRect.bottom * ScalholderHeight);

		return rect;
	}

	public void initDisplay() {
		if (mCamera != null) {
			try {
				// Starting the preview assumes a display surface and sizes were set first.
				// Failures are swallowed.
				mCamera.startPreview();
			} catch (Exception e) {
			}
		}
	}

	public boolean isSupportAutoFocus() {
		// Has a side effect: when auto focus is listed, it also switches the focus mode to auto
		// before returning true.
		List<String> focusModes = getSupportedFocusModes();
		if (focusModes == null)
			return false;
		for (String mode : focusModes) {
			if (Camera.Parameters.FOCUS_MODE_AUTO.equals(mode)) {
				setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		Log.d(TAG, "--onAutoFocus------>>>" + success);
	}

	public void openCamera() {
		if (mCamera == null) {
			// Registers the one-shot callback at once. Because first is still true, that first
			// frame is dropped.
			mCamera = Camera.open();
			try {
				mCamera.setOneShotPreviewCallback(previewCallback);
			} catch (Exception e) {
			}
		}
	}

	public void openCamera(int ori) {
		if (mCamera == null) {
			mCamera = Camera.open();
			// Maps 0 to 90, 2 to 270 and 3 to 180 degrees. Any other value, including 1, leaves
			// the orientation untouched.
			switch (ori) {
			case 0:
				setPreviewOrientation(90);
				break;
			case 2:
				setPreviewOrientation(270);
				break;
			case 3:
				setPreviewOrientation(180);
				break;
			}
			try {
				mCamera.setOneShotPreviewCallback(previewCallback);
			} catch (Exception e) {
			}
		}
	}

	public void openCamera(SurfaceHolder sh) {
		// Always closes and reopens, so a camera that was already open is released first and loses
		// its earlier parameters.
		closeCamera();
		if (mCamera == null) {
			mCamera = Camera.open();
		}
		try {
			mCamera.setPreviewDisplay(sh);
		} catch (IOException e) {
			e.printStackTrace();
		}
		setWhiteBalanceAuto();
	}

	// 打开闪光灯
	public boolean openFlashlight() {
		if (mCamera == null) {
			mCamera = Camera.open();
		}

		Camera.Parameters mParameters = mCamera.getParameters();
		List<String> flash = mParameters.getSupportedFlashModes();
		// Returns false when the camera lists no flash modes or is already in torch mode.
		// Otherwise it returns whether the mode read back is torch.
		if (flash == null) {
			return false;
		} else if (mParameters.getFlashMode().equalsIgnoreCase(
				Camera.Parameters.FLASH_MODE_TORCH)) {
			return false;
		} else {
			mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			try {
				mCamera.setParameters(mParameters);
			} catch (Exception e) {
			}
			return mCamera.getParameters().getFlashMode()
					.equals(Camera.Parameters.FLASH_MODE_TORCH);
		}

	}

	public void pauseDisplay() {
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}

	public void requestFoucs() {
		if (mCamera != null) {
			// Uses this object's onAutoFocus, which only logs the result.
			mCamera.autoFocus(this);
		}
	}

	public void setCameraFlashModel(String mode) {
		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			/**
			 * 关闭：Camera.Parameters.FLASH_MODE_OFF
			 * 自动：Camera.Parameters.FLASH_MODE_AUTO 开启：
			 * Camera.Parameters.FLASH_MODE_ON
			 * 手电筒：Camera.Parameters.FLASH_MODE_TORCH
			 * 红眼：Camera.Parameters.FLASH_MODE_RED_EYE
			 */
			parameters.setFlashMode(mode);
			try {
				mCamera.setParameters(parameters);
			} catch (Exception e) {
			}
		}
	}

	protected void setDisplayOrientation(Camera camera, int angle) {
		try {
			Method method = camera.getClass().getMethod(
					"setDisplayOrientation", new Class[] { int.class });
			if (method != null) {
				// Calls setDisplayOrientation by reflection. When the method is absent,
				// NoSuchMethodException is caught and nothing changes.
				method.invoke(camera, angle);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Only stores the bounds. They take effect on the next setPreviewSize call.
	 */
	public void setFitPreviewSize(int w, int h) {
		mPreviewWidth = w;
		mPreviewHeigth = h;
	}

	public void setFocusMode(String mode) {
		if (mCamera != null) {
			try {
				Camera.Parameters parameters = mCamera.getParameters();
				parameters.setFocusMode(mode);
				mCamera.setParameters(parameters);
			} catch (Exception e) {
			}
		}
	}

	public void setPicSize(Size optimalSize) {
		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setPictureFormat(PixelFormat.JPEG);
			// Only needed for the fallback branch below.
			List<Size> sizeList = parameters.getSupportedPictureSizes();
			if (optimalSize != null) {
				parameters.setPictureSize(optimalSize.width, optimalSize.height);
				parameters.setJpegQuality(100);
				mCamera.setParameters(parameters);
				Log.d(TAG, optimalSize.width + "<--w-optimalPicSize---h---->"
						+ optimalSize.height);
			} else {
				// Fallback: picks the narrowest listed width within [mWidth, 3000]. Example:
				// widths 4000, 2592, 1600, 1280 select 1600. If none qualifies, index stays 0 and
				// the first listed size is used.
				int tmpWidth = 3000;
				int index = 0;// 比较选择一个最合适大小
				for (int i = 0; i < sizeList.size(); i++) {
					if (sizeList.get(i).width >= mWidth
							&& sizeList.get(i).width <= tmpWidth) {
						Size size = sizeList.get(i);
						tmpWidth = size.width;
						index = i;
					}
				}
				parameters.setPictureSize(sizeList.get(index).width,
						sizeList.get(index).height);
				parameters.setJpegQuality(100);
				mCamera.setParameters(parameters);
				Log.d(TAG, sizeList.get(index).width
						+ "<--w-pictureSize---h---->"
						+ sizeList.get(index).height);
			}
		}
	}

	public void setPreviewDisplay(SurfaceHolder sh) {
		if (mCamera != null) {
			try {
				mCamera.setPreviewDisplay(sh);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置预览分辨率
	 */
	public void setPreviewSize() {
		if (mCamera != null) {
			// getPreviewSizes may also set the picture size. When it returns null, setPS uses the
			// screen dimensions.
			setPS(getPreviewSizes());
		}
	}

	/**
	 * 适配屏幕长宽比
	 * 
	 * @param ratio
	 */
	public void setPreviewSize(float ratio) {
		if (mCamera != null) {
			// A null result from getFitPreviewSize also makes setPS fall back to the screen
			// dimensions.
			setPS(getFitPreviewSize(ratio));
		}
	}

	/**
	 * 直接设置预览宽高
	 */
	public void setPreviewSize(int w, int h) {
		// No null check: with no camera, the resulting exception is swallowed and nothing changes.
		try {
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setPreviewSize(w, h);
			mCamera.setParameters(parameters);
		} catch (Exception e) {
		}
	}

	private Size getFitPreviewSize(float ratio) {// 任意预览长宽比

		Camera.Parameters parameters = mCamera.getParameters();
		List<Size> sizeList = parameters.getSupportedPreviewSizes();

		// Bubble sort by ascending width. Later loops depend on this order to pick the smallest or
		// widest candidate.
		for (int i = sizeList.size(); i >= 0; i--) {
			for (int j = 0; j < sizeList.size() - 1; j++) {
				if (sizeList.get(j).width > sizeList.get(j + 1).width) {
					Size xx = sizeList.get(j + 1);
					sizeList.set(j + 1, sizeList.get(j));
					sizeList.set(j, xx);
				}
			}
		}

		// Returns the narrowest size that meets both minimums and has width/height no greater than
		// ratio. Example: with defaults 1280x720 and ratio 1.78, 1280x720 (about 1.778) qualifies.
		// With no match, the result is null.
		for (int i = 0; i < sizeList.size(); i++) {
			int w = sizeList.get(i).width;
			int h = sizeList.get(i).height;
			if (w >= mPreviewWidth && h >= mPreviewHeigth) {
				float thisRatio = w * 1f / h;
				if (thisRatio <= ratio) {
					return sizeList.get(i);
				}
			}

		}

		return null;
	}

	/**
	 * Finds a preview and picture pair with exactly equal aspect ratios. It sets the picture size
	 * as a side effect and returns the preview, or null with nothing set.
	 */
	private Size getPictureSizeForPreviewSize() {
		Camera.Parameters parameters = mCamera.getParameters();
		List<Size> sizeListPre = parameters.getSupportedPreviewSizes();
		List<Size> sizeListPic = parameters.getSupportedPictureSizes();
		List<Size> pictureSizelist1 = new ArrayList<Size>();
		List<Size> pictureSizelist2 = new ArrayList<Size>();

		for (int i = sizeListPic.size(); i >= 0; i--) {
			for (int j = 0; j < sizeListPic.size() - 1; j++) {
				if (sizeListPic.get(j).width > sizeListPic.get(j + 1).width) {
					Size xx = sizeListPic.get(j + 1);
					sizeListPic.set(j + 1, sizeListPic.get(j));
					sizeListPic.set(j, xx);
				}
			}
		}

		// Splits the width-sorted pictures into those at least mWidth wide (list1) and narrower
		// ones (list2). Both stay in ascending order.
		for (int j = 0; j < sizeListPic.size(); j++) {
			if (sizeListPic.get(j).width >= mWidth) {
				pictureSizelist1.add(sizeListPic.get(j));
			} else {
				pictureSizelist2.add(sizeListPic.get(j));
			}
		}

		for (int i = sizeListPre.size(); i >= 0; i--) {
			for (int j = 0; j < sizeListPre.size() - 1; j++) {
				if (sizeListPre.get(j).width > sizeListPre.get(j + 1).width) {
					Size xx = sizeListPre.get(j + 1);
					sizeListPre.set(j + 1, sizeListPre.get(j));
					sizeListPre.set(j, xx);
				}
			}
		}
		// 用宽度最大的预览找第一优先长宽比例与照片一样的长宽比例
		for (int i = sizeListPre.size() - 1; i >= 0; i--) {
			if (sizeListPre.get(i).width <= mPreviewWidth) {
				for (int j = 0; j < pictureSizelist1.size(); j++) {
					if (sizeListPre.get(i).width * 1.0d
							/ sizeListPre.get(i).height
							- pictureSizelist1.get(j).width * 1.0d
							/ pictureSizelist1.get(j).height == 0) {
						Size xx = pictureSizelist1.get(j);
						setPicSize(xx);
						return sizeListPre.get(i);
					}
				}
			}
		}
		// 用宽度最大的预览找第二优先长宽比例与照片一样的长宽比例
		for (int i = sizeListPre.size() - 1; i >= 0; i--) {
			if (sizeListPre.get(i).width <= mPreviewWidth) {
				for (int j = pictureSizelist2.size() - 1; j >= 0; j--) {
					if (sizeListPre.get(i).width * 1.0d
							/ sizeListPre.get(i).height
							- pictureSizelist2.get(j).width * 1.0d
							/ pictureSizelist2.get(j).height == 0) {
						Size xx = pictureSizelist2.get(j);
						setPicSize(xx);
						return sizeListPre.get(i);
					}
				}
			}
		}

		return null;
	}

	private Size getPreviewSizes() {// 获取合适的屏幕分辨率
		Size ms = getPictureSizeForPreviewSize();
		if (ms != null) return ms;

		// No ratio-matched pair exists, so the picture size is chosen independently by width
		// alone.
		setPicSize(null);

		Camera.Parameters parameters = mCamera.getParameters();
		List<Size> sizeList = parameters.getSupportedPreviewSizes();
		Size comm = null;// 合适的大小
		if (sizeList != null) {
			int cw = ((WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getWidth();
			// When the screen is wider than the preview bound, the bound is raised to the screen
			// width and null is returned. setPS then uses the screen size, and later calls see the
			// larger bound.
			if (cw > mPreviewWidth) {// 屏幕宽度比最高预览还高，就用这个宽度
				mPreviewWidth = cw;
				return null;
			}
			int tmpWidth = 0;
			int index = 0;// 比较选择一个最合适大小
			// Keeps the widest size not above mPreviewWidth; on equal widths the later entry wins.
			// Example: bound 1280 with widths 1920, 1280, 640 gives 1280. If none fits, index 0
			// returns the first listed size.
			for (int i = 0; i < sizeList.size(); i++) {
				if (sizeList.get(i).width <= mPreviewWidth && sizeList.get(i).width >= tmpWidth) {
					comm = sizeList.get(i);
					tmpWidth = comm.width;
					index = i;
				}
			}
			comm = sizeList.get(index);
		}
		return comm;
	}

	private List<String> getSupportedFocusModes() {
		List<String> focusModes = null;
		if (mCamera != null) {
			focusModes = mCamera.getParameters().getSupportedFocusModes();
			for (String mode : focusModes) {
				Log.d("path", "------SupportedFocusModes----------->>" + mode);
			}
		}
		return focusModes;
	}

	private void setPS(Size size) {
		// 设置预览照片的大小
		Camera.Parameters p = mCamera.getParameters();
		// With no size, the screen's width and height are requested as the preview size. A
		// setParameters failure is swallowed, leaving the old size.
		int w = 0;
		int h = 0;
		if (size != null) {
			Log.d(TAG, size.width + "<-------" + "setPreviewSize--------->"
					+ size.height);
			w = size.width;
			h = size.height;
		} else {
			Display display = ((WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			w = display.getWidth();
			h = display.getHeight();
		}
		p.setPreviewSize(w, h);
		try {
			mCamera.setParameters(p);
		} catch (Exception e) {
		}
	}

	private void setPreviewOrientation(int angle) {
		if (mCamera != null) {
			Camera.Parameters p = mCamera.getParameters();
			// On SDK 8 or later, rotation goes through setDisplayOrientation. Older versions use
			// string parameters, with rotation 90 for both portrait and landscape.
			if (Integer.parseInt(Build.VERSION.SDK) > 7) {
				setDisplayOrientation(mCamera, angle);
			} else {
				// API < 8
				if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					p.set("orientation", "portrait");
					p.set("rotation", 90);
				}

				if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					p.set("orientation", "landscape");
					p.set("rotation", 90);
				}
				try {
					mCamera.setParameters(p);
				} catch (Exception e) {
				}
			}
		}
	}

	private void setWhiteBalanceAuto() {
		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
			try {
				mCamera.setParameters(parameters);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 调用一次 previewCallback
	 */
	public void autoFocusAndPreviewCallback() {
		if (mCamera != null) {
			try {
				// Clears first before registering so the next delivered frame is forwarded. Each
				// call yields at most one message 200, and a registration failure posts 206
				// instead.
				first = false;
				mCamera.setOneShotPreviewCallback(previewCallback);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(206);
			}
		}
	}

}
