package agi.foundation;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.DateTimeHelper;
import agi.foundation.compatibility.MapHelper;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.annotations.Internal;

import java.time.ZonedDateTime;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** 
 * License for a particular product or component.
 * 
 * @see Licensing
 * <p>
 */
public final class LicensedComponent
{
    /**
     * Initializes a new instance of the LicensedComponent class.
     *
     * @param name Name of component
     * @param expirationDate Expiration date of license
     * @param fields Extra fields in license for customer name, etc.

        @deprecated
     */
    @Deprecated
    @Internal
    public LicensedComponent(@Nonnull final String name, @Nonnull ZonedDateTime expirationDate, final Map<String, String> fields)
    {
        // Only name is checked here; expirationDate and fields are stored as passed.
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }

        m_name = name;
        m_expirationDate = expirationDate;
        // The map is stored by reference, not copied. Licensing hands one map to every component
        // of a license and keeps adding to it, so fields listed after a Component element are
        // visible here too.
        m_fields = fields;
    }

    /** 
     * Gets the name.
     *
     * @return String
     */
    @Nonnull
    public final String getName()
    {
        return m_name;
    }

    /** 
     * Gets the expiration date.
     *
     * @return ZonedDateTime.
     */
    @Nonnull
    public final ZonedDateTime getExpirationDate()
    {
        return m_expirationDate;
    }

    /** 
     * Gets a value indicating whether the license is expired.
     *
     * @return Boolean.
     */
    public final boolean getIsExpired()
    {
        // This compares against the current time on every call, so the result can change during a
        // component's life. A component parsed without an expiration gets the maximum date.
        return ObjectHelper.lessThan(m_expirationDate, DateTimeHelper.now());
    }

    /**
     * Gets one of the extra fields from the license by name.
     *
     * @param name The name of the field
     *
     * @return String or null if the field does not exist.
     */
    @Nullable
    public final String getField(@Nonnull final String name)
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }

        String result = null;
        {
            // A one-element array serves as the out parameter of tryGetValue.
            String[] tempOut_result = new String[1];
            if (MapHelper.tryGetValue(m_fields, name, tempOut_result))
            {
                result = tempOut_result[0];
            }
        }

        // This is null when the key is absent.
        return result;
    }

    /**
     * Gets customer ID of licensed component.
     *
     * @return String.
     */
    @Nullable
    public final String getCustomerID()
    {
        // Onyx used to be Onxy - check both.
        String salesforceID = getField("Company");
        String newerSalesforceID = getField("sfId");
        String onyxID = getField("OnxyID");
        String correctedOnyxID = getField("OnyxID");
        String sunSystemsID = getField("AccountID");

        // Precedence runs in the reverse order of the reads above: "AccountID", then the two ID
        // spellings in the order tested, then "sfId", then "Company". "Name" is used only when
        // none of these is present.
        String result;
        if (sunSystemsID != null)
        {
            result = sunSystemsID;
        }
        else if (correctedOnyxID != null)
        {
            result = correctedOnyxID;
        }
        else if (onyxID != null)
        {
            result = onyxID;
        }
        else if (newerSalesforceID != null)
        {
            result = newerSalesforceID;
        }
        else if (salesforceID != null)
        {
            result = salesforceID;
        }
        else
        {
            result = this.getField("Name");
        }
        return result;
    }

    /** 
     * Component name.
     */
    @Nonnull
    private String m_name;

    /** 
     * Expiration date of the license.
     */
    @Nonnull
    private ZonedDateTime m_expirationDate = DateTimeHelper.create();

    /**
     * This map is shared with the other components read from the same license text.
     */
    private Map<String, String> m_fields;
}
