package agi.foundation;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ConvertHelper;
import agi.foundation.compatibility.DateTimeHelper;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.compatibility.TextReaderHelper;
import agi.foundation.compatibility.XmlDocument;
import agi.foundation.compatibility.XmlHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** 
 * Class representing an interface to licensing capabilities.
 */
public final class Licensing
{
    /**
     * Prevents an instance of the Licensing class from being created.
     */
    private Licensing()
    {
    }

    /**
     * Activates a component by specifying the license.
     *
     * @param license the text of the license to activate.
     */
    public static void activateLicense(@Nonnull final String license)
    {
        if (license == null)
        {
            throw new ArgumentNullException("license");
        }

        // Order matters. loadRunTimeLicense returns early once the database is non-null, so
        // merging the activated license first would stop the embedded one from ever loading.
        // Passing false lets activation work without an embedded resource.
        loadRunTimeLicense(false);
        addLicensedComponents(getComponentsFromLicense(license));
    }

    /**
     * Returns a value indicating whether the named component has a valid license.
     *
     * @param componentName The name of the component
     *
     * @return true if the component has a valid license; otherwise, false.
     */
    public static boolean isComponentLicenseValid(@Nonnull final String componentName)
    {
        if (componentName == null)
        {
            throw new ArgumentNullException("componentName");
        }

        boolean result;
        // With false, a missing license resource yields false here instead of an exception.
        LicensedComponent component = findComponent(componentName, false);
        result = component != null && !component.getIsExpired();
        return result;
    }

    /**
     * Validates the named component by throwing an exception if the component is not valid.
     *
     * @param componentName The name of the component to validate
     */
    public static void validateComponentLicense(@Nonnull final String componentName)
    {
        if (componentName == null)
        {
            throw new ArgumentNullException("componentName");
        }

        // With true, a missing resource throws the no-license message before the per-component
        // checks run.
        LicensedComponent component = findComponent(componentName, true);
        if (component == null)
        {
            throw new LicenseException(Localization.noSpecificLicense(componentName));
        }
        if (component.getIsExpired())
        {
            throw new LicenseException(Localization.licenseExpired(componentName, getLongDateString(component.getExpirationDate())));
        }
    }
    
    @Nonnull
    private static String getLongDateString(ZonedDateTime date)
    {
        // This shows the date month first, unlike the year-first text parsed from the license.
        return DateTimeFormatter.ofPattern("MM/dd/yyyy").format(date);
    }

    /**
     * Gets expiration date information for a specific validated license component, identified by name.
     *
     * @param componentName The name of the component.
     *
     * @return ZonedDateTime.

        Returns the minimum date value if the component is not found.
     */
    @Nonnull
    public static ZonedDateTime getComponentExpirationDate(@Nonnull final String componentName)
    {
        if (componentName == null)
        {
            throw new ArgumentNullException("componentName");
        }

        ZonedDateTime expiration;
        LicensedComponent component = findComponent(componentName, true);
        if (component == null)
        {
            // The minimum value marks an unknown component. A missing license resource throws
            // instead, because throwIfMissing is true.
            expiration = DateTimeHelper.minValue();
        }
        else
        {
            expiration = component.getExpirationDate();
        }
        return expiration;
    }

    /**
     * Gets the list of component licenses from the run-time license.
     *
     * @return Iterable{agi.foundation.LicensedComponent}

        Populates the component list via a lazy-load from the embedded run-time license.
     */
    public static Iterable<LicensedComponent> getLicensedComponents()
    {
        // This throws if no license was embedded or activated, so the map is non-null here. The
        // view wraps the current map only; later activations install a new map that this view does
        // not see.
        loadRunTimeLicense(true);
        return Collections.unmodifiableCollection(s_licensedComponents.values());
    }

    /**
     * Return a component license by name.
     *
     * @param componentName The name of the component.
     *
     * @return LicensedComponent or null if the component is not found.
     */
    @Nullable
    public static LicensedComponent findComponent(@Nonnull final String componentName)
    {
        if (componentName == null)
        {
            throw new ArgumentNullException("componentName");
        }

        return findComponent(componentName, false);
    }

