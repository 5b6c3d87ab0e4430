/*
 * Draws a strip of small action boxes beside a comment on the canvas and handles clicks on it. The
 * left box deletes the comment from the element's persistent comment extension; the box beside it
 * copies the comment text to the system clipboard. getInstance keeps a single live instance,
 * removing the previous one from the visual layer and refreshing the controller before building a
 * new one. Both actions refresh the comment controller and interrupt the comment's thread, and
 * deletion also flags the current model as changed.
 */
package tordalor.commentextension.visualcomponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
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

public class CommentExtensionButtons extends CommentExtensionVisualComponent {

	private static final long serialVersionUID = -124842818006623495L;
	private static final int LENGTH = 30;
	/**
	 * The gap between neighbouring boxes, in model units.
	 */
	private static final int SPACER = 5;
	private static final int IMAGESPACER = 7;
	/**
	 * A static flag shared by every instance; each click sets it true, and a copy sets it back to
	 * false.
	 */
	private static boolean isVisable = false;
	private Image delimage = SeeMeResourceGrabber.getAnyIcon("Delete.png")
			.getImage();
	private Image clipboardimage = SeeMeResourceGrabber.getAnyIcon("Copy.gif")
			.getImage();
	private Image editimage = SeeMeResourceGrabber.getAnyIcon("Edittext.gif")
			.getImage();
	/**
	 * The sole live instance, replaced on each getInstance call.
	 */
	private static CommentExtensionButtons ceb = null;
	/**
	 * The comment whose key and text the boxes act on; its thread is interrupted after either
	 * action.
	 */
	private CommentExtensionComments cec;
	private Extensible e = parent.getExtensibleComponent();
	/**
	 * Field initializers run after super(parent) returns, so this reads parent as the superclass
	 * constructor left it.
	 */
	private ElementExtension ee = e.getPersistentElementExtension("SeeMe-Web_CommentExtension");
	private Point p = null;
	private JDialog jedi;
	private JTable tabelle;
	private DefaultTableModel tabmodell;
	private ArrayList<CommentExtensionDataStructure> cedslist;

	/**
	 * If an instance exists, it is taken off the visual layer and the controller is refreshed
	 * before the replacement is built and returned.
	 */
	public static CommentExtensionButtons getInstance(Element parent,
			CommentExtensionComments cec, Point p) {
		if (ceb == null) {
			ceb = new CommentExtensionButtons(parent, cec, p);
		} else {
			CommentExtension.getCommentExtensionInstance().getCommentExtensionVisualManager()
					.getVisualManager().getVisualLayer().removeLayerComponent(ceb);
			CommentExtension.getCommentExtensionInstance().getCommentExtensionController()
					.refresh();
			ceb = new CommentExtensionButtons(parent, cec, p);
		}
		return ceb;
	}

	private CommentExtensionButtons(Element parent,
			CommentExtensionComments cec, Point p) {
		super(parent);
		setCec(cec);
		// The strip stays disabled until paint runs while the element is visible.
		setEnabled(false);
		this.p = p;
	}

