package com.dorvelin.nfc.basic;

import com.dorvelin.nfc.basic.utils.ContextManager;

import org.holoeverywhere.app.Application;

/**
 * Application: hands itself to ContextManager, so static helpers such as
 * NFCBasicBaseActivity.getCurrentColor can reach preferences and resources.
 */
public class NFCBasicApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ContextManager.setContext(this);
    }
}
