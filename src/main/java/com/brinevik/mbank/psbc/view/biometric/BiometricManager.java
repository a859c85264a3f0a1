/*
 * Singleton that checks fingerprint support, prepares the cipher and key through
 * BiometricCipherUtil, and runs authentication, reporting results as BiometricState values.
 * checkSupport(activity) and startAuthenticate return Observables built with create, and each
 * stores its emitter in the shared emitter field. notifyState, called here and by the prompt
 * classes, writes the code and message into the single BiometricState instance and pushes it to
 * the latest emitter. startAuthenticate runs checkSupportAndInit and the key-change check before
 * choosing a prompt; the CancellationSignal is kept across calls and replaced once it is canceled.
 */
package com.brinevik.mbank.psbc.view.biometric;

import android.os.Build;
import android.os.CancellationSignal;

import androidx.annotation.RequiresApi;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.fragment.app.FragmentActivity;

import app.config.AppContext;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observer;

import javax.crypto.Cipher;

public class BiometricManager extends Observable<BiometricState> {
    private static BiometricManager instance;
    /**
     * Shared by successive sessions and replaced only when null or already canceled; it is
     * canceled by stopAuthenticate, by a disposed subscription, or by the prompt itself.
     */
    private CancellationSignal cancelSignal;
    /**
     * Created in checkSupportAndInit and handed to the prompt for its crypto object.
     */
    private Cipher cipher;
    /**
     * Emitter of the most recent create subscription, so only one subscriber receives states at a
     * time; with none, notifyState just updates the state.
     */
    private ObservableEmitter<BiometricState> emitter;

    public static BiometricManager getInstance() {
        if (instance == null) {
            synchronized (BiometricManager.class) {
                if (instance == null) {
                    instance = new BiometricManager();
                }
            }
        }
        return instance;
    }

    private BiometricManager() {
    }

    /**
     * Returns whether authentication may go on. An exception reports code 1 and returns false. A
     * changed key reports 5 and regenerates the key, and because the shared code is then 5, or 1
     * if regeneration failed, it returns false. Otherwise the code 0 left by checkSupportAndInit
     * gives true.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean hasFingerprintChanged() {
        boolean changed = false;
        try {
            changed = BiometricCipherUtil.isKeyChanged(cipher);
        } catch (Exception e) {
            notifyState(1, "初始化失败");
            return false;
        }
        if (changed) {
            notifyState(5, "指纹发生变更");
            refreshCipher();
        }
        return BiometricState.getInstance().getCode() == 0;
    }

    /**
     * Below API 23 this returns code 2 at once without touching the emitter. Otherwise each
     * subscription becomes the emitter and gets one state from checkSupport(), with no onComplete.
     */
    public Observable<BiometricState> checkSupport(final FragmentActivity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            BiometricState state = BiometricState.getInstance();
            state.setCode(2);
            state.setMsg("系统版本低于安卓6.0");
            return just(state);
        }

