/*
 * Gathers three XML failure types under one WrappedRuntimeException: SAX parsing, parser
 * configuration and XPath expression errors, each taken by its own constructor, so one catch
 * covers them all.
 */
package agi.foundation.compatibility;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

public class RuntimeXmlException extends WrappedRuntimeException {
    private static final long serialVersionUID = -1534313237182190341L;
    public RuntimeXmlException(SAXException cause) {
        super(cause);
    }
    public RuntimeXmlException(ParserConfigurationException cause) {
        super(cause);
    }
    public RuntimeXmlException(XPathExpressionException cause) {
        super(cause);
    }
}
