/*
 * Acts as a bridge over NativeBcOcr: it turns Rect arguments into int arrays and strings into byte
 * arrays, and it reads native output back into Java strings. Native handles are held as longs.
 * startOCR stores the engine handle in m_pEngine, loadImageMem stores the image handle in
 * m_pImage, and the line OCR, bin-info, save and free calls pass them back. The file and YUV
 * recognition calls and the card result getters take no handle and use state kept inside
 * NativeBcOcr.
 */
package com.dordatro.cc.bank.card.engine;

import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;

import com.dordatro.android.other.StringUtil;
import com.dordatro.bankcard.ocr.NativeBcOcr;

import java.io.UnsupportedEncodingException;

public class OcrEngine{

	/**
	 * These one-element arrays are native out-parameters. The Handler constructor allocates
	 * m_ppEngine and m_ppImage; with the no-arg constructor they are allocated on first use, so
	 * closeOCR does nothing until startOCR has run.
	 */
	protected long[] m_ppEngine = null;
	protected long[] m_ppImage = null;
	protected long[] m_ppField = null;

	/**
	 * These are copies of the handles held in the arrays; zero means no handle, and only startOCR
	 * and loadImageMem make any of them non-zero.
	 */
	protected long m_pEngine = 0;
	protected long m_pImage = 0;
	protected long m_pField = 0;
	protected long m_pCurField = 0;

	protected NativeBcOcr mOcr = null;

	public OcrEngine() {
		mOcr = new NativeBcOcr();
	}

	public OcrEngine(Handler mHandler) {
		m_ppEngine = new long[1];
		m_ppImage = new long[1];
		mOcr = new NativeBcOcr(mHandler);
	}
	
	/**
	 * Packs a Rect as left, top, right, bottom; Rect(10, 20, 110, 60) becomes {10, 20, 110, 60}.
	 */
	private int[] rectToi(Rect rect){
		int[] re = new int[4];
		re[0] = rect.left;
		re[1] = rect.top;
		re[2] = rect.right;
		re[3] = rect.bottom;
		return re;
	}

	public int CheckTextBinInfo(byte[] txtJson, byte[] retTxt) {
        int ret = mOcr.CheckTextBinInfo(txtJson, retTxt, retTxt.length);
        return ret;
    }
	public int GetCardBinInfo(byte[] jsonTxt) {
		// Passes m_pEngine, which stays zero unless startOCR returned 1, along with the buffer
		// length as its capacity.
		int ret = mOcr.GetCardBinInfo(m_pEngine,
				jsonTxt, jsonTxt.length);
		Log.d("tag", "--x-bin-------->>" + ret);
		return ret;
	}

	public String GetCardNum(){
		
		// The 32-byte buffer is decoded with the platform default charset up to the first zero
		// byte.
		byte[] retNum = new byte[32];
		mOcr.GetCardNum(retNum, retNum.length);
		int len = 0;
		while (len < retNum.length && retNum[len] != 0) len++;
		return new String(retNum, 0, len);
	}
	
	public int GetCardNumRectThread(int[] rectTxt){
		
		int ret = mOcr.GetCardNumRectThread(rectTxt);
		return ret;
	}
	
	public int GetCharInfoThread(int[] charInfo){
		int ret = mOcr.GetCharInfoThread(charInfo, charInfo.length);
		return ret;
	}
	
	public long GetTrnImageThread(){
		return mOcr.GetTrnImageThread();
	}
	
	/**
	 * 启动OCR引擎
	 * @return
	 */
	public int Initialize(){
		
		return mOcr.Initialize();
	}
	
	public int RecYuvImg(byte[] yuv, int imageWidth, int imageHeight,
			Rect rect, Rect scanRect, byte[] license) {

		int[] rectInt = rectToi(rect);
		int[] scanRectInt = rectToi(scanRect);
		
		int ret = mOcr.RecYuvImg(yuv, imageWidth, imageHeight, rectInt,
				scanRectInt, license);
		return ret;
	}
	
	public int RecYuvImg(byte[] yuv, int imageWidth, int imageHeight,
			Rect rect, Rect scanRect, byte[] license, int orientation) {

		int ret = 0;
		int[] rectInt = rectToi(rect);
		int[] scanRectInt = rectToi(scanRect);
		
		// Only 90 selects the vertical routine; 0, 180, 270 and every other value take the same
		// path as the six-argument overload.
		if (orientation == 90) {
			ret = mOcr.RecYuvImgVertical(yuv, imageWidth, imageHeight, 
					rectInt, scanRectInt, license);
		}else {
			ret = mOcr.RecYuvImg(yuv, imageWidth, imageHeight, 
					rectInt, scanRectInt, license);
		}
		return ret;
	}
	public int RecYuvImg(byte[] yuv, int imageWidth, int imageHeight,
			Rect rect, Rect scanRect, byte[] license, String path) {
		int[] rectInt = rectToi(rect);
		int[] scanRectInt = rectToi(scanRect);
		int ret = mOcr.RecYuvImg(yuv, imageWidth, imageHeight, rectInt,
				scanRectInt, license, StringUtil.convertToUnicode(path));
		return ret;
	}
	
