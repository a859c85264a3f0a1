/*
 * Receives Yixin messages through the ShareSDK handler base class and takes no action on them.
 */
package com.brinevik.mbank.psbc.creditcard.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity {

    @Override
    public void onReceiveMessageFromYX(YXMessage message) {

    }
}
