/*
 * A non-modal dialog that lists OSLC resources of one given class from a provider registry and
 * shows details of the selected one. The constructor derives the array type and RDF type from that
 * class and loads the XML layout. It then wires two controllers, one for the registry controls,
 * list and table and one for the table view, together with renderers and a selection listener
 * shared by the list and the table. Finally it asks the list controller to refresh. fetchResource
 * reads a single resource over REST as RDF/XML. Static getters and setters give the handler
 * classes access to private widgets and to shared state such as the resource array, the selected
 * row and the selected resources.
 */
package com.talvitec.oslc;

import java.awt.Font;
import java.net.URI;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import app.query.DateCellRenderer;
import app.query.DialogCancelAction;
import app.query.EntryRenderer;
import app.query.ListController;
import app.query.ListResizeListener;
import app.query.OpenAction;
import app.query.OslcConfig;
import app.query.RegistryFieldListener;
import app.query.ResourceController;
import app.query.ResourceDetailsHandler;
import app.query.ResourceFilterHandler;
import app.query.ResourceListRenderer;
import app.query.ResourceSelectionHandler;
import app.query.ResourceTableModel;
import app.query.ResourceTypeEntry;
import app.query.SelectionCallback;
import app.query.TableController;
import app.query.XmlUiBuilder;

import org.eclipse.lyo.oslc4j.client.OslcRestClient;
import org.eclipse.lyo.oslc4j.core.model.QueryCapability;
import org.eclipse.lyo.oslc4j.core.model.Service;
import org.eclipse.lyo.oslc4j.core.model.ServiceProvider;
import org.eclipse.lyo.oslc4j.provider.jena.JenaProvidersRegistry;
import org.eclipse.lyo.oslc4j.provider.json4j.Json4JProvidersRegistry;
import org.talvitec.oslc.AuthoredVersionedResource;

public class OslcDialog extends JDialog {
    /**
     * Passed to every REST client created in fetchResource.
     */
    public static final Set knownProviders = new HashSet();
    static {
        knownProviders.addAll(JenaProvidersRegistry.getProviders());
        knownProviders.addAll(Json4JProvidersRegistry.getProviders());
    }

    /**
     * What are we looking for?
     */
    private final Class resourceClass;
    /**
     * The array type of resourceClass, taken from a zero-length array built in the constructor.
     */
    private Class arrayClass;
    /**
     * Starts as an empty array of resourceClass and is replaced through setResources.
     */
    private AuthoredVersionedResource[] resources;
    /**
     * First RDF type of a fresh resourceClass instance; collectMatchingProviders compares
     * capability types against it.
     */
    private URI rdfType;
    private OslcConfig config;

    /** Provider Registry **/
    private JTextField registryText;
    // Constructed for its side effects only.
    {
        new RegistryFieldListener(this);
    }
    /**
     * Created here rather than by the XML layout, then handed to the list controller.
     */
    public JComboBox registryBox = new JComboBox();

    /** List/Table toggle */
    private JToggleButton listButton;
    private JToggleButton tableButton;
    // Constructed for their side effects only.
    {
        new ResourceFilterHandler(this);
        new ResourceDetailsHandler(this);
    }

    /** List of resources found */
    public JList resourceList = new JList();
    private JTable resourceTable;
    private int selectedRow;
    /**
     * One listener instance serves both the list and the table selection model.
     */
    private ListSelectionListener selectionListener = new ResourceSelectionHandler(this); // behaviour triggered when resource is selected.

    /** Selection details */
    private JTextField aboutText;
    private JTextField createdText;
    private JTextField modifiedText;
    private JTextField shortTitleText;
    private JTextField titleText;

    private JTextField creatorText;
    public JList prevList = new JList();
    public JList nextList;
    private JTextArea descriptionArea;
    private   JButton openButton;

    public Action openAction = new OpenAction(this);
    public Action cancelAction = new DialogCancelAction(this);

    /** Currently selected resources */
    private final Set selectedResources = new TreeSet();

