/*
 * Lets the user pick an OPC connection, browse its server's address space in a tree, and add
 * selected variables to the project's tags database. Browse connects and keeps the client and
 * alias in fields shared by the other handlers. Tree nodes for objects carry an empty placeholder
 * child, and expanding one calls fill, which replaces the placeholder with the browsed children.
 * Add collects the selected items and passes them to addTags, which needs a prior Browse to know
 * the alias. Closing the dialog disconnects.
 */
package org.renvimex.myscadaproject.tagsdatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import org.eclipse.milo.opcua.sdk.client.OpcUaClient;
import org.eclipse.milo.opcua.sdk.client.api.identity.AnonymousProvider;
import org.eclipse.milo.opcua.sdk.client.api.identity.UsernameProvider;
import org.eclipse.milo.opcua.stack.core.Identifiers;
import org.eclipse.milo.opcua.stack.core.security.SecurityPolicy;
import org.eclipse.milo.opcua.stack.core.types.builtin.DateTime;
import org.eclipse.milo.opcua.stack.core.types.builtin.LocalizedText;
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.types.enumerated.BrowseDirection;
import org.eclipse.milo.opcua.stack.core.types.enumerated.BrowseResultMask;
import org.eclipse.milo.opcua.stack.core.types.enumerated.NodeClass;
import org.eclipse.milo.opcua.stack.core.types.structured.BrowseDescription;
import org.eclipse.milo.opcua.stack.core.types.structured.BrowseResult;
import org.eclipse.milo.opcua.stack.core.types.structured.ReferenceDescription;
import org.eclipse.milo.opcua.stack.core.types.structured.ViewDescription;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import static org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.Unsigned.uint;

/**
 * Browses an OPC UA server of one of the project's OPC connections and adds the chosen items to
 * the tags database. The connection's path is the server's endpoint URL (opc.tcp://host:port/...);
 * a chosen variable becomes the tag "<node id>@<connection>" with its display name as alias.
 */
public class ImportFromOpcJDialog extends javax.swing.JDialog {

    private final Project project;
    /**
     * Set by a successful Browse and cleared by disconnect; fill does nothing while it is null.
     */
    private OpcUaClient client = null;
    /**
     * The alias of the last Browse, set before connecting, so it names the chosen connection even
     * when connecting fails.
     */
    private String clientAlias = null;

    public ImportFromOpcJDialog(java.awt.Frame parent, boolean modal, Project project) {
        super(parent, modal);
        this.project = project;
        initComponents();
        for (ProjectData.spojeni s : project.getData().getSpojeniOPC()) {
            // The combo lists aliases, which Browse turns back into a connection through getSpoj.
            jComboBoxConnection.addItem(s.alias);
        }
        // An empty root without children keeps the tree blank until Browse.
        jTree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
        jTree.setRootVisible(false);
        jTree.setShowsRootHandles(true);
        // the children of a folder/object are asked from the server when it is opened
        jTree.addTreeWillExpandListener(new javax.swing.event.TreeWillExpandListener() {
            public void treeWillExpand(javax.swing.event.TreeExpansionEvent e) {
                // Runs before the node opens, so its children are in place when it is shown.
                fill((DefaultMutableTreeNode) e.getPath().getLastPathComponent());
            }

            public void treeWillCollapse(javax.swing.event.TreeExpansionEvent e) {
            }
        });
    }

    /** a node of the server's address space shown in the tree */
    static class OpcItem {
        /**
         * nodeId is the parseable string form, such as "ns=2;s=Tank1", which browse turns back
         * into a NodeId with NodeId.parse.
         */
        final String nodeId, name;
        /**
         * true for nodes of class Variable; only these become tags, and only the others get a
         * placeholder to open.
         */
        final boolean variable;

        OpcItem(String nodeId, String name, boolean variable) {
            this.nodeId = nodeId;
            this.name = name;
            this.variable = variable;
        }

        @Override
        public String toString() {
            // The tree shows this display name.
            return name;
        }
    }

