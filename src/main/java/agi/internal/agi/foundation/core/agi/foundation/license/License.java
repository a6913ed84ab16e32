package agi.internal.agi.foundation.core.agi.foundation.license;

import agi.foundation.compatibility.annotations.Internal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the element order on write as Field, then Component, then Signature.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "field",
        "component",
        "signature"
})
@XmlRootElement(name = "License")
@Internal
public class License {

    @XmlElement(name = "Field", required = true)
    protected Field[] field;
    @XmlElement(name = "Component", required = true)
    protected Component[] component;
    @XmlElement(name = "Signature", required = true)
    protected byte[] signature;

    /**
     * Gets the value of the field property.
     */
    public Field[] getField() {
        // The array stays null when nothing was set or unmarshalled, so an empty array is returned
        // instead of null.
        if (field == null) {
            return new Field[0];
        } else {
            // A fresh array is returned so callers cannot reorder or replace entries in the
            // license; the Field objects themselves are shared.
            Field[] tempArray = new Field[this.field.length];
            System.arraycopy(this.field, 0, tempArray, 0, this.field.length);
            return tempArray;
        }
    }

    public Field getField(int index) {
        // When no fields are stored, any index throws IndexOutOfBoundsException rather than
        // NullPointerException.
        if (this.field == null) {
            throw new IndexOutOfBoundsException();
        } else {
            return this.field[index];
        }
    }

    public int getFieldLength() {
        if (this.field == null) {
            return 0;
        } else {
            return this.field.length;
        }
    }

    /**
     * Sets the value of the field property.
     *
     * @param values allowed object is
     *               {@link Field }
     */
    public void setField(Field[] values) {
        // values must be non-null. The array is copied, so later changes to the caller's array do
        // not affect this license.
        int len = values.length;
        this.field = new Field[len];
        for (int i = 0; i < len; i++) {
            this.field[i] = values[i];
        }
    }

    public Field setField(int index, Field value) {
        this.field[index] = value;
        return value;
    }

    /**
     * Gets the value of the component property.
     */
    public Component[] getComponent() {
        if (component == null) {
            return new Component[0];
        } else {
            Component[] tempArray = new Component[this.component.length];
            System.arraycopy(this.component, 0, tempArray, 0, this.component.length);
            return tempArray;
        }
    }

    public Component getComponent(int index) {
        if (this.component == null) {
            throw new IndexOutOfBoundsException();
        } else {
            return this.component[index];
        }
    }

    public int getComponentLength() {
        if (this.component == null) {
            return 0;
        } else {
            return this.component.length;
        }
    }

    /**
     * Sets the value of the component property.
     *
     * @param values allowed object is
     *               {@link Component }
     */
    public void setComponent(Component[] values) {
        // values must be non-null. The array is copied, but the Component objects are shared.
        int len = values.length;
        this.component = new Component[len];
        for (int i = 0; i < len; i++) {
            this.component[i] = values[i];
        }
    }

    public Component setComponent(int index, Component value) {
        this.component[index] = value;
        return value;
    }

    /**
     * Gets the value of the signature property.
     *
     * @return possible object is
     * byte[]
     */
    public byte[] getSignature() {
        // The stored array itself is returned, so changes made through it are visible in this
        // license.
        return signature;
    }

    /**
     * Sets the value of the signature property.
     *
     * @param values allowed object is
     *               byte[]
     */
    public void setSignature(byte[] values) {
        this.signature = values;
    }

}
