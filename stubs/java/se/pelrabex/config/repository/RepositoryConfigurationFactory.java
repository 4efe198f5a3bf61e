/*
 * Replacement of the outside repository configuration library, which can't be had here: only
 * the members the program calls.
 */
package se.pelrabex.config.repository;

import java.awt.Insets;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import se.pelrabex.config.repository.QuickdrawSettings.QuickdrawAttachment;
import se.pelrabex.config.repository.QuickdrawSettings.QuickdrawButton;
import se.pelrabex.config.repository.RepositoryConfigurationImpl.TypeSelection;

/**
 * Reads repository configurations from XML, and makes new ones from the built-in configuration
 * types, which ship as "configuration-&lt;type&gt;.xml" beside this class. Type 1 is the one a
 * repository without a stored configuration uses.
 */
public class RepositoryConfigurationFactory {

    static final int VERSION = 1;

    private static final Map<Integer, Element> BUILTIN_XML = new HashMap<>();
    private static final Map<Integer, RepositoryConfigurationImpl> BUILTIN = new HashMap<>();

    /**
     * Reads a stored configuration. What it lacks is completed from its built-in type, and
     * what had to be completed or converted flags it updated.
     */
    public static RepositoryConfigurationImpl loadWritableConfiguration(InputStream in)
            throws SAXException, ParserConfigurationException, IOException {
        Element root = parse(in);
        int type = root.hasAttribute("type") ? Integer.parseInt(root.getAttribute("type")) : 1;
        return new Reader(root, type, builtin(type)).read();
    }

