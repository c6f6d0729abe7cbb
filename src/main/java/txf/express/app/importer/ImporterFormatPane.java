/*
 * A wizard step that lets the user pick one of four trade-data formats with radio buttons and
 * shows an HTML note about the chosen format. Each button's action command is a format name.
 * actionPerformed maps that name back to the format, updates the note, and sets the importer's
 * simple-reader flag, which is true for every format except CSV. On "Next" the chosen format goes
 * into a Properties object keyed by the DataFormat class object and is passed to next(true,
 * props), where the following pane can look it up.
 */
package txf.express.app.importer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import txf.express.gui.TFrame;
import txf.express.util.ResourceFinder;
import txf.util.DataFormat;

public class ImporterFormatPane extends ImporterPane {
	private static final long serialVersionUID = 1L;

	DataFormat[] supportedFormats = { DataFormat.OFX, DataFormat.QFX,
			DataFormat.QIF, DataFormat.CSV };

	/**
	 * Starts as OFX to match the button preselected in getCenterComponent; actionPerformed reads
	 * it when Next is pressed.
	 */
	private DataFormat formatSelected = DataFormat.OFX;
	/**
	 * Renders HTML, and its whole text is replaced each time a format is chosen.
	 */
	private JEditorPane noteArea = new JEditorPane("text/html", null);

	public ImporterFormatPane(String name, TFrame frame) {
		super(name, frame);

		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

		// Building the center component also sets the default selection and the first note text,
		// so the pane shows OFX information before any click.
		add(getCenterComponent(), BorderLayout.CENTER);
		add(getBottomComponent(), BorderLayout.SOUTH);
	}

