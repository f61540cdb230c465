/*
 * Builds the main Swing window: a menu bar, a toolbar of icon buttons and a central tab pane, then
 * sizes the frame to the default screen and shows it. Menu items and toolbar buttons are wired to
 * listener objects that receive this frame, and the manage and help menus open dialogs. The frame
 * holds one ApplicationService and the tab pane, and the class-level getter exposes both to code
 * that is handed the frame.
 */
package de.valrevan.gui;

import de.valrevan.ApplicationService;
import de.valrevan.gui.dialog.ManageCustomerDialog;
import de.valrevan.gui.dialog.ManageMachineRateDialog;
import de.valrevan.gui.dialog.ManagePersonRateDialog;
import de.valrevan.gui.dialog.ManageResearcherDialog;
import de.valrevan.gui.dialog.designer.FeedbackDialog;
import de.valrevan.gui.listener.ExitListener;
import de.valrevan.gui.listener.ExportPdfInvoiceActionListener;
import de.valrevan.gui.listener.ExportPdfOfferActionListener;
import de.valrevan.gui.listener.MainFrameCloseListener;
import de.valrevan.gui.listener.NewTabistener;
import de.valrevan.gui.listener.OpenActionListener;
import de.valrevan.gui.listener.SaveActionListener;
import de.valrevan.gui.listener.TabMouseListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.function.Supplier;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import lombok.Getter;

@Getter
public class MainGui extends JFrame {
	private static final long	serialVersionUID	= 1L;
	/**
	 * Created together with the frame, so each window has its own service instance.
	 */
	private ApplicationService	applicationService	= new ApplicationService();
	private JTabbedPane			tabbedPane;
	
	/**
	 * initMainFrame packs and shows the window, so it must run last, after menu, toolbar and tabs
	 * are added.
	 */
	public MainGui() {
		setTitle("B2B");
		
		initMenu();
		initToolbar();
		initTabs();
		initMainFrame();
	}
	
	private void initTabs() {
		tabbedPane = new JTabbedPane();
		// The listener is given this pane, so it works on this pane's tabs.
		tabbedPane.addMouseListener(new TabMouseListener(tabbedPane));
		// In the frame's BorderLayout, CENTER takes all space left over after the toolbar in
		// NORTH.
		add(tabbedPane, BorderLayout.CENTER);
	}
	
	private void initToolbar() {
		JToolBar toolbar = new JToolBar();
		// Not floatable, so the toolbar cannot be dragged off the top edge.
		toolbar.setFloatable(false);
		
		// Each supplier is called once inside createToolbarButton, so every button gets its own
		// listener instance, separate from those of the menu items.
		toolbar.add(createToolbarButton("Neues Angebot", "new.png", () -> new NewTabistener(this)));
		toolbar.add(createToolbarButton("Öffne Angebot", "open.png", () -> new OpenActionListener(this)));
		toolbar.add(createToolbarButton("Speichere geöffnetes Angebot", "save.png", () -> new SaveActionListener(this)));
		toolbar.add(createToolbarButton("Speichere Angebot PDF", "pdf.png", () -> new ExportPdfOfferActionListener(this)));
		toolbar.add(createToolbarButton("Speichere Rechnung PDF", "invoice.png", () -> new ExportPdfInvoiceActionListener(this)));
		
		
		
		add(toolbar, BorderLayout.NORTH);
	}
	
