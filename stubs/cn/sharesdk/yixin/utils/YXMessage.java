// Stand-in for the share SDK's Yixin message (the share service is not rebuilt here).
package cn.sharesdk.yixin.utils;

public class YXMessage {
}
