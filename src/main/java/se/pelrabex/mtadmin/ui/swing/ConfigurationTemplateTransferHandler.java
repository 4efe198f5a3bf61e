/*
 * Lets a user drag a configuration template from one list and drop it on a repository row in
 * another list, which applies the template to that repository. On export, the dragged list's
 * selected value is wrapped with a data flavor built in the constructor. On import, only drops on
 * the list given to setDestList that carry that same flavor are accepted, so setDestList must be
 * called before a drag or every drop is refused. An accepted drop asks for confirmation in a
 * warning dialog and, on yes, passes the template and repository to the service.
 */
package se.pelrabex.mtadmin.ui.swing;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.TransferHandler;

import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.config.ConfigurationTemplate;
import se.pelrabex.mtadmin.config.Repository;
import se.pelrabex.mtadmin.services.ConfigService;

public class ConfigurationTemplateTransferHandler extends TransferHandler
{
    private JList sourceList;
    private JList destList;
    private ConfigService service;
        
    private DataFlavor flavor;
    private AppContext ctx;

    public ConfigurationTemplateTransferHandler(AppContext ctx, ConfigService service)
    {
        this.service = service;
        this.ctx = ctx;
        // This one flavor instance builds transferables, is tested in canImport and is used to
        // read the data back, which keeps the three steps matched.
        flavor = new DataFlavor(service.getClass(), service.toString());
    }

    public void setDestList(JList destList)
    {
        this.destList = destList;
    }

    public void setSourceList(JList sourceList)
    {
        this.sourceList = sourceList;
    }
    
    
    @Override
    public boolean canImport(TransferHandler.TransferSupport info)
    {
        return info.getComponent() == destList && info.isDataFlavorSupported(flavor);
    }

    @Override
    protected Transferable createTransferable(JComponent c)
    {
        ConfigurationTemplate template = exportConfigurationTemplate(c);
        // A drag with nothing selected carries nothing.
        return template == null ? null : new ConfigurationTemplateTransferable(template, flavor);
    }

    @Override
    public int getSourceActions(JComponent c)
    {
        // Only LINK is offered and exportDone does nothing, so the source list keeps the template
        // after a drop.
        return LINK;
    }

    @Override
    public boolean importData(TransferHandler.TransferSupport info)
    {
        // Paste and other imports that are not drops are rejected, since only a drop has a target
        // row.
        if (!info.isDrop())
        {
            return false;
        }
        JList list = (JList) info.getComponent();
        DefaultListModel listModel = (DefaultListModel) list.getModel();
        JList.DropLocation dropLocation = (JList.DropLocation) info.getDropLocation();
        int index = dropLocation.getIndex();
        // A drop below the last row falls on no repository and is refused.
        if (index == -1)
        {
            return false;
        }
        // This cast requires every element of the destination model to be a Repository.
        Repository repository = (Repository) listModel.get(index);
        Transferable transferable = info.getTransferable();
        ConfigurationTemplate template;        
        try
        {
            template = (ConfigurationTemplate) transferable.getTransferData(flavor);
        } catch (Exception e)
        {
            return false;
        }
        int response = JOptionPane.showConfirmDialog(ctx.getApplicationFrame(), String.format(
                "<html>You are about to apply the configuration '%s' to the repository '%s',<br>this could invalidate models and/or"
                + " objects in the repository.<br>Are you sure you want to continue?</html>", template.getName(), repository.getName()),
                "Apply repository configuration?", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE
        );
        // Choosing No or closing the dialog leaves the repository untouched and reports the import
        // as failed.
        if (response == JOptionPane.YES_OPTION)
        {
            service.applyTemplate(template, repository);
            return true;
        } else
        {
            return false;
        }
    }

    @Override
    protected void exportDone(JComponent c, Transferable data, int action)
    {
    }

    protected ConfigurationTemplate exportConfigurationTemplate(JComponent c)
    {
        // The component must be a JList whose selection is a ConfigurationTemplate or empty. An
        // empty selection returns null, and createTransferable then makes no transfer.
        JList list = (JList) c;
        return (ConfigurationTemplate) list.getSelectedValue();
    }
}
