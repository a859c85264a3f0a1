/*
 * Integer message codes sent through a Handler. CameraManager sends TAKE_PREVIEW_DATA_OK with a
 * frame in obj, and sends START_AUTOFOCUS when registering the preview callback fails.
 */
package com.dordatro.cc.bank.card.controler;

public class OcrConstant {

	public static final int RECOGN_OK = 201;
	
	public static final int REPEAT_AUTOFOCUS = 202;
	
	public static final int RECOGN_EG_TIME_OUT = 203;

	public static final int RECOGN_EG_LICENSE = 204;
	
	public static final int RECOGN_EG_INIT_ERROR = 205;
	
	public static final int START_AUTOFOCUS = 206;
	
	public static final int RECOGN_LINE_IN_RECT = 207;
	
	public static final int RECOGN_FAILED = 208;
	
	public final static int TAKE_PREVIEW_DATA_OK = 200;
	
}