    /**
     * Return a component license by name.
     *
     * @param componentName The name of the component.
     * @param throwIfMissing Indicates whether to throw an exception if the license file is missing.
     *
     * @return LicensedComponent or null if the component is not found.
     */
    @Nullable
    private static LicensedComponent findComponent(@Nonnull final String componentName, final boolean throwIfMissing)
    {
        loadRunTimeLicense(throwIfMissing);
        LicensedComponent result = null;
        // This stays null when no resource was found and throwIfMissing was false.
        if (s_licensedComponents != null)
        {
            result = s_licensedComponents.get(componentName);
        }
        return result;
    }

    /**
     * Returns a reader for the embedded license.
     *
     * @return BufferedReader, or null if the license resource is missing.
     */
    @Nullable
    private static BufferedReader getLicenseReader()
    {
        // The leading slash resolves from the classpath root, not from this class's package.
        InputStream licenseStream = Licensing.class.getResourceAsStream("/AGI.Foundation.lic");

        if (licenseStream == null)
        {
            return null;
        }
    
        // Strip a leading UTF-8 BOM, if any, before decoding.
        licenseStream = skipBOMIfPresent(licenseStream);
        // The text is decoded as UTF-8 whatever the platform default charset is.
        Reader reader = new InputStreamReader(licenseStream, StandardCharsets.UTF_8);
        return new BufferedReader(reader);
    }

    /**
     * @param input Input stream from which to read the file.
     * @return An input stream that will trim an initial BOM off the input stream.
     */
	private static InputStream skipBOMIfPresent(InputStream input) {
		try {
			// The buffer of 3 matches the most bytes ever unread; a smaller buffer would make
			// unread throw.
			PushbackInputStream pushback = new PushbackInputStream(input, 3);

			byte[] bom = new byte[3];

			int n;

			// Only a full three-byte read is tested for the BOM. On an empty stream read returns
			// -1 and nothing is unread.
			if ((n = pushback.read(bom)) == bom.length) {
				/* If the first three bytes form a UTF8-BOM... */

				if (bom[0] == (byte)0xEF &&
				    bom[1] == (byte)0xBB &&
				    bom[2] == (byte)0xBF) {
					/* Skip '\ufeff', i.e. don't actually un-read the 3 bytes:
					   these 3 bytes constitute the BOM and don't represent
					   characters)! */
				}
				else {
					/* Unread the 3 bytes(!). */
					pushback.unread(bom, 0, bom.length);
				}
			}
			else if (n > 0) { // Unread the 1 or 2 bytes previously read.
				// Here n is 1 or 2, so a short file keeps all its bytes.
				pushback.unread(bom, 0, n);
			}

			// Callers must read from this stream, not the original, to see the unread bytes again.
			return pushback;
		}
		catch (IOException ex) {
			// This is wrapped as unchecked so callers need no IOException handling.
			throw new UncheckedIOException(ex);
		}
	}

    /**
     * Loads the runtime license.
     *
     * @param throwIfMissing Indicates whether to throw an exception if the license file is missing.

        This will trigger a license file read and populate the static license database.
     */
    private static void loadRunTimeLicense(final boolean throwIfMissing)
    {
        // The license loads once; later calls keep the existing database, including activated
        // components.
        if (s_licensedComponents != null)
        {
            return;
        }

        BufferedReader reader = getLicenseReader();

        if (reader == null)
        {
            if (throwIfMissing)
            {
                throw new LicenseException(Localization.getNoLicenseJava());
            }

            // The database stays null, so the next call tries the resource again.
            return;
        }

        try
        {
            addLicensedComponents(getComponentsFromLicense(TextReaderHelper.readToEnd(reader)));
        }
        finally
        {
            try
            {
                reader.close();
            }
            catch (final IOException e)
            {
                // We don't care if closing fails because we are not writing.
            }
        }
    }

