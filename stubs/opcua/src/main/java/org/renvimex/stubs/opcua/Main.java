/*
 * Stand-in for an OPC UA server (none can be had here): an Eclipse Milo server on 127.0.0.1, security
 * "None" and anonymous login, whose Objects folder holds a folder "Plant" with a few variables
 * (Temperature, Pressure, Running, Counter, Recipe) in namespace urn:renvimex:opcua-standin.
 * Start: mvn -B -q -pl stubs/opcua compile exec:java -Dexec.args="4840"
 * Endpoint: opc.tcp://127.0.0.1:<port>/standin
 */
package org.renvimex.stubs.opcua;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import org.eclipse.milo.opcua.sdk.core.AccessLevel;
import org.eclipse.milo.opcua.sdk.core.Reference;
import org.eclipse.milo.opcua.sdk.server.OpcUaServer;
import org.eclipse.milo.opcua.sdk.server.api.DataItem;
import org.eclipse.milo.opcua.sdk.server.api.ManagedNamespaceWithLifecycle;
import org.eclipse.milo.opcua.sdk.server.api.MonitoredItem;
import org.eclipse.milo.opcua.sdk.server.api.config.OpcUaServerConfig;
import org.eclipse.milo.opcua.sdk.server.identity.AnonymousIdentityValidator;
import org.eclipse.milo.opcua.sdk.server.nodes.UaFolderNode;
import org.eclipse.milo.opcua.sdk.server.nodes.UaVariableNode;
import org.eclipse.milo.opcua.sdk.server.util.SubscriptionModel;
import org.eclipse.milo.opcua.stack.core.Identifiers;
import org.eclipse.milo.opcua.stack.core.security.DefaultCertificateManager;
import org.eclipse.milo.opcua.stack.core.security.DefaultTrustListManager;
import org.eclipse.milo.opcua.stack.core.security.SecurityPolicy;
import org.eclipse.milo.opcua.stack.core.types.builtin.DataValue;
import org.eclipse.milo.opcua.stack.core.types.builtin.LocalizedText;
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.types.builtin.Variant;
import org.eclipse.milo.opcua.stack.core.types.enumerated.MessageSecurityMode;
import org.eclipse.milo.opcua.stack.server.EndpointConfiguration;
import org.eclipse.milo.opcua.stack.server.security.DefaultServerCertificateValidator;

public class Main {

    public static final String NAMESPACE = "urn:renvimex:opcua-standin";

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 4840;
        start(port);
        System.out.println("OPC UA stand-in on opc.tcp://127.0.0.1:" + port + "/standin (Ctrl+C ends it)");
        Thread.currentThread().join();
    }

    /** starts the server on 127.0.0.1:port and returns it (shutdown() ends it) */
    public static OpcUaServer start(int port) throws Exception {
        File pki = Files.createTempDirectory("opcua-standin-pki").toFile();
        DefaultTrustListManager trust = new DefaultTrustListManager(pki);
        EndpointConfiguration endpoint = new EndpointConfiguration.Builder()
                .setBindAddress("127.0.0.1").setHostname("127.0.0.1").setBindPort(port).setPath("/standin")
                .setSecurityPolicy(SecurityPolicy.None).setSecurityMode(MessageSecurityMode.None)
                .addTokenPolicies(OpcUaServerConfig.USER_TOKEN_POLICY_ANONYMOUS).build();
        OpcUaServerConfig config = OpcUaServerConfig.builder()
                .setApplicationUri("urn:renvimex:opcua-standin:server")
                .setApplicationName(LocalizedText.english("OPC UA stand-in"))
                .setProductUri("urn:renvimex:opcua-standin")
                .setEndpoints(Set.of(endpoint))
                .setCertificateManager(new DefaultCertificateManager())
                .setTrustListManager(trust)
                .setCertificateValidator(new DefaultServerCertificateValidator(trust))
                .setIdentityValidator(AnonymousIdentityValidator.INSTANCE)
                .build();
        OpcUaServer server = new OpcUaServer(config);
        new PlantNamespace(server).startup();
        server.startup().get();
        return server;
    }

    /** the folder Objects/Plant and its variables */
    static class PlantNamespace extends ManagedNamespaceWithLifecycle {

        private final SubscriptionModel subscriptions;

        PlantNamespace(OpcUaServer server) {
            super(server, NAMESPACE);
            subscriptions = new SubscriptionModel(server, this);
            getLifecycleManager().addLifecycle(subscriptions);
            getLifecycleManager().addStartupTask(this::createNodes);
        }

        private void createNodes() {
            UaFolderNode plant = new UaFolderNode(getNodeContext(), newNodeId("Plant"), newQualifiedName("Plant"), LocalizedText.english("Plant"));
            getNodeManager().addNode(plant);
            plant.addReference(new Reference(plant.getNodeId(), Identifiers.Organizes, Identifiers.ObjectsFolder.expanded(), false));
            variable(plant, "Temperature", Identifiers.Double, 21.5);
            variable(plant, "Pressure", Identifiers.Double, 1.013);
            variable(plant, "Running", Identifiers.Boolean, true);
            variable(plant, "Counter", Identifiers.Int32, 42);
            variable(plant, "Recipe", Identifiers.String, "Standard");
        }

        private void variable(UaFolderNode folder, String name, NodeId type, Object value) {
            UaVariableNode node = new UaVariableNode.UaVariableNodeBuilder(getNodeContext())
                    .setNodeId(newNodeId("Plant/" + name))
                    .setAccessLevel(AccessLevel.READ_WRITE).setUserAccessLevel(AccessLevel.READ_WRITE)
                    .setBrowseName(newQualifiedName(name)).setDisplayName(LocalizedText.english(name))
                    .setDataType(type).setTypeDefinition(Identifiers.BaseDataVariableType)
                    .build();
            node.setValue(new DataValue(new Variant(value)));
            getNodeManager().addNode(node);
            folder.addOrganizes(node);
        }

        @Override
        public void onDataItemsCreated(List<DataItem> items) {
            subscriptions.onDataItemsCreated(items);
        }

        @Override
        public void onDataItemsModified(List<DataItem> items) {
            subscriptions.onDataItemsModified(items);
        }

        @Override
        public void onDataItemsDeleted(List<DataItem> items) {
            subscriptions.onDataItemsDeleted(items);
        }

        @Override
        public void onMonitoringModeChanged(List<MonitoredItem> items) {
            subscriptions.onMonitoringModeChanged(items);
        }
    }
}
