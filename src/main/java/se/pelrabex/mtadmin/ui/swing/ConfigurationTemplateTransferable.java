/*
 * Hands the template to a drop target only under the one flavor passed at construction.
 * getTransferData returns the very template object it was given, not a copy, and throws
 * UnsupportedFlavorException for any other flavor.
 */
package se.pelrabex.mtadmin.ui.swing;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import se.pelrabex.mtadmin.config.ConfigurationTemplate;

/**
 * A dragged configuration template, offered only under the flavor of the handler that made it.
 */
public class ConfigurationTemplateTransferable implements Transferable
{
    private final ConfigurationTemplate template;
    private final DataFlavor flavor;

    public ConfigurationTemplateTransferable(ConfigurationTemplate template, DataFlavor flavor)
    {
        this.template = template;
        this.flavor = flavor;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors()
    {
        // A fresh array on each call, so a caller cannot alter the stored flavor list.
        return new DataFlavor[] { flavor };
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor f)
    {
        return flavor.equals(f);
    }

    @Override
    public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException
    {
        if (!isDataFlavorSupported(f))
        {
            throw new UnsupportedFlavorException(f);
        }
        return template;
    }
}