        return create(emitter -> {
            this.emitter = emitter;
            checkSupport();
        });
    }

    public void checkSupport() {
        // Starts from code 11; enrollment is checked only when hardware is present, so a phone
        // with no sensor reports 3.
        BiometricState state = BiometricState.getAndReset();
        state.setCode(11);
        state.setMsg("支持指纹识别");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            state.setCode(2);
            state.setMsg("系统版本低于安卓6.0");
        }

        FingerprintManagerCompat fingerprintManagerCompat =
                FingerprintManagerCompat.from(AppContext.application);
        if (!fingerprintManagerCompat.isHardwareDetected()) {
            state.setCode(3);
            state.setMsg("该手机不支持指纹识别");
        } else if (!fingerprintManagerCompat.hasEnrolledFingerprints()) {
            state.setCode(4);
            state.setMsg("请先录入指纹");
        }
        notifyState(state.getCode(), state.getMsg());
    }

    /**
     * Returns true only if every step leaves code 0. Below API 23 the code is 2, with no hardware
     * it is 3, with nothing enrolled it is 4, and a null cipher or a failed key store or key
     * generation gives 1. The result is emitted through notifyState on every path.
     */
    public boolean checkSupportAndInit() {
        BiometricState state = BiometricState.getAndReset();
        state.setCode(0);
        state.setMsg("初始化成功");


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            state.setCode(2);
            state.setMsg("系统版本低于安卓6.0");
            notifyState(state.getCode(), state.getMsg());
            return state.getCode() == 0;
        }

        FingerprintManagerCompat fingerprintManagerCompat =
                FingerprintManagerCompat.from(AppContext.application);
        if (!fingerprintManagerCompat.isHardwareDetected()) {
            state.setCode(3);
            state.setMsg("该手机不支持指纹识别");
        } else if (!fingerprintManagerCompat.hasEnrolledFingerprints()) {
            state.setCode(4);
            state.setMsg("请先录入指纹");
        } else {
            // All three steps run even if an earlier one failed, and any failure leaves code 1.
            cipher = BiometricCipherUtil.createCipher();
            if (cipher == null) {
                state.setCode(1);
                state.setMsg("初始化失败");
            }
            if (!BiometricCipherUtil.initKeyStore()) {
                state.setCode(1);
                state.setMsg("初始化失败");
            }
            if (!BiometricCipherUtil.generateKey(false)) {
                state.setCode(1);
                state.setMsg("初始化失败");
            }
        }
        notifyState(state.getCode(), state.getMsg());
        return state.getCode() == 0;
    }

    @Override
    protected void subscribeActual(Observer<? super BiometricState> x) {
    }

    void notifyState(int code, String msg) {
        BiometricState state = BiometricState.getInstance();
        state.setCode(code);
        state.setMsg(msg);
        // The same mutable BiometricState object is emitted every time, so a subscriber holding it
        // sees later updates.
        if (emitter != null) emitter.onNext(state);
    }

    /**
     * Regenerates the key after a change; a failure only sets code 1 on the shared state and does
     * not emit it.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    void refreshCipher() {
        BiometricState state = BiometricState.getInstance();
        if (!BiometricCipherUtil.generateKey(true)) {
            state.setCode(1);
            state.setMsg("初始化失败");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public Observable<BiometricState> startAuthenticate(final FragmentActivity activity) {
        return create(emitter -> {
            this.emitter = emitter;
            final CancellationSignal[] session = new CancellationSignal[1];
            // Clears the field only if no newer subscription has replaced it, then cancels this
            // session's signal if it is still active.
            emitter.setCancellable(() -> {
                if (this.emitter == emitter) this.emitter = null;
                if (session[0] != null && !session[0].isCanceled()) session[0].cancel();
            });
            // Both checks have already emitted their failure state, so returning here leaves the
            // subscription open with no prompt.
            if (!checkSupportAndInit()) return;
            if (!hasFingerprintChanged()) return;
            // API 28 and later use BiometricPrompt28, except on the one device brand named here;
            // older systems and that brand use the dialog-based BiometricPrompt23.
            final IBiometricPrompt prompt = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                    !"OnePlus".equalsIgnoreCase(Build.BRAND) ?
                    new BiometricPrompt28() : new BiometricPrompt23());
            // A signal canceled by an earlier session cannot be reused, so a fresh one is made;
            // otherwise the current one is shared.
            if (cancelSignal == null || cancelSignal.isCanceled()) {
                cancelSignal = new CancellationSignal();
            }
            // Captured so that disposing this subscription cancels the signal it started with,
            // even if the field is later replaced.
            session[0] = cancelSignal;
            prompt.authenticate(activity, cipher, cancelSignal);
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void stopAuthenticate() {
        // Cancels the shared signal of whichever session is running, so the next startAuthenticate
        // creates a new one.
        if (cancelSignal != null && !cancelSignal.isCanceled()) {
            cancelSignal.cancel();
        }
    }
}
