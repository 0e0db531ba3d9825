/*
 * Builds a three-tab palette of draggable items: library components from data.getRenvimexLibDir(),
 * user components from data.getLibDir() and PNG icons from data.getIconDir(). Each tab has a
 * folder combo and a list, and the two component tabs also have a category combo. Choosing a
 * folder or category rescans the disk, turns each .svg into a cached 32-pixel PNG thumbnail, and
 * fills parallel name, image and type arrays whose indexes are what the list models hold.
 * Selecting an entry pushes its full path into the editor's selected node as the "svgopen" value,
 * and dragging an entry exports that same path as text. Folder and category indexes are kept in
 * fields so that opening or activating the window reloads the same view.
 */
package org.renvimex.editor.svgeditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.jdesktop.swingx.util.OS;
import org.netbeans.api.settings.ConvertAsProperties;
import org.renvimex.datamodule.data;
import org.renvimex.editor.svgeditor.svglib.svgImport.importSVG;
import org.renvimex.hmi.svgeditor.Editor;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.lookup.InstanceContent;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Palette of library components, user components and icons that can be dragged into the editor.
 */
@ConvertAsProperties(dtd = "-//org.renvimex.editor.svgeditor//svganim//EN",
autostore = false)
@TopComponent.Description(
	preferredID = "svganimTopComponent",
	iconBase = "org/renvimex/editor/svgeditor/Constructor.png", 
	persistenceType = TopComponent.PERSISTENCE_ALWAYS
)
public final class svganimTopComponent extends TopComponent implements ExplorerManager.Provider {

    /**
     * Lookup content that setContentItem replaces with the single path of the most recently
     * previewed item.
     */
    private InstanceContent content = new InstanceContent();

    
    /**
     * Explorer manager returned by getExplorerManager and wired into the component lookup in the
     * constructor; loadNodeInfo roots it at the editor's currently selected node.
     */
    private final ExplorerManager mgr = new ExplorerManager();
 
    /**
     * Stores the given path as the "svgopen" value of the first node selected in the current
     * editor frame, then re-roots the explorer manager on that node. A missing link anywhere in
     * the Editor, handles manager, current handle or SVG frame chain, or a null selection, makes
     * it return without any change. An empty selection array fails at n[0]; the outer handler
     * catches and prints that. componentDeactivated calls it with "" to clear the value.
     */
    public void loadNodeInfo(String svgopen){
        try{  
        final Node[] n;
        if (Editor.getEditor()==null) return;
        if (Editor.getEditor().getHandlesManager() == null) return;
        if (Editor.getEditor().getHandlesManager().getCurrentHandle() == null) return;
        if (Editor.getEditor().getHandlesManager().getCurrentHandle().getSVGFrame()==null) return;
        n = Editor.getEditor().getHandlesManager().getCurrentHandle().getSVGFrame().getSelNode();
        if ( n == null) return;
        // Going through Node.EMPTY first makes the final root and selection calls a real change
        // even when n[0] was already the root and the selected node, so the manager reports the
        // change again.
        try {
            n[0].setValue("svgopen", svgopen);
            mgr.setRootContext(Node.EMPTY);
            Node[] setsel = new Node[1];
            setsel[0]=Node.EMPTY;
            mgr.setSelectedNodes(setsel);
            mgr.setRootContext(n[0]);  
            mgr.setSelectedNodes(n);
        } catch (PropertyVetoException ie) {
            data.printStackTrace(ie);
        }
        }catch(Exception E){data.printStackTrace(E);}
    }

    
    /**
     * Set while loadCompIcons refills comboFilter. The refill fires item events, and this flag
     * makes comboFilterItemStateChanged ignore them instead of calling back into loadCompIcons in
     * the middle of a rebuild.
     */
    private Boolean disableFilterCombo = false;

