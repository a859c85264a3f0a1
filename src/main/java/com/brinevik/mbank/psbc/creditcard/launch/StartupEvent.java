/*
 * Holds a startup step and payload; payloadAs casts it, throwing ClassCastException on a mismatch.
 */
package com.brinevik.mbank.psbc.creditcard.launch;

/**
 * 启动流程事件：步骤号与附带数据
 */
public class StartupEvent {
    public int step;
    public Object payload;

    public <T> T payloadAs(Class<T> type) {
        return type.cast(payload);
    }

}
