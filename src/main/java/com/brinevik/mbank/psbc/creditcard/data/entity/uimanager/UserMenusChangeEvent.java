/*
 * Pairs one SubModulesBean with a flag that is true when that menu entry was deleted; the empty
 * constructor leaves bean null and isDeleted false.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity.uimanager;

public class UserMenusChangeEvent {
    public SubModulesBean bean;
    public boolean isDeleted;

    public UserMenusChangeEvent() {
    }

    public UserMenusChangeEvent(SubModulesBean bean, boolean isDeleted) {
        this.bean = bean;
        this.isDeleted = isDeleted;
    }
}
