package agi.foundation.license;

import agi.internal.agi.foundation.core.agi.foundation.license.Component;
import agi.internal.agi.foundation.core.agi.foundation.license.Field;
import agi.internal.agi.foundation.core.agi.foundation.license.License;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/** This object contains factory methods for each Java content interface and Java
	 element interface generated in the agi.foundation.license package.
	 An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class. */
@XmlRegistry
public class ObjectFactory
{
	/**
	 * The empty namespace URI and the local name "Signature" must match the XmlElementDecl on
	 * createSignature. If they differ, the element built there no longer matches its declaration.
	 */
	private final static javax.xml.namespace.QName _Signature_QNAME = new QName("", "Signature");

	/** Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: agi.foundation.license
	  */
	public ObjectFactory()
	{
	}

	/** Create an instance of {@link Component }
	  */
	public Component createComponent()
	{
		return new Component();
	}

	/** Create an instance of {@link Field }
	  */
	public Field createField()
	{
		return new Field();
	}

	/** Create an instance of {@link License }
	  */
	public License createLicense()
	{
		return new License();
	}

	/** Create an instance of {@link JAXBElement }{@code <}{@link byte[]}{@code >}}
	  */
	@XmlElementDecl(namespace = "", name = "Signature")
	public JAXBElement<byte[]> createSignature(byte[] value)
	{
		// A null scope makes this the global Signature element. JAXB writes byte[] content as
		// base64 text.
		return new JAXBElement<byte[]>(_Signature_QNAME, byte[].class, null, ((byte[])value));
	}
}
