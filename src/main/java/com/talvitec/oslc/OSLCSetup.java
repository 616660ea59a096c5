/*
 * A modal dialog for OSLC setup: a registry address plus requirement, model and query combo boxes.
 * The boxes are created in code and added to panels that come from the XML layout. A
 * ResourceController is handed the refresh and OK buttons. Static helpers group provider query
 * capabilities by resource type into sorted sets and merge such maps, so entries can accumulate
 * across providers. Static accessors expose the private widgets and map to the action and
 * controller classes.
 */
package com.talvitec.oslc;

import com.talvitec.gui.Main;

import java.awt.Font;
import java.net.URI;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.query.CancelSetupAction;
import app.query.DefaultResourceController;
import app.query.EntryRenderer;
import app.query.OkAction;
import app.query.RefreshAction;
import app.query.ResourceController;
import app.query.ResourceTypeEntry;
import app.query.XmlUiBuilder;

import org.eclipse.lyo.oslc4j.core.model.QueryCapability;
import org.eclipse.lyo.oslc4j.core.model.Service;
import org.eclipse.lyo.oslc4j.core.model.ServiceProvider;
import org.eclipse.lyo.oslc4j.provider.jena.JenaProvidersRegistry;
import org.eclipse.lyo.oslc4j.provider.json4j.Json4JProvidersRegistry;

public class OSLCSetup extends JDialog {
    public static  URI requirementSuiteType = URI.create("http://ios.artemis.eu/ns/rm#RequirementSuite") ;
    public static  URI talvitecModelType     = URI.create("http://www.talvitec.org/ns/am#TalvitecModel");
    public static  URI talvitecSuiteType     = URI.create("http://www.talvitec.org/ns/qm#TalvitecSuite");
    
    /**
     * Built once at class load from both the Jena and the Json4J registries; the HashSet collapses
     * providers that appear in both.
     */
    public static final Set knownProviders = new HashSet();
    static {
        knownProviders.addAll(JenaProvidersRegistry.getProviders());
        knownProviders.addAll(Json4JProvidersRegistry.getProviders());
    }

    /**
     * Nothing in this class fills it; callers reach it through getResourceTypeMap.
     */
    private final Map resourceTypeMap = new HashMap();

    /**
     * OSLC setup controls, etc.
     */
    private JTextField registryControl;

    private JButton refreshButton;
    public Action refreshAction = new RefreshAction(this);

    private JPanel requirementPanel;
    private  JPanel modelPanel;
    private  JPanel queryPanel;
    private  JComboBox requirementBox;
    private  JComboBox modelBox;
    private  JComboBox queryBox;

    private JButton okTextButton;
    public Action okAction = new OkAction(this);
    public Action cancelAction = new CancelSetupAction(this);

    private ResourceController oslcRefresh = new DefaultResourceController(this);

    public OSLCSetup(JFrame frame, String title) {
        // Modal, so showing the dialog blocks its caller until it closes.
        super(frame, title, true);

        // Load XML interface.
        XmlUiBuilder builder = new XmlUiBuilder(this);
        try {
            // Loads the widget fields and panels used below; any failure, including a missing
            // field, is rethrown unchecked, so the constructor fails.
            builder.insert("xml/OSLCSetup.xml", this);

            // Prefilled from the application-wide model options.
            registryControl.setText(Main.oslcModelOptions.registry);

            // One renderer instance is shared by all three boxes.
            EntryRenderer renderer = new EntryRenderer();

            requirementPanel.add(requirementBox = new JComboBox());
            requirementBox.setRenderer(renderer);
            // Derives a plain-style copy of the default font, dropping bold or italic.
            requirementBox.setFont(requirementBox.getFont().deriveFont(Font.PLAIN));

            modelPanel.add(modelBox = new JComboBox());
            modelBox.setRenderer(renderer);
            modelBox.setFont(modelBox.getFont().deriveFont(Font.PLAIN));

            queryPanel.add(queryBox = new JComboBox());
            queryBox.setRenderer(renderer);
            queryBox.setFont(queryBox.getFont().deriveFont(Font.PLAIN));

            oslcRefresh.setParent(this);
            oslcRefresh.addControls(refreshButton, okTextButton);
        } catch(Exception e) {
            throw new RuntimeException(e);
        }

        // Finish GUI.
        pack();
        setLocationRelativeTo(frame);
    }

    public static ResourceController getOslcRefresh(OSLCSetup oslcSetup) {
        return oslcSetup.oslcRefresh;
    }

    public static JTextField getRegistryControl(OSLCSetup oslcSetup) {
        return oslcSetup.registryControl;
    }

    public static JComboBox getRequirementBox(OSLCSetup oslcSetup) {
        return oslcSetup.requirementBox;
    }

    public static JComboBox getModelBox(OSLCSetup oslcSetup) {
        return oslcSetup.modelBox;
    }

    public static JComboBox getQueryBox(OSLCSetup oslcSetup) {
        return oslcSetup.queryBox;
    }

    /**
     * Maps each resource type URI to a TreeSet of entries, adding one entry per provider,
     * capability and type combination. For example, two providers each offering a query for type T
     * give {T: {entry1, entry2}}. TreeSet needs comparable entries, and entries that compare equal
     * collapse into one.
     */
    public static Map collectCapabilities(ServiceProvider[] providers) {
        Map providerMap = new HashMap();
        for (ServiceProvider provider : providers) {
            for (Service service : provider.getServices())
                for (QueryCapability query : service.getQueryCapabilities())
                    for (URI resourceType : query.getResourceTypes()) {
                        Set entries = (Set) providerMap.get(resourceType);
                        if (entries == null)
                            providerMap.put(resourceType, entries = new TreeSet());
                        entries.add(new ResourceTypeEntry(resourceType, provider, query));
                    }
        }
        return providerMap;
    }

    public static Map getResourceTypeMap(OSLCSetup oslcSetup) {
        return oslcSetup.resourceTypeMap;
    }

    /**
     * Unions each value collection of map into the matching set in into, creating a new TreeSet
     * when the key is absent, so map's own sets are never shared. A null map is a no-op, and into
     * is modified in place.
     */
    public static void mergeInto(Map into, Map map) {
        if (map != null) {
            for (Object o : map.entrySet()) {
                Set set = (Set) into.get(((Map.Entry) o).getKey());
                if (set == null) {
                    set = new TreeSet();
                    into.put(((Map.Entry) o).getKey(), set);
                }
                set.addAll((Collection)((Map.Entry) o).getValue());
            }
        }
    }
}
