/*
 * Draws one square edit button on the canvas for an element and, when it is pressed, opens a modal
 * table dialog listing the element's non-private comments for editing. getInstance keeps a single
 * live button and takes the previous one off the visual layer before replacing it. A press
 * interrupts the parent component's thread, clears the shared visible flag, builds the dialog from
 * the element's persistent comment extension, centres it and shows it. Save rewrites that
 * extension from the table rows, keeping the private entries, and refreshes the comment
 * controller.
 */
package tordalor.commentextension.visualcomponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import plugins.CommentExtension;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.tools.Transformation;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.extensible.ElementExtension;
import seeme.model.structure.extensible.Extensible;
import seeme.system.SeeMeContextFactory;

public class CommentExtensionButton extends CommentExtensionVisualComponent {
	private static final long serialVersionUID = -4057742008372754825L;
	/**
	 * The sole live instance; each getInstance call replaces it rather than reusing it.
	 */
	private static CommentExtensionButton button = null;
	private static final int LENGTH = 30;
	private static final int IMAGESPACER = 7;
	/**
	 * A static flag shared by every instance; mousePressed clears it before the dialog opens.
	 */
	private static boolean isVisable = false;
	/**
	 * Centre of the button in model coordinates; paint places the 30-unit square around this
	 * point.
	 */
	private Point p = null;
	private CommentExtensionParentComponent cepc = null;
	private Image editimage = SeeMeResourceGrabber.getAnyIcon("Edittext.gif")
			.getImage();
	private JDialog jedi = null;
	private JTable tabelle = null;
	private DefaultTableModel tabmodell = null;
	/**
	 * Field initializers run after super(parent) returns, so e and ee read parent as the
	 * superclass constructor left it; ee is the persistent store the dialog reads and rewrites.
	 */
	private Extensible e = parent.getExtensibleComponent();
	private ElementExtension ee = e.getPersistentElementExtension("SeeMe-Web_CommentExtension");
	/**
	 * Rebuilt from ee each time the dialog is built, so it reflects the store at the moment of the
	 * press.
	 */
	private ArrayList<CommentExtensionDataStructure> cedslist;
	
	private CommentExtensionButton(Element parent, CommentExtensionParentComponent cepc, Point p) {
		super(parent);
		this.cepc = cepc;
		this.p = p;
	}

	/**
	 * If a button already exists, it is removed from the visual layer and the controller is
	 * refreshed so it is no longer drawn; then a new button is built and returned.
	 */
	public static CommentExtensionButton getInstance(Element parent, CommentExtensionParentComponent cepc, Point p) {
		if (button == null) {
			button = new CommentExtensionButton(parent, cepc, p);
		} else {
			CommentExtension.getCommentExtensionInstance().getCommentExtensionVisualManager()
					.getVisualManager().getVisualLayer().removeLayerComponent(button);
			CommentExtension.getCommentExtensionInstance().getCommentExtensionController()
					.refresh();
			button = new CommentExtensionButton(parent, cepc, p);
		}
		return button;
	}

	public static boolean isVisable() {
		return isVisable;
	}

	public static void setVisable(boolean isVisable) {
		CommentExtensionButton.isVisable = isVisable;
	}
	
	@Override
	public void paint(Graphics2D g, Transformation trans) {
		// While the element is hidden, nothing is drawn or enabled. The bounds are recomputed from
		// p on every paint; for example, p = (100, 50) gives x = 85, y = 35 and a 30 by 30 square.
		if (parent.isVisible()) {
			setEnabled(true);
			x = p.getX() - LENGTH / 2.0;
			y = p.getY() - LENGTH / 2.0;
			width = LENGTH;
			height = LENGTH;
			g.setColor(Color.lightGray);
			// The fill and the outline both go through trans, so the square scales with the
			// current view transformation.
			g.fillRect((int) trans.toViewX(x), (int) trans.toViewY(y),
					(int) trans.toView(LENGTH), (int) trans.toView(LENGTH));
			g.setColor(Color.black);
			g.drawRect((int) trans.toViewX(x), (int) trans.toViewY(y),
					(int) trans.toView(LENGTH), (int) trans.toView(LENGTH));
			// The icon sits 7 units inside the square's top-left corner and is skipped if the
			// resource gave no image.
			if (editimage != null) {
				g.drawImage(editimage, (int) trans.toViewX(x + IMAGESPACER),
						(int) trans.toViewY(y + IMAGESPACER),
						SeeMeContextFactory.getContext().getMainView());
			}
		}
	}
	
	@Override
	public void mousePressed(IDocMouseEvent event) {
		// The parent component's thread is stopped before the modal dialog takes over.
		cepc.interruptThread();
		setVisable(false);
		initDialog();
		moveDialogToCenter();
		// Because the dialog is modal, this call blocks until save disposes it or the user closes
		// it.
		jedi.setVisible(true);
	}
	
