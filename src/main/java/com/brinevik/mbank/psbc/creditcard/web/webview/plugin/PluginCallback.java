/*
 * Callback contract for cancel, changed-value and confirmed-value events, each keyed by a callback
 * name.
 */
package com.brinevik.mbank.psbc.creditcard.web.webview.plugin;

public interface PluginCallback {
    void onCancel(String callback);

    void onValueChanged(String callback, boolean isCvm, String value);

    void onValueConfirmed(String callback, boolean encrypted, String value);
}
