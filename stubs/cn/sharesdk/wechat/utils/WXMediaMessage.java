// Stand-in for the share SDK's WeChat message (the share service is not rebuilt here): its payload.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public Object mediaObject;
}
