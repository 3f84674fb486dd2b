/*
 * Stand-in for the Play Store's install-referrer service, a host program that can't be had here.
 * Under Robolectric it installs com.android.vending with this service, and binds the install-referrer
 * client to a Binder that answers with the referrer it was handed.
 */
package com.google.android.finsky.externalreferrer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

public class GetInstallReferrerService extends IGetInstallReferrerService.Stub {
    private final String referrer;

    private GetInstallReferrerService(String referrer) {
        this.referrer = referrer;
    }

    /** Answers getInstallReferrer with the details the client reads. */
    @Override
    public Bundle c(Bundle request) {
        Bundle details = new Bundle();
        details.putString("install_referrer", referrer);
        return details;
    }

    /** Installs the Play Store, whose service answers with this referrer. */
    public static void install(String referrer) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName("com.android.vending", GetInstallReferrerService.class.getName());
        PackageInfo store = new PackageInfo();
        store.packageName = service.getPackageName();
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        store.setLongVersionCode(80837300);
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.installPackage(store);
        packageManager.addServiceIfNotPresent(service);
        packageManager.addIntentFilterForService(service, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        shadowOf(app).setComponentNameAndServiceForBindService(service, new GetInstallReferrerService(referrer));
    }
}