	@Override
	public void paint(Graphics2D g, Transformation trans) {
		if (parent.isVisible()) {
			setEnabled(true);
			// The strip starts 50 units left of p: half a box, one full box and one gap. For
			// example, p.x = 200 gives x = 150, and the width of 100 covers three 30-unit slots
			// separated by two 5-unit gaps.
			x = p.getX() - LENGTH / 2d - LENGTH - SPACER;
			y = p.getY() - LENGTH / 2.0;
			width = LENGTH + SPACER + LENGTH + SPACER + LENGTH;
			height = LENGTH;
			g.setColor(Color.lightGray);
			// The first box at x carries the delete icon, offset 7 units inside the box.
			g.fillRect((int) trans.toViewX(x), (int) trans.toViewY(y),
					(int) trans.toView(LENGTH), (int) trans.toView((double) LENGTH));
			g.setColor(Color.black);
			g.drawRect((int) trans.toViewX(x), (int) trans.toViewY(y),
					(int) trans.toView(LENGTH), (int) trans.toView((double) LENGTH));
			if (delimage != null) {
				g.drawImage(delimage, (int) trans.toViewX(x + IMAGESPACER),
						(int) trans.toViewY(y + IMAGESPACER),
						SeeMeContextFactory.getContext().getMainView());
			}
			g.setColor(Color.lightGray);
			// The second box lies one box width plus a gap to the right and carries the copy icon.
			g.fillRect((int) trans.toViewX(x + LENGTH + SPACER),
					(int) trans.toViewY(y), (int) trans.toView(LENGTH),
					(int) trans.toView((double) LENGTH));
			g.setColor(Color.black);
			g.drawRect((int) trans.toViewX(x + LENGTH + SPACER),
					(int) trans.toViewY(y), (int) trans.toView(LENGTH),
					(int) trans.toView((double) LENGTH));
			if (clipboardimage != null) {
				g.drawImage(clipboardimage,
						(int) trans.toViewX(x + LENGTH + SPACER + IMAGESPACER),
						(int) trans.toViewY(y + IMAGESPACER),
						SeeMeContextFactory.getContext().getMainView());
			}
		}
	}

	public CommentExtensionComments getCec() {
		return cec;
	}

	public void setCec(CommentExtensionComments cec) {
		this.cec = cec;
	}
	
	public static boolean isVisable() {
		return isVisable;
	}

	public static void setVisable(boolean isVisable) {
		CommentExtensionButtons.isVisable = isVisable;
	}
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
				String neuerEintrag[] = new String[] { null, null };
				tabmodell.insertRow(tabmodell.getRowCount(), neuerEintrag);
			}
		});
		buttonpanel.add(add);
		JButton save = new JButton("save");
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int row = tabelle.getModel().getRowCount();
				ee.clear();
				for (int i = 0; i < row; i++) {
					String creator = (String) tabelle.getModel().getValueAt(i,
							0);
					String comment = (String) tabelle.getModel().getValueAt(i,
							1);
					String uuid = UUID.randomUUID().toString();
					if ((creator != null) && (comment != null)) {
						StringBuilder sb = new StringBuilder("{\"body\":\"");
						sb.append(comment);
						sb.append("\",\"metaId\":\"");
						sb.append(uuid);
						sb.append("\",\"private\":\"false\",\"creator\":\"");
						sb.append(creator);
						sb.append("\"}");
						ee.putValue(uuid, sb.toString());
					}
				}
				CommentExtension.getCommentExtensionInstance()
						.getCommentExtensionController().refresh();
				jedi.dispose();
			}
		});
		buttonpanel.add(save);
		jedi.add(buttonpanel, BorderLayout.SOUTH);
	}

	public void mousePressed(IDocMouseEvent event) {
		CommentExtensionButtons.setVisable(true);
		// Example with x = 150: delete covers 150 up to 180 and copy covers 185 up to 215. A click
		// in a gap or further right reaches neither branch and only sets the flag.
		double eventXpos = event.getX();
		// left box deletes the comment, the one beside it copies it
		if ((eventXpos >= x) && (eventXpos < x + LENGTH)) {
			// The comment is removed from the persistent store by its key, the comments are
			// refreshed, and the current model is flagged as changed.
			ee.removeKey(cec.getKey());
			CommentExtension.getCommentExtensionInstance()
					.getCommentExtensionController().refresh();
			SeeMeContextFactory.getContext().getSeeMeProjectManager()
					.currentModelChanged();
			cec.interruptThread();
		} else if ((eventXpos >= x + LENGTH + SPACER)
				&& (eventXpos < x + LENGTH + SPACER + LENGTH)) {
			// The clipboard owner is null, so no callback runs when other contents later replace
			// it.
			Toolkit.getDefaultToolkit()
					.getSystemClipboard()
					.setContents(new StringSelection(cec.getComment()), null);
			// The flag is cleared after a copy, whereas the delete branch leaves it set to true.
			CommentExtensionButtons.setVisable(false);
			CommentExtension.getCommentExtensionInstance()
					.getCommentExtensionController().refresh();
			cec.interruptThread();
		}
	}
}
