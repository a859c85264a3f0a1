// Stand-in for the liveness SDK's result codes (the SDK's native detector cannot run here).
package com.sensetime.library.finance.liveness;

public enum LivenessCode {
    OK,
    ERROR_MODEL_FILE_NOT_FOUND,
    ERROR_LICENSE_FILE_NOT_FOUND,
    ERROR_CHECK_CONFIG_FAIL,
    ERROR_CHECK_LICENSE_FAIL,
    ERROR_CHECK_MODEL_FAIL,
    ERROR_LICENSE_EXPIRE,
    ERROR_LICENSE_PACKAGE_NAME_MISMATCH,
    ERROR_WRONG_STATE
}
