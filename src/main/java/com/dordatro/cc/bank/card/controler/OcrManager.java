/*
 * Wraps a native bank card OCR engine for two kinds of input: an image file, whose result comes
 * back as a filled BankCardInfo, and a camera YUV frame, whose outcome is posted as a message to
 * the Handler given to the constructor. Both paths pass the engine the license bytes read from the
 * license.info asset at construction. After a successful file recognition, the engine is queried
 * for the card number, a cropped JPEG, the number's rectangle and per-character data, and then the
 * JSON result is parsed into the same object. The Handler constructor initialises the engine
 * itself; with the Context-only constructor, the caller has to call Initialize.
 */
package com.dordatro.cc.bank.card.controler;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;

import com.dordatro.cc.bank.card.engine.OcrEngine;
import com.dordatro.cc.bank.card.vo.BankCardInfo;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * <p>Title: OcrManager</p>
 */
public class OcrManager {
	
	private String TAG = "ocr_manager";

	/**
	 * These are status codes stored in BankCardInfo; recognBankCard translates some of the
	 * engine's raw failure codes into the constants declared below.
	 */
	public static final int RECOGN_OK = 1;
	public static final int RECOGN_FAIL = -2;

	/* 取消了识别 */
	private static final int RECOGN_CANCEL = -1;

	/* 初始状态 */
	private static final int RECOGN_NONE = 0;

	/* 模糊 */
	public static final int RECOGN_BLUR = 3;

	/* 语言不对 */
	public static final int RECOGN_LANGUAGE = 4;

	/* IMEI错误 */
	private static final int RECOGN_IMEI_ERROR = 5;

	/* CDMA手机 */
	private static final int RECOGN_FAIL_CDMA = 6;

	public static final int RECOGN_TIME_OUT = 7;
	
	public static final int RECOGN_OCRMSG_ERROR = 8;

	public static final int RECOGN_ENGINE_INIT_ERROR = 9;
	
	public static final int RECOGN_ENGINE_NUMBER_OUT = 10;
	
	public static final int RECOGN_LOCAL_TIME_OUT = 11;
	
	public static final int RECOGN_NUMBER_TO_CRETAE_FAILED = 12;
	
	public static final int RECOGN_TIME_TO_CRETAE_FAILED = 13;
	
	private OcrEngine ocrEngine;
	private Context mContext;
	private byte[] license;
	/**
	 * Only the Handler constructor sets this; the YUV recognBC overloads post their results to it.
	 */
	private Handler mHandler;
	
	/**
	 * This constructor does not call Initialize. A missing or unreadable license.info is ignored,
	 * and the 256-byte buffer stays as allocated.
	 */
	public OcrManager(Context con) {
		ocrEngine = new OcrEngine();
		license = new byte[256];
		AssetManager assetManager = con.getAssets();
		try {
			InputStream in = assetManager.open("license.info");
			in.read(license);
			in.close();
		} catch (IOException e) {
		}
	}
	
	public OcrManager(Handler mHandler, Context con){
		this.mHandler = mHandler;
		ocrEngine = new OcrEngine(mHandler);
		ocrEngine.Initialize();
		license = new byte[256];
		AssetManager assetManager = con.getAssets();
		try {
			InputStream in = assetManager.open("license.info");
			in.read(license);
			in.close();
		} catch (IOException e) {
		}
	}
	
	/**
	 * Copies seven keys in order, and the Num key overwrites the number already taken from the
	 * engine. getString throws on a missing key, so fields set before that key keep their values
	 * and later ones are not set.
	 */
	private void doJson(BankCardInfo bankCardInfo, String str){

		try {
			Log.d("tag", "----->" + str);
			JSONObject jOb = new JSONObject(str);
			bankCardInfo.setNum(jOb.getString("Num"));
			bankCardInfo.setCardType(jOb.getString("Cardtype"));
			bankCardInfo.setCardName(jOb.getString("Cardname"));
			bankCardInfo.setBankName(jOb.getString("Bankname"));
			bankCardInfo.setValidDate(jOb.getString("Validdate"));
			bankCardInfo.setHolderName(jOb.getString("Holdername"));
			bankCardInfo.setNameCode(jOb.getString("name_code"));
		} catch (Exception e) {
		}
	}
	
