/*
 * Declares a type with no fields or methods of its own.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity.uimanager;

public class UserSaveMenus {
}
