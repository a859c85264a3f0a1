package com.brinevik.mbank.psbc.creditcard.data.entity;

import app.model.SerializableModel;

/**
 * loginNewService/executePasswordSkip reply. The caller reads nothing from it.
 */
public class PasswordSkipBean extends SerializableModel {
}
