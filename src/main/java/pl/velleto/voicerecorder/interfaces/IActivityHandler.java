/*
 * Host-activity services that fragments call: screen power and action-bar updates, the files
 * manager, buying and looking up the premium license, sending license state to the watch and
 * searching for the watch.
 */
package pl.velleto.voicerecorder.interfaces;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import pl.velleto.voicerecorder.FilesManager;

public interface IActivityHandler {
    void changeScreenPowerPolicyWhileFileTransmitted(boolean fileTransmitted);

    void onUpdateActionBarSubLine(String description);

    FilesManager getFilesManager();

    void sendLicenseStateToWatch(IRemoteActivityResult requestResultListener, String extras);

    void buyPremiumLicense();

    SkuDetails getPremiumSkuItem();

    Purchase getPremiumPurchaseItem();

    void lookForWatchNode();

}
