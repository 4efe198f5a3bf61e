package se.pelrabex.mtadmin.ui.config;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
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
        List<Window> before = Arrays.stream(Window.getWindows()).filter(Window::isShowing).toList();
        CountDownLatch done = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            try {
                opener.run();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            } finally {
                done.countDown();
            }
        });
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && !before.contains(w)) {
                    return new Modal((JDialog) w, done);
                }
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

        void close() throws InterruptedException {
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("dialog still open");
            }
        }
    }

    public static void modal(Action opener, Driver driver) throws Exception {
        Modal m = open(opener);
        edt(() -> driver.drive(m.dialog));
        m.close();
    }

    public static Driver press(String text) {
        return d -> click(d, text);
    }

    public static void click(Container c, String text) {
        find(c, AbstractButton.class, b -> text.equals(b.getText())).doClick();
    }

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
        return find(editor, type, p -> true);
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object owner, String name) throws ReflectiveOperationException {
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
            selected.setSelectedValue(type, false);
            ((AbstractButton) get(select, "btnRemove")).doClick();
        }
    }
}
