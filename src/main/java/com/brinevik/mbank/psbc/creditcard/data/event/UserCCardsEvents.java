/*
 * Declares nothing of its own; it adds no data beyond SerializableModel.
 */
package com.brinevik.mbank.psbc.creditcard.data.event;

import app.model.SerializableModel;

public class UserCCardsEvents extends SerializableModel {


}
