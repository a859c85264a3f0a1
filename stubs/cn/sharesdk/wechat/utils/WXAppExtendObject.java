// Stand-in for the share SDK's WeChat app-extend payload (the share service is not rebuilt here).
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
    public String extInfo;
}