	private JComponent getCenterComponent() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(4, 1));
		panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

		// The action command is the format's name, and actionPerformed compares incoming commands
		// against these names. The four names must therefore differ from each other and from
		// "Next".
		final JRadioButton csvButton = new JRadioButton(
				DataFormat.CSV.getDescription());
		csvButton.setMnemonic(KeyEvent.VK_C);
		csvButton.setActionCommand(DataFormat.CSV.getName());

		final JRadioButton ofxButton = new JRadioButton(
				DataFormat.OFX.getDescription());
		ofxButton.setMnemonic(KeyEvent.VK_O);
		ofxButton.setActionCommand(DataFormat.OFX.getName());

		final JRadioButton qfxButton = new JRadioButton(
				DataFormat.QFX.getDescription());
		qfxButton.setMnemonic(KeyEvent.VK_Q);
		qfxButton.setActionCommand(DataFormat.QFX.getName());

		final JRadioButton qifButton = new JRadioButton(
				DataFormat.QIF.getDescription());
		qifButton.setMnemonic(KeyEvent.VK_I);
		qifButton.setActionCommand(DataFormat.QIF.getName());

		// set OFX as default
		formatSelected = DataFormat.OFX;
		// setSelected fires no ActionEvent, so the default format and its note are set directly
		// here rather than through actionPerformed.
		ofxButton.setSelected(true);
		noteArea.setText(getOFXFormatInfo());

		// Grouping makes the buttons mutually exclusive, so exactly one format is selected at any
		// time.
		ButtonGroup group = new ButtonGroup();
		group.add(ofxButton);
		group.add(qfxButton);
		group.add(qifButton);
		group.add(csvButton);

		csvButton.addActionListener(this);
		ofxButton.addActionListener(this);
		qfxButton.addActionListener(this);
		qifButton.addActionListener(this);

		panel.add(ofxButton);
		panel.add(qfxButton);
		panel.add(qifButton);
		panel.add(csvButton);

		final JPanel formatPanel = new JPanel();
		formatPanel.setLayout(new BorderLayout());
		formatPanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(
				EtchedBorder.RAISED), " Choose Data Format "));
		formatPanel.add(panel, BorderLayout.CENTER);

		final JPanel infoPanel = new JPanel();
		infoPanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(
				EtchedBorder.RAISED), " Information "));
		infoPanel.setLayout(new BorderLayout());

		// Copies the titled panel's background so the editor pane does not stand out as a white
		// box.
		noteArea.setBackground(infoPanel.getBackground());
		infoPanel.add(noteArea, BorderLayout.CENTER);

		JPanel p = new JPanel();
		// One row and two equal columns with a 10-pixel gap: format choices on the left,
		// information on the right.
		p.setLayout(new GridLayout(1, 2, 10, 0));
		p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		p.add(formatPanel);
		p.add(infoPanel);

		return p;
	}

	private JComponent getBottomComponent() {
		JButton btn = new JButton("Next");
		btn.setActionCommand("Next");
		btn.addActionListener(this);

		JPanel p = new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.RIGHT));
		p.add(btn);
		p.add(Box.createHorizontalStrut(1));

		return p;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
		if (command == null) {
			return;
		}

		// The flag is derived again from the current selection. This keeps it correct even when
		// the user never clicks a button, since the default OFX gives true.
		if (command.equals("Next")) {
			getImporter().setSimpleReaderRequired(formatSelected != DataFormat.CSV);

			Properties props = new Properties();
			// The key is the DataFormat Class object, not a string, so readers must use
			// DataFormat.class to retrieve the choice.
			props.put(DataFormat.class, formatSelected);

			next(true, props);
		} else if (command.equals(DataFormat.OFX.getName())) {
			formatSelected = DataFormat.OFX;
			noteArea.setText(getOFXFormatInfo());
			getImporter().setSimpleReaderRequired(true);
		} else if (command.equals(DataFormat.QFX.getName())) {
			formatSelected = DataFormat.QFX;
			noteArea.setText(getQFXFormatInfo());
			getImporter().setSimpleReaderRequired(true);
		} else if (command.equals(DataFormat.QIF.getName())) {
			formatSelected = DataFormat.QIF;
			noteArea.setText(getQIFFormatInfo());
			getImporter().setSimpleReaderRequired(true);
		} else if (command.equals(DataFormat.CSV.getName())) {
			formatSelected = DataFormat.CSV;
			noteArea.setText(getCSVFormatInfo());
			// CSV is the only branch that clears the simple-reader flag.
			getImporter().setSimpleReaderRequired(false);
		}
	}

	/**
	 * Loads the bundled OFX note and puts the configured application title in place of each
	 * ${app.title}. replaceAll reads its first argument as a regex, hence the escaped dollar sign
	 * and braces. It reads the title as a replacement string, in which a $ or backslash has
	 * special meaning.
	 */
	public String getOFXFormatInfo() {
		String s = ResourceFinder.defaultFinder.getResourceAsText(
				"resources/html/format/ofx.html",
				DataFormat.OFX.getDescription());

		// replace ${app.title} with the actual application title
		return s.replaceAll("\\$\\{app.title\\}", getPaneFrame()
				.getConfiguration().getTitle());
	}

	/**
	 * Same as getOFXFormatInfo, using the QFX note.
	 */
	public String getQFXFormatInfo() {
		String s = ResourceFinder.defaultFinder.getResourceAsText(
				"resources/html/format/qfx.html",
				DataFormat.QFX.getDescription());

		// replace ${app.title} with the actual application title
		return s.replaceAll("\\$\\{app.title\\}", getPaneFrame()
				.getConfiguration().getTitle());
	}

	/**
	 * Same as getOFXFormatInfo, using the QIF note.
	 */
	public String getQIFFormatInfo() {
		String s = ResourceFinder.defaultFinder.getResourceAsText(
				"resources/html/format/qif.html",
				DataFormat.QIF.getDescription());

		// replace ${app.title} with the actual application title
		return s.replaceAll("\\$\\{app.title\\}", getPaneFrame()
				.getConfiguration().getTitle());
	}

	/**
	 * Same as getOFXFormatInfo, using the CSV note.
	 */
	public String getCSVFormatInfo() {
		String s = ResourceFinder.defaultFinder.getResourceAsText(
				"resources/html/format/csv.html",
				DataFormat.CSV.getDescription());

		// replace ${app.title} with the actual application title
		return s.replaceAll("\\$\\{app.title\\}", getPaneFrame()
				.getConfiguration().getTitle());
	}

}
