/*
 * Downloads a captcha image on a background thread and reports it through a callback. The single
 * shared instance allows one download at a time: status is 0 while busy and 1 when idle. Calls
 * made while busy, or with a null or empty path, are ignored without any callback. url and
 * callback are instance fields, so the result is reported with the values from the latest accepted
 * load.
 */
package app.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import app.net.api.HttpClientManager;
import app.util.LogUtil;

import java.io.ByteArrayInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

@Deprecated
public class CaptchaLoader {
	private int status = 1;
	private String url;
	private CaptchaCallback callback;
	private static CaptchaLoader instance = null;
	private CaptchaLoader(){};
	
	public static CaptchaLoader getInstance(){
		if (instance == null){
			instance = new CaptchaLoader();
		} 
		return instance;
	}
	
	public interface CaptchaCallback {
		abstract public void onLoaded(String url, Bitmap image);
		abstract public void onError(String url, int code, String description);
	}
	
	public void load(final String path, CaptchaCallback callback){
		if (status != 1) {
			return;
		}
		if (path == null || path.equals("")){
			return;
		}
		// Marked busy before the thread starts, so a second load arriving in between is rejected.
		status = 0;
		url = path;
		this.callback = callback;
		new Thread(new Runnable(){
			@Override
			public void run() {
				Bitmap bit = null;
				status = 0;
				try{
					HttpGet get = new HttpGet(url);
					HttpClient client = HttpClientManager.getClient().getHttpClient();
					HttpResponse res = client.execute(get);  
					HttpEntity grtEntity = res.getEntity();
					bit = BitmapFactory.decodeStream(new ByteArrayInputStream(EntityUtils.toByteArray(grtEntity)));
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.logInfo("DownLoadCheckCode",e.getMessage());
				}
				status = 1;
                // what 1 carries the bitmap and -1 signals failure; decodeStream returns null for
                // undecodable bytes, which also counts as failure.
                Message msg = handler.obtainMessage(bit == null ? -1 : 1, bit);
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Created with the looper of the thread that first built the instance, so both callbacks run
	 * on that thread.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what > 0){
				Bitmap image = (Bitmap) msg.obj;
				if (callback != null) {
					callback.onLoaded(url, image);
				}
			} else {
				if (callback != null) {
                    callback.onError(url, -1, "验证码下载失败");
				}
			}
		}
	};
}
