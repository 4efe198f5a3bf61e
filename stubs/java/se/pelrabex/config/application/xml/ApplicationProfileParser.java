/*
 * Replacement of the outside profile library, which can't be had here: reads an application
 * profile from the XML that ApplicationProfileWriter writes. Settings the file holds replace the
 * defaults of a new profile in place; those it lacks keep their defaults.
 */
package se.pelrabex.config.application.xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import se.pelrabex.config.ComplexPreference;
import se.pelrabex.config.Preference;
import se.pelrabex.config.Setting;
import se.pelrabex.config.SimplePreference;
import se.pelrabex.config.application.ApplicationProfile;
import se.pelrabex.config.application.BooleanEditablePreference;
import se.pelrabex.config.application.EditableComplexPreference;
import se.pelrabex.config.application.IntegerEditablePreference;
import se.pelrabex.config.application.OptionalComplexPreference;
import se.pelrabex.config.application.StringEditablePreference;

public class ApplicationProfileParser {

    static final String ROOT = "applicationProfile";

    private final ApplicationProfile profile = new ApplicationProfile();

    /**
     * Reads and closes the stream. Throws when it holds no application profile.
     */
    public ApplicationProfileParser(InputStream in) throws IOException, SAXException, ParserConfigurationException {
        try (in) {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            if (!root.getTagName().equals(ROOT)) {
                throw new IOException("Not an application profile: <" + root.getTagName() + ">");
            }
            read(root, profile);
        }
    }

    public Preference getRootPreference() {
        return profile;
    }

    private void read(Element element, ComplexPreference<Preference> pref) {
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                Element child = (Element) node;
                Setting setting = ApplicationSetting.valueOf(child.getAttribute("setting"));
                if (child.getTagName().equals("SimplePreference")) {
                    pref.add(createSimple(setting, child.getAttribute("type"), child.getTextContent()));
                } else {
                    ComplexPreference<Preference> complex = createComplex(setting, child.getTagName());
                    read(child, complex);
                    pref.add(complex);
                }
            }
        }
    }

    private static SimplePreference<?> createSimple(Setting setting, String type, String text) {
        switch (type) {
            case "Boolean":
                return new SimplePreference<>(setting, Boolean.class, Boolean.valueOf(text));
            case "Integer":
                return new SimplePreference<>(setting, Integer.class, Integer.valueOf(text));
            case "String":
                return new SimplePreference<>(setting, String.class, text);
            default:
                throw new IllegalArgumentException("Unknown value type: " + type);
        }
    }

    private static ComplexPreference<Preference> createComplex(Setting setting, String kind) {
        switch (kind) {
            case "ComplexPreference":
                return new ComplexPreference<>(setting);
            case "EditableComplexPreference":
                return new EditableComplexPreference(setting);
            case "OptionalComplexPreference":
                return new OptionalComplexPreference(setting);
            case "BooleanEditablePreference":
                return new BooleanEditablePreference(setting);
            case "StringEditablePreference":
                return new StringEditablePreference(setting);
            case "IntegerEditablePreference":
                return new IntegerEditablePreference(setting);
            default:
                throw new IllegalArgumentException("Unknown preference kind: " + kind);
        }
    }
}