    /**
     * Loads licensed components from the license text.
     *
     * @param licenseText The license.
     *
     * @return List{LicensedComponent}.
     */
    @Nonnull
    private static ArrayList<LicensedComponent> getComponentsFromLicense(@Nonnull final String licenseText)
    {
        XmlDocument doc = new XmlDocument();
        
        try (StringReader reader = new StringReader(licenseText))
        {
        	try
			{
				doc.load(reader);
			}
            catch (RuntimeException e)
			{
				// Any parse failure becomes an invalid-license error with the cause kept.
				throw new LicenseException(Localization.getInvalidLicense(), e);
			}
        }
        
        Element root = doc.getDocumentElement();

        if (root == null)
        {
            throw new LicenseException(Localization.getInvalidLicense());
        }

        // The signed text is built in document order from Field and Component elements only. For
        // example, Field name="A" with text "x", then Component name="C" with no expiration, gives
        // "AxC".
        StringBuilder stringToSign = new StringBuilder();
        HashMap<String, String> fields = new HashMap<String, String>();
        ArrayList<LicensedComponent> components = new ArrayList<LicensedComponent>();
        byte[] signature = null;
        for (Node node : XmlHelper.getChildNodes(root))
        {
            // Non-element nodes and unknown element names are skipped and add nothing to the
            // signed text.
            if (node.getNodeType() == Node.ELEMENT_NODE)
            {
            	Element element = (Element)node;
            	switch (element.getNodeName())
                {
                    case "Field":
                    {
	                    String fieldName = getAttributeValue(element, "name");
	                    String fieldValue;
	
	                    if (fieldName == null)
	                    {
	                        throw new LicenseException(Localization.getInvalidLicense());
	                    }
	
	                    fieldValue = node.getTextContent();
	
	                    stringToSign.append(fieldName).append(fieldValue);
	                    // With a repeated field name the map keeps the last value, but both values
	                    // are signed.
	                    fields.put(fieldName, fieldValue);
                        break;
                    }

                    case "Component":
                    {
                        String componentName = getAttributeValue(element, "name");
                        if (componentName == null)
                        {
                            throw new LicenseException(Localization.getInvalidLicense());
                        }

                        stringToSign.append(componentName);
                        String expirationDateText = getAttributeValue(element, "expiration");
                        ZonedDateTime expirationDate = DateTimeHelper.maxValue();

                        // A missing or empty expiration means the maximum date and adds no "
                        // (...)" to the signed text.
                        if (!StringHelper.isNullOrEmpty(expirationDateText))
                        {
                        	LocalDate localExpirationDate;
                        	
                            // The raw attribute text is signed, not the parsed date, so it must
                            // match the signed text exactly.
                            stringToSign.append(" (").append(expirationDateText).append(")");
                            try
                            {
                                // Text not in the year/month/day slash form fails here and is
                                // reported as an invalid license.
                                localExpirationDate = LocalDate.parse(expirationDateText, s_expirationDateFormatter);
                            }
                            catch (Exception e)
                            {
                                throw new LicenseException(Localization.getInvalidLicense(), e);
                            }
                            
                            // The component expires at 23:59:59 in the JVM default zone, so the
                            // same license expires at different instants in different zones.
                            expirationDate = ZonedDateTime.of(localExpirationDate, LocalTime.of(23, 59, 59), ZoneId.systemDefault());
                        }

                        // All components of one license share this one fields map.
                        components.add(new LicensedComponent(componentName, expirationDate, fields));
                        break;
                    }

                    case "Signature":
                        // With several Signature elements, the last one wins.
                        signature = ConvertHelper.fromBase64String(node.getTextContent());
                }
            }
        }

        // A license with no signature is rejected even if everything else parsed.
        if (signature == null)
        {
            throw new LicenseException(Localization.getInvalidLicense());
        }

        boolean isValid;
        
        try
        {
            // The signature covers the UTF-16LE bytes, two per character, so "AxC" gives 6 bytes.
            byte[] bytes = stringToSign.toString().getBytes(StandardCharsets.UTF_16LE);

            // Any algorithm, key or provider error below is reported as an invalid license.
            Signature rsaSignatureVerifier = Signature.getInstance("SHA1withRSA");
            rsaSignatureVerifier.initVerify(buildPublicKey());
            rsaSignatureVerifier.update(bytes);
            isValid = rsaSignatureVerifier.verify(signature);
        }
        catch (Exception e)
        {
            throw new LicenseException(Localization.getInvalidLicense(), e);
        }

        if (!isValid)
        {
            throw new LicenseException(Localization.getInvalidLicense());
        }

        // Components reach the database only after the signature has verified.
        return components;
    }

