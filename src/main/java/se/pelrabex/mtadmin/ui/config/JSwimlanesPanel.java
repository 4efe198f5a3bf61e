/*
 * Edits the swimlane part of a repository configuration: a list of object types that act as
 * swimlanes, and a table of the relations of whichever swimlane is selected. The constructor
 * installs models that read the settings list from config.getModifiableSwimlaneSettings() and the
 * selectedSwimlane field on every call, so nothing is cached. Each edit changes those settings in
 * place, fires the matching model event so the views repaint, then calls the abstract changed()
 * hook. Change events from the objects and relations panels prune swimlanes and relations whose
 * types are no longer available. The checkbox writes the editable flag straight to the config.
 */
package se.pelrabex.mtadmin.ui.config;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

import se.pelrabex.config.repository.ISwimlaneRelation;
import se.pelrabex.config.repository.ISwimlaneSetting;
import se.pelrabex.config.repository.RepositoryConfigurationImpl;
import se.pelrabex.config.repository.SwimlaneRelation;
import se.pelrabex.config.repository.SwimlaneSetting;
import se.pelrabex.mt.ui.renderers.UIListCellRenderer;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.ui.swing.ObjectTypeListCellRenderer;
import se.pelrabex.mtadmin.ui.swing.ObjectTypeTableCellRenderer;
import se.pelrabex.mtadmin.ui.swing.RelationTypeListCellRenderer;
import se.pelrabex.mtadmin.ui.swing.RelationTypeTableCellRenderer;

/**
 * Both inner models are live views over swimlanes and selectedSwimlane. Any code that changes
 * either must also fire the matching list or table event, or the views show stale or out-of-range
 * rows.
 */
public abstract class JSwimlanesPanel extends javax.swing.JPanel {
    private AppContext ctx;
    private RepositoryConfigurationImpl config;
    /**
     * Taken from the config in the constructor; the panel adds to and removes from this list
     * directly.
     */
    private List<ISwimlaneSetting> swimlanes;
    private SwimlanesListModel swimlanesModel;
    /**
     * Null when no swimlane is selected, which RelationsTableModel treats as an empty table.
     */
    private SwimlaneSetting selectedSwimlane;
    private RelationsTableModel relationsModel;
    
    /**
     * Filled by the two editor factories so that cancelCellEditors can reach every editor the
     * table uses.
     */
    private Collection<DefaultCellEditor> editors = new ArrayList<DefaultCellEditor>();

    /**
     * Called after each edit made through this panel's buttons, relation cells and checkbox. The
     * pruning done for changes in the other panels does not call it.
     */
    public abstract void changed();


