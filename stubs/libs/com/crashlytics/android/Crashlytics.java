// Stand-in for the Crashlytics kit (crash reporting); only given to Fabric.with.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
