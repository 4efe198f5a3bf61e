/*
 * Replacement of the outside profile library, which can't be had here: writes an application
 * profile to a file as XML, one element a preference, named after the preference's kind.
 */
package se.pelrabex.config.application.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import se.pelrabex.config.ComplexPreference;
import se.pelrabex.config.Preference;
import se.pelrabex.config.Setting;
import se.pelrabex.config.SimplePreference;
import se.pelrabex.config.application.ApplicationProfile;

public class ApplicationProfileWriter {

    private final File file;

    public ApplicationProfileWriter(File file) {
        this.file = file;
    }

    public void createOutput(ApplicationProfile profile) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            doc.appendChild(write(doc, doc.createElement(ApplicationProfileParser.ROOT), profile));
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(doc), new StreamResult(out));
        } catch (ParserConfigurationException | TransformerException ex) {
            throw new IOException(ex);
        }
    }

    private Element write(Document doc, Element element, ComplexPreference<?> pref) {
        for (Map.Entry<Setting, ? extends Preference> entry : pref.entrySet()) {
            Preference child = entry.getValue();
            Element childElement = doc.createElement(child.getClass().getSimpleName());
            childElement.setAttribute("setting", entry.getKey().getCode());
            if (child instanceof SimplePreference) {
                SimplePreference<?> simple = (SimplePreference<?>) child;
                childElement.setAttribute("type", simple.getPreferenceType().getSimpleName());
                childElement.setTextContent(String.valueOf(simple.getValue()));
            } else {
                write(doc, childElement, (ComplexPreference<?>) child);
            }
            element.appendChild(childElement);
        }
        return element;
    }
}
