/*
 * Declares no members, so instances differ from other events only by type.
 */
package com.brinevik.mbank.psbc.creditcard.data.event;

import app.model.SerializableModel;

public class OpenQrEvent extends SerializableModel {
}
