package se.pelrabex.mtadmin.ui.config;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import se.pelrabex.config.repository.RepositoryConfigurationImpl;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.ui.profile.JHelpLabel;

/**
 * Base panel for one section of the configuration editor. The panel edits config directly and
 * reports each edit to its change listeners.
 */
public abstract class JConfigPanel extends JPanel {

    /**
     * A listener added twice is called twice.
     */
    private EventListenerList listeners = new EventListenerList();
    protected AppContext ctx;
    protected RepositoryConfigurationImpl config;

    /**
     * Both fields are set before a subclass builds its components, which already use them.
     */
    public JConfigPanel(AppContext ctx, RepositoryConfigurationImpl config) {
        this.ctx = ctx;
        this.config = config;
    }

    protected abstract String getTitle();

    protected abstract Icon getIcon();

    public void addChangeListener(ChangeListener l) {
        listeners.add(ChangeListener.class, l);
    }

    /**
     * The event source is this panel.
     */
    protected void changed() {
        // One event is shared by every listener of this change.
        ChangeEvent evt = new ChangeEvent(this);
        // getListeners returns a new array, so a listener added during the loop is first called on
        // the next change.
        for (ChangeListener l : listeners.getListeners(ChangeListener.class)) {
            l.stateChanged(evt);
        }
    }

    /**
     * Clears the text of every help label inside the container, at any depth, so only their icons
     * show.
     */
    protected void removeTextFromHelpLabels(Container container) {
        for (Component c : container.getComponents()) {
            // The children of a help label are not searched.
            if (c instanceof JHelpLabel) {
                ((JHelpLabel) c).setText("");
            } else if (c instanceof Container) {
                removeTextFromHelpLabels((Container) c);
            }
        }
    }
}
