/*
 * An empty subclass of SerializableModel whose type alone is its content.
 */
package com.brinevik.mbank.psbc.creditcard.data.event;

import app.model.SerializableModel;

public class RequestIntegral extends SerializableModel {
}
