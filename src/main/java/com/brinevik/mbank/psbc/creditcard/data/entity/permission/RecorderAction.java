/*
 * Callback that reports either a resulting File or a failure message.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity.permission;

import java.io.File;

public interface RecorderAction {
    void onSuccess(File text);
    void onFailed(String s);
}
