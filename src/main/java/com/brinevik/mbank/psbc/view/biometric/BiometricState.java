/*
 * Holds one process-wide code and message pair as a lazily created singleton. getAndReset returns
 * that same instance after clearing it to code -1 and a null message.
 */
package com.brinevik.mbank.psbc.view.biometric;

public class BiometricState {

    private int code;
    private String msg;
    private static BiometricState instance;

    /**
     * An instance created here starts with code 0, not -1. An instance whose code is already -1 is
     * returned as is, with its message left untouched.
     */
    static BiometricState getAndReset() {
        if (instance == null) {
            return getInstance();
        }
        if (instance.getCode() == -1) {
            return instance;
        }
        instance.setCode(-1);
        instance.setMsg(null);
        return instance;
    }

    public static BiometricState getInstance() {
        if (instance == null) {
            // The class lock guards first creation, so concurrent first calls build only one
            // instance.
            synchronized (BiometricState.class) {
                if (instance == null) {
                    instance = new BiometricState();
                }
            }
        }
        return instance;
    }

    private BiometricState() {
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
