/*
 * Wraps a legacy android.hardware.Camera. It opens and releases the camera, chooses preview and
 * picture sizes, controls flash and focus, and scales screen rectangles into preview or picture
 * pixels. Preview frames reach the Handler given to the constructor as TAKE_PREVIEW_DATA_OK
 * messages, with the byte array in obj. Each one-shot registration delivers one frame, and frames
 * pass on only after autoFocusAndPreviewCallback has cleared the first flag. A frame needs an
 * openCamera overload, initDisplay to start the preview, and then autoFocusAndPreviewCallback;
 * closeCamera releases the device. Most methods skip their work when no camera is open, but the
 * flash methods open one and the rectangle mappers require one.
 */
package com.dordatro.cc.bank.card.controler;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Size;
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

public class CameraManager implements Camera.AutoFocusCallback {

    private final String TAG ="cc_camera";
	private Camera mCamera;
	/**
	 * Width threshold for picture sizes. Pictures at least this wide are preferred in
	 * getPictureSizeForPreviewSize, and this is the lower bound of the fallback search in
	 * setPicSize.
	 */
	private int mWidth = 1400;
	private Handler mHandler;
	private Context mContext;

	/**
	 * Upper bound for preview widths in getPictureSizeForPreviewSize and getPreviewSizes. Together
	 * with mPreviewHeigth it is also the minimum size in getFitPreviewSize. getPreviewSizes may
	 * raise it to the screen width.
	 */
	private int mPreviewWidth = 1280;
	private int mPreviewHeigth = 720;
	