    /** connects to the endpoint of the connection (security None, its user or anonymous) */
    static OpcUaClient connect(ProjectData.spojeni s) throws Exception {
        // Uses the first endpoint whose security policy is None. An empty user gives an anonymous
        // session; otherwise the connection's user and password are used. Requests time out after
        // 10000 ms.
        OpcUaClient c = OpcUaClient.create(s.path.trim(),
                endpoints -> endpoints.stream().filter(e -> SecurityPolicy.None.getUri().equals(e.getSecurityPolicyUri())).findFirst(),
                cfg -> cfg.setApplicationName(LocalizedText.english("Designer OPC UA tag import"))
                        .setIdentityProvider(s.opcuauser.isEmpty() ? new AnonymousProvider() : new UsernameProvider(s.opcuauser, s.opcuapass))
                        .setRequestTimeout(uint(10000)).build());
        // Blocks until the session is up; a failure comes out of get() and is thrown to the
        // caller.
        c.connect().get();
        return c;
    }

    /** the objects and variables below a node (null = the Objects folder) */
    static List<OpcItem> browse(OpcUaClient c, String nodeId) throws Exception {
        // Follows hierarchical references and their subtypes forward, returning only objects and
        // variables with all result fields.
        BrowseDescription bd = new BrowseDescription(nodeId == null ? Identifiers.ObjectsFolder : NodeId.parse(nodeId), BrowseDirection.Forward,
                Identifiers.HierarchicalReferences, true, uint(NodeClass.Object.getValue() | NodeClass.Variable.getValue()), uint(BrowseResultMask.All.getValue()));
        // Blocks for the reply. It asks for the default view and a limit of 0, which OPC UA reads
        // as no limit, and takes the single result of the one description sent.
        BrowseResult r = c.browse(new ViewDescription(NodeId.NULL_VALUE, DateTime.MIN_VALUE, uint(0)), uint(0), Arrays.asList(bd)).get().getResults()[0];
        ArrayList<OpcItem> items = new ArrayList<OpcItem>();
        // A null reference array counts as no children.
        if (r.getReferences() != null) {
            for (ReferenceDescription rd : r.getReferences()) {
                // References that cannot be turned into a local NodeId through the namespace table
                // give null and are skipped.
                NodeId id = rd.getNodeId().toNodeId(c.getNamespaceTable()).orElse(null);
                // the server's own diagnostics object is no plant data
                if (id != null && !id.equals(Identifiers.Server)) {
                    items.add(new OpcItem(id.toParseableString(), rd.getDisplayName().getText(), rd.getNodeClass() == NodeClass.Variable));
                }
            }
        }
        return items;
    }

    /** adds the variables as tags of the connection; the number added (known tags or aliases are left) */
    static int addTags(Project project, String alias, List<OpcItem> items) {
        // The count returned here is shown in the dialog's info label by Add.
        int added = 0;
        for (OpcItem it : items) {
            // Objects are skipped, and a variable counts only when addValue returns true; for
            // example, one object and two variables, one of them already known, give 1.
            if (it.variable && project.getData().db.addValue(it.name, it.nodeId + "@" + alias)) {
                added++;
            }
        }
        // When nothing was added, nothing is written and no window is refreshed.
        if (added > 0) {
            project.getData().writeTagDb();
            for (TopComponent tc : WindowManager.getDefault().getRegistry().getOpened()) {
                // Only open tags database windows of the same Project object are refreshed.
                if (tc instanceof TagsDatabaseTopComponent && ((TagsDatabaseTopComponent) tc).getProject() == project) {
                    ((TagsDatabaseTopComponent) tc).setTable();
                }
            }
        }
        return added;
    }

    private void fill(DefaultMutableTreeNode node) {
        // Proceeds only with a client, and only while the node's single child is the placeholder
        // with a null user object; a node already filled, or emptied by an earlier failed browse,
        // is left alone.
        if (client == null || node.getChildCount() != 1 || ((DefaultMutableTreeNode) node.getChildAt(0)).getUserObject() != null) {
            return;
        }
        node.removeAllChildren();
        try {
            // The root's null user object browses the Objects folder.
            for (OpcItem it : browse(client, node.getUserObject() == null ? null : ((OpcItem) node.getUserObject()).nodeId)) {
                DefaultMutableTreeNode n = new DefaultMutableTreeNode(it);
                if (!it.variable) {
                    // placeholder until the node is opened
                    n.add(new DefaultMutableTreeNode());
                }
                node.add(n);
            }
        } catch (Exception ex) {
            // On failure, the node is left without children and the error message is shown in the
            // info label.
            data.printStackTrace(ex);
            jLabelInfo.setText(String.format(bundle().getString("OPC-BROWSE-ERROR-S"), ex.getMessage()));
        }
        ((DefaultTreeModel) jTree.getModel()).nodeStructureChanged(node);
    }