    /** Table based view */
    private final String[] columnNames = new String[]{"Name", "Title", "Modified"};
    private final Class[] columnClasses = new Class[]{String.class, String.class, Date.class};
    private AbstractTableModel tableModel = new ResourceTableModel(this);

    /**
     * Static, so every dialog shares the same default-locale date-time format and date renderer.
     */
    private static DateFormat dateFormat = DateFormat.getDateTimeInstance();
    private static TableCellRenderer dateRenderer = new DateCellRenderer();
    /**
     * Selection callback, may be null.
     */
    private SelectionCallback callback = null;

    private ResourceController listController = new ListController(this);
    private ResourceController tableController = new TableController(this);

    public OslcDialog(JFrame frame, String title, Class oslcResource, OslcConfig oslcConfig) {
        // Same as the five-argument constructor with no selection callback.
        this(frame, title, oslcResource, oslcConfig, null);
    }

    public OslcDialog(JFrame frame, String title, Class oslcResource, OslcConfig oslcConfig, SelectionCallback selectionCallback) {
        // This JDialog constructor makes a non-modal dialog.
        super(frame, title);

        resourceClass = oslcResource; // need for rdf type!
        // The cast throws ClassCastException unless resourceClass is an AuthoredVersionedResource
        // type.
        resources = (AuthoredVersionedResource[]) java.lang.reflect.Array.newInstance(resourceClass, 0);
        arrayClass = resources.getClass();

        config = oslcConfig;
        callback = selectionCallback;
        try {
            // Needs an accessible no-argument constructor; if instantiation fails, the error is
            // only logged and rdfType stays null.
            rdfType = ((AuthoredVersionedResource) resourceClass.newInstance()).getRdfTypes()[0];
        } catch (InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(OslcDialog.class.getName()).log(Level.SEVERE, null, ex);
        }

        XmlUiBuilder dialogBuilder = new XmlUiBuilder(this);
        try {
            dialogBuilder.insert("xml/OslcDialog.xml", this);

            // oslcConfig must be non-null here.
            registryText.setText(oslcConfig.registry);
            listController.setParent(this);
            // The list controller gets the registry field, registry box, list and table; the table
            // controller gets the table and the list.
            listController.addControls(registryText, registryBox, resourceList, resourceTable);
            registryBox.setRenderer(new EntryRenderer());
            registryBox.setFont(registryBox.getFont().deriveFont(Font.PLAIN));
            tableController.setParent(this);
            tableController.addControls(resourceTable, resourceList);

            // UIManager returns null for a key the current look and feel does not define, leaving
            // the button without an icon.
            listButton.setIcon(UIManager.getIcon("FileChooser.listViewIcon"));
            tableButton.setIcon(UIManager.getIcon("FileChooser.detailsViewIcon"));

            resourceTable.setAutoCreateColumnsFromModel(true);
            resourceTable.setModel(tableModel);
            // Cells of the Date-typed column use the shared date renderer.
            resourceTable.setDefaultRenderer(Date.class, dateRenderer);
            resourceTable.setFont(resourceTable.getFont().deriveFont(Font.BOLD));

            resourceList.setCellRenderer(new ResourceListRenderer(UIManager.getIcon("FileView.fileIcon")));
            // VERTICAL_WRAP fills columns top to bottom and then wraps sideways, which matches a
            // horizontal-only scroll bar and a resize listener that re-lays the list.
            resourceList.setLayoutOrientation(JList.VERTICAL_WRAP);
            resourceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            resourceList.addComponentListener(new ListResizeListener(this));
            resourceList.addListSelectionListener(selectionListener);
            resourceTable.getSelectionModel().addListSelectionListener(selectionListener);

            // The first parent is the viewport and the second the scroll pane; a different layout
            // makes this cast fail.
            JScrollPane scroller = (JScrollPane) resourceList.getParent().getParent();
            scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
            throw new RuntimeException(ex);
        }

        pack();
        setLocationRelativeTo(frame);
        // Refresh runs last, once every control is wired and the dialog is sized.
        listController.refresh();
    }

