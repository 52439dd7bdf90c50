// Stands in for com.crashlytics.android.Crashlytics (Fabric Crashlytics, served by no registry): the crash
// reporting kit; there is no crash service here, so it reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
