/*
 * Helpers that find components in the profile editor's tree, click its side-bar sections, check
 * boxes and locks, and turn what each section shows into text that tests can compare. Every lookup
 * goes through all, which walks the tree depth first, so the first match in that walk wins.
 * section, toggle and clickLock change what the editor shows. shown clicks through every section
 * in turn and leaves the last one showing. Each call works on the components directly, on the
 * calling thread.
 */
package se.pelrabex.mtadmin.ui.profile;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.CellRendererPane;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Works the profile editor's components as a user would, and reads back what it shows.
 */
public class ProfileEditorDriver {

    /**
     * The walk is pre-order: a component is added before the components inside it, so the results
     * follow the nesting order. The list is empty when nothing matches.
     */
    public static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            // Renderer panes only hold components borrowed for painting cells, so the walk does
            // not go into them, but the pane itself is still collected if it matches the type.
            if (c instanceof Container && !(c instanceof CellRendererPane)) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    /**
     * A miss does not return null; it fails the test at once with the type's simple name, for
     * example "No JTable found".
     */
    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        return all(root, type).stream().filter(test).findFirst()
                .orElseThrow(() -> new AssertionError("No " + type.getSimpleName() + " found"));
    }

    /**
     * Shows the side-bar section with this button text.
     */
    public static void section(Container editor, String title) {
        // JCheckBox is a JToggleButton, so check boxes are left out and only side-bar buttons can
        // match.
        find(editor, JToggleButton.class, b -> !(b instanceof JCheckBox) && title.equals(b.getText())).doClick();
    }

    /**
     * The row or section header holding the label or check box with this text.
     */
    public static JProfilePanel row(Container root, String text) {
        Component c = find(root, Component.class, x -> x instanceof JLabel && text.equals(((JLabel) x).getText())
                || x instanceof AbstractButton && text.equals(((AbstractButton) x).getText()));
        // Walks up from the matched label or button to the enclosing panel; SwingUtilities gives
        // null when no JProfilePanel encloses it.
        return (JProfilePanel) SwingUtilities.getAncestorOfClass(JProfilePanel.class, c);
    }

    public static void toggle(Container root, String text) {
        // Takes the first check box anywhere in the row, which need not be the one carrying the
        // text.
        find(row(root, text), JCheckBox.class, b -> true).doClick();
    }

    /**
     * Clicks the row's lock: its first label with no text that is not a help link.
     */
    public static void clickLock(Container row) {
        JLabel lock = find(row, JLabel.class, l -> !(l instanceof JHelpLabel) && (l.getText() == null || l.getText().isEmpty()));
        // The event has time 0, no modifiers, position 1,1 and one click. It is handed straight to
        // the listeners instead of being posted, so it runs at once and only mouseReleased
        // handlers see it.
        MouseEvent e = new MouseEvent(lock, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false);
        for (MouseListener l : lock.getMouseListeners()) {
            l.mouseReleased(e);
        }
    }

    /**
     * What each side-bar section shows: locks, check boxes, labels, texts, choices and table rows,
     * with the fields that are turned off marked.
     */
    public static Map<String, String> shown(Container editor) {
        Map<String, String> sections = new LinkedHashMap<>();
        // The button list is taken once, before any click. Sections are therefore visited in
        // side-bar order, and a later section with the same text overwrites an earlier one in the
        // map.
        for (JToggleButton button : all(editor, JToggleButton.class)) {
            if (!(button instanceof JCheckBox)) {
                button.doClick();
                StringBuilder out = new StringBuilder();
                // Describes the whole editor right after the click, so it reads the section that
                // is now on display.
                describe(editor, out);
                sections.put(button.getText(), out.toString());
            }
        }
        return sections;
    }

    private static void describe(Container root, StringBuilder out) {
        for (Component c : root.getComponents()) {
            // Only check boxes and text fields carry this marker.
            String off = c.isEnabled() ? "" : " (off)";
            if (c instanceof JCheckBox) {
                out.append(' ').append(((JCheckBox) c).getText()).append(((JCheckBox) c).isSelected() ? " [x]" : " [ ]").append(off);
            } else if (c instanceof JLabel && !(c instanceof JHelpLabel)) {
                String text = ((JLabel) c).getText();
                // A label with no text is a lock: an enabled one reads as locked and a disabled
                // one as open, each on a new line.
                out.append(text == null || text.isEmpty() ? (c.isEnabled() ? "\n[locked]" : "\n[open]") : " " + text);
            } else if (c instanceof JTextComponent) {
                out.append(" '").append(((JTextComponent) c).getText()).append('\'').append(off);
            } else if (c instanceof JComboBox) {
                // Appends the selected item's text, or "null" when nothing is selected.
                out.append(' ').append(((JComboBox<?>) c).getSelectedItem());
            } else if (c instanceof JTable) {
                JTable table = (JTable) c;
                for (int i = 0; i < table.getRowCount(); i++) {
                    // Writes one line per row with column 1 before column 0; the walk does not go
                    // inside the table.
                    out.append('\n').append(table.getValueAt(i, 1)).append(' ').append(table.getValueAt(i, 0));
                }
            } else if (c instanceof Container && !(c instanceof CellRendererPane)) {
                // Only containers that match none of the branches above are searched, so the walk
                // stops at check boxes, labels, text components, combo boxes and tables.
                describe((Container) c, out);
            }
        }
    }
}
