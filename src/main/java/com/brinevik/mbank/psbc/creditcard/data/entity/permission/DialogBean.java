/*
 * Holds dialog settings in public mutable fields and has no methods: title, message, two button
 * texts with click listeners, cancel listener, theme, image, download URL, Context, item list and
 * a RecorderAction. cancelAble starts false, themeId starts 0 and references start null.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity.permission;

import android.content.Context;
import android.content.DialogInterface;

import app.model.SerializableModel;

import java.util.List;

public class DialogBean extends SerializableModel {
    public CharSequence mPositiveButtonText;
    public CharSequence mNegativeButtonText;
    public DialogInterface.OnClickListener mPositiveButtonListener;
    public DialogInterface.OnClickListener mNegativeButtonListener;
    public CharSequence mMessage;
    public CharSequence mTitle;
    public RecorderAction  recorderAction;
    public DialogInterface.OnCancelListener mOnCancelListener;
    public boolean  cancelAble = false;
    public String imageRes;
    public String mDownloadUrl;
    public int themeId;
    public Context mcontext;
    public List items;
}
