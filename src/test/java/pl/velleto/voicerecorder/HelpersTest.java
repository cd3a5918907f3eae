/*
 * Unit tests of standalone helpers under Robolectric: view bindings, the edit dialog, the licence
 * and string ciphers, and Wi-Fi address formatting. Each test builds its own plain Activity where
 * it needs one, so no test depends on another.
 */
package pl.velleto.voicerecorder;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.widget.EditText;

import androidx.viewbinding.ViewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pl.velleto.voicerecorder.license.Base64Coder;
import pl.velleto.voicerecorder.license.Crypto;
import pl.velleto.voicerecorder.license.LicenseHandler;
import pl.velleto.voicerecorder.license.SimpleStringEncryption;
import pl.velleto.voicerecorder.tools.Device;
import pl.velleto.voicerecorder.tools.Dialogs;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before inflating so themed attributes in the layouts resolve.
        activity.setTheme(R.style.Theme_VoiceRecorderCompanion);
        String[] bindings = {"FragmentHome", "FragmentListen", "FragmentWatch", "ListHeadershadow", "PopupItem", "PopupView", "QueryError",
                "QueryInfo", "SettingsActivity", "SimpleConfirmdialog", "SimpleDialog", "SimpleEditdialog", "Toast", "ToastInfo"};
        for (String name : bindings) {
            // Each name maps to its generated view-binding class. A missing class fails the test
            // with ClassNotFoundException.
            Class<?> type = Class.forName("pl.velleto.voicerecorder.databinding." + name + "Binding");
            // Calls the static inflate(LayoutInflater) by reflection. null is the receiver because
            // the method is static.
            ViewBinding binding = (ViewBinding) type.getMethod("inflate", LayoutInflater.class).invoke(null, activity.getLayoutInflater());
            assertNotNull(name, binding.getRoot());
        }
    }

    @Test
    public void editDialogReturnsTheTypedText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] typed = new String[1];
        // The arguments after the listener are the starting text and 5, which the assertion below
        // shows is the most characters the result keeps.
        Dialogs.showEditDialog(activity, "Rename", "OK", new Dialogs.DialogListener() {
            @Override
            public void onClickOK(String text) {
                typed[0] = text;
            }

            @Override
            public void onAbort() {
            }
        }, "old", 5);
        // Gets the dialog that showEditDialog has just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.editField);
        assertEquals("old", field.getText().toString());
        field.setText("longer name");
        dialog.findViewById(R.id.btnDlgOK).performClick();
        // "longer name" is cut to its first five characters, and pressing OK also closes the
        // dialog.
        assertEquals("longe", typed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void licencePackingAndStringEncryptionRoundTrip() throws Exception {
        for (boolean granted : new boolean[]{true, false}) {
            // encryptLicense gives Base64 of the encrypted text. Decoding it and decrypting with
            // CRYPTO_PASSWORD must give "y" for granted and "n" for not granted.
            String packed = new String(Base64Coder.decode(LicenseHandler.encryptLicense(granted)), "UTF-8");
            assertEquals(granted ? "y" : "n", Crypto.decrypt(packed, LicenseHandler.CRYPTO_PASSWORD));
        }
        // Encrypting the same text with the same password twice must give different output.
        assertNotEquals(Crypto.encrypt("y", "p"), Crypto.encrypt("y", "p"));
        // Input without the expected separators must be rejected with IllegalArgumentException,
        // not give a wrong result.
        assertThrows(IllegalArgumentException.class, () -> Crypto.decrypt("no delimiters", "p"));
        String text = "Voice Recorder 1.0";
        assertEquals(text, SimpleStringEncryption.decrypt(SimpleStringEncryption.encrypt(text)));
        assertEquals(text, SimpleStringEncryption.caesarCipherDecrypte(SimpleStringEncryption.caesarCipherEncrypt(text)));
        // "Voice" in UTF-8 is 5 bytes, so the Base64 text ends with one "=" pad.
        assertEquals("Vm9pY2U=", Base64Coder.encodeString("Voice"));
    }

    @Test
    public void wifiAddressIsReadLowestByteFirst() {
        // The int holds the lowest byte first: C0 = 192, A8 = 168, 00 = 0, 01 = 1.
        assertEquals("192.168.0.1", Device.getWifiIPAddressAsString(0x0100A8C0));
    }
}
