/*
 * A member-less subclass of SerializableModel, distinguishable only by its class.
 */
package com.brinevik.mbank.psbc.creditcard.data.event;

import app.model.SerializableModel;

public class UpdateShowType extends SerializableModel {
}