	private void initMenu() {
		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		
		JMenu fileMenu = new JMenu("Datei");
		menuBar.add(fileMenu);

		JMenu manageMenu = new JMenu("Verwalten");
		menuBar.add(manageMenu);
		
		JMenu helpMenu = new JMenu("Hilfe");
		menuBar.add(helpMenu);
		
		JMenuItem newMenuItem = new JMenuItem("Neu");
		// Menu items create their own listener instances. The PDF entry exports only the offer;
		// invoice export is available only from the toolbar.
		newMenuItem.addActionListener(new NewTabistener(this));
		JMenuItem openMenuItem = new JMenuItem("Öffnen");
		openMenuItem.addActionListener(new OpenActionListener(this));
		JMenuItem saveMenuItem = new JMenuItem("Speichern");
		saveMenuItem.addActionListener(new SaveActionListener(this));
		JMenuItem exportPdfMenuItem = new JMenuItem("Als PDF exportieren");
		exportPdfMenuItem.addActionListener(new ExportPdfOfferActionListener(this));
	
		JMenuItem exitMenuItem = new JMenuItem("Exit");
		exitMenuItem.addActionListener(new ExitListener());
		
		fileMenu.add(newMenuItem);
		fileMenu.add(openMenuItem);
		fileMenu.add(saveMenuItem);
		fileMenu.addSeparator();
		fileMenu.add(exportPdfMenuItem);
		fileMenu.addSeparator();
		fileMenu.add(exitMenuItem);

		JMenuItem personHourRate = new JMenuItem("Personenstundensätze");
		// Each click builds a new dialog, so no dialog state carries over between openings.
		personHourRate.addActionListener(e -> new ManagePersonRateDialog().showDialog());
		manageMenu.add(personHourRate);
		
		JMenuItem machineHourRate = new JMenuItem("Maschinenstundensätze");
		machineHourRate.addActionListener(e -> new ManageMachineRateDialog().showDialog());
		manageMenu.add(machineHourRate);
		
		JMenuItem researcher = new JMenuItem("Forscher");
		researcher.addActionListener(e -> new ManageResearcherDialog().showDialog());
		manageMenu.add(researcher);

		JMenuItem customer = new JMenuItem("Kunden");
		customer.addActionListener(e -> new ManageCustomerDialog().showDialog());
		manageMenu.add(customer);
		
		JMenuItem feedbackDialog = new JMenuItem("Feedback");
		feedbackDialog.addActionListener(e -> new FeedbackDialog().showDialog());
		helpMenu.add(feedbackDialog);
		
		// getVersion runs once while the menu is built; this item has no action and only shows the
		// text.
		JMenuItem versionMenuItem = new JMenuItem("Version: " + getVersion());
		helpMenu.add(versionMenuItem);
	}
	
	private String getVersion() {
		// try-with-resources closes the stream whether loading succeeds or throws.
		try (InputStream is = MainGui.class.getClassLoader().getResourceAsStream("project.properties")) {
			Properties props = new Properties();
			props.load(is);
			
			// getProperty returns null for a missing key, and the menu then reads "Version: null".
			String version = props.getProperty("b2b.version");
			System.out.println ("Version is: " + version);
			return version;
		} catch (IOException e) {
			System.err.println("no version found");
			return "no Version found";
		}
	}

	private void initMainFrame() {
		// Closing the window ends the JVM; the listener added below also receives the frame's
		// window events.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		// get Monitor size and maximize window
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gd = ge.getDefaultScreenDevice();
		Rectangle screenBounds = gd.getDefaultConfiguration().getBounds();
		// The preferred size matches the default screen's full bounds, so a 1920 by 1080 screen
		// gives a 1920 by 1080 frame.
		setPreferredSize(new Dimension(screenBounds.width, screenBounds.height));
		
		addWindowListener(new MainFrameCloseListener());
		// pack sizes the frame from its preferred size and components, so it must follow all
		// additions and come before setVisible.
		pack();
		setVisible(true);
		
	}
	
	/**
	 * Loads the icon from the classpath and attaches the one listener produced by the supplier.
	 */
	private static JButton createToolbarButton(String tooltip, String iconPath, Supplier<ActionListener> actionListenerSupplier) {
		JButton button = new JButton();
		button.setToolTipText(tooltip);
		// Icon names are resolved from the classpath root, so "new.png" must sit at the top level
		// of the resources.
		ImageIcon icon = new ImageIcon(MainGui.class.getClassLoader().getResource(iconPath));
		button.setIcon(icon);

		button.addActionListener(actionListenerSupplier.get());
		return button;
	}
	
}
