package com.brinevik.basic;

/**
 * The build's switches, read into AppContext.logEnabled / traceEnabled / strictMode.
 * DEFAULT_FLAG (logEnabled) is on in this development build: it turns on LogUtil output and WebView
 * debugging, lets the stored SERVICE_URL / RESOURCE_URL and web-cache mode take effect, and skips
 * the emulator/root prompts and FLAG_SECURE. A release build sets it to false.
 */
public class BasicConstants {

    public static final boolean DEFAULT_FLAG = true;
    public static final boolean FLAG_FALSE = false;
    public static final boolean DISABLED_FLAG = false;
}
