/*
 * Gives each row of a configuration list an icon chosen by the row's type. Repository rows get one
 * of two icons depending on whether they carry a configuration, and configuration templates get a
 * third icon. Any other value is left exactly as the parent renderer produced it.
 */
package se.pelrabex.mtadmin.ui.swing;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.ui.laf.HiDpiIcon;
import se.pelrabex.mt.ui.renderers.UIListCellRenderer;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.config.ConfigurationTemplate;
import se.pelrabex.mtadmin.config.Repository;

public class ConfigurationListCellRenderer extends UIListCellRenderer
{
    private final AppContext ctx;
    private final Icon repositoryWithConfigIcon;
    private final Icon repositoryWithoutConfigIcon;
    private final Icon templateConfigIcon;
    
    public ConfigurationListCellRenderer(AppContext ctx)
    {
        this.ctx = ctx;
        // The icons are loaded once and reused for every cell, because Swing calls the renderer on
        // each repaint.
        repositoryWithConfigIcon = new HiDpiIcon(URLS.createURL("icon:t24/object_cube.png"));
        repositoryWithoutConfigIcon = new HiDpiIcon(URLS.createURL("icon:t24/object_cube.png"));
        templateConfigIcon = new HiDpiIcon(URLS.createURL("icon:t24/clipboard_checks.png"));        
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // The parent renderer supplies the label and its text. This method only swaps the icon, so
        // it relies on that component being a JLabel.
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof Repository)
        {
            // A repository whose getConfig returns null has no configuration attached and takes
            // the without-config icon.
            if ( ((Repository) value).getConfig() == null )
            {
                label.setIcon(repositoryWithoutConfigIcon);
            } 
            else
            {
                label.setIcon(repositoryWithConfigIcon);
            }
        } 
        else if (value instanceof ConfigurationTemplate ){
            label.setIcon(templateConfigIcon);
        }
        return label;
    }    
    
}
