/*
 * Has no fields or methods; an instance carries nothing but its type.
 */
package com.brinevik.mbank.psbc.creditcard.data.event;

import app.model.SerializableModel;

public class UpdateHeadImag extends SerializableModel {
}
