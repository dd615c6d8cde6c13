// Stand-in for Google Mobile Ads' InitializationStatus (play-services-ads is not served): no ad
// network adapters stand behind this stand-in, so there is nothing to report.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