    /** Creates new form JSwimlanesPanel */
    public JSwimlanesPanel(AppContext ctx, RepositoryConfigurationImpl config, 
            JObjectsPanel objectsPanel, JRelationsPanel relationsPanel) {
        this.ctx = ctx;
        this.config = config;
        initComponents();
        
        // Replaces the placeholder items from initComponents with the configured object types.
        // addSwimlane casts the selected item to String.
        cmbObjects.setModel(new DefaultComboBoxModel(ctx.getConfigResources().OBJECTS.toArray()));
        cmbObjects.setRenderer(new ObjectTypeListCellRenderer(ctx));
        
        // setModel rebuilds the table's columns from the new three-column model, dropping the four
        // placeholder columns. Editors and renderers are therefore attached after this call;
        // attached before it, they would be lost with the old columns.
        tblRelations.setModel(relationsModel = new RelationsTableModel());
        tblRelations.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Adjusting events are skipped, so only the final selection decides whether "Remove
        // selected" is enabled.
        tblRelations.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if(!e.getValueIsAdjusting()) {
                    btnRemoveRelations.setEnabled((tblRelations.getSelectedRow() >= 0));
                }
            }
        });
        
        // The combo editor writes the chosen object type back through
        // RelationsTableModel.setValueAt; column 1 works the same way for relation types.
        tblRelations.getColumnModel().getColumn(0).setCellEditor(createObjectTypeEditor());
        tblRelations.getColumnModel().getColumn(0).setCellRenderer(new ObjectTypeTableCellRenderer(ctx));

        tblRelations.getColumnModel().getColumn(1).setCellEditor(createRelationTypeEditor());
        tblRelations.getColumnModel().getColumn(1).setCellRenderer(new RelationTypeTableCellRenderer(ctx));
        
        // Must be set before the list model is installed, because SwimlanesListModel reads this
        // field on every getSize and getElementAt call.
        swimlanes = config.getModifiableSwimlaneSettings();

        lstSwimlanes.setModel(swimlanesModel = new SwimlanesListModel());
        lstSwimlanes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstSwimlanes.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if(!e.getValueIsAdjusting()) {
                    // The cast requires every entry in swimlanes to be a SwimlaneSetting. The
                    // table is refreshed right after so it shows the new swimlane's relations, or
                    // none.
                    selectedSwimlane = (SwimlaneSetting)lstSwimlanes.getSelectedValue();
                    relationsModel.fireTableDataChanged();
                    btnRemoveSwimlanes.setEnabled(selectedSwimlane != null);
                    btnAddRelation.setEnabled(selectedSwimlane != null);
                    btnRemoveRelations.setEnabled(false);
                    
                    // Discards any cell edit still open. Committing it later would call setValueAt
                    // against the newly selected swimlane and overwrite that swimlane's relation
                    // at the same row.
                    cancelCellEditors();
                }
            }
        });
        
        lstSwimlanes.setCellRenderer(new SwimlanesRenderer(ctx));
        
        // Both panels report changes to the available types, and each report prunes the settings
        // held here.
        objectsPanel.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                availableObjectsChanged();
            }
        });
        
        relationsPanel.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                availableRelationsChanged();
            }
        });

        // Synced before the listener is added, so setting the initial state neither writes back to
        // the config nor calls changed().
        cbAllowEditing.setSelected(config.isSwimlanesEditable());
        cbAllowEditing.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                JSwimlanesPanel.this.config.setSwimlanesEditable(e.getStateChange() == ItemEvent.SELECTED);
                changed();
            }
        });
    }
    
    /**
     * Both factories register their editor in editors. Each combo's items are a snapshot of the
     * resource list taken when the panel is built.
     */
    private TableCellEditor createObjectTypeEditor() {
        JComboBox cb = new JComboBox(ctx.getConfigResources().OBJECTS.toArray());
        cb.setRenderer(new ObjectTypeListCellRenderer(ctx));
        DefaultCellEditor editor = new DefaultCellEditor(cb);
        editors.add(editor);
        return editor;
    }
    
    private TableCellEditor createRelationTypeEditor() {
        JComboBox cb = new JComboBox(ctx.getConfigResources().RELATIONS.toArray());
        cb.setRenderer(new RelationTypeListCellRenderer(ctx));
        DefaultCellEditor editor = new DefaultCellEditor(cb);
        editors.add(editor);
        return editor;
    }
    
    private void addSwimlane() {
        // The type comes from the combo box. Adding a type already in the list gives a second
        // swimlane with that type.
        SwimlaneSetting newSetting = new SwimlaneSetting((String)cmbObjects.getSelectedItem());
        swimlanesModel.addSwimlane(newSetting);
        
        changed();
    }
    
    
    private void removeSwimlane() {
        // Removing through the model fires the removal event, which lets the list drop its
        // selection. The selection listener then resets selectedSwimlane and disables the buttons.
        swimlanesModel.removeSwimlane(selectedSwimlane);
        
        changed();
    }
    
    private void addRelation() {
        if(selectedSwimlane != null) {
            // A new relation starts with the first configured object type, the first relation type
            // and "FORWARD"; the user edits the cells afterwards. If either resource list is
            // empty, get(0) throws IndexOutOfBoundsException.
            SwimlaneRelation rel = new SwimlaneRelation(
                    ctx.getConfigResources().OBJECTS.get(0),
                    ctx.getConfigResources().RELATIONS.get(0),
                    "FORWARD");
            selectedSwimlane.addRelation(rel);
            // The new row is taken to be the last one. If the swimlane now has three relations,
            // row 2 is announced. This holds only while addRelation appends.
            int row = selectedSwimlane.getRelations().size() - 1;
            relationsModel.fireTableRowsInserted(row, row);
            
            changed();
        }
    }
    
    private void removeRelation() {
        // Table rows map straight to getRelations indices because no sorter is set. A row other
        // than -1 also means selectedSwimlane is non-null, since the model reports zero rows
        // without it.
        int row = tblRelations.getSelectedRow();
        if(row != -1) {
            selectedSwimlane.removeRelation((SwimlaneRelation)selectedSwimlane.getRelations().get(row));
            relationsModel.fireTableRowsDeleted(row, row);
            
            changed();
        }
    }
    
    
    private void availableObjectsChanged() {
        // One set checks both each swimlane's own type and the target type of each of its
        // relations.
        Set<String> objects = config.getAvailableObjectTypes("swimlanemodel");
        
        ListIterator<ISwimlaneSetting> it = swimlanes.listIterator();
        while(it.hasNext()) {
            SwimlaneSetting setting = (SwimlaneSetting)it.next();
            if(!objects.contains(setting.getObjectType())) {
                // A swimlane whose object type is no longer available for swimlane models is
                // dropped entirely, relations and all, through the iterator so the list can shrink
                // mid-loop. The list is told the index it had, so a selection on it is dropped and
                // one below it moves up.
                it.remove();
                swimlanesModel.fireIntervalRemoved(it.nextIndex());
            }
            else {
                // The loop walks a copy, so removeRelation can change the setting's own list
                // without disturbing the iteration.
                List<ISwimlaneRelation> list = new ArrayList<ISwimlaneRelation>(setting.getRelations());
                Iterator<ISwimlaneRelation> it2 = list.iterator();
                while(it2.hasNext()) {
                    SwimlaneRelation rel = (SwimlaneRelation)it2.next();
                    if(!objects.contains(rel.getObjectType())) {
                        setting.removeRelation(rel);
                    }
                }
            }
        }
        // Both are refreshed after the loop: a kept swimlane may have lost rows, and the list was
        // told of each removal as it happened.
        swimlanesModel.fireContentsChanged();
        relationsModel.fireTableDataChanged();
    }
    
    private void availableRelationsChanged() {
        // Only relations are pruned here. A swimlane is kept even if it is left with none, and the
        // list is not refreshed because its labels depend only on object types.
        Set<String> relations = config.getAvailableRelationTypes();
        
        for(ISwimlaneSetting setting : swimlanes) {
            List<ISwimlaneRelation> list = new ArrayList<ISwimlaneRelation>(setting.getRelations());
            Iterator<ISwimlaneRelation> it = list.iterator();
            while(it.hasNext()) {
                SwimlaneRelation rel = (SwimlaneRelation)it.next();
                if(!relations.contains(rel.getRelationType())) {
                    ((SwimlaneSetting)setting).removeRelation(rel);
                }
            }
        }
        relationsModel.fireTableDataChanged();
    }
    
    /**
     * Cancelling rather than stopping discards the pending value, so no setValueAt call is made.
     */
    private void cancelCellEditors() {
        for(DefaultCellEditor editor : editors) {
            editor.cancelCellEditing();
        }
    }

    /**
     * Adds and removes go through this model so each change to swimlanes fires the matching
     * interval event.
     */
    private class SwimlanesListModel extends AbstractListModel {

        @Override
        public Object getElementAt(int index) {
            return swimlanes.get(index);
        }

        @Override
        public int getSize() {
            return swimlanes.size();
        }
        
        public void addSwimlane(SwimlaneSetting setting) {
            swimlanes.add(setting);
            // The new setting is appended. With two swimlanes already present it lands at index 2,
            // and the event reports the interval 2 to 2.
            fireIntervalAdded(this, swimlanes.size() - 1, swimlanes.size() - 1);
        }
        
        public void removeSwimlane(SwimlaneSetting setting) {
            // indexOf matches by equals. A setting not in the list, including null when nothing is
            // selected, leaves the list unchanged and fires nothing.
            int index = swimlanes.indexOf(setting);
            if(index != -1) {
                swimlanes.remove(index);
                fireIntervalRemoved(this, index, index);
            }
        }

        void fireContentsChanged() {
            fireContentsChanged(this, getSize() - 1, getSize() - 1);
        }

        /**
         * Gives the outer class a single-index form of the protected fire method, used while
         * pruning.
         */
        void fireIntervalRemoved(int index) {
            fireIntervalRemoved(this, index, index);
        }
    }
    
    /**
     * The base renderer supplies selection colours and the label. Text and icon are then replaced
     * with the display name and symbol of the swimlane's object type.
     */
    private class SwimlanesRenderer extends UIListCellRenderer {
        private AppContext ctx;
        
        public SwimlanesRenderer(AppContext ctx) {
            this.ctx = ctx;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            // Every value in the list must be a SwimlaneSetting, or this cast throws.
            String objectType = ((SwimlaneSetting)value).getObjectType();
            label.setText(ctx.getConfigResources().getObjectTypeString(objectType));
            label.setIcon(ctx.getSymbolIcon(objectType));

            return label;
        }
    }
    
    private class RelationsTableModel extends AbstractTableModel {
        
        @Override
        public int getColumnCount() {
            // The third column always shows an empty string and cannot be edited.
            return 3;
        }

        @Override
        public int getRowCount() {
            return selectedSwimlane == null ? 0 : selectedSwimlane.getRelations().size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            if(selectedSwimlane == null) {
                return null;
            }
            // rowIndex indexes the selected swimlane's relations directly, as removeRelation does.
            SwimlaneRelation rel = (SwimlaneRelation)selectedSwimlane.getRelations().get(rowIndex);
            if(columnIndex == 0) {
                return rel.getObjectType();
            }
            else if(columnIndex == 1) {
                return rel.getRelationType();
            }
            else {
                return "";
            }
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // Only columns 0 and 1 change the relation and call changed(); writes to other columns
            // are ignored. The value is cast to String, so the editor items must be Strings.
            if(selectedSwimlane != null) {
                SwimlaneRelation rel = (SwimlaneRelation)selectedSwimlane.getRelations().get(rowIndex);
                if(columnIndex == 0) {
                    rel.setObjectType((String)aValue);
                    changed();
                }
                else if(columnIndex == 1) {
                    rel.setRelationType((String)aValue);
                    changed();
                }
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex < 2;
        }

        @Override
        public String getColumnName(int column) {
            if(column == 0) {
                return "Object placed in swimlane";
            }
            else if(column == 1) {
                return "Relation from swimlane to placed object";
            }
            else {
                return "";
            }
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    //GEN-BEGIN:initComponents
    private void initComponents() {

        // Generated layout code. The list, table and combo models set here are placeholders that
        // the constructor replaces.
        jLabel1 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        lstSwimlanes = new javax.swing.JList();
        jLabel2 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        tblRelations = new javax.swing.JTable();
        btnAddSwimlane = new javax.swing.JButton();
        btnRemoveSwimlanes = new javax.swing.JButton();
        btnAddRelation = new javax.swing.JButton();
        cmbObjects = new javax.swing.JComboBox();
        btnRemoveRelations = new javax.swing.JButton();
        cbAllowEditing = new javax.swing.JCheckBox();

        jLabel1.setText("Object types acting as swimlanes:");

        // Replaced by SwimlanesListModel in the constructor.
        lstSwimlanes.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane1.setViewportView(lstSwimlanes);

        jLabel2.setText("Relations to objects placed in the currently selected swimlane:");

        // Replaced by RelationsTableModel. That swap also resets the columns from four to three.
        tblRelations.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane2.setViewportView(tblRelations);

        btnAddSwimlane.setText("Add");
        btnAddSwimlane.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddSwimlaneActionPerformed(evt);
            }
        });

        btnRemoveSwimlanes.setText("Remove");
        // The swimlane and relation buttons start disabled; the two selection listeners enable
        // them.
        btnRemoveSwimlanes.setEnabled(false);
        btnRemoveSwimlanes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRemoveSwimlanesActionPerformed(evt);
            }
        });

        btnAddRelation.setText("Add relation");
        btnAddRelation.setEnabled(false);
        btnAddRelation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddRelationActionPerformed(evt);
            }
        });

        // Replaced in the constructor by the configured object types.
        cmbObjects.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        btnRemoveRelations.setText("Remove selected");
        btnRemoveRelations.setEnabled(false);
        btnRemoveRelations.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRemoveRelationsActionPerformed(evt);
            }
        });

        // Overwritten in the constructor with the config's editable flag.
        cbAllowEditing.setSelected(true);
        cbAllowEditing.setText("Allow editing of settings");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Rows from top to bottom: label and checkbox, swimlane list, type combo with Add and
        // Remove, table label, relations table, relation buttons.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 603, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 603, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(cmbObjects, javax.swing.GroupLayout.PREFERRED_SIZE, 155, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnAddSwimlane)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnRemoveSwimlanes))
                    .addComponent(jLabel2, javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 276, Short.MAX_VALUE)
                        .addComponent(cbAllowEditing))
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(btnAddRelation)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnRemoveRelations)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(cbAllowEditing))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 115, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cmbObjects, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnAddSwimlane)
                    .addComponent(btnRemoveSwimlanes))
                .addGap(18, 18, 18)
                .addComponent(jLabel2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 145, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btnAddRelation)
                    .addComponent(btnRemoveRelations))
                .addContainerGap(49, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Each button handler delegates to the matching private method, which carries the logic and
     * the change notification.
     */
    private void btnAddSwimlaneActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAddSwimlaneActionPerformed
        addSwimlane();
    }//GEN-LAST:event_btnAddSwimlaneActionPerformed

    private void btnRemoveSwimlanesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnRemoveSwimlanesActionPerformed
        removeSwimlane();
    }//GEN-LAST:event_btnRemoveSwimlanesActionPerformed

    private void btnAddRelationActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAddRelationActionPerformed
        addRelation();
    }//GEN-LAST:event_btnAddRelationActionPerformed

    private void btnRemoveRelationsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnRemoveRelationsActionPerformed
        removeRelation();
    }//GEN-LAST:event_btnRemoveRelationsActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnAddRelation;
    private javax.swing.JButton btnAddSwimlane;
    private javax.swing.JButton btnRemoveRelations;
    private javax.swing.JButton btnRemoveSwimlanes;
    private javax.swing.JCheckBox cbAllowEditing;
    private javax.swing.JComboBox cmbObjects;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JList lstSwimlanes;
    private javax.swing.JTable tblRelations;
    // End of variables declaration//GEN-END:variables
}
