package se.pelrabex.mtadmin.ui.config;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;

/**
 * Drives Swing components the way a user would: on the event thread, through their controls,
 * including modal dialogs.
 */
public final class Ui {

    public interface Action {
        void run() throws Exception;
    }

    public interface Driver {
        void drive(JDialog dialog) throws Exception;
    }

    /**
     * Must not be called on the event thread, where invokeAndWait throws an Error. A checked
     * exception from the action reaches the caller unwrapped.
     */
    public static void edt(Action action) throws Exception {
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    action.run();
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            });
        } catch (InvocationTargetException ex) {
            Throwable t = ex.getCause() instanceof RuntimeException && ex.getCause().getCause() != null ? ex.getCause().getCause() : ex.getCause();
            if (t instanceof Error) {
                throw (Error) t;
            }
            throw (Exception) t;
        }
    }

    /**
     * Runs the opener on the event thread and returns the modal dialog it shows; close() waits
     * until the opener has returned.
     */
    public static Modal open(Action opener) throws Exception {
        // Windows already showing are remembered so that top() only ever picks a dialog opened by
        // this opener.
        List<Window> before = showing();
        // The opener is posted with invokeLater, because showing a modal dialog blocks it until
        // the dialog closes. The test thread has to keep running to find the dialog.
        CountDownLatch done = later(opener);
        // Polls every 50 ms, 100 times, so the dialog must appear within about 5 seconds.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            JDialog dialog = top(before);
            if (dialog != null) {
                return new Modal(dialog, done);
            }
        }
        throw new AssertionError("no dialog");
    }

    public static final class Modal {
        final JDialog dialog;
        private final CountDownLatch done;

        Modal(JDialog dialog, CountDownLatch done) {
            this.dialog = dialog;
            this.done = done;
        }

        /**
         * This does not close the dialog. The test must close it first; this only waits up to 10
         * seconds for the opener to return.
         */
        void close() throws InterruptedException {
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("dialog still open");
            }
        }
    }

    /**
     * Runs the opener on the event thread and drives the modal dialogs it shows, one after the
     * other; returns once the opener has returned.
     */
    public static void dialogs(Action opener, Driver... drivers) throws Exception {
        List<Window> before = showing();
        CountDownLatch done = later(opener);
        for (Driver driver : drivers) {
            JDialog dialog = null;
            // Up to 200 polls of 50 ms, about 10 seconds per dialog.
            for (int i = 0; i < 200 && dialog == null; i++) {
                Thread.sleep(50);
                dialog = top(before);
            }
            if (dialog == null) {
                throw new AssertionError("no dialog");
            }
            JDialog shown = dialog;
            // The modal dialog runs its own event loop, so the event thread is free to run the
            // driver.
            edt(() -> driver.drive(shown));
            // Waits until this dialog is closed or covered, so the next driver does not get it
            // again. After about 10 seconds it moves on without failing.
            for (int i = 0; i < 200 && top(before) == shown; i++) {
                Thread.sleep(50);
            }
        }
        // Fails if the opener shows more dialogs than there are drivers, since it then does not
        // return.
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("a dialog is still open");
        }
    }

    private static List<Window> showing() {
        return Arrays.stream(Window.getWindows()).filter(Window::isShowing).toList();
    }

    /** The showing dialog, opened since before, that shows no dialog of its own. */
    private static JDialog top(List<Window> before) {
        // A dialog that owns a showing window is skipped, so a nested dialog wins over its parent.
        return (JDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()
                && !before.contains(w) && Arrays.stream(w.getOwnedWindows()).noneMatch(Window::isShowing))
                .findFirst().orElse(null);
    }

    /**
     * Runs the opener on the event thread; the latch opens once the opener has returned.
     */
    private static CountDownLatch later(Action opener) {
        CountDownLatch done = new CountDownLatch(1);
        // An exception from the opener is thrown on the event thread, not to the test. The finally
        // still opens the latch, so waits end.
        SwingUtilities.invokeLater(() -> {
            try {
                opener.run();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            } finally {
                done.countDown();
            }
        });
        return done;
    }


    public static Driver press(String text) {
        return d -> click(d, text);
    }

    /** Closes the dialog as its window's close button does. */
    public static Driver close() {
        // Only posts the closing event; the dialog's close operation and listeners decide what
        // follows.
        return d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
    }

    public static void click(Container c, String text) {
        // Throws NullPointerException when no button has that text, since find gives null.
        find(c, AbstractButton.class, b -> text.equals(b.getText())).doClick();
    }

    /**
     * Depth first, parents before their children; null when nothing matches.
     */
    public static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Shows the editor section with that title and returns its panel.
     */
    static <T extends Component> T section(JConfigEditor editor, String title, Class<T> type) {
        click(editor, title);
        // Takes the first component of that type anywhere in the editor, not only in the shown
        // section.
        return find(editor, type, p -> true);
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField sees only the class's own fields, so each superclass is tried in turn.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException ex) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Switches the selector to a chosen list and moves the types out of it, as the arrow button
     * does.
     */
    static void exclude(JSelectFromAvailable select, String... types) throws ReflectiveOperationException {
        ((AbstractButton) get(select, "btnCustom")).doClick();
        JList<?> selected = get(select, "lstSelected");
        for (String type : types) {
            // A type not in the list clears the selection, so the remove click then has nothing
            // selected.
            selected.setSelectedValue(type, false);
            ((AbstractButton) get(select, "btnRemove")).doClick();
        }
    }
}