    /**
     * A writable copy of a built-in configuration type, with a new UUID.
     *
     * @throws IllegalArgumentException for an unknown type
     */
    public static RepositoryConfigurationImpl loadWritableConfiguration(int type)
            throws SAXException, ParserConfigurationException, IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new RepositoryConfigurationWriter(out).createOutput(builtin(type));
        RepositoryConfigurationImpl config = loadWritableConfiguration(new ByteArrayInputStream(out.toByteArray()));
        config.uuid = UUID.randomUUID().toString();
        config.updated = false;
        return config;
    }

    public static RepositoryConfigurationImpl copyWritableConfiguration(int type)
            throws SAXException, ParserConfigurationException, IOException {
        return loadWritableConfiguration(type);
    }

    public static String readConfigurationName(InputStream in)
            throws SAXException, ParserConfigurationException, IOException {
        return parse(in).getAttribute("name");
    }

    static QuickdrawSettings loadDefaultQuickdraw() {
        try {
            builtin(1);
            synchronized (BUILTIN) {
                return Reader.readQuickdraw(child(BUILTIN_XML.get(1), "quickdraw"));
            }
        } catch (SAXException | ParserConfigurationException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RepositoryConfigurationImpl builtin(int type)
            throws SAXException, ParserConfigurationException, IOException {
        synchronized (BUILTIN) {
            RepositoryConfigurationImpl config = BUILTIN.get(type);
            if (config == null) {
                InputStream in = RepositoryConfigurationFactory.class.getResourceAsStream("configuration-" + type + ".xml");
                if (in == null) {
                    throw new IllegalArgumentException("Unknown configuration type: " + type);
                }
                Element root = parse(in);
                config = new Reader(root, type, null).read();
                BUILTIN_XML.put(type, root);
                BUILTIN.put(type, config);
            }
            return config;
        }
    }

    private static Element parse(InputStream in) throws SAXException, ParserConfigurationException, IOException {
        try (in) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
    }

    static Element child(Element parent, String name) {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(name)) {
                list.add((Element) n);
            }
        }
        return list;
    }

    /**
     * Reads one configuration. Without a built-in one to refer to, it reads a built-in
     * configuration, whose sizes and recommendations are the defaults.
     */
    private static class Reader {

        private final Element root;
        private final Element builtinRoot;
        private final RepositoryConfigurationImpl c;
        private final boolean isBuiltin;

        Reader(Element root, int type, RepositoryConfigurationImpl builtin) {
            this.root = root;
            this.builtinRoot = builtin == null ? root : BUILTIN_XML.get(type);
            this.c = new RepositoryConfigurationImpl(type, builtin);
            this.isBuiltin = builtin == null;
        }

        RepositoryConfigurationImpl read() {
            c.updated = !String.valueOf(VERSION).equals(root.getAttribute("version")) || !root.hasAttribute("type");
            c.name = root.getAttribute("name");
            c.uuid = root.getAttribute("uuid");
            if (c.uuid.isEmpty() && !isBuiltin) {
                c.uuid = UUID.randomUUID().toString();
                c.updated = true;
            }
            Element e = section("general");
            c.language = bool(e, "language");
            c.revisions = bool(e, "revisions");
            c.editLockedRevisions = bool(e, "editlockedrevisions");
            c.centerRelations = bool(e, "centerrelations");
            c.documentResponsible = bool(e, "documentresponsible");
            c.alternativeId = bool(e, "alternativeid");
            c.forceAltIdOnModels = bool(e, "forcealtidonmodels");
            c.forceAltIdOnSymbols = bool(e, "forcealtidonsymbols");
            c.forceGrid = bool(e, "forcegrid");
            c.layers = bool(e, "layers");
            c.lists = bool(e, "lists");
            c.breakdownSymbols = bool(e, "breakdownsymbols");
            c.copyBreakdownAttributes = bool(e, "copybreakdownattributes");
            e = section("fonts");
            c.setFontEditing(bool(e, "labelediting"), e.hasAttribute("labelfont") ? e.getAttribute("labelfont") : null,
                    bool(e, "documentediting"), bool(e, "descriptionediting"));
            c.defaultFontSize = num(e, "size");
            e = section("colors");
            c.setColorEditing(bool(e, "create"), bool(e, "edit"), bool(e, "change"));
            e = section("grid");
            c.gridSize = num(e, "size");
            c.setPatternGap(new Insets(num(e, "gapvertical"), num(e, "gaphorizontal"), 0, 0));
            for (Element l : children(section("paperlayouts"), "paperlayout")) {
                IPaperSize size = l.hasAttribute("paper")
                        ? new PredefinedPaperSize(l.getAttribute("paper"), l.getAttribute("orientation"))
                        : new CustomPaperSize(dbl(l, "width"), dbl(l, "height"));
                c.addPaperLayout(new PaperLayout(size, new Margin(dbl(l, "top"), dbl(l, "bottom"), dbl(l, "left"),
                        dbl(l, "right")), l.getAttribute("unit"), l.getAttribute("name"), bool(l, "default")));
            }
            types(section("modeltypes"), c.modelTypes);
            types(section("objecttypes"), c.objectTypes);
            types(section("relationtypes"), c.relationTypes);
            for (Element r : children(section("modelobjecttypes"), "rule")) {
                c.addObjectTypesPerModel(new ModelObjectTypes(r.getAttribute("model"), words(r, "types"),
                        bool(r, "inclusive")));
            }
            for (Element a : children(section("altsymbols"), "alt")) {
                if (!a.getAttribute("default").isEmpty()) {
                    c.setDefaultAltSymbol(a.getAttribute("symbol"), a.getAttribute("default"));
                }
                c.setDisabledAltSymbols(a.getAttribute("symbol"), new LinkedHashSet<>(words(a, "disabled")));
            }
            sizes(own("symbolsizes"), true);
            sizes(own("framesizes"), false);
            recommendations(own("recommendations"));
            c.quickdrawSettings = readQuickdraw(section("quickdraw"));
            e = section("swimlanes");
            c.swimlanesEditable = bool(e, "editable");
            for (Element s : children(e, "swimlane")) {
                SwimlaneSetting swimlane = new SwimlaneSetting(s.getAttribute("type"));
                for (Element r : children(s, "relation")) {
                    swimlane.addRelation(new SwimlaneRelation(r.getAttribute("object"), r.getAttribute("relation"),
                            r.getAttribute("direction")));
                }
                c.swimlanes.add(swimlane);
            }
            return c;
        }

        /**
         * The configuration's own section, or null (and updated) when it has none.
         */
        private Element own(String name) {
            Element e = child(root, name);
            c.updated |= e == null;
            return e;
        }

        /**
         * The configuration's own section, or the built-in one's when it has none.
         */
        private Element section(String name) {
            Element e = own(name);
            return e != null ? e : child(builtinRoot, name);
        }

        private void types(Element e, TypeSelection selection) {
            selection.set(words(e, "types"), bool(e, "inclusive"), bool(e, "default"));
        }

        private void sizes(Element e, boolean symbols) {
            for (Element s : e == null ? List.<Element>of() : children(e, "size")) {
                String symbol = s.getAttribute("symbol");
                if (isBuiltin) {
                    (symbols ? c.symbolSizes : c.frameSizes).put(symbol,
                            new SymbolSize(symbol, num(s, "width"), num(s, "height"), bool(s, "editable")));
                } else {
                    SymbolSize size = symbols ? c.getSymbolSize(symbol) : c.getFrameSize(symbol);
                    size.setWidth(num(s, "width"));
                    size.setHeight(num(s, "height"));
                    size.setEditable(bool(s, "editable"));
                }
            }
        }

        private void recommendations(Element e) {
            if (e == null) {
                return;
            }
            c.recommendations.setForced(bool(e, "forced"));
            for (Element r : children(e, "rec")) {
                String from = r.getAttribute("from");
                String to = r.getAttribute("to");
                String defaultRelation = r.hasAttribute("default") ? r.getAttribute("default") : null;
                if (isBuiltin) {
                    c.recommendations.getAll().computeIfAbsent(from, k -> new LinkedHashMap<>())
                            .put(to, new ToRecommendation(new LinkedHashSet<>(words(r, "allowed")), defaultRelation));
                } else {
                    ToRecommendation rec = c.recommendations.getRecommendation(from, to);
                    rec.clear();
                    words(r, "allowed").forEach(rec::addAllowedRelation);
                    if (defaultRelation != null) {
                        rec.setDefaultRelation(defaultRelation);
                    }
                }
            }
        }

        static QuickdrawSettings readQuickdraw(Element e) {
            QuickdrawSettings settings = new QuickdrawSettings();
            settings.setEnabled(bool(e, "enabled"));
            settings.setDistanceToNewSymbols(new Insets(num(e, "top"), num(e, "left"), num(e, "bottom"), num(e, "right")));
            attachments(e, settings.getDefault());
            for (Element o : children(e, "override")) {
                attachments(o, settings.getOverrideByModelType(o.getAttribute("model")));
            }
            return settings;
        }

        private static void attachments(Element parent, List<QuickdrawAttachment> attachments) {
            for (Element a : children(parent, "attachment")) {
                QuickdrawAttachment attachment = new QuickdrawAttachment(a.getAttribute("source"));
                for (Element b : children(a, "button")) {
                    QuickdrawButton button = new QuickdrawButton(b.getAttribute("edge"), bool(b, "reverse"),
                            b.getAttribute("output"));
                    switch (b.getAttribute("side")) {
                        case "top": attachment.getTop().add(button); break;
                        case "left": attachment.getLeft().add(button); break;
                        case "bottom": attachment.getBottom().add(button); break;
                        default: attachment.getRight().add(button); break;
                    }
                }
                attachments.add(attachment);
            }
        }

        private static boolean bool(Element e, String name) {
            return Boolean.parseBoolean(e.getAttribute(name));
        }

        private static int num(Element e, String name) {
            return Integer.parseInt(e.getAttribute(name));
        }

        private static double dbl(Element e, String name) {
            return Double.parseDouble(e.getAttribute(name));
        }

        private static List<String> words(Element e, String name) {
            String value = e.getAttribute(name).trim();
            return value.isEmpty() ? List.of() : List.of(value.split("\\s+"));
        }
    }
}
