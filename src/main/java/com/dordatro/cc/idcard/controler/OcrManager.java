package com.dordatro.cc.idcard.controler;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.os.Handler;

import com.dordatro.android.engine.OcrEngine;
import com.dordatro.cc.idcard.vo.IdCardInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * ID card counterpart of the bank-card OcrManager: passes camera frames and the licence read from
 * assets/license.info to the engine and reports its answers through the Handler (203 expired,
 * 204 licence error, 205 engine init failure, 207 progress).
 */
public class OcrManager {

	private OcrEngine ocrEngine;
	private byte[] license;
	private Handler mHandler;

	public OcrManager(Handler mHandler, Context con) {
		this.mHandler = mHandler;
		ocrEngine = new OcrEngine(mHandler);
		license = new byte[256];
		AssetManager assetManager = con.getAssets();
		try {
			// At most 256 bytes of license.info are read; a missing asset leaves the buffer empty.
			InputStream in = assetManager.open("license.info");
			in.read(license);
			in.close();
		} catch (IOException e) {
		}
	}

	/**
	 * 识别一帧身份证图像
	 *
	 * @param type 识别类型
	 * @param side 1 : 正面  2 : 背面
	 */
	public void recognIDCard(byte[] data, int imageWidth, int imageHeight, Rect rect, int type, int side) {
		int[] rectInt = {rect.left, rect.top, rect.right, rect.bottom};
		int ret = ocrEngine.recYuvImg(data, imageWidth, imageHeight, rectInt, type, side, license);
		// Same answers as the bank-card engine: 100 expired, 0..15 progress, above 15 licence
		// error, negative init failure.
		if (ret == 100) {
			mHandler.sendEmptyMessage(203);
		} else if (ret >= 0) {
			if (ret <= 15) {
				mHandler.sendMessage(mHandler.obtainMessage(207, ret));
			} else {
				mHandler.sendMessage(mHandler.obtainMessage(204, ret));
			}
		} else {
			mHandler.sendEmptyMessage(205);
		}
	}

	/**
	 * 获取识别结果，并保存身份证图片和头像
	 */
	public IdCardInfo getResult(String imgPath, String headPath) {
		IdCardInfo info = new IdCardInfo();
		byte[] json = new byte[2048];
		ocrEngine.getResult(json, imgPath, headPath);
		info.setCharInfo(json);
		info.setImgPath(imgPath);
		info.setHeadPath(headPath);
		return info;
	}
}
