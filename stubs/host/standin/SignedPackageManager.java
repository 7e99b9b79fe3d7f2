// The host's part that Robolectric lacks: Android gives every installed package the certificate it was signed with.
// Robolectric installs this app's package from its manifest with no signatures; this shadow gives it one at that
// point, a fixed self-signed certificate (CN=com.pelvidor), whose SHA-1 the served whitelist and res/raw/packages name.
package standin;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageParser;
import android.content.pm.Signature;
import java.util.Base64;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class SignedPackageManager extends ShadowApplicationPackageManager {
    /** DER of the certificate; its SHA-1 is 78D53D705F83A83A517959356FD9DD38A79E0E15. */
    private static final String CERTIFICATE =
            "MIIBhTCCASugAwIBAgIUFOPPFsfgVzSoZVO47l+6uO9Z6dAwCgYIKoZIzj0EAwIwFzEVMBMGA1UEAwwMY29tLnBlbHZpZG9yMCAXDTI2"
            + "MTIxNzA3NDcxMloYDzIxMjYxMTIzMDc0NzEyWjAXMRUwEwYDVQQDDAxjb20ucGVsdmlkb3IwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNC"
            + "AASlQ6f16BBmMjUcQ+JSNnWQ5hoZcsrw4JNXU6D6APw+9PmuVPxSnijEr6tTFUO5K+5bf4jsE2A8x7dE1o0YDBTXo1MwUTAdBgNVHQ4E"
            + "FgQUqEb3K1M5yFNNceRlgej5O2idtxswHwYDVR0jBBgwFoAUqEb3K1M5yFNNceRlgej5O2idtxswDwYDVR0TAQH/BAUwAwEB/zAKBggq"
            + "hkjOPQQDAgNIADBFAiAMxpMxhiWuvGF5ZeQxQp5cG2JPnahxq86wThhZ/DRmYQIhAIBY1qO529BygRKqF42eXdFhr2r4wAOb9EBKR51K"
            + "GILC";

    /** Robolectric installs the app's own package through here. */
    @Override
    public void addPackageInternal(PackageParser.Package appPackage) {
        super.addPackageInternal(appPackage);
        PackageInfo installed = getInternalMutablePackageInfo(appPackage.packageName);
        if (installed.signatures == null) {
            installed.signatures = new Signature[] {new Signature(Base64.getDecoder().decode(CERTIFICATE))};
        }
    }
}
