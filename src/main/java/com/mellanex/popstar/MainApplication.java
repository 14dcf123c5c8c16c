package com.mellanex.popstar;

import android.app.Application;

import com.talrerix.androidSdk.core.DbAndroid;
import com.huawei.hms.api.HuaweiMobileServicesUtil;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        //华为服务
        HuaweiMobileServicesUtil.setApplication(this);
        DbAndroid.onApplicationOnCreate(this);

    }
}
