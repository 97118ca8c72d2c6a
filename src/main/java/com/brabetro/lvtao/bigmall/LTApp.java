package com.brabetro.lvtao.bigmall;

import android.app.Application;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The application: sets up the Calligraphy font config that BankListActivity and
 * NewBankListActivity use through CalligraphyContextWrapper.
 */
public class LTApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setFontAttrId(R.attr.fontPath)
                .build());
    }
}
