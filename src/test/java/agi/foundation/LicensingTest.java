/*
 * Checks licensing when no licence has been activated. Component checks report the core as invalid
 * and throw the localized no-licence message. Activating an unsigned, forged or unterminated
 * licence text is refused with one fixed message, and the core stays unlicensed afterwards.
 */
package agi.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Base64;

import org.junit.Test;

public class LicensingTest {
    private static final String CORE = "Dynamic Geometry Library";

    @Test
    public void withoutLicenseFileTheCoreIsRefusedWithTheNoLicenseMessage() {
        // The query, the throwing check and the check made through the core component must all
        // agree, and both throwing paths carry the same localized text.
        assertFalse(Licensing.isComponentLicenseValid(CORE));
        String message = Localization.getNoLicenseJava();
        assertTrue(message.startsWith("No license was found."));
        try {
            Licensing.validateComponentLicense(CORE);
            fail();
        } catch (LicenseException e) {
            assertEquals(message, e.getMessage());
        }
        try {
            ComponentLibrary.getCore().validateLicense();
            fail();
        } catch (LicenseException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void unsignedTamperedOrMalformedLicenseTextIsRefused() {
        String body = "<Field name=\"Customer\">Someone</Field><Component name=\"" + CORE + "\" expiration=\"2999/12/31\"/>";
        // A well-formed Base64 signature that was not made from this body.
        String forgedSignature = Base64.getEncoder().encodeToString(new byte[128]);
        String[] licenses = {
                "<License>" + body + "</License>",
                "<License>" + body + "<Signature>" + forgedSignature + "</Signature></License>",
                "<License>" + body,
        };
        // All three texts, whether unsigned, forged or cut off before the closing tag, must give
        // the same message.
        for (String license : licenses) {
            try {
                Licensing.activateLicense(license);
                fail(license);
            } catch (LicenseException e) {
                assertEquals("The license is not valid.", e.getMessage());
            }
        }
        // A refused activation must not leave the core licensed.
        assertFalse(Licensing.isComponentLicenseValid(CORE));
    }
}