    private static ResourceBundle bundle() {
        return ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle");
    }

    private void disconnect() {
        if (client != null) {
            // Clearing the field stops fill from browsing on the closed session.
            client.disconnect();
            client = null;
        }
    }

    private void jButtonBrowseActionPerformed(java.awt.event.ActionEvent evt) {
        // Any earlier session is closed before the next connection is made.
        disconnect();
        clientAlias = (String) jComboBoxConnection.getSelectedItem();
        ProjectData.spojeni s = project.getData().getSpoj(clientAlias);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        // The root gets a placeholder child so that fill(root) passes its check.
        root.add(new DefaultMutableTreeNode());
        // The new model replaces the old tree before connecting, so the previous server's items
        // are gone even when connecting fails.
        jTree.setModel(new DefaultTreeModel(root));
        try {
            client = connect(s);
            // Loads the top level; with the root hidden, the children of the Objects folder appear
            // as top-level rows.
            fill(root);
            jLabelInfo.setText(s.path);
        } catch (Exception ex) {
            data.printStackTrace(ex);
            // The message names the endpoint path; the details go to data.printStackTrace.
            jLabelInfo.setText(String.format(bundle().getString("OPC-CONNECT-ERROR-S"), s.path));
        }
    }

    private void jButtonAddActionPerformed(java.awt.event.ActionEvent evt) {
        ArrayList<OpcItem> items = new ArrayList<OpcItem>();
        // getSelectionPaths gives null when nothing is selected.
        if (jTree.getSelectionPaths() != null) {
            for (TreePath p : jTree.getSelectionPaths()) {
                Object o = ((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject();
                // The root and the placeholders hold no OpcItem and are ignored; selected objects
                // are passed on, but addTags skips them.
                if (o instanceof OpcItem) {
                    items.add((OpcItem) o);
                }
            }
        }
        // Without a prior Browse there is no alias, and nothing is added.
        if (clientAlias != null) {
            jLabelInfo.setText(String.format(bundle().getString("OPC-TAGS-ADDED-D"), addTags(project, clientAlias, items)));
        }
    }

    private void initComponents() {
        jComboBoxConnection = new javax.swing.JComboBox<String>();
        jButtonBrowse = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTree = new javax.swing.JTree();
        jLabelInfo = new javax.swing.JLabel();
        jButtonAdd = new javax.swing.JButton();
        jButtonClose = new javax.swing.JButton();

        // The window's close control disposes the dialog and so fires windowClosed, as the Close
        // button does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(org.openide.util.NbBundle.getMessage(ImportFromOpcJDialog.class, "ImportFromOpcJDialog.title")); // NOI18N
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent e) {
                // Runs after dispose, so the server session ends together with the dialog.
                disconnect();
            }
        });
        jButtonBrowse.setText(org.openide.util.NbBundle.getMessage(ImportFromOpcJDialog.class, "ImportFromOpcJDialog.jButtonBrowse.text")); // NOI18N
        jButtonBrowse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonBrowseActionPerformed(evt);
            }
        });
        jScrollPane1.setViewportView(jTree);
        jButtonAdd.setText(org.openide.util.NbBundle.getMessage(ImportFromOpcJDialog.class, "ImportFromOpcJDialog.jButtonAdd.text")); // NOI18N
        jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddActionPerformed(evt);
            }
        });
        jButtonClose.setText(org.openide.util.NbBundle.getMessage(ImportFromOpcJDialog.class, "ImportFromOpcJDialog.jButtonClose.text")); // NOI18N
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(jComboBoxConnection, 0, 300, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButtonBrowse))
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(jLabelInfo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButtonAdd)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButtonClose)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jComboBoxConnection, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jButtonBrowse))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabelInfo)
                    .add(jButtonAdd)
                    .add(jButtonClose))
                .addContainerGap())
        );
        pack();
    }

    private javax.swing.JButton jButtonAdd;
    private javax.swing.JButton jButtonBrowse;
    private javax.swing.JButton jButtonClose;
    private javax.swing.JComboBox<String> jComboBoxConnection;
    private javax.swing.JLabel jLabelInfo;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTree jTree;
}