	/**
	 * Example: a 1920 by 1080 screen and a 1150 by 300 dialog give the location (385, 390); the
	 * dialog size is halved with integer division.
	 */
	private void moveDialogToCenter() {
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		double centerX = dim.getWidth() / 2d;
		double centerY = dim.getHeight() / 2d;
		double xPos = centerX - jedi.getWidth() / 2;
		double yPos = centerY - jedi.getHeight() / 2;
		jedi.setLocation((int) xPos, (int) yPos);
	}

	private void initDialog() {
		cedslist = new ArrayList<CommentExtensionDataStructure>();
		Set<String> keys = ee.getKeys();
		// Only values beginning with {"private are dropped. Values written by save begin with
		// {"body", so they stay listed.
		for (String key : keys) {
			String value = ee.getValue(key);
			// private comments are not listed in the dialog
			if (value.startsWith("{\"private")) {
				continue;
			}
			cedslist.add(new CommentExtensionDataStructure(key, value));
		}
		jedi = new JDialog(SeeMeContextFactory.getContext().getSeeMeFrame(),
				"Edit", true);
		jedi.setSize(1150, 300);
		jedi.setLayout(new BorderLayout());

		String[] spalten = { "From:", "Comment:" };
		// One row per listed comment, with the creator in column 0 and the comment text in column
		// 1.
		String[][] eintraege = new String[cedslist.size()][2];
		for (int i = 0; i < cedslist.size(); i++) {
			eintraege[i][0] = cedslist.get(i).getCreator();
			eintraege[i][1] = cedslist.get(i).getComment();
		}
		tabmodell = new DefaultTableModel(eintraege, spalten);
		tabelle = new JTable(tabmodell);
		JScrollPane tabellenpane = new JScrollPane(tabelle);
		tabellenpane.setBounds(10, 10, 1100, 300);
		tabellenpane.setPreferredSize(new Dimension(1000, 200));
		tabelle.getColumn("From:").setPreferredWidth(100);
		tabelle.getColumn("From:").setMaxWidth(200);
		tabelle.getColumn("Comment:").setPreferredWidth(1030);

		jedi.add(tabellenpane, BorderLayout.CENTER);
		JPanel buttonpanel = new JPanel();

		JButton delete = new JButton("delete");
		delete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A result of -1 means nothing is selected, so nothing is removed. Removal changes
				// only the table until save runs.
				int row = tabelle.getSelectedRow();
				if (row != -1) {
					tabmodell.removeRow(row);
				}
			}
		});
		buttonpanel.add(delete);

		JButton add = new JButton("add");
		add.setBounds(10, 340, 200, 30);
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The appended row has null cells. Save skips any row with a null cell, so both
				// cells of a new row must be edited before it is kept.
				String neuerEintrag[] = new String[] { null, null };
				tabmodell.insertRow(tabmodell.getRowCount(), neuerEintrag);
			}
		});
		buttonpanel.add(add);
		JButton save = new JButton("save");
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// This commits a cell edit that is still open, so its text is in the model before
				// the rows are read.
				if (tabelle.isEditing()) {
					tabelle.getCellEditor().stopCellEditing();
				}
				int row = tabelle.getModel().getRowCount();
				// Save clears every stored comment first, puts back the private ones hidden from
				// the table, then writes back the listed rows.
				Map<String, String> hidden = new HashMap<String, String>();
				for (String key : ee.getKeys()) {
					String value = ee.getValue(key);
					if (value.startsWith("{\"private")) {
						hidden.put(key, value);
					}
				}
				ee.clear();
				for (Map.Entry<String, String> entry : hidden.entrySet()) {
					ee.putValue(entry.getKey(), entry.getValue());
				}
				for (int i = 0; i < row; i++) {
					String creator = (String) tabelle.getModel().getValueAt(i,
							0);
					String comment = (String) tabelle.getModel().getValueAt(i,
							1);
					// A fresh UUID is made for each row and used as both the storage key and the
					// metaId, so the keys from before the save are not kept for listed comments.
					String uuid = UUID.randomUUID().toString();
					// A row with a null creator or null comment is not written back.
					if ((creator != null) && (comment != null)) {
						// The value is built by concatenation; quotes and backslashes in the
						// text are escaped.
						StringBuilder sb = new StringBuilder("{\"body\":\"");
						sb.append(escapeJson(comment));
						sb.append("\",\"metaId\":\"");
						sb.append(uuid);
						sb.append("\",\"private\":\"false\",\"creator\":\"");
						sb.append(escapeJson(creator));
						sb.append("\"}");
						ee.putValue(uuid, sb.toString());
					}
				}
				// The refresh redraws comments from the rewritten store before the dialog is
				// closed.
				CommentExtension.getCommentExtensionInstance()
						.getCommentExtensionController().refresh();
				jedi.dispose();
			}
		});
		buttonpanel.add(save);
		jedi.add(buttonpanel, BorderLayout.SOUTH);
	}

	/**
	 * Backslashes are doubled first so that the backslashes added before quotes are not doubled
	 * again; for example, a"b\c becomes a\"b\\c.
	 */
	private static String escapeJson(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
