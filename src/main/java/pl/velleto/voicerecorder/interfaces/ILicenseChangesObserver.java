/*
 * Notified of license changes; WatchFragment ignores the arguments and rereads the state from its
 * host.
 */
package pl.velleto.voicerecorder.interfaces;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

public interface ILicenseChangesObserver {
    void onLicenseChanged( boolean hasLicenceBought, SkuDetails skuDetails, Purchase purchase );
}