	/**
	 * 取得卡号信息
	 * 
	 * @return
	 */
	private String getNum(){
		return ocrEngine.GetCardNum();
	}
	
	/**
	 * Only a raw result of 1 counts as success. Any other value becomes the status, and six engine
	 * codes are renamed on the way: for example 101 becomes RECOGN_TIME_OUT (7) and 900 becomes
	 * 12. Any other value, such as 3, is stored unchanged.
	 */
	private BankCardInfo recognBankCard(String path, String imgpath, String lang){
		
		int ret = 0;
		BankCardInfo bankCardInfo = new BankCardInfo();
		byte[] json = new byte[512];
		
		if(lang == null){
			ret = ocrEngine.RecognizeFile(path, json, license);

		}else{
			ret = ocrEngine.RecognizeFile(path, json, license, lang);

		}
		if(ret == 1){
			// An exception here skips the remaining steps, so the result can lack later fields; if
			// it happens before setRecStatus, the status is never set to RECOGN_OK.
			try {
				bankCardInfo.setNum(getNum());
				long trnImg = ocrEngine.GetTrnImageThread();
				ocrEngine.saveImgJpg(trnImg, imgpath);
				bankCardInfo.setImgPath(imgpath);
				
				int[] cardNumRect = new int[4];
				ocrEngine.GetCardNumRectThread(cardNumRect);
				bankCardInfo.setNumRect(cardNumRect);
				
				int[] charInfo = new int[128];
				ocrEngine.GetCharInfoThread(charInfo);
				bankCardInfo.setCharInfo(charInfo);
				
				bankCardInfo.setRecStatus(RECOGN_OK);
				
				// trim also strips the zero bytes left after the JSON text, because they decode to
				// characters at or below a space.
				String js = new String(json,"gbk").trim();
				bankCardInfo.setBinInfo(json);
				doJson(bankCardInfo, js);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else{
			
			if(ret == 100){
				ret = RECOGN_LOCAL_TIME_OUT;
			} else if(ret == 101){
				ret = RECOGN_TIME_OUT;
			}else if(ret == 200){
				ret = RECOGN_OCRMSG_ERROR;
			} else if (ret == 300) {
				ret = RECOGN_ENGINE_NUMBER_OUT;
			} else if (ret == 900) {
				ret = RECOGN_NUMBER_TO_CRETAE_FAILED;
			} else if (ret == 901) {
				ret = RECOGN_TIME_TO_CRETAE_FAILED;
			}
			bankCardInfo.setRecStatus(ret);
		}
		return bankCardInfo;
	}
	
	/**
	 * 根据Bin码判断卡片
	 * @param json
	 * @return
	 */
	public String CheckTextBinInfo(String json){
		
		// The query is sent as default-charset bytes, and the 512-byte reply is decoded as GBK and
		// trimmed. If decoding fails, the method returns an empty string.
		byte[] ret = new byte[512];
		String retxt = "";
		ocrEngine.CheckTextBinInfo(json.getBytes(), ret);
		try {
			retxt = new String(ret,"gbk").trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retxt;
	}
	
	/**
	 * 启动OCR引擎
	 * @return
	 */
	public int Initialize(){

		return ocrEngine.Initialize();
	}
	/**
	 * 关闭OCR引擎
	 */
	public void closeEngine(){
		ocrEngine.closeOCR();
	}
	
	/**
	 * 获取授权信息
	 * @return
	 */
	public String getLicense(){
		return ocrEngine.getLicense();
	}
	
	/**
	 * 获取识别结果
	 * @param path
	 * @return
	 */
	public BankCardInfo getResult(String path){
		
		// Runs no recognition itself; every field is read from the shared engine. Unlike
		// recognBankCard, the JSON comes from GetCardBinInfo and no status is set.
		BankCardInfo bankCardInfo = new BankCardInfo();
		bankCardInfo.setNum(getNum());
		long trnImg = ocrEngine.GetTrnImageThread();
		ocrEngine.saveImgJpg(trnImg, path);
		bankCardInfo.setImgPath(path);
		
		int[] cardNumRect = new int[4];
		ocrEngine.GetCardNumRectThread(cardNumRect);
		bankCardInfo.setNumRect(cardNumRect);
		
		int[] charInfo = new int[128];
		ocrEngine.GetCharInfoThread(charInfo);
		bankCardInfo.setCharInfo(charInfo);
		
		byte[] json = new byte[512];
		ocrEngine.GetCardBinInfo(json);
		bankCardInfo.setBinInfo(json);
		
		try {
			String js = new String(json,"gbk").trim();
			doJson(bankCardInfo, js);
		} catch (Exception e) {
			e.printStackTrace();
			
			Log.d("tag", "----->>" + e);
		}
		return bankCardInfo;
	}
	
	/**
	 * 调用识别银行卡
	 * 
	 * @param path
	 *            该路径为待识别图片的路径
	 * @param imgpath
	 *            该路径下返回识别区域的图片
	 * @return 识别结果
	 */
	public BankCardInfo recognBC(String path, String imgpath){
		
		return recognBankCard(path, imgpath, null);
	}
	
	
	/**
	 * 调用识别银行卡
	 * 
	 * @param path
	 *            该路径为待识别图片的路径
	 * @param imgpath
	 *            该路径下返回识别区域的图片
	 * @param lang 	识别语言
	 * @return 识别结果
	 */
	public BankCardInfo recognBC(String path, String imgpath, String lang){
		
		return recognBankCard(path, imgpath, lang);
	}
	
	public void recognBC(byte[] data, int imageWidth, int imageHeight, Rect rect, Rect scanRect){
		Log.d("tag", "------start----");
		// The native status becomes a Handler message: 100 sends what=203; 0 to 15 send what=207
		// with the code in obj; other non-negative values send 204 the same way; negative values
		// send 205. For example, 7 gives 207, 42 gives 204, and 100 gives 203 even though it is
		// above 15.
		int ret = ocrEngine.RecYuvImg(data, imageWidth, imageHeight, rect, scanRect, license);
		
		if(ret == 100){
			mHandler.sendEmptyMessage(203);
		} else if (ret >= 0) {
			if (ret >= 0 && ret <= 15) {
				mHandler.sendMessage(mHandler.obtainMessage(207, ret));
			} else {
				mHandler.sendMessage(mHandler.obtainMessage(204, ret));
			}
		} else {
			mHandler.sendEmptyMessage(205);
		}
		Log.d("tag", "------end---->" + ret);
	}
	
	public void recognBC(byte[] data, int imageWidth, int imageHeight, Rect rect, Rect scanRect, int orientation){
		Log.d("tag", "------start----");
		// Uses the same message mapping as the five-argument overload; the orientation only
		// matters when it equals 90.
		int ret = ocrEngine.RecYuvImg(data, imageWidth, imageHeight, rect, scanRect, license, orientation);
				
		
		if(ret == 100){
			mHandler.sendEmptyMessage(203);
		} else if (ret >= 0) {
			if (ret >= 0 && ret <= 15) {
				mHandler.sendMessage(mHandler.obtainMessage(207, ret));
			} else {
				mHandler.sendMessage(mHandler.obtainMessage(204, ret));
			}
		} else {
			mHandler.sendEmptyMessage(205);
		}
		Log.d("tag", "------end---->" + ret);
	}
	
	public void recognBC(byte[] data, int imageWidth, int imageHeight, Rect rect, Rect scanRect, String lang){
		Log.d("tag", "------start----");
		// Uses the same message mapping; lang goes to the engine overload that takes a String,
		// which converts it with StringUtil before the native call.
		int ret = ocrEngine.RecYuvImg(data, imageWidth, imageHeight, rect, 
				scanRect, license, lang);
		
		
		if(ret == 100){
			mHandler.sendEmptyMessage(203);
		} else if (ret >= 0) {
			if (ret >= 0 && ret <= 15) {
				mHandler.sendMessage(mHandler.obtainMessage(207, ret));
			} else {
				mHandler.sendMessage(mHandler.obtainMessage(204, ret));
			}
		} else {
			mHandler.sendEmptyMessage(205);
		}
		Log.d("tag", "------end---->" + ret);
	}
}
