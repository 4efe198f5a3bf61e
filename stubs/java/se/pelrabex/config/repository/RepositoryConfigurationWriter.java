/*
 * Replacement of the outside repository configuration library, which can't be had here: only
 * the members the program calls.
 */
package se.pelrabex.config.repository;

import java.awt.Insets;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

import se.pelrabex.config.repository.QuickdrawSettings.QuickdrawAttachment;
import se.pelrabex.config.repository.QuickdrawSettings.QuickdrawButton;
import se.pelrabex.config.repository.RepositoryConfigurationImpl.TypeSelection;

/**
 * Writes a repository configuration as XML, the form RepositoryConfigurationFactory reads, in the
 * platform default charset: the services turn the bytes into a String and back under that charset.
 * Values that follow the built-in configuration (type lists in default mode, default sizes and
 * recommendations) are left out. The stream is closed after writing.
 */
public class RepositoryConfigurationWriter {

    private final OutputStream out;
    private final File file;
    private Document doc;

    public RepositoryConfigurationWriter(OutputStream out) {
        this.out = out;
        this.file = null;
    }

    public RepositoryConfigurationWriter(File file) {
        this.out = null;
        this.file = file;
    }

    public void createOutput(RepositoryConfigurationImpl config) throws IOException {
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IOException(e);
        }
        Element root = element(null, "configuration", "version", RepositoryConfigurationFactory.VERSION,
                "type", config.type, "name", config.getName(), "uuid", config.getUuid());
        doc.appendChild(root);
        writeGeneral(root, config);
        Element layouts = element(root, "paperlayouts");
        for (IPaperLayout layout : config.getPaperLayouts()) {
            writeLayout(layouts, layout);
        }
        writeTypes(root, "modeltypes", config.modelTypes);
        writeTypes(root, "objecttypes", config.objectTypes);
        writeTypes(root, "relationtypes", config.relationTypes);
        Element rules = element(root, "modelobjecttypes");
        for (ModelObjectTypes rule : config.getObjectTypesPerModel()) {
            element(rules, "rule", "model", rule.getModelType(), "inclusive", rule.isInclusive(),
                    "types", String.join(" ", rule.getObjectTypes()));
        }
        Element alts = element(root, "altsymbols");
        Set<String> symbols = new LinkedHashSet<>(config.defaultAltSymbols.keySet());
        symbols.addAll(config.disabledAltSymbols.keySet());
        for (String symbol : symbols) {
            element(alts, "alt", "symbol", symbol, "default", config.getDefaultAltSymbol(symbol),
                    "disabled", String.join(" ", config.getDisabledAltSymbols(symbol)));
        }
        writeSizes(element(root, "symbolsizes"), config.getSymbolSizes());
        writeSizes(element(root, "framesizes"), config.getFrameSizes());
        writeRecommendations(root, config.getRecommendations());
        writeQuickdraw(root, config.getQuickdrawSettings());
        Element swimlanes = element(root, "swimlanes", "editable", config.isSwimlanesEditable());
        for (ISwimlaneSetting setting : config.getModifiableSwimlaneSettings()) {
            Element swimlane = element(swimlanes, "swimlane", "type", ((SwimlaneSetting) setting).getObjectType());
            for (ISwimlaneRelation r : setting.getRelations()) {
                SwimlaneRelation relation = (SwimlaneRelation) r;
                element(swimlane, "relation", "object", relation.getObjectType(), "relation",
                        relation.getRelationType(), "direction", relation.getDirection());
            }
        }
        try (OutputStream stream = out != null ? out : new FileOutputStream(file)) {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, Charset.defaultCharset().name());
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(new DOMSource(doc), new StreamResult(stream));
        } catch (TransformerException e) {
            throw new IOException(e);
        }
    }

    private void writeGeneral(Element root, RepositoryConfigurationImpl c) {
        element(root, "general", "language", c.isLanguage(), "revisions", c.isRevisions(),
                "editlockedrevisions", c.isEditLockedRevisions(), "centerrelations", c.isCenterRelations(),
                "documentresponsible", c.isDocumentResponsible(), "alternativeid", c.isReferenceID(),
                "forcealtidonmodels", c.isForceModelReferenceID(),
                "forcealtidonsymbols", c.isForceSymbolReferenceID(), "forcegrid", c.isGridForced(),
                "layers", c.isLayers(), "lists", c.isLists(), "breakdownsymbols", c.isBreakdownSymbols(),
                "copybreakdownattributes", c.isCopyBreakdownattributes());
        element(root, "fonts", "labelediting", c.isLabelFontEditingOn(), "labelfont", c.getLabelDefaultFont(),
                "size", c.getDefaultFontSize(), "documentediting", c.isDocumentFontEditingOn(),
                "descriptionediting", c.isDescriptionFontEditingOn());
        element(root, "colors", "create", c.canCreateColors(), "edit", c.canEditColors(), "change",
                c.canChangeColors());
        element(root, "grid", "size", c.getGridSize(), "gaphorizontal", c.getPatternGap().left,
                "gapvertical", c.getPatternGap().top);
    }

    private void writeLayout(Element parent, IPaperLayout layout) {
        IMargin m = layout.getMargin();
        Element e = element(parent, "paperlayout", "name", layout.getName(), "unit", layout.getUnit(),
                "default", layout.isDefault(), "top", m.getTop(), "bottom", m.getBottom(), "left", m.getLeft(),
                "right", m.getRight());
        if (layout.getPaperSize() instanceof PredefinedPaperSize) {
            PredefinedPaperSize size = (PredefinedPaperSize) layout.getPaperSize();
            attributes(e, "paper", size.getId(), "orientation", size.getOrientation());
        } else {
            CustomPaperSize size = (CustomPaperSize) layout.getPaperSize();
            attributes(e, "width", size.getWidth(), "height", size.getHeigth());
        }
    }

    /**
     * Default mode discards the list.
     */
    private void writeTypes(Element root, String name, TypeSelection selection) {
        element(root, name, "default", selection.isDefault, "inclusive", selection.inclusive, "types",
                selection.isDefault ? null : String.join(" ", selection.types));
    }

    private void writeSizes(Element parent, Iterable<SymbolSize> sizes) {
        for (SymbolSize size : sizes) {
            if (!size.isDefaultSetting()) {
                element(parent, "size", "symbol", size.getSymbol(), "width", size.getWidth(), "height",
                        size.getHeight(), "editable", size.isEditable());
            }
        }
    }

    private void writeRecommendations(Element root, Recommendations recommendations) {
        Element e = element(root, "recommendations", "forced", recommendations.isForced());
        for (Map.Entry<String, Map<String, ToRecommendation>> from : recommendations.getAll().entrySet()) {
            for (Map.Entry<String, ToRecommendation> to : from.getValue().entrySet()) {
                ToRecommendation rec = to.getValue();
                if (!rec.isDefault()) {
                    element(e, "rec", "from", from.getKey(), "to", to.getKey(), "default", rec.getDefaultRelation(),
                            "allowed", String.join(" ", rec.getAllowedRelations()));
                }
            }
        }
    }

    /**
     * Empty attachments are left out, and so is a model type override without buttons: it falls
     * back to all model types.
     */
    private void writeQuickdraw(Element root, QuickdrawSettings settings) {
        Insets d = settings.getDistanceToNewSymbol();
        Element e = element(root, "quickdraw", "enabled", settings.isEnabled(), "top", d.top, "left", d.left,
                "bottom", d.bottom, "right", d.right);
        writeAttachments(e, settings.getDefault());
        for (String modelType : settings.getOverriddenModelTypes()) {
            List<QuickdrawAttachment> attachments = settings.getOverrideByModelType(modelType);
            if (attachments.stream().anyMatch(a -> !a.isEmpty())) {
                writeAttachments(element(e, "override", "model", modelType), attachments);
            }
        }
    }

    private void writeAttachments(Element parent, List<QuickdrawAttachment> attachments) {
        for (QuickdrawAttachment a : attachments) {
            if (!a.isEmpty()) {
                Element e = element(parent, "attachment", "source", a.getSourceType());
                writeButtons(e, "top", a.getTop());
                writeButtons(e, "left", a.getLeft());
                writeButtons(e, "bottom", a.getBottom());
                writeButtons(e, "right", a.getRight());
            }
        }
    }

    private void writeButtons(Element parent, String side, List<QuickdrawButton> buttons) {
        for (QuickdrawButton b : buttons) {
            element(parent, "button", "side", side, "edge", b.getEdgeType(), "reverse", b.isReverse(), "output",
                    b.getOutputType());
        }
    }

    /**
     * Adds an element with the given attributes (name, value pairs; null values are left out).
     */
    private Element element(Element parent, String name, Object... attributes) {
        Element e = doc.createElement(name);
        attributes(e, attributes);
        if (parent != null) {
            parent.appendChild(e);
        }
        return e;
    }

    private static void attributes(Element e, Object... attributes) {
        for (int i = 0; i < attributes.length; i += 2) {
            if (attributes[i + 1] != null) {
                e.setAttribute((String) attributes[i], String.valueOf(attributes[i + 1]));
            }
        }
    }
}