    /**
     * Sets the window-system client flags and puts the explorer manager into the lookup. It then
     * leaves renderer setup and the first folder scan to a task that runs once the main window is
     * ready.
     */
    public svganimTopComponent() {
        initComponents();
        // disable maximization of tabs:
        putClientProperty("netbeans.winsys.tc.maximization_disabled", Boolean.TRUE);
        // keep slide-in window size same as tab's preferred size (in case auto hide is set):
        putClientProperty("netbeans.winsys.tc.keep_preferred_size_when_slided_in", Boolean.TRUE);
        // disable close action on tabs:
        putClientProperty("netbeans.winsys.tc.closing_disabled", Boolean.TRUE);
        // register our explorer manager as provider of lookup's content:
        associateLookup(ExplorerUtils.createLookup(mgr, getActionMap()));

        // Points the editor's library path at the Renvimex library folder and marks it as an SVG
        // library. The icon folder combo and list are shown only while isSvgLib is true. With no
        // editor yet, all of this is skipped and the icon controls keep their default visibility.
        try {
            if ((Editor.getEditor() != null)) {

                    Editor.getEditor().editorData.cestaLib = new File(data.getRenvimexLibDir());
                    Editor.getEditor().editorData.isSvgLib = true;
                    
                if (Editor.getEditor().editorData.cestaLib != null) {
                    jScrollPaneIcon.setVisible(Editor.getEditor().editorData.isSvgLib);
                    jComboBoxDirIcon.setVisible(Editor.getEditor().editorData.isSvgLib);
                }
            }
        } catch (Exception e) {
            data.printStackTrace(e);
        }
        
        // Runs after the main window is up. It sets the localized title and gives each list a
        // renderer bound to its own array set: 0 for components, 1 for user components, 2 for
        // icons. It then fills each folder combo and selects the first folder.
        WindowManager.getDefault().invokeWhenUIReady(new Runnable() {

            @Override
            public void run() {
                setName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("LIBRARY"));

                // doplneni seznamu komponent z knihovny
                ComboBoxRenderer cbr = new ComboBoxRenderer(0);
                // The renderer's preferred size follows the list's current size. A list not yet
                // laid out reports 0, so 100 is used instead; a width of 0 and a height of 250
                // give a size of 100 x 250.
                int rW = jListDataComp.getWidth();
                int rH = jListDataComp.getHeight();
                if (rW <= 0) {
                    rW = 100;
                }
                if (rH <= 0) {
                    rH = 100;
                }
                cbr.setPreferredSize(new Dimension(rW, rH));
                jListDataComp.setCellRenderer(cbr);
                // Selecting index 0 reloads the list only when the item handler sees an index
                // different from selComponent, which starts at 0. componentOpened and
                // componentActivated call loadCompIcons directly.
                loadComp(0, null);
                
                // doplneni seznamu komponent z knihovny uzivatele
                ComboBoxRenderer cbru = new ComboBoxRenderer(1);
                int rWu = jListDataCompUser.getWidth();
                int rHu = jListDataCompUser.getHeight();
                if (rWu <= 0) {
                    rWu = 100;
                }
                if (rHu <= 0) {
                    rHu = 100;
                }
                cbru.setPreferredSize(new Dimension(rWu, rHu));
                jListDataCompUser.setCellRenderer(cbru);
                // Same setup for the user library. loadUser also accepts a missing
                // data.getLibDir() folder, which leaves the combo empty.
                loadUser(0, null);

                // doplneni seznamu komponent z knihovny ikon
                ComboBoxRenderer cbri = new ComboBoxRenderer(2);
                int rW2 = jListDataIcon.getWidth();
                int rH2 = jListDataIcon.getHeight();
                if (rW2 <= 0) {
                    rW2 = 100;
                }
                if (rH2 <= 0) {
                    rH2 = 100;
                }
                cbri.setPreferredSize(new Dimension(rW2, rH2));
                jListDataIcon.setCellRenderer(cbri);
                // The icon tab uses plain PNG folders under data.getIconDir() and has no category
                // combo.
                loadIcon(0, null);
            }
        });
    }


    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroupType = new javax.swing.ButtonGroup();
        jTabbedPaneUserComponents = new javax.swing.JTabbedPane();
        jPanelComponents = new javax.swing.JPanel();
        jComboBoxDirComponent = new javax.swing.JComboBox<>();
        jScrollPaneComponent = new javax.swing.JScrollPane();
        jListDataComp = new DNDList();
        comboFilter = new javax.swing.JComboBox<>();
        labelFilter = new javax.swing.JLabel();
        jPanelUserComponents = new javax.swing.JPanel();
        jComboBoxDirUser = new javax.swing.JComboBox<>();
        comboFilterUser = new javax.swing.JComboBox<>();
        labelFilterUser = new javax.swing.JLabel();
        jScrollPaneUser = new javax.swing.JScrollPane();
        jListDataCompUser = new DNDList();
        jPanelIcons = new javax.swing.JPanel();
        jComboBoxDirIcon = new javax.swing.JComboBox<>();
        jScrollPaneIcon = new javax.swing.JScrollPane();
        jListDataIcon = new DNDList();

        // 220 by 600 is the preferred size of the whole palette; the GroupLayout below lets the
        // tabbed pane fill it.
        setPreferredSize(new java.awt.Dimension(220, 600));

        jTabbedPaneUserComponents.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jTabbedPaneUserComponentsStateChanged(evt);
            }
        });

        jComboBoxDirComponent.setFont(jComboBoxDirComponent.getFont());
        jComboBoxDirComponent.setMaximumRowCount(20);
        // Placeholder items; loadComp replaces them with the real folder names.
        jComboBoxDirComponent.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxDirComponent.setAutoscrolls(true);
        jComboBoxDirComponent.setFocusable(false);
        jComboBoxDirComponent.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBoxDirComponentItemStateChanged(evt);
            }
        });

        jListDataComp.setFont(jListDataComp.getFont());
        // Placeholder String model. loadCompIcons swaps in a DefaultListModel of Integer indexes,
        // and the renderer, loadPreview and the drag code all rely on those indexes.
        jListDataComp.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "Item" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jListDataComp.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // 34-pixel rows hold the 32 by 32 thumbnails made by convertSvgToPng and loadIconImages,
        // plus the 1-pixel line border the renderer puts on each side of a cell: 32 + 2 = 34.
        jListDataComp.setFixedCellHeight(34);
        // Press and release toggle the list's enabled state; jListDataCompMousePressed explains
        // why.
        jListDataComp.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jListDataCompMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jListDataCompMouseReleased(evt);
            }
        });
        jListDataComp.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                jListDataCompValueChanged(evt);
            }
        });
        jScrollPaneComponent.setViewportView(jListDataComp);

        comboFilter.setMaximumRowCount(20);
        // loadCompIcons fills this with the subfolder names of the chosen folder and hides it,
        // with its label, when the folder has no subfolders.
        comboFilter.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "All" }));
        comboFilter.setFocusable(false);
        comboFilter.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                comboFilterItemStateChanged(evt);
            }
        });

        labelFilter.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        labelFilter.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/hmi/svgeditor/resources/icons/Filter.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(labelFilter, org.openide.util.NbBundle.getMessage(svganimTopComponent.class, "svganimTopComponent.labelFilter.text")); // NOI18N

        // Components tab: folder combo on top, then the filter icon and category combo, then the
        // list filling the remaining height.
        javax.swing.GroupLayout jPanelComponentsLayout = new javax.swing.GroupLayout(jPanelComponents);
        jPanelComponents.setLayout(jPanelComponentsLayout);
        jPanelComponentsLayout.setHorizontalGroup(
            jPanelComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPaneComponent)
            .addComponent(jComboBoxDirComponent, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelComponentsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(labelFilter, javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(comboFilter, 0, 185, Short.MAX_VALUE))
        );
        jPanelComponentsLayout.setVerticalGroup(
            jPanelComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelComponentsLayout.createSequentialGroup()
                .addComponent(jComboBoxDirComponent, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(comboFilter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(labelFilter, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPaneComponent, javax.swing.GroupLayout.DEFAULT_SIZE, 519, Short.MAX_VALUE))
        );

        jTabbedPaneUserComponents.addTab(org.openide.util.NbBundle.getMessage(svganimTopComponent.class, "svganimTopComponent.jPanelComponents.TabConstraints.tabTitle"), jPanelComponents); // NOI18N

        jComboBoxDirUser.setFont(jComboBoxDirUser.getFont());
        jComboBoxDirUser.setMaximumRowCount(20);
        jComboBoxDirUser.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxDirUser.setAutoscrolls(true);
        jComboBoxDirUser.setFocusable(false);
        jComboBoxDirUser.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBoxDirUserItemStateChanged(evt);
            }
        });

        comboFilterUser.setMaximumRowCount(20);
        comboFilterUser.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "All" }));
        comboFilterUser.setFocusable(false);
        comboFilterUser.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                comboFilterUserItemStateChanged(evt);
            }
        });

        labelFilterUser.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        labelFilterUser.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/hmi/svgeditor/resources/icons/Filter.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(labelFilterUser, org.openide.util.NbBundle.getMessage(svganimTopComponent.class, "svganimTopComponent.labelFilterUser.text")); // NOI18N

        jListDataCompUser.setFont(jListDataCompUser.getFont());
        jListDataCompUser.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "Item" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jListDataCompUser.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jListDataCompUser.setFixedCellHeight(34);
        jListDataCompUser.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jListDataCompUserMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jListDataCompUserMouseReleased(evt);
            }
        });
        jListDataCompUser.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                jListDataCompUserValueChanged(evt);
            }
        });
        jScrollPaneUser.setViewportView(jListDataCompUser);

        // User tab, laid out exactly like the components tab.
        javax.swing.GroupLayout jPanelUserComponentsLayout = new javax.swing.GroupLayout(jPanelUserComponents);
        jPanelUserComponents.setLayout(jPanelUserComponentsLayout);
        jPanelUserComponentsLayout.setHorizontalGroup(
            jPanelUserComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPaneUser)
            .addComponent(jComboBoxDirUser, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelUserComponentsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(labelFilterUser, javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(comboFilterUser, 0, 185, Short.MAX_VALUE))
        );
        jPanelUserComponentsLayout.setVerticalGroup(
            jPanelUserComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelUserComponentsLayout.createSequentialGroup()
                .addComponent(jComboBoxDirUser, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelUserComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(comboFilterUser, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(labelFilterUser, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPaneUser, javax.swing.GroupLayout.DEFAULT_SIZE, 519, Short.MAX_VALUE))
        );

        jTabbedPaneUserComponents.addTab(org.openide.util.NbBundle.getMessage(svganimTopComponent.class, "svganimTopComponent.jPanelUserComponents.TabConstraints.tabTitle"), jPanelUserComponents); // NOI18N

        jComboBoxDirIcon.setFont(jComboBoxDirIcon.getFont());
        jComboBoxDirIcon.setMaximumRowCount(20);
        jComboBoxDirIcon.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxDirIcon.setAutoscrolls(true);
        jComboBoxDirIcon.setFocusable(false);
        jComboBoxDirIcon.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBoxDirIconItemStateChanged(evt);
            }
        });

        jListDataIcon.setFont(jListDataIcon.getFont());
        jListDataIcon.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "Item" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jListDataIcon.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jListDataIcon.setFixedCellHeight(34);
        jListDataIcon.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jListDataIconMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jListDataIconMouseReleased(evt);
            }
        });
        jListDataIcon.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                jListDataIconValueChanged(evt);
            }
        });
        jScrollPaneIcon.setViewportView(jListDataIcon);

        javax.swing.GroupLayout jPanelIconsLayout = new javax.swing.GroupLayout(jPanelIcons);
        jPanelIcons.setLayout(jPanelIconsLayout);
        // The icon tab has no category row; the folder combo sits directly above the list.
        jPanelIconsLayout.setHorizontalGroup(
            jPanelIconsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelIconsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jComboBoxDirIcon, 0, 187, Short.MAX_VALUE)
                .addContainerGap())
            .addComponent(jScrollPaneIcon)
        );
        jPanelIconsLayout.setVerticalGroup(
            jPanelIconsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelIconsLayout.createSequentialGroup()
                .addComponent(jComboBoxDirIcon, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPaneIcon, javax.swing.GroupLayout.DEFAULT_SIZE, 541, Short.MAX_VALUE))
        );

        jTabbedPaneUserComponents.addTab(org.openide.util.NbBundle.getMessage(svganimTopComponent.class, "svganimTopComponent.jPanelIcons.TabConstraints.tabTitle"), jPanelIcons); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jTabbedPaneUserComponents)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jTabbedPaneUserComponents)
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Reloads the component list only when the folder index really changes. The -1 seen while
     * removeAllItems empties the combo is ignored. The current category index is passed on, and
     * loadCompIcons resets it to 0 if the new folder has fewer categories: index 3 in a folder
     * with 2 categories becomes 0.
     */
    private void jComboBoxDirComponentItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jComboBoxDirComponentItemStateChanged
        int selectedIndex = jComboBoxDirComponent.getSelectedIndex();
        if (selectedIndex>=0) if (selComponent!=selectedIndex){
            selComponent = selectedIndex;
            loadCompIcons(comboFilter.getSelectedIndex());
        }
    }//GEN-LAST:event_jComboBoxDirComponentItemStateChanged

    /**
     * Reloads when the category index or its text differs from the last load. The text test
     * catches a folder switch that leaves the same index naming another category, such as index 1
     * going from "Pumps" to "Valves". Events raised while loadCompIcons refills the combo are
     * dropped through disableFilterCombo.
     */
    private void comboFilterItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_comboFilterItemStateChanged
        if (disableFilterCombo==true) return;
        int selectedIndex = comboFilter.getSelectedIndex();
        String selectedItem = (String)comboFilter.getSelectedItem();
        if ((selectedIndex>=0 && selComponentFilter!=selectedIndex) || !selComponentFilterText.equals(selectedItem)){
            selComponentFilter = selectedIndex;
            selComponentFilterText = selectedItem;
            loadCompIcons(selComponentFilter);
        }
    }//GEN-LAST:event_comboFilterItemStateChanged

    /**
     * Every selection change calls loadPreview, which does nothing when the chosen name equals the
     * last previewed one.
     */
    private void jListDataCompValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_jListDataCompValueChanged
       loadPreview();
    }//GEN-LAST:event_jListDataCompValueChanged

    /**
     * User folder change. It works like the component handler but goes through loadUserInt, with
     * false so that cached thumbnails are kept.
     */
    private void jComboBoxDirUserItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jComboBoxDirUserItemStateChanged
        int selectedIndex = jComboBoxDirUser.getSelectedIndex();
        if (selectedIndex>=0) if (selUser!=selectedIndex){
            selUser = selectedIndex;
            loadUserInt(comboFilterUser.getSelectedIndex(), false);
        }
    }//GEN-LAST:event_jComboBoxDirUserItemStateChanged

    /**
     * The change test for user categories sits in showUserTable; false means only a real index or
     * name change reloads, and thumbnails are not forced.
     */
    private void comboFilterUserItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_comboFilterUserItemStateChanged
        showUserTable(false);
    }//GEN-LAST:event_comboFilterUserItemStateChanged

    private void jListDataCompUserValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_jListDataCompUserValueChanged
        
    }//GEN-LAST:event_jListDataCompUserValueChanged
    
    /**
     * A press on a list that does not yet hold focus disables the list until release, so the list
     * does not act on that press. dragGestureRecognized also requires focus, so that first press
     * cannot start a drag.
     */
    private void jListDataCompUserMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jListDataCompUserMousePressed
        if (!jListDataCompUser.hasFocus()) jListDataCompUser.setEnabled(false);
    }//GEN-LAST:event_jListDataCompUserMousePressed

    /**
     * Re-enables the list on every release, whether or not the press disabled it.
     */
    private void jListDataCompUserMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jListDataCompUserMouseReleased
        jListDataCompUser.setEnabled(true);
    }//GEN-LAST:event_jListDataCompUserMouseReleased

    /**
     * Icon folder change. loadIconImages reads the combo's current item itself, so only selIcon
     * needs updating here.
     */
    private void jComboBoxDirIconItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jComboBoxDirIconItemStateChanged
        int selectedIndex = jComboBoxDirIcon.getSelectedIndex();
        if (selectedIndex>=0) if (selIcon!=selectedIndex){
            selIcon = selectedIndex;
            loadIconImages();
        }
    }//GEN-LAST:event_jComboBoxDirIconItemStateChanged

    /**
     * Selecting an icon previews its PNG path; unlike the component tabs, no type check applies.
     */
    private void jListDataIconValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_jListDataIconValueChanged
      loadPreview();
    }//GEN-LAST:event_jListDataIconValueChanged

    private void jListDataIconMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jListDataIconMousePressed
        if (!jListDataIcon.hasFocus()) jListDataIcon.setEnabled(false);
    }//GEN-LAST:event_jListDataIconMousePressed

    private void jListDataIconMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jListDataIconMouseReleased
        jListDataIcon.setEnabled(true);
    }//GEN-LAST:event_jListDataIconMouseReleased

    private void jListDataCompMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jListDataCompMousePressed
        if (!jListDataComp.hasFocus()) jListDataComp.setEnabled(false);
    }//GEN-LAST:event_jListDataCompMousePressed

    private void jListDataCompMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jListDataCompMouseReleased
        jListDataComp.setEnabled(true);
    }//GEN-LAST:event_jListDataCompMouseReleased

    private void jTabbedPaneUserComponentsStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jTabbedPaneUserComponentsStateChanged
        
    }//GEN-LAST:event_jTabbedPaneUserComponentsStateChanged


    @Override
    public HelpCtx getHelpCtx() {
        // Fixed help ID for the palette window.
        return new HelpCtx("org.renvimex.manual.component");
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return mgr;
    }
    
    /**
     * List that is both a drag source and a drop target. Dragging an entry exports its file path
     * as plain text. Drops onto the list are accepted and reported complete without changing the
     * list.
     */
    class DNDList extends JList implements DragGestureListener, DragSourceListener, DropTargetListener {
        DropTarget dropTarget = null;
        DragSource dragSource = null;

        public DNDList() {
        // The gesture recognizer is registered for copy only, so dragGestureRecognized fires for
        // copy drags started on this list.
        dropTarget = new DropTarget(this, this);
        dragSource = new DragSource();
        dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY,this);
        }

        public void dragEnter(DropTargetDragEvent event) {
            // Every drag entering the list is accepted as a move; drop then only reports success.
            event.acceptDrag(DnDConstants.ACTION_MOVE);
        }

        public void dragExit(DropTargetEvent event) { }

        public void dragOver(DropTargetDragEvent event) { }

        public void drop(DropTargetDropEvent event) {
            event.getDropTargetContext().dropComplete(true);
        }

        public void dropActionChanged(DropTargetDragEvent event) { }

        /**
         * Builds the file path of the dragged entry from the active tab and starts a drag carrying
         * that path, with the entry's PNG thumbnail as drag image. Nothing happens unless the list
         * has focus and an entry is selected. Path layout is base dir, folder, the category when
         * its combo is shown, then name and type: base /lib, folder Motors, category AC and entry
         * fan with type .svg give /lib/Motors/AC/fan.svg and image /lib/Motors/AC/fan.png.
         */
        public void dragGestureRecognized(DragGestureEvent event) {
            Object si = getSelectedValue();
            if (!hasFocus() || si==null){
                return;
            }
            
            // List values are Integer indexes into the active tab's parallel arrays, not names.
            int sel = (Integer)si;
            
            int fcsize = 0;
            if (jTabbedPaneUserComponents.getSelectedComponent().equals(jPanelComponents)) {
            fcsize = comboStringsComp.length;
            } else if (jTabbedPaneUserComponents.getSelectedComponent().equals(jPanelUserComponents)) {
             fcsize = comboStringsUser.length;
            } else if (jTabbedPaneUserComponents.getSelectedComponent().equals(jPanelIcons)) {
             fcsize = comboStringsIcon.length;
            }
            // An index past the active tab's array, or an unknown tab that leaves fcsize at 0,
            // ends the gesture here.
            if (sel<0 || sel>=fcsize) return;
            String sz = "";
            String png = "";
            if (jTabbedPaneUserComponents.getSelectedComponent().equals(jPanelComponents)) {
                if ((comboFilter.getItemCount()>0) && comboFilter.isVisible()){
                    String catName = (String)comboFilter.getSelectedItem();
                    sz = data.getRenvimexLibDir()+File.separatorChar+(String)jComboBoxDirComponent.getSelectedItem()+File.separatorChar+
                                  catName+File.separatorChar+comboStringsComp[sel]+ lmTYPEcomp.get(sel);
                    png = data.getRenvimexLibDir()+File.separatorChar+(String)jComboBoxDirComponent.getSelectedItem()+File.separatorChar+
                                  catName+File.separatorChar+comboStringsComp[sel]+".png";
                } else {
                    sz = data.getRenvimexLibDir()+File.separatorChar+(String)jComboBoxDirComponent.getSelectedItem()+File.separatorChar+
                                     comboStringsComp[sel]+ lmTYPEcomp.get(sel);
                    png = data.getRenvimexLibDir()+File.separatorChar+(String)jComboBoxDirComponent.getSelectedItem()+File.separatorChar+
                                  comboStringsComp[sel]+".png";
                }
            } else if (jTabbedPaneUserComponents.getSelectedComponent().equals(jPanelUserComponents)) {
                if ((comboFilterUser.getItemCount()>0) && comboFilterUser.isVisible()){
                    String catName = (String)comboFilterUser.getSelectedItem();
                    sz = data.getLibDir()+File.separatorChar+(String)jComboBoxDirUser.getSelectedItem()+File.separatorChar+
                                  catName+File.separatorChar+comboStringsUser[sel]+lmTYPEuser.get(sel);
                    png = data.getLibDir()+File.separatorChar+(String)jComboBoxDirUser.getSelectedItem()+File.separatorChar+
                                  catName+File.separatorChar+comboStringsUser[sel]+".png";
                } else {
                    sz = data.getLibDir()+File.separatorChar+(String)jComboBoxDirUser.getSelectedItem()+File.separatorChar+
                                     comboStringsUser[sel]+lmTYPEuser.get(sel);
                    png = data.getLibDir()+File.separatorChar+(String)jComboBoxDirUser.getSelectedItem()+File.separatorChar+
                                  comboStringsUser[sel]+".png";
                }
            } else if (jTabbedPaneUserComponents.getSelectedComponent().equals(jPanelIcons)) {                
                sz = data.getIconDir()+File.separatorChar+(String)jComboBoxDirIcon.getSelectedItem()+File.separatorChar+
                     comboStringsIcon[sel]+ lmTYPEicon.get(sel);
                png = data.getIconDir()+File.separatorChar+(String)jComboBoxDirIcon.getSelectedItem()+File.separatorChar+
                                  comboStringsIcon[sel]+".png";
            }
            // The drop side receives only this path string; nothing else about the entry is
            // transferred.
            StringSelection selection = new StringSelection(sz);
                
            Image img = null;
            try{
                // A missing thumbnail leaves img null, and the drag goes ahead without a custom
                // image.
                if (new File(png).exists()) img = new ImageIcon(png).getImage();
            }catch(Exception er){data.printStackTrace(er);}
            Point ofa = new Point(0,0);
            // On macOS the drag image is moved above the cursor: 32 pixels up for the components
            // tab, 48 for the other tabs.
            if (OS.isMacOSX()){
                if (jTabbedPaneUserComponents.getSelectedComponent().equals(jPanelComponents)||
                    jTabbedPaneUserComponents.getSelectedComponent().equals(jPanelComponents)
                   ) ofa = new Point(0,-32);
                else ofa = new Point(0,-48);
            }
            try {
                // Any failure to start the drag is ignored, so the gesture simply produces no
                // drag.
                dragSource.startDrag(event, DragSource.DefaultCopyDrop, img,ofa, selection, this);
            } catch(Exception e) {}
        }

        public void dragDropEnd(DragSourceDropEvent event) {}

        public void dragEnter(DragSourceDragEvent event) {
            event.getDragSourceContext();
        }

        public void dragExit(DragSourceEvent event) {}

        public void dragOver(DragSourceDragEvent event){}

        public void dropActionChanged(DragSourceDragEvent event) {}

        /**
         * Works only once a load method has replaced the placeholder model with a
         * DefaultListModel. It stores the string form of the value, not an index.
         */
        public void addElement(Object o) {
            ((DefaultListModel)this.getModel()).addElement(o.toString());
        }

        /**
         * Removes the selected value from the DefaultListModel and needs the same model as
         * addElement.
         */
        public void removeElement() {
            ((DefaultListModel)this.getModel()).removeElement(this.getSelectedValue());
        }
    }

    
    /**
     * Cell renderer used by all three lists. type picks the array set: 1 for user, 2 for icons,
     * any other value for components. The Integer cell value then selects an icon and name from
     * that set.
     */
    class ComboBoxRenderer extends JLabel implements ListCellRenderer {
        
        public ComboBoxRenderer(int type) {
                super();
                setOpaque(true);
                setHorizontalAlignment(LEFT);
                setVerticalAlignment(TOP);
                setPreferredSize(new Dimension(100, 100));
		this.setMinimumSize(new Dimension(10, 10));
                this.type = type;
        }
        /**
         * When the value is not an Integer, as with the placeholder "Item" models, the cast fails,
         * isInt becomes true and the label is returned as last configured. Otherwise the cell gets
         * selection or normal colors, the icon and name at that index, and a light gray line
         * border. An index outside the arrays throws; the exception is caught and printed, and the
         * label is returned with only its colors updated.
         */
        public Component getListCellRendererComponent(JList list, Object value,
             int index, boolean isSelected, boolean cellHasFocus) {
          try{
            int myInt = 0;                        
            Boolean isInt = false;
            ImageIcon icon;
            String sz;
            try{ myInt = (Integer)value;}catch(Exception a){isInt=true;}
            if (isInt==false){
            // Set the icon and text.  If icon was null, say so.
            int indx = myInt;

            // Set the colors.
            if (isSelected) {
              this.setBackground(list.getSelectionBackground());
              this.setForeground(list.getSelectionForeground());

            } else {
              this.setBackground(list.getBackground());
              this.setForeground(list.getForeground());
            }
            switch (type){
                case 1 : icon = comboImagesUser[indx]; sz = comboStringsUser[indx]; break;
                case 2 : icon = comboImagesIcon[indx]; sz = comboStringsIcon[indx]; break;
                default : icon = comboImagesComp[indx]; sz = comboStringsComp[indx]; break; 
            }
            setIcon(icon);
            if (icon != null) {
              setText(sz);
              setFont(list.getFont());
            } else {
              // A null icon, such as an array slot never filled because its file failed to load,
              // shows the name in italics with a note.
              setUhOhText(sz + " (no image available)",
                          list.getFont());
            }

            setBorder(BorderFactory.createLineBorder(new Color(230,230,230)));
            }
          }catch(Exception e){data.printStackTrace(e);}
          return this;
        }

        /**
         * Set the font and text when no image was found.
         */
        protected void setUhOhText(String uhOhText, Font normalFont) {
          // Derived once from the first list font passed in and reused for every later missing
          // image.
          if (uhOhFont == null) { // lazily create this font
            uhOhFont = normalFont.deriveFont(Font.ITALIC);
          }
          setFont(uhOhFont);
          setText(uhOhText);
        }

        private Font uhOhFont;
        private int type = 0;
        }
    
    /**
     * Name of the last previewed entry. loadPreview skips any entry with the same name, even in
     * another tab or folder.
     */
    private String preview = "";
    
    /**
     * Finds the selected entry of the active tab and, when its name differs from the last preview,
     * sends its full path through setContentItem. Component and user entries are sent only when
     * their type is .svg; icon entries are always sent. The result is false on every path, and the
     * callers in this file ignore it.
     */
    public boolean loadPreview() {
        int selectedIndex = 0;
        int size = 0;
        if (jTabbedPaneUserComponents.getSelectedComponent().equals(jPanelComponents)) {
            selectedIndex=jListDataComp.getSelectedIndex();
            size = comboStringsComp.length;
        } else if (jTabbedPaneUserComponents.getSelectedComponent().equals(jPanelUserComponents)) {
            selectedIndex=jListDataCompUser.getSelectedIndex();
            size = comboStringsUser.length;
        } else if (jTabbedPaneUserComponents.getSelectedComponent().equals(jPanelIcons)) {
            selectedIndex=jListDataIcon.getSelectedIndex();
            size = comboStringsIcon.length;
        }
        // No selection gives -1 and is rejected, as is an index beyond the active tab's name
        // array.
        if (selectedIndex<0||selectedIndex>=size) return false; 
        String substr = "";
        if (jTabbedPaneUserComponents.getSelectedComponent().equals(jPanelComponents)) {
            substr = comboStringsComp[selectedIndex];
        } else if (jTabbedPaneUserComponents.getSelectedComponent().equals(jPanelUserComponents)) {
            substr = comboStringsUser[selectedIndex];
        } else if (jTabbedPaneUserComponents.getSelectedComponent().equals(jPanelIcons)) {
            substr = comboStringsIcon[selectedIndex];
        }
        if (substr == null) return false;
        if (substr.isEmpty()) return false;
        // Selecting "fan" and then another entry also named "fan" in a different folder leaves the
        // second one unsent, because only the name is compared.
        if (preview.compareTo(substr) == 0) return false;
        preview = substr;
        if (jTabbedPaneUserComponents.getSelectedComponent().equals(jPanelComponents)) {
            if (lmTYPEcomp.get(selectedIndex).equalsIgnoreCase(".svg")) {
                // The path is built the same way as in dragGestureRecognized, so a preview and a
                // drag of one entry name the same file.
                if (comboFilter.isVisible()){
                    String catName = (String)comboFilter.getSelectedItem();
                    String sep = Character.toString(File.separatorChar);
                    setContentItem(data.getRenvimexLibDir()+sep+(String)jComboBoxDirComponent.getSelectedItem()+sep+
                                   catName+sep+preview+lmTYPEcomp.get(selectedIndex));
                } else {
                    setContentItem(data.getRenvimexLibDir()+File.separatorChar+(String)jComboBoxDirComponent.getSelectedItem()+File.separatorChar+
                                     preview+lmTYPEcomp.get(selectedIndex));
                }
            }
        } else if (jTabbedPaneUserComponents.getSelectedComponent().equals(jPanelUserComponents)) {
            if (lmTYPEuser.get(selectedIndex).equalsIgnoreCase(".svg")) {
                if (comboFilterUser.isVisible()){
                    String catName = (String)comboFilterUser.getSelectedItem();
                    String sep = Character.toString(File.separatorChar);
                    setContentItem(data.getLibDir()+sep+(String)jComboBoxDirUser.getSelectedItem()+sep+
                                         catName+sep+preview+lmTYPEuser.get(selectedIndex));
                } else {
                    setContentItem(data.getLibDir()+File.separatorChar+(String)jComboBoxDirUser.getSelectedItem()+File.separatorChar+
                                            preview+lmTYPEuser.get(selectedIndex));
                }
            }
        } else if (jTabbedPaneUserComponents.getSelectedComponent().equals(jPanelIcons)) {
            setContentItem(data.getIconDir()+File.separatorChar+(String)jComboBoxDirIcon.getSelectedItem()+File.separatorChar+
                                          preview+lmTYPEicon.get(selectedIndex));
        }
        return false;
    }
    
    /**
     * Gives the path to the editor's selected node first, then makes it the only item in content,
     * replacing the previous one.
     */
    private void setContentItem(String s){
        loadNodeInfo(s);
        content.set(java.util.Collections.singleton(s), null);
    }
    
    /**
     * Refills the icon folder combo with the sorted subfolders of data.getIconDir(). It then
     * selects by index when intindex is given, otherwise by name. A bad index or name is ignored,
     * and true is returned once the refill completes.
     */
    public boolean loadIcon(Integer intindex, String strindex ) {
        FileFilter fileFilter = new FileFilter() {
                public boolean accept(File file) {return file.isDirectory();}
        };
        File fcp[] = new File(data.getIconDir()).listFiles(fileFilter);
        // Arrays.sort orders the folders by path name, and any failure during sorting is swallowed
        // here.
        try{Arrays.sort(fcp);}catch(Exception ex){}
        jComboBoxDirIcon.removeAllItems();
        // removeAllItems and each addItem fire item events, so jComboBoxDirIconItemStateChanged
        // may reload the icon list during this refill whenever the selected index moves away from
        // selIcon.
        for (File file : fcp) jComboBoxDirIcon.addItem(file.getName());
        try{
             if (intindex!=null) jComboBoxDirIcon.setSelectedIndex(intindex);
            else jComboBoxDirIcon.setSelectedItem(strindex); 
        }catch(Exception e){}
        return true;
    }
    
    /**
     * Same refill for the library component folders under data.getRenvimexLibDir(). Item events
     * may reload the component list through jComboBoxDirComponentItemStateChanged.
     */
    public boolean loadComp(Integer intindex, String strindex ) {
        FileFilter fileFilter = new FileFilter() {
                public boolean accept(File file) {return file.isDirectory();}
        };
        File fcp[] = new File(data.getRenvimexLibDir()).listFiles(fileFilter);
        try{Arrays.sort(fcp);}catch(Exception ex){}
        jComboBoxDirComponent.removeAllItems();
        for (File file : fcp) jComboBoxDirComponent.addItem(file.getName());
        try{if (intindex!=null) jComboBoxDirComponent.setSelectedIndex(intindex);
            else jComboBoxDirComponent.setSelectedItem(strindex); 
            }catch(Exception e){}
        return true;
    }
    
    /**
     * User library version. A missing or unreadable data.getLibDir() gives a null listing, which
     * becomes an empty array, so the combo is just left empty.
     */
    public boolean loadUser(Integer intindex, String strindex ) {
        FileFilter fileFilter = new FileFilter() {
                public boolean accept(File file) {return file.isDirectory();}
        };
        File fcp[] = new File(data.getLibDir()).listFiles(fileFilter);
        if (fcp == null) fcp = new File[0];
        try{Arrays.sort(fcp);}catch(Exception ex){}
        jComboBoxDirUser.removeAllItems();
        for (File file : fcp) jComboBoxDirUser.addItem(file.getName());
        try{ if (intindex !=null) jComboBoxDirUser.setSelectedIndex(intindex);
            else jComboBoxDirUser.setSelectedItem(strindex); 
        }catch(Exception e){}
        return true;
    }
    
    private JComboBox comboFilterUser;
    /**
     * File type of each loaded icon entry; one entry is added per loaded file and read by list
     * index.
     */
    private ArrayList<String> lmTYPEicon;
    /**
     * Last icon folder index acted on. The item handler compares against it, and componentOpened
     * restores it.
     */
    private int selIcon = 0;
    private JComboBox jComboBoxDirIcon;
    private JLabel labelFilterUser;
    /**
     * Last user folder index acted on, used like selIcon.
     */
    private int selUser = 0;
    private JComboBox jComboBoxDirUser;
    private JPanel jPanelUserComponents;
    private JTabbedPane jTabbedPaneUserComponents;
    private JComboBox jComboBoxDirComponent;
    /**
     * Last component folder index acted on, used like selIcon.
     */
    private int selComponent = 0;
    private JPanel jPanelIcons;
    /**
     * Index and name of the component category last loaded; comboFilterItemStateChanged reloads
     * when either one differs.
     */
    private int selComponentFilter = 0;
    private String selComponentFilterText = "";
    /**
     * Index and name of the user category last loaded, compared in showUserTable.
     */
    private int selUserFilter = 0;
    private String selUserFilterText = ""; 
    
    /**
     * Rescans the selected library folder and rebuilds the component list. Subfolders become the
     * categories of comboFilter. If there are any, the filter row is shown, defcat is reset to 0
     * when too large, and the .svg files of that category are listed; otherwise the .svg files of
     * the folder itself are listed. Returns true when the folder could be listed, false when
     * listFiles gave null.
     */
    private boolean loadCompIcons(int defcat){
       // nacte do tabulky vsechny obrazky
        int category = defcat;
        Boolean comboused = false;
        // Item events from refilling comboFilter below must not re-enter this method; the flag is
        // cleared again on both return paths.
        disableFilterCombo = true;
        String catName = (String)jComboBoxDirComponent.getSelectedItem();
        jListDataComp.removeAll();          
            
            FileFilter fileFilter = new FileFilter() { public boolean accept(File file) { return file.getName().endsWith(".svg");}};
            File pngFiles[] = new File(data.getRenvimexLibDir()+File.separatorChar+catName).listFiles();
            // This first listing holds both files and folders, and only its folders are used, as
            // category names.
            try{Arrays.sort(pngFiles);}catch(Exception ex){}
            if (pngFiles!=null){
                comboFilter.removeAllItems();
                 for (File s : pngFiles){
                    if (s.isDirectory()){
                        comboFilter.addItem(s.getName());
                    }
                }
                if (comboFilter.getItemCount() > 0  ){
                    labelFilter.setVisible(true);
                    comboFilter.setVisible(true);
                    comboused = true;
                    // defcat 4 with 3 categories selects category 0.
                    if (category>=comboFilter.getItemCount()) category=0;
                    try{comboFilter.setSelectedIndex(category);}catch(Exception er){}
                    pngFiles = new File(data.getRenvimexLibDir()+File.separatorChar+catName+File.separatorChar+comboFilter.getSelectedItem()).listFiles(fileFilter);
                }else {
                    labelFilter.setVisible(false);
                    comboFilter.setVisible(false);
                    pngFiles = new File(data.getRenvimexLibDir()+File.separatorChar+catName).listFiles(fileFilter);
                }

                try{Arrays.sort(pngFiles);}catch(Exception ex){}
                // Arrays are sized for every .svg file, and slot i matches file i. lmTYPEcomp
                // grows by one entry for each file that loads, and the list model holds i for each
                // loaded file.
                comboImagesComp = new ImageIcon[pngFiles.length];
                comboStringsComp = new String[pngFiles.length];
                lmTYPEcomp = new ArrayList<String>();
                final DefaultListModel listModel = new DefaultListModel();       
        for (int i = 0; i < pngFiles.length; i++) {
            File s = pngFiles[i];
            try {
        // Without an editor no entry is added, so the list ends up empty.
        if (s.getName().endsWith(".svg") && (Editor.getEditor()!=null)){

            String instr1 = data.getRenvimexLibDir()+File.separatorChar+catName+File.separatorChar+s.getName();        
            if (comboused) {
                String catNamec = (String)comboFilter.getSelectedItem();
                instr1 = data.getRenvimexLibDir()+File.separatorChar+catName+File.separatorChar+catNamec+File.separatorChar+s.getName();        
            }
            String instr2 = instr1.replace(".svg",".png");
            // convertSvgToPng stamps the PNG with the SVG's modification time, so equal times mean
            // the thumbnail is current. A missing PNG or any time difference, for example after
            // the SVG is edited, makes it regenerate.
            if ((!new File(instr2).exists()) || (new File(instr2).lastModified() != new File(instr1).lastModified())) {
                convertSvgToPng(instr1,instr2,32);
                }
            ImageIcon im = new ImageIcon(instr2);
            comboImagesComp[i]    = im;
            // The display name is the file name without .svg, so fan.svg shows as fan.
            comboStringsComp[i] = s.getName().replace(".svg", ""); 
            lmTYPEcomp.add(".svg");
            listModel.addElement(i);
                } 
            } catch (Exception e) {data.printStackTrace(e);}
        } 
        // The finished model replaces the old one in a single step after the loop.
        jListDataComp.setModel(listModel);
        disableFilterCombo = false;
        return true;
          }
        disableFilterCombo = false;
        return false;
    }
    
    /**
     * User library counterpart of loadCompIcons, using data.getLibDir(), comboFilterUser and
     * disableFilterComboUser. When reload is true, every thumbnail is regenerated even if its
     * timestamp matches.
     */
    public boolean loadUserInt(int defcat, boolean reload){
        int category = defcat;
        disableFilterComboUser = true;
        Boolean comboused = false;
        String catName = (String) jComboBoxDirUser.getSelectedItem();
        jListDataCompUser.removeAll();
            
        
            FileFilter fileFilter = new FileFilter() { public boolean accept(File file) {return file.getName().endsWith(".svg");}};
            File pngFiles[] = new File(data.getLibDir()+File.separatorChar+catName).listFiles();
            try{Arrays.sort(pngFiles);}catch(Exception ex){}
            if (pngFiles!=null){
                comboFilterUser.removeAllItems();
                 for (File s : pngFiles){
                     if (s.isDirectory()){
                        comboFilterUser.addItem(s.getName());
                    }
                }
                if (comboFilterUser.getItemCount() > 0  ){
                    labelFilterUser.setVisible(true);
                    comboFilterUser.setVisible(true);
                    comboused = true;
                    if (category>=comboFilterUser.getItemCount()) category=0;
                    try{comboFilterUser.setSelectedIndex(category);}catch(Exception er){}
                    pngFiles = new File(data.getLibDir()+File.separatorChar+catName+File.separatorChar+comboFilterUser.getSelectedItem()).listFiles(fileFilter);
                }else {
                    labelFilterUser.setVisible(false);
                    comboFilterUser.setVisible(false); 
                    pngFiles = new File(data.getLibDir()+File.separatorChar+catName).listFiles(fileFilter);
                }

                try{Arrays.sort(pngFiles);}catch(Exception ex){}
                comboImagesUser = new ImageIcon[pngFiles.length];
                comboStringsUser = new String[pngFiles.length];
                lmTYPEuser = new ArrayList<String>();
                
                final DefaultListModel listModel2 = new DefaultListModel();
                // Unlike the component list, the model is attached before the loop, so entries
                // appear as they are added.
                jListDataCompUser.setModel(listModel2); 
        for (int i = 0; i < pngFiles.length; i++) {
            File s = pngFiles[i];
            
            try {
                if (s.getName().endsWith(".svg") && (Editor.getEditor()!=null)){
                   
                    String instr1 = data.getLibDir()+File.separatorChar+catName+File.separatorChar+s.getName();        
                    if (comboused) {
                        String catNamec = (String)comboFilterUser.getSelectedItem();
                        instr1 = data.getLibDir()+File.separatorChar+catName+File.separatorChar+catNamec+File.separatorChar+s.getName();        
                    }
                    String instr2 = instr1.replace(".svg",".png");
                    // reload forces conversion; otherwise the same timestamp test as for library
                    // components decides.
                    if (reload || (!new File(instr2).exists()) || (new File(instr2).lastModified() != new File(instr1).lastModified())) {
                        convertSvgToPng(instr1,instr2,32);
                    }
                    ImageIcon im = new ImageIcon(instr2);
                    comboImagesUser[i]    = im;
                    comboStringsUser[i] = s.getName().replace(".svg", ""); 
                    lmTYPEuser.add(".svg");
                    listModel2.addElement(i);
                } 
            } catch (Exception e) {data.printStackTrace(e);}
        } 
        disableFilterComboUser = false;
        return true;
        }
        disableFilterComboUser = false;
        return false;
    }
    
    /**
     * Reloads the user list when forced, or when the category index or name differs from the last
     * one loaded. Both are recorded before loading. It does nothing while loadUserInt is refilling
     * the category combo.
     */
    public void showUserTable(boolean reload){
        if (disableFilterComboUser==true) return;
        int selectedIndex = comboFilterUser.getSelectedIndex();
        String selectedItem = (String)comboFilterUser.getSelectedItem();
        if (reload || (selectedIndex>=0 && selUserFilter!=selectedIndex) || !selUserFilterText.equals(selectedItem)){
            selUserFilter = selectedIndex;
            selUserFilterText = selectedItem;
            loadUserInt(selUserFilter, reload);
            }
    }

    private JPanel jPanelComponents;
    private JScrollPane jScrollPaneComponent;
    private JLabel labelFilter;
    private JComboBox comboFilter;
    /**
     * Parallel arrays for each tab: slot i holds the thumbnail and display name of file i, and the
     * list models store i. They start empty, so the renderer and drag code see size 0 before the
     * first load.
     */
    private ImageIcon[] comboImagesComp = new ImageIcon[0];
    private String[] comboStringsComp = new String[0];
    private ArrayList<String> lmTYPEcomp;
    private ArrayList<String> lmTYPEuser;
    /**
     * Guard for the user category combo, set by loadUserInt and read by showUserTable, in the same
     * way as disableFilterCombo.
     */
    private Boolean disableFilterComboUser = false;
    private ImageIcon[] comboImagesUser = new ImageIcon[0];
    private JList jListDataCompUser;
    private JList jListDataIcon;
    private ImageIcon[] comboImagesIcon =  new ImageIcon[0];
    private String[] comboStringsIcon = new String[0];
    private String[] comboStringsUser = new String[0];
    private javax.swing.JList jListDataComp;
    private javax.swing.JScrollPane jScrollPaneIcon;
    private javax.swing.JScrollPane jScrollPaneUser;
    
    private javax.swing.ButtonGroup buttonGroupType;
    
    /**
     * Renders an SVG file to a 32 by 32 PNG with Batik's PNGTranscoder, then copies the SVG's
     * modification time onto the PNG; the list loaders test that copied time to decide freshness.
     * Returns true on success. Any error is printed and gives false.
     */
    private static boolean convertSvgToPng(String svgFileURI, String pngFileDest, int width) {
        try {
            PNGTranscoder t = new PNGTranscoder();
            try{
                importSVG importsvg = new importSVG(svgFileURI);
                // Any failure of the importSVG step is ignored, and conversion still runs.
                importsvg.stripSVGOnly();}catch(Exception e){}
            t.addTranscodingHint(PNGTranscoder.KEY_WIDTH, new Float(32.0F));
            t.addTranscodingHint(PNGTranscoder.KEY_HEIGHT, new Float(32.0F));

            // The transcoder is given the input as a URI string, so the path is first turned into
            // a file URL.
            TranscoderInput input = new TranscoderInput(new File(svgFileURI).toURL().toString());
            OutputStream ostream = new FileOutputStream(pngFileDest);
            
            TranscoderOutput output = new TranscoderOutput(ostream);
            t.transcode(input, output);
            
            ostream.flush();
            ostream.close();
            // Runs after the stream is closed, so no later write changes the copied timestamp.
            new File(pngFileDest).setLastModified(new File(svgFileURI).lastModified()); 
            return true;
        } catch(Exception e) {data.printStackTrace(e);}
        return false;
    }


    /**
     * Reloads only the visible tab. It reselects the remembered folder index when that index is
     * still in range, then stores back whatever index the combo ends up with, which is -1 for an
     * empty combo.
     */
    public void componentOpened() {
        if (jTabbedPaneUserComponents.getSelectedComponent().equals(jPanelComponents)) {
            if ((selComponent>=0) && (selComponent< jComboBoxDirComponent.getItemCount())) {
                jComboBoxDirComponent.setSelectedIndex(selComponent);
            }
            selComponent = jComboBoxDirComponent.getSelectedIndex();
            loadCompIcons(comboFilter.getSelectedIndex());
        }else if (jTabbedPaneUserComponents.getSelectedComponent().equals(jPanelUserComponents)){
            if ((selUser>=0) && (selUser< jComboBoxDirUser.getItemCount())) {
                jComboBoxDirUser.setSelectedIndex(selUser);
            }
            selUser = jComboBoxDirUser.getSelectedIndex();
            loadUserInt(comboFilterUser.getSelectedIndex() ,false); 
            
        } else if (jTabbedPaneUserComponents.getSelectedComponent().equals(jPanelIcons)) {
            if ((selIcon>=0) && (selIcon< jComboBoxDirIcon.getItemCount())) {
                jComboBoxDirIcon.setSelectedIndex(selIcon);
            }
            selIcon = jComboBoxDirIcon.getSelectedIndex();
            loadIconImages();
        }
    }

    /**
     * Clears the "svgopen" value on the editor's selected node when the palette stops being the
     * active window.
     */
    public void componentDeactivated() {
            loadNodeInfo("");
    }
    
    /**
     * Rescans all three tabs, keeping the current folder by name and the category by index, so
     * folders or files added on disk since the last visit appear. Setting the folder by name can
     * itself reload a list through the item handler before the explicit reload call.
     */
    public void componentActivated(){
	String sstrindex = (String)jComboBoxDirComponent.getSelectedItem();
        int sintindex = comboFilter.getSelectedIndex();
            this.loadComp(null,sstrindex);
            loadCompIcons(sintindex );
        
        sstrindex = (String)jComboBoxDirUser.getSelectedItem();
        sintindex = comboFilterUser.getSelectedIndex();
            this.loadUser(null,sstrindex);
            loadUserInt(sintindex ,false); 
            
        sstrindex = (String)jComboBoxDirIcon.getSelectedItem();
            this.loadIcon(null,sstrindex);
            loadIconImages();
    }

    /**
     * With a root window and a "commonpalete" mode, the palette is docked into that mode and
     * reopened instead of closing. With a root window but no such mode, nothing is done. The
     * normal close handling runs only when there is no root window.
     */
    @Override
    public void componentClosed() {
        final Component parent = SwingUtilities.getRoot(this);
                if (parent != null) {
                        Mode mode = WindowManager.getDefault().findMode("commonpalete");
                        if (mode != null) {
                                mode.dockInto(this);
                                open();
                        }
                }
		else {
			super.componentClosed();
		}
    }
    

    /**
     * Lists the .png files of the selected icon folder, scales each one to 32 by 32 and fills the
     * icon arrays and list model. Returns false when the folder cannot be listed, which leaves the
     * previous list and arrays in place.
     */
    private boolean loadIconImages(){
     String catName = (String)jComboBoxDirIcon.getSelectedItem();
     jListDataIcon.removeAll();
     FileFilter fileFilter = new FileFilter() { public boolean accept(File file) {return file.getName().endsWith(".png");}};
     File pngFiles[] = new File(data.getIconDir()+File.separatorChar+catName).listFiles(fileFilter);
     try{Arrays.sort(pngFiles);}catch(Exception ex){}
        if (pngFiles!=null){
        comboImagesIcon = new ImageIcon[pngFiles.length];
        comboStringsIcon = new String[pngFiles.length];
        lmTYPEicon = new ArrayList<String>();
        final DefaultListModel listModel = new DefaultListModel();
        for (int i = 0; i < pngFiles.length; i++) { 
            try {
                if (pngFiles[i].getName().endsWith(".png")) {
                   String instr1 = data.getIconDir()+File.separatorChar+catName+File.separatorChar+pngFiles[i].getName();
                   ImageIcon im1 = new ImageIcon(instr1);
                   // Icons are not cached on disk like SVG thumbnails; each load scales the
                   // original image in memory.
                   ImageIcon im = new ImageIcon(im1.getImage().getScaledInstance(32, 32, Image.SCALE_SMOOTH));
                   comboImagesIcon[i]    = im;
                   comboStringsIcon[i] = pngFiles[i].getName().replace(".png", ""); 
                   lmTYPEicon.add(".png");
                   listModel.addElement(i);
                } 
            } catch (Exception e) {data.printStackTrace(e);}
        } 
        jListDataIcon.setModel(listModel);
        return true;
        }
    return false;
    }

    void writeProperties(java.util.Properties p) {
        p.setProperty("version", "1.0");
    }

    /**
     * Reads the version key and restores no other state.
     */
    void readProperties(java.util.Properties p) {
        p.getProperty("version");
    }
    
    
}