	/**
	 * 执行识别
	 * 
	 * *imgFilePath 图片路径
	 * 
	 * resultBuff 结果JSON
	 * 
	 * @return 识别结果码
	 */
	public int RecognizeFile(String imgFilePath, byte[] resultBuff, byte[] license) {

		int ret = 0;
		
		byte[] imgFilePathUnicode = StringUtil.convertToUnicode(imgFilePath);
		ret = mOcr.RecognizeFile(imgFilePathUnicode,
				resultBuff, resultBuff.length, license);
		return ret;
	}
	
	/**
	 * 执行识别
	 * @param lang 识别语言
	 * @return
	 */
	public int RecognizeFile(String imgFilePath, byte[] resultBuff, byte[] license, String lang) {
		
		int ret = 0;
		byte[] imgFilePathUnicode = StringUtil.convertToUnicode(imgFilePath);
		byte[] langUnicode = StringUtil.convertToUnicode(lang);
		
		ret = mOcr.RecognizeFile(imgFilePathUnicode, resultBuff, resultBuff.length,
				license, langUnicode);
		return ret;
	}

	public void closeOCR() {
		
		if (null != m_ppEngine) {
			if (null != mOcr) {
				// The native call receives the holder array, and both the holder slot and
				// m_pEngine are zeroed afterwards whatever it does.
				mOcr.closeOCR(m_ppEngine);
				m_ppEngine[0] = 0;
				m_pEngine = 0;
			}
		}
	}

	public boolean doLineOCR(byte[] text) {

		Log.d("tag", m_pEngine + "<<---doLineOCR----->>" + m_pImage);
		int len = mOcr.doLineOCR(m_pEngine, m_pImage,
				text, text.length);
		Log.d("tag", "---ret----->>" + len);
		// Only a native result of exactly 1 counts as success.
		return len == 1 ? true : false;
	}

	@Override
	public void finalize() {
		// Only drops Java references and zeroes the handle copies; no native close or free call is
		// made here.
		m_ppEngine = null;
		m_ppImage = null;
		m_ppField = null;
		mOcr = null;

		m_pEngine = 0;
		m_pImage = 0;
		m_pField = 0;
	}

	public void freeImage() {
		if (null != mOcr) {
			// Creates the holder if it is null. After the native free, the holder and m_pImage are
			// cleared, so a later saveImgJpg(String) or doLineOCR passes a zero image handle.
			if (null == m_ppImage) m_ppImage = new long[1];
			mOcr.freeImage(m_pEngine, m_ppImage);
			m_ppImage[0] = 0;
			m_pImage = 0;
		}
	}
	
	public String getLicense(){
		
		// The whole buffer is decoded without trimming, so unused zero bytes stay in the string.
		// On an encoding error, the exception text is returned instead.
		byte[] lience = new byte[1024];
		mOcr.LicenseStr(lience);
		String licenceStr = "";
		try {
			licenceStr = new String(lience, "gbk");
		} catch (UnsupportedEncodingException e) {
			licenceStr = e.toString();
			e.printStackTrace();
		}
		return licenceStr;
	}

	public boolean loadImageMem(long imgData, int dataSize, int width,
			int height) {
		if (0 != imgData) {
			// A zero imgData returns false without a native call. A zero native result still
			// overwrites m_pImage, so a failed load drops the previous image handle.
			m_pImage = mOcr.loadImageMem(m_pEngine,
					imgData, dataSize, width, height);
			if (0 != m_pImage) {
				if (null == m_ppImage) m_ppImage = new long[1];
				m_ppImage[0] = m_pImage;
				return true;
			}
		}
		return false;
	}

	public void saveImgJpg(long trnImg, String filePath){
		
		if(null != mOcr) {
			byte[] imgFilePathUnicode = null;
			// Appending '0' and then zeroing the last byte gives a NUL-terminated GBK path:
			// "a.jpg" becomes the six bytes a . j p g 0. This works because '0' encodes to one
			// byte in GBK.
			StringBuffer tStr = new StringBuffer(filePath).append('0');
			try {
				imgFilePathUnicode = tStr.toString().getBytes("gbk");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			imgFilePathUnicode[imgFilePathUnicode.length - 1] = 0;
			mOcr.SaveImageJpg(trnImg, imgFilePathUnicode);
		}
	}
	public void saveImgJpg(String filePath){
		if(null != mOcr) {
			byte[] imgFilePathUnicode = null;
			StringBuffer tStr = new StringBuffer(filePath).append('0');
			try {
				imgFilePathUnicode = tStr.toString().getBytes("gbk");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			imgFilePathUnicode[imgFilePathUnicode.length - 1] = 0;
			// Saves the image loaded by loadImageMem rather than a handle supplied by the caller.
			mOcr.SaveImageJpg(m_pImage, imgFilePathUnicode);
		}
	}

	public int startOCR(String configPath, String imgPath){
		
		if (null == m_ppEngine) m_ppEngine = new long[1];
		// The native call receives imgPath before configPath. m_pEngine is copied from the holder
		// only when the call returns 1; otherwise it keeps its previous value.
		int ret = mOcr.startOCR(m_ppEngine, StringUtil.convertUnicodeToAscii(imgPath), 
				StringUtil.convertUnicodeToAscii(configPath));
		Log.d("tag", m_ppEngine[0] + "<--startOCR-ret----->" + ret);
		if (ret == 1) {
			m_pEngine = m_ppEngine[0];
			Log.d("tag", "---m----->" + m_pEngine);
		}
		return ret;
	}
}
