/*
 * Listener for the city-switch prompt. doConfirm stores the located city under "SP_SELECED_CITY"
 * and posts a ChooseCityEvents on the default EventBus so subscribers learn the new city.
 * onConfirm leaves the stored city as it was.
 */
package com.brinevik.mbank.psbc.creditcard.main;

import com.brinevik.mbank.psbc.creditcard.data.event.ChooseCityEvents;
import com.brinevik.mbank.psbc.view.dialog.DialogSureCancel;

import app.util.SecurePrefs;

import org.greenrobot.eventbus.EventBus;

class CitySwitchListener implements DialogSureCancel.SureCancelListener{
    final String city;

    CitySwitchListener(MainPageService service, final String pcurrentCity) {
        city=pcurrentCity;
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void doConfirm() {
        SecurePrefs.putSecureString("SP_SELECED_CITY", city);
        EventBus.getDefault().post(new ChooseCityEvents(null, "", city));
    }
}
