package agi.internal.agi.foundation.core.agi.foundation.license;

import agi.foundation.compatibility.annotations.Internal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binds this class by fields; both attributes are required in the XML, and the values are
 * kept as unparsed strings.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Component")
@Internal
public class Component {

    /**
     * Stored exactly as read from the XML; no date parsing or validation happens in this class.
     */
    @XmlAttribute(name = "expiration", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String expiration;
    @XmlAttribute(name = "name", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String name;

    /**
     * Gets the value of the expiration property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getexpiration() {
        return expiration;
    }

    /**
     * Sets the value of the expiration property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setexpiration(String value) {
        this.expiration = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getname() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setname(String value) {
        this.name = value;
    }

}