	private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			Log.d(TAG,"---autoFoucs-------------->>"+success);
		}
	};
	
	/**
	 * Starts true, so frames from the callback registered by openCamera() or openCamera(int) are
	 * dropped. autoFocusAndPreviewCallback sets it false and nothing sets it back, so every later
	 * one-shot frame is forwarded.
	 */
	private boolean first = true;
	
	private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback(){
		// Registered through setOneShotPreviewCallback, so it runs once per registration; the
		// frame array is placed as is in m.obj.
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (!first) {
				Message m = mHandler.obtainMessage();
				m.what = OcrConstant.TAKE_PREVIEW_DATA_OK;
				m.obj = data;
				mHandler.sendMessage(m);
			}
			
		}
	};
	

	public CameraManager(Context context, Handler handler) {
		mHandler = handler;
		mContext = context;
	}
	


	/**
	 * Returns the narrowest supported preview size that is at least mPreviewWidth by
	 * mPreviewHeigth and whose width/height ratio does not exceed ratio, or null if none
	 * qualifies. Example: with ratio 1.78, 1280x720 (1.777) is returned before 1920x1080 because
	 * the list is sorted by width first.
	 */
	private Camera.Size getFitPreviewSize(float ratio){
		
		Camera.Parameters parameters = mCamera.getParameters();
		List<Camera.Size> tempsizs = parameters.getSupportedPreviewSizes();

		// sort by width, ascending
		int temp = tempsizs.size();
		for (int i = temp; i >= 0; i--) {
			for (int j = 0; j < i -1; j++) {
				if(tempsizs.get(j).width > tempsizs.get(j+1).width ){
					Camera.Size tempSize = tempsizs.get(j+1);
					tempsizs.set(j+1, tempsizs.get(j));
					tempsizs.set(j, tempSize);
				}
			}
		}
		
		for (int i = 0; i < tempsizs.size(); i++) {
			int picWidth = tempsizs.get(i).width;
			int picHeight = tempsizs.get(i).height;

			if (picWidth >= mPreviewWidth && picHeight >= mPreviewHeigth) {
				float pictureRatio = picWidth * 1.0f / picHeight;
				if (pictureRatio <= ratio) {
					return tempsizs.get(i);
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Picks a preview size and, as a side effect, sets the picture size to one with exactly the
	 * same aspect ratio. Preview sizes are tried from widest down, counting only those no wider
	 * than mPreviewWidth. For each preview, pictures at least mWidth wide are tried smallest
	 * first; only if none of those pair with any preview are narrower pictures tried, largest
	 * first. Returns null when nothing pairs.
	 */
	private Camera.Size getPictureSizeForPreviewSize(){
		Camera.Parameters parameters = mCamera.getParameters();
		List<Camera.Size> tempsizs = parameters.getSupportedPreviewSizes();
		List<Camera.Size> pictures = parameters.getSupportedPictureSizes();
		List<Camera.Size> over6sizes = new ArrayList<Camera.Size>();

		List<Camera.Size> over4sizes = new ArrayList<Camera.Size>();



		int temp = pictures.size();

		for (int i = temp; i >= 0; i--) {
			for (int j = 0; j < i -1; j++) {
				if(pictures.get(j).width > pictures.get(j+1).width ){
					Camera.Size tempSize = pictures.get(j+1);
					pictures.set(j+1, pictures.get(j));
					pictures.set(j, tempSize);
				}
			}
		}
		
		// The pictures were sorted first, so both groups keep ascending width order.
		for (int i = 0; i < pictures.size(); i++) {
			if(pictures.get(i).width >= mWidth){
				over6sizes.add(pictures.get(i));
			}else{
				over4sizes.add(pictures.get(i));
			}
		}
		
		for (int i = tempsizs.size(); i >= 0; i--) {
			for (int j = 0; j < i -1; j++) {
				if(tempsizs.get(j).width > tempsizs.get(j+1).width ){
					Camera.Size tempSize = tempsizs.get(j+1);
					tempsizs.set(j+1, tempsizs.get(j));
					tempsizs.set(j, tempSize);
				}
			}
		}
		
		int size = tempsizs.size();
		
		size-=1;
		for (int i = size; i >= 0; i--) {
			if(tempsizs.get(i).width <= mPreviewWidth){
				for (int j = 0; j < over6sizes.size(); j++) {
					double width = tempsizs.get(i).width;
					double height = tempsizs.get(i).height;
					double picWidth = over6sizes.get(j).width;
					double picHeight = over6sizes.get(j).height;
					// Exact double equality, so only equal reduced fractions match: 1280x720 pairs
					// with 1920x1080 (both 16:9) but not with 1920x1088.
					if(width/height == picWidth/picHeight){
						setPicSize(over6sizes.get(j));	
						return tempsizs.get(i);
					}
				}
			}
		}
		
		for (int i = size; i >= 0; i--) {
			if(tempsizs.get(i).width <= mPreviewWidth){
				for (int j = over4sizes.size()-1; j >= 0; j--) {
					if((double)tempsizs.get(i).width/tempsizs.get(i).height == (double)over4sizes.get(j).width/over4sizes.get(j).height){
						setPicSize(over4sizes.get(j));
						return tempsizs.get(i);
					}
				}
			}
		}
		
		return null;
		
	}
	
	/**
	 * When no ratio-matched pair exists, it first sets a fallback picture size through
	 * setPicSize(null). If the screen is wider than mPreviewWidth, it raises mPreviewWidth to the
	 * screen width and returns null, so setPS falls back to the display size. Otherwise it returns
	 * the widest supported preview no wider than mPreviewWidth, or index 0 if none is that narrow.
	 */
	private Size getPreviewSizes(){
		
		Size returnSize = null;
		Camera.Size cameraSize = getPictureSizeForPreviewSize();
		if(cameraSize==null){
			Camera.Size cameraSize2 = null;
			setPicSize(cameraSize2);	
			Camera.Parameters adParameters = mCamera.getParameters();
			List<Camera.Size> sizes = adParameters.getSupportedPreviewSizes();
			if(sizes!=null){
				WindowManager mWManager = (WindowManager) mContext
						.getSystemService(Context.WINDOW_SERVICE);
				Display d = mWManager.getDefaultDisplay();
				
				int screenWCamera = d.getWidth();
				
				if(screenWCamera>mPreviewWidth){
					mPreviewWidth = screenWCamera;
					return null;
				}
				
				int currentSpan = 0;
				int maxSpan = 0;
				for (int s = 0; s < sizes.size(); s++) {
					// The >= test lets a later entry of equal width replace an earlier one.
					if(sizes.get(s).width <= mPreviewWidth && sizes.get(s).width >= maxSpan ){
						currentSpan = s;
						maxSpan = sizes.get(s).width;
					}
				}
				returnSize = sizes.get(currentSpan);
				return returnSize;
			}
		}
				
		return cameraSize;
	}
	
	/**
	 * Arms the delivery of one preview frame: clearing first lets the one-shot callback forward
	 * the next frame to the handler. If registration throws, START_AUTOFOCUS is sent to the
	 * handler instead.
	 */
	public void autoFocusAndPreviewCallback(){
		if(mCamera!=null){
			try{
				first = false;
				mCamera.setOneShotPreviewCallback(previewCallback);
			}catch(Exception e){
				e.printStackTrace();
				mHandler.sendEmptyMessage(OcrConstant.START_AUTOFOCUS);
			}
		}
	}

	/**
	 * Close the camera driver if it is open.
	 */
	public void closeCamera() {
		// stopPreview comes before release. Nulling mCamera makes cameraOpened report false and
		// lets the open methods acquire a new camera.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
    
	/**
	 * Turns the flash off.
	 * @return false if the flash was already off, otherwise whether it is off now
	 */
	public boolean closeFlashlight() {

		// Opens the camera when none is open, so this call can leave a camera held until
		// closeCamera.
		if (mCamera == null) {
			mCamera = Camera.open();
		}

		String flashMode = mCamera.getParameters().getFlashMode();
		if (flashMode == null || flashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_OFF)) {
			return false;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		try {
			mCamera.setParameters(parameters);
		} catch (Exception e) {
		}
		// setParameters failures are swallowed, so the result comes from reading the mode back
		// rather than from the call.
		flashMode = mCamera.getParameters().getFlashMode();
		return Camera.Parameters.FLASH_MODE_OFF.equalsIgnoreCase(flashMode) ? true
				: false;
	}

	/**
	 * Asks the camera hardware to perform an autofocus.
	 */
	public void autoFoucs(){
		// Exceptions, including the one raised when no camera is open, are swallowed; the focus
		// result only reaches autoFocusCallback, which logs it.
		try {
			
			mCamera.autoFocus(autoFocusCallback);

		} catch (Exception e) {
			
		}
	}
    
	public boolean cameraOpened(){
		return (mCamera==null)?false:true;
	}
	
	/**
	 * Reopens the camera and attaches it to the given surface.
	 * 
	 * @param holder
	 *            The surface holder to use for the preview frames.
	 */
	public void openCamera(SurfaceHolder holder) {
		// Any open camera is released first, so this always calls Camera.open() again. It attaches
		// the surface and sets auto white balance but does not start the preview; initDisplay does
		// that.
		closeCamera();
		if (mCamera == null) {
			mCamera = Camera.open();
		}
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		setWhiteBalanceAuto();
	}

	private void setWhiteBalanceAuto(){
		if(mCamera!=null){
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
	 * Switches the flash to torch mode, opening the camera if needed. Returns false when the
	 * camera reports no flash modes or torch is already on. Otherwise it returns true only if
	 * torch mode reads back after the swallowed setParameters call.
	 */
	public boolean openFlashlight() {

		if (mCamera == null) {
			mCamera = Camera.open();
		}

		Camera.Parameters parameters = mCamera.getParameters();
		List<String> flashModes = parameters.getSupportedFlashModes();
		if (flashModes == null) {
			return false;
		}

		String flashMode = mCamera.getParameters().getFlashMode();

		if (flashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_TORCH)) {

			return false;
		}

		flashMode = Camera.Parameters.FLASH_MODE_TORCH;
		parameters.setFlashMode(flashMode);
		try {
			mCamera.setParameters(parameters);
			
		} catch (Exception e) {
		}
		flashMode = mCamera.getParameters().getFlashMode();
		return flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH) ? true
				: false;
	}

	public void pauseDisplay(){
		if(mCamera!=null){
			mCamera.stopPreview();
		}
	}
	
	/**
	 * Unlike autoFoucs, the result goes to this object's onAutoFocus and exceptions are not
	 * caught.
	 */
	public void requestFoucs(){
		if(mCamera!=null){
			mCamera.autoFocus(this);
		}
	}
	
	/**
	 * display setting and startPreview for camera
	 */
	public void initDisplay() {
		// Output is visible only after a surface was set through openCamera(SurfaceHolder) or
		// setPreviewDisplay; startPreview failures are ignored.
		if (mCamera != null) {
			try {
				mCamera.startPreview(); // 打開預覽
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns whether FOCUS_MODE_AUTO is supported and, when it is, also switches the camera to
	 * that mode. Returns false when no camera is open.
	 */
	public boolean isSupportAutoFocus(){
		List<String> supports = getSupportedFocusModes();
		if(supports == null){
			return false;
		}
		for(String support : supports){
			if(Camera.Parameters.FOCUS_MODE_AUTO.equals(support)){
				setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				return true;
			}
		}
		return false;
	}
	
	public void setCameraFlashModel(String flashMode) {
		
		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();

			parameters.setFlashMode(flashMode);
			try {
				mCamera.setParameters(parameters);
			} catch (Exception e) {
			}

		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {

		Log.d(TAG,"--onAutoFocus------>>>"+success);
	}
	
	/**
	 * arg0 is a rotation in degrees. Above SDK level 7 it is applied through reflection; on older
	 * levels the orientation comes from the current configuration instead of arg0.
	 */
	private void setPreviewOrientation(int arg0) {
		if(mCamera!=null) {
			Camera.Parameters parameters = mCamera.getParameters();
			if(Integer.parseInt(android.os.Build.VERSION.SDK) > 7) {
				setDisplayOrientation(mCamera, arg0);
				
			} else {
				if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				{
			    	parameters.set("orientation", "portrait");
			    	parameters.set("rotation", 90);
				}
				if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					parameters.set("orientation", "landscape");
					parameters.set("rotation", 90);
				}
	        }
		}
	}
	
	/**
	 * Acts only when no camera is open. The frame from the callback registered here is dropped
	 * while first is still true.
	 */
	public void openCamera(){
		if (mCamera == null) {
			mCamera = Camera.open();
			try {
				mCamera.setOneShotPreviewCallback(previewCallback);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Maps direction 0, 2 and 3 to rotations of 90, 270 and 180 degrees; any other value, such as
	 * 1, keeps the default orientation. Does nothing if a camera is already open.
	 */
	public void openCamera(int direction){
		if (mCamera == null) {
			mCamera = Camera.open();
			switch (direction) {
			case 0:
				setPreviewOrientation(90);
				break;
			case 2:
				setPreviewOrientation(270);
				break;
			case 3:
				setPreviewOrientation(180);
				break;
			default:
				break;
			}
			try {
				mCamera.setOneShotPreviewCallback(previewCallback);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * When getFitPreviewSize finds nothing, setPS falls back to the display size.
	 */
	public void setPreviewSize(float ratio){
		if(mCamera!=null){
			setPS(getFitPreviewSize(ratio));
		}
	}
	
	/**
	 * getPreviewSizes may set the picture size as a side effect, so the picture size is applied
	 * before the preview size.
	 */
	public void setPreviewSize(){
		if(mCamera!=null){
			setPS(getPreviewSizes());	
		}
	}
	
	/**
	 * Both values are used as pixel dimensions. An unsupported size, or no open camera, ends in
	 * the swallowed exception.
	 */
	public void setPreviewSize(int widthRate,int heightRate){
		try {
			Camera.Parameters parameters1 = mCamera.getParameters();
			parameters1.setPreviewSize(widthRate, heightRate);
			mCamera.setParameters(parameters1);
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * A null size means the display width and height are used as the preview size; if the camera
	 * rejects them, the exception is swallowed.
	 */
	private void setPS(Size size){
		Camera.Parameters parameters1 = mCamera.getParameters();
		if(size!=null){
			Log.d(TAG,size.width+"<-------setPreviewSize--------->"+size.height);
			parameters1.setPreviewSize(size.width,size.height);
		}else{
			WindowManager mWManager = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			Display d = mWManager.getDefaultDisplay();
			parameters1.setPreviewSize(d.getWidth(), d.getHeight());
		}
		try {
			mCamera.setParameters(parameters1);
		} catch (Exception e) {
		}
	}
	/**
	 * Sets JPEG output at quality 100. With a null size it picks the narrowest picture whose width
	 * lies between mWidth and 3000, because maxSpan shrinks to each accepted width: widths 4000,
	 * 2592, 1600 and 1280 give 1600. If no width is in range, index 0 is used. setParameters is
	 * unguarded here, so a rejected size throws to the caller.
	 */
	public void setPicSize(Size optimalPicSize){
		if(mCamera!=null){
			Camera.Parameters parameters = mCamera.getParameters();

			// 影像输出格式
			parameters.setPictureFormat(ImageFormat.JPEG);

			// 影像尺寸
			List<Size> picturesizes = parameters.getSupportedPictureSizes();
			if(optimalPicSize!=null){
				parameters.setPictureSize(optimalPicSize.width,
						optimalPicSize.height);
				parameters.setJpegQuality(100);
				mCamera.setParameters(parameters);
				Log.d(TAG,optimalPicSize.width+"<--w-optimalPicSize---h---->"+optimalPicSize.height);
				
			}else{
				int currentSpan = 0;
				int maxSpan = 3000;
				for (int s = 0; s < picturesizes.size(); s++) {
					if (picturesizes.get(s).width >= mWidth
							&& picturesizes.get(s).width <= maxSpan) {
						currentSpan = s;
						maxSpan = picturesizes.get(s).width;
					}
					
				}
				parameters.setPictureSize(picturesizes.get(currentSpan).width,
						picturesizes.get(currentSpan).height);
				parameters.setJpegQuality(100);
				mCamera.setParameters(parameters);
				Log.d(TAG,picturesizes.get(currentSpan).width+"<--w-pictureSize---h---->"+picturesizes.get(currentSpan).height);
			}
		}
		
	}
	

	public void setPreviewDisplay(SurfaceHolder holder){
		if(mCamera!=null){
			try {
				mCamera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	// invoked by reflection so that older API levels without the method still run
	protected void setDisplayOrientation(Camera camera , int angle) {

		// Any failure in the lookup or the invoke is swallowed and leaves the orientation
		// unchanged.
		Method downPolymorphic;
		try {
			downPolymorphic = camera.getClass().getMethod(
					"setDisplayOrientation", new Class[] { int.class });
			if (downPolymorphic != null)
				downPolymorphic.invoke(camera, new Object[] { angle });
		} catch (Exception e1) {
		}
	}
	/**
	 * Logs each supported focus mode and returns the list; returns null when no camera is open.
	 */
	private List<String> getSupportedFocusModes(){
		List<String> modes = null;
		if(mCamera!=null){
			Camera.Parameters parameters2 = mCamera.getParameters();
			modes = parameters2.getSupportedFocusModes();
			for(String mode:modes){
				Log.d("path", "------SupportedFocusModes----------->>"+mode);
			}
		}

		return modes;
	}
	/**
	 * Failures, such as an unsupported mode, are swallowed.
	 */
	public void setFocusMode(String mode){
		if(mCamera!=null){
			try {
				Camera.Parameters parameters = mCamera.getParameters();
				parameters.setFocusMode(mode);
				mCamera.setParameters(parameters);
			} catch (Exception e) {
			}
		}
		
	}

	/**
	 * Returns 0 when no camera is open, not the last known width.
	 */
	public int getPreviewWidth(){
		int width = 0;
		if(mCamera!=null){
			width = mCamera.getParameters().getPreviewSize().width;
		}
		return width;
	}

	/**
	 * Returns null when no camera is open.
	 */
	public Size getPicSize(){
		Size size = null;
		if(mCamera!=null){
			size = mCamera.getParameters().getPictureSize();
		}
		return size;
	}
	
	public int getPreviewHeight(){
		int height = 0;
		if(mCamera!=null){
			height = mCamera.getParameters().getPreviewSize().height;
		}
		
		return height;
	}
	
	public List<Size> getSupportedPreviewSizes(){
		
		if(mCamera!=null){
			return mCamera.getParameters().getSupportedPreviewSizes();
		}
		return null;
		
	}
	
	/**
	 * 从照片的大小获取截图的大小
	 * @param src
	 * @return
	 */
	public Rect getRectByPhoto(Rect src){
		// Maps a screen rectangle to picture pixels in two steps: getViewfinder scales it to
		// preview coordinates, then each edge is scaled by picture size over preview size.
		// Example: with screen 1920x1080, preview 1280x720 and picture 2560x1440, a left edge of
		// 960 becomes 640 and then 1280.
		Rect rect =getViewfinder(src);
				
		Size prewh=mCamera.getParameters().getPreviewSize();
		Size pictureh=mCamera.getParameters().getPictureSize();
		float  scaleWidth=((float)pictureh.width/(float)prewh.width);
		float  scaleheight=((float)pictureh.height/(float)prewh.height);
    	Rect  res= new Rect(rect);
    	Log.d("ocr",res.left+"<-----1--->"+res.right+"<----->"+res.top+"<------------>"+res.bottom);
    	res.left=(int)(rect.left*scaleWidth);
    	
    	res.right=(int)(rect.right*scaleWidth);
    	res.top=(int)(rect.top*scaleheight);
    	res.bottom=(int)(rect.bottom*scaleheight);
    	
       	Log.d("ocr",res.left+"<-----2--->"+res.right+"<----->"+res.top+"<------------>"+res.bottom);
    	return res;
	}
	
	/**
	 * Scales a screen rectangle into preview coordinates, assuming the screen and preview share
	 * orientation: x uses preview width over screen width, y uses preview height over screen
	 * height. Edges are truncated toward zero, and an open camera is required.
	 */
	public  Rect getViewfinder(Rect bcrrect) {
		
		
		WindowManager mWManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = mWManager.getDefaultDisplay();
		float screenWidthH = d.getWidth();
		float screenheightH = d.getHeight();
		
		
		Size prewh=mCamera.getParameters().getPreviewSize();
		float  scaleWidth=((float)prewh.width/screenWidthH);
		float  scaleheight=((float)prewh.height/screenheightH);
		
		Rect res= new Rect(bcrrect);
		res.left=(int)(bcrrect.left*scaleWidth);
		
		res.right=(int)(bcrrect.right*scaleWidth);
		res.top=(int)(bcrrect.top*scaleheight);
		res.bottom=(int)(bcrrect.bottom*scaleheight);
		
		return res;
	}
	
	/**
	 * Portrait variant: the preview's long side runs along the screen height, so x uses preview
	 * height over screen width and y uses preview width over screen height. Example: screen
	 * 1080x1920 and preview 1280x720 give 720/1080 and 1280/1920, both about 0.667.
	 */
	public  Rect getViewfinderP(Rect bcrrect) {
		
		
		WindowManager mWManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = mWManager.getDefaultDisplay();
		int screenWidthH = d.getWidth();
		int screenheightH = d.getHeight();
		
		
		Size prewh=mCamera.getParameters().getPreviewSize();
		float  scaleWidth=((float)prewh.height/(float)screenWidthH);
		float  scaleheight=((float)prewh.width/(float)screenheightH);

		Rect res= new Rect(bcrrect);
		res.left=(int)(bcrrect.left*scaleWidth);
		
		res.right=(int)(bcrrect.right*scaleWidth);
		res.top=(int)(bcrrect.top*scaleheight);
		res.bottom=(int)(bcrrect.bottom*scaleheight);
		
		return res;
	}
	
	/**
	 * Chooses the size whose ratio is within 0.001 of targetRatio and whose height is nearest the
	 * shorter display side. If no ratio is within tolerance, the nearest height wins regardless of
	 * ratio. Example: a 16/9 target on a 1080x1920 display gives target height 1080, so 1920x1080
	 * beats 1280x720. Returns null for a null or empty list.
	 */
	public  Size getOptimalPreviewSize(Activity currentActivity,
											List<Size> sizes, double targetRatio) {
		// Use a very small tolerance because we want an exact match.
		final double ASPECT_TOLERANCE = 0.001;
		if (sizes == null)
			return null;

		Size optimalSize = null;

		// Start with max value and refine as we iterate over available preview
		// sizes. This is the minimum difference between view and camera height.
		double minDiff = Double.MAX_VALUE;

		// Target view height
		Display display = currentActivity.getWindowManager()
				.getDefaultDisplay();
		int targetHeight = Math.min(display.getHeight(), display.getWidth());

		if (targetHeight <= 0) {
			// We don't know the size of SurfaceView, use screen height
			targetHeight = display.getHeight();
		}
		// Try to find an size match aspect ratio and size
		for (Size size : sizes) {
			double ratio = (double) size.width / size.height;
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
	 * Among sizes whose ratio exactly equals targetRatio, returns the smallest area when minarea
	 * is true and the largest otherwise, or null if none match. Because min starts at 100000000,
	 * only smaller areas can win in minimum mode, and on ties the first size seen is kept.
	 */
	public  Size getOptimalPictureSize(List<Size> sizes, double targetRatio,
			boolean minarea) {
	if (sizes == null)
		return null;

	Size optimalSize = null;

	int max =0,min=100000000;
	// find the one match the scale relationship
	for (Size size : sizes) {
		Log.d(TAG,size.width+"<-------getOptimalPictureSize---------->"+minarea);
		double ratio = (double) size.width / size.height;
		if (ratio==targetRatio)
		{
			int a=size.width*size.height;
			if (minarea)
			{
				if (a< min)
				{
					min=a;
					optimalSize=size;
				}
			}
			else
			{
				if (a> max)
				{
					max=a;
					optimalSize=size;
				}
			}
		}
	
	}

	return optimalSize;
}
	
}