    public final AuthoredVersionedResource fetchResource(URI target) {
        // Requests RDF/XML from target, decoding it with both provider registries.
        OslcRestClient client = new OslcRestClient(knownProviders, target, "application/rdf+xml", 20000);

        return (AuthoredVersionedResource) client.getOslcResource(resourceClass);
    }


    public static ResourceController getListController(OslcDialog dialog) {
        return dialog.listController;
    }

    public static ResourceController getTableController(OslcDialog dialog) {
        return dialog.tableController;
    }

    public static JPanel getButtonPanel(OslcDialog dialog) {
        return null;
    }

    public static int getSelectedRow(OslcDialog dialog) {
        return dialog.selectedRow;
    }

    public static AuthoredVersionedResource[] getResources(OslcDialog dialog) {
        return dialog.resources;
    }

    public static JTable getResourceTable(OslcDialog dialog) {
        return dialog.resourceTable;
    }

    /**
     * Returns the value it stores so that calls can be chained.
     */
    public static int setSelectedRow(OslcDialog dialog, int i) {
        dialog.selectedRow = i;
        return i;
    }

    public static JTextField getAboutText(OslcDialog dialog) {
        return dialog.aboutText;
    }

    public static DateFormat getDateFormat() {
        return dateFormat;
    }

    public static JTextField getCreatedText(OslcDialog dialog) {
        return dialog.createdText;
    }

    public static JTextField getModifiedText(OslcDialog dialog) {
        return dialog.modifiedText;
    }

    public static JTextField getShortTitleText(OslcDialog dialog) {
        return dialog.shortTitleText;
    }

    public static JTextField getTitleText(OslcDialog dialog) {
        return dialog.titleText;
    }

    public static JTextArea getDescriptionArea(OslcDialog dialog) {
        return dialog.descriptionArea;
    }

    public static JTextField getCreatorText(OslcDialog dialog) {
        return dialog.creatorText;
    }

    public static SelectionCallback getCallback(OslcDialog dialog) {
        return dialog.callback;
    }

    public static JButton getOpenButton(OslcDialog dialog) {
        return dialog.openButton;
    }

    public static OslcConfig getConfig(OslcDialog dialog) {
        return dialog.config;
    }

    public static JTextField getRegistryText(OslcDialog dialog) {
        return dialog.registryText;
    }

    public static String[] getColumnNames(OslcDialog dialog) {
        return dialog.columnNames;
    }

    public static Class[] getColumnClasses(OslcDialog dialog) {
        return dialog.columnClasses;
    }

    /**
     * Like OSLCSetup.collectCapabilities, but keeps only types equal to the dialog's rdfType and
     * flattens the result into one sorted set. For example, a provider with queries for types A
     * and rdfType contributes a single entry.
     */
    public static Set collectMatchingProviders(OslcDialog dialog, ServiceProvider[] providers) {
        Set set = new TreeSet();
        for (ServiceProvider provider : providers) {
            for (Service service : provider.getServices())
                for (QueryCapability query : service.getQueryCapabilities())
                    for (URI resourceType : query.getResourceTypes()) {
                        if (dialog.rdfType.equals(resourceType))
                            set.add(new ResourceTypeEntry(resourceType, provider, query));
                    }
        }
        return set;
    }

    /**
     * Returns the live set, so caller changes alter the dialog's selection.
     */
    public static Set getSelectedResources(OslcDialog dialog) {
        return dialog.selectedResources;
    }

    public static Class getResourceClass(OslcDialog dialog) {
        return dialog.resourceClass;
    }

    public static Class getArrayClass(OslcDialog dialog) {
        return dialog.arrayClass;
    }

    /**
     * Replaces the array outright and returns the new one.
     */
    public static AuthoredVersionedResource[] setResources(OslcDialog dialog, AuthoredVersionedResource[] newResources) {
        dialog.resources = newResources;
        return newResources;
    }

    public static AbstractTableModel getTableModel(OslcDialog dialog) {
        return dialog.tableModel;
    }
}