    /**
     * Returns the value for the attribute name, or null if not found.
     *
     * @param element XML element
     * @param name attribute name
     *
     * @return String or null if not found
     */
    @Nullable
    private static String getAttributeValue(@Nonnull final Element element, final String name)
    {
        String result = null;
        Attr attr = XmlHelper.getAttribute(element.getAttributes(), name);
        if (attr != null)
        {
            result = attr.getValue();
        }
        return result;
    }

    /**
     * Add components to the static database, merging in components with the longest expiration date.
     *
     * @param components List of components to add.

        Of components with the same name, the one with the latest expiration is retained.
     */
    private static void addLicensedComponents(final Iterable<LicensedComponent> components)
    {
        HashMap<String, LicensedComponent> licenseDatabase;

        if (s_licensedComponents == null)
        {
            licenseDatabase = new HashMap<String, LicensedComponent>();
        }
        else
        {
            // New license database is always a clone of the static database.
            licenseDatabase = new HashMap<String, LicensedComponent>(s_licensedComponents);
        }
    
        // Duplicate names within one call resolve against earlier entries of the same call.
        for (LicensedComponent component : components)
        {
            String componentName = component.getName();

            // Check whether a component by this name already exists.
            LicensedComponent existingComponent = licenseDatabase.get(componentName);
            // isBefore is strict, so on an equal expiration the component already stored is kept.
            if (existingComponent != null)
            {
                // A component of this name has already been found, so keep
                // this one only if it has a later expiration than the existing component.
                if (existingComponent.getExpirationDate().isBefore(component.getExpirationDate()))
                {
                	licenseDatabase.put(componentName, component);
                }
            }
            else
            {
            	// Must be a new component
            	licenseDatabase.put(componentName, component);
            }
        }

        // It is important not to assign the database until it is completely built so no other thread will
        // find it in a partial state.
        s_licensedComponents = licenseDatabase;
    }

    /**
     * Creates the public key.
     *
     * @return The RSA public key used to verify license signatures.
     * @throws Exception if the key cannot be built.
     */
    private static PublicKey buildPublicKey() throws Exception
    {
    	// Build the RSA key from the base64 modulus and exponent.
        BigInteger exponent = new BigInteger(1, ConvertHelper.fromBase64String(Licensing.publicKeyExponent));
        // Signum 1 reads the bytes as an unsigned magnitude, so a high first byte never gives a
        // negative value.
        BigInteger modulus = new BigInteger(1, ConvertHelper.fromBase64String(Licensing.publicKeyModulus));
        
        RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, exponent);
        // The key is rebuilt on every verification.
        return KeyFactory.getInstance("RSA").generatePublic(keySpec);
    }

    /**
     * This parses the year/month/day slash form of the Component expiration attribute.
     */
    @Nonnull
    private static final DateTimeFormatter s_expirationDateFormatter = DateTimeFormatter.ofPattern("yyyy/MM/dd").withLocale(Locale.US);

    @Nonnull
    private static final String publicKeyModulus = "u7/I8LWzHYhHJn+YdYzKWRTmV3pRhIxeItgJrll4LOskWWar1CWWIL7s4nszAORQ9h5RxvNsWuJOWXqtrBQqzJ2NYilS6wo4vJ55MbMCu2ZK++yJSUMQiEGEyrp2pxV/zKsfBoj19hLQWDWA/bdgij2tXczdhI5K37jzA6UqaAM=";

    @Nonnull
    private static final String publicKeyExponent = "AQAB";

    /**
     * This is null until the first load or activation. addLicensedComponents replaces it whole and
     * never changes it in place.
     */
    private static HashMap<String, LicensedComponent> s_licensedComponents;
}
