/*
 * Builds the rating tool's control panel as a Swing panel inside a JavaFX pop-over, and keeps it
 * in step with the rating state. initInspector lays out the buttons, the voting question field and
 * a table of rated elements, wraps the panel in a SwingNode and SeeMePopOver, and returns a ribbon
 * group whose toggle button starts or stops the tool and shows the pop-over. refresh rebuilds the
 * table rows from the current model, sorts them by rating count, restores the table selection and
 * syncs button states with the visuals manager and the static RatingInfo fields. All panel buttons
 * share one listener that passes each click to the rating controller. initInspector must run
 * before refresh, because refresh uses the table and buttons that initInspector creates.
 */
package tordalor.rating.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javafx.application.Platform;
import javafx.embed.swing.SwingNode;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.controlsfx.control.PopOver;

import plugins.Rating;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeFXAction;
import seeme.gui.SeeMeFrame;
import seeme.gui.javafxcomponents.SeeMeButton;
import seeme.gui.javafxcomponents.SeeMePopOver;
import seeme.gui.ribbon.RibbonGroup;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.IModifier;
import seeme.model.structure.attributeable.Specifing;
import seeme.system.SeeMeContextFactory;

import tordalor.rating.RatingInfo;

public class RatingInspector {

	private static final long serialVersionUID = 1348049421161335646L;
	private JTable hotList;
	private JScrollPane scrollPane;
	/**
	 * Rows of the hot list, in display order: HotListModel reads row i from index i, and the
	 * selection listener maps selected rows back through the same index. refresh replaces the list
	 * rather than changing it in place.
	 */
	private List<Element> ratedElements = new ArrayList<Element>();

	private JButton toolButton;
	/**
	 * Each button is created only when its icon resource is found, so it stays null if that
	 * resource is missing.
	 */
	JButton badgesButton, dotsButton, heatmapButton, akkuButton, userButton, userOptionsButton, newVotingButton,
			deleteVotingButton, nextVotingButton, previousVotingButton;
	/**
	 * Shows the voting index one-based: refresh sets it to currentVotingIndex + 1.
	 */
	JLabel votingIndexLabel;
	private JLabel votingLabel;
	private JTextField votingTextField;
	private JPanel inspectorBody;
	/**
	 * Pop-over that hosts swn; it is shown detached by the ribbon button and resized after
	 * showing.
	 */
	private SeeMePopOver smpo;
	private SwingNode swn;

	/**
	 * Ribbon toggle that mirrors toolButton: both handlers set the two selections together.
	 */
	private SeeMeButton startVoting;
	private RibbonGroup ribbonGroup;

	/**
	 * @return the votingText
	 */
	public JTextField getVotingText() {
		// Returns whichever field was last stored, not necessarily the one added to the panel.
		return votingTextField;
	}

	/**
	 * @param votingText
	 *            the votingText to set
	 */
	public void setVotingText(JTextField votingText) {
		// Replaces only the reference: the document listener and panel placement stay with the
		// field built in initInspector, and a later initInspector call overwrites this value.
		this.votingTextField = votingText;
	}

	/**
	 * Builds the panel row by row in a GridBagLayout, embeds it in the pop-over and creates the
	 * ribbon toggle. It returns a group holding only that toggle.
	 */
	public RibbonGroup initInspector() {
		inspectorBody = new JPanel();
		inspectorBody.setBackground(Color.white);

		inspectorBody.setLayout(new GridBagLayout());

		// One constraints object is reused for every component. GridBagLayout stores a copy on
		// each add, so later changes only affect components added afterwards.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0d;
		constraints.weighty = 1d;
		constraints.anchor = GridBagConstraints.NORTHWEST;

		// Row 0: tool button at column 0, a stretching gap at column 1, then dots, badges and
		// heatmap at columns 2, 3 and 4 when their icons exist.
		URL icon = getClass().getResource("/tordalor/rating/gifs/RatingTool.gif");
		ButtonsListener listener = new ButtonsListener();
		if (icon != null) {
			Icon toolIcon = new ImageIcon(icon);
			this.toolButton = new JButton();
			this.getToolButton().setIcon(toolIcon);
			this.getToolButton().setFocusable(false);
			this.getToolButton().addActionListener(listener);
			this.getToolButton().setToolTipText(SeeMeResourceGrabber.getText(Rating.class, "button.starttool"));
			inspectorBody.add(this.getToolButton(), constraints);
		}

		// The gap takes weightx 1 so that spare width pushes the view-mode buttons to the right
		// edge.
		constraints.anchor = GridBagConstraints.NORTHEAST;
		constraints.weightx = 1d;
		constraints.gridx++;

		JLabel gap = new JLabel();
		gap.setOpaque(false);
		inspectorBody.add(gap, constraints);

		icon = getClass().getResource("/tordalor/rating/gifs/Dots.gif");
		if (icon != null) {
			constraints.gridx++;
			Icon dotsIcon = new ImageIcon(icon);
			this.dotsButton = new JButton();
			this.dotsButton.setIcon(dotsIcon);
			this.dotsButton.setFocusable(false);
			this.dotsButton.addActionListener(listener);
			this.dotsButton.setToolTipText(SeeMeResourceGrabber.getText(Rating.class, "button.dots"));
			// The initial pressed state comes from the visuals manager, not from a default.
			this.dotsButton.setSelected(Rating.getRatingInstance().getVisualsManager().isDotsActive());
			inspectorBody.add(this.dotsButton, constraints);
		}

		// Resetting the weight here leaves only the gap and the dots button stretching in row 0.
		constraints.weightx = 0d;
		icon = getClass().getResource("/tordalor/rating/gifs/Badges.gif");
		if (icon != null) {
			constraints.gridx++;
			Icon badgesIcon = new ImageIcon(icon);
			this.badgesButton = new JButton();
			this.badgesButton.setIcon(badgesIcon);
			this.badgesButton.setFocusable(false);
			this.badgesButton.addActionListener(listener);
			this.badgesButton.setToolTipText(SeeMeResourceGrabber.getText(Rating.class, "button.badges"));
			this.badgesButton.setSelected(Rating.getRatingInstance().getVisualsManager().isBadgesActive());
			inspectorBody.add(this.badgesButton, constraints);
		}

		icon = getClass().getResource("/tordalor/rating/gifs/Heatmap.gif");
		if (icon != null) {
			constraints.gridx++;
			Icon heatmapIcon = new ImageIcon(icon);
			this.heatmapButton = new JButton();
			this.heatmapButton.setIcon(heatmapIcon);
			this.heatmapButton.setFocusable(false);
			this.heatmapButton.addActionListener(listener);
			this.heatmapButton.setToolTipText(SeeMeResourceGrabber.getText(Rating.class, "button.heatmap"));
			this.heatmapButton.setSelected(Rating.getRatingInstance().getVisualsManager().isHeatmapActive());
			inspectorBody.add(this.heatmapButton, constraints);
		}

		// Row 1: gridx goes 0 then 1, so the gap starts at column 1 and spans four columns.
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.gridwidth = 4;
		constraints.anchor = GridBagConstraints.NORTHEAST;
		constraints.weightx = 1d;
		constraints.gridx++;

		gap = new JLabel();
		gap.setOpaque(false);
		inspectorBody.add(gap, constraints);

		// Accumulation goes at column 2, then user at 3 and user options at 4, each gridx++.
		constraints.gridx = 2;
		constraints.gridwidth = 1;
		constraints.weightx = 0d;

		icon = getClass().getResource("/tordalor/rating/gifs/Akkumulation.gif");
		if (icon != null) {
			Icon akkuIcon = new ImageIcon(icon);
			this.akkuButton = new JButton();
			this.akkuButton.setIcon(akkuIcon);
			this.akkuButton.setFocusable(false);
			this.akkuButton.addActionListener(listener);
			this.akkuButton.setToolTipText(SeeMeResourceGrabber.getText(Rating.class, "button.akku"));
			this.akkuButton.setSelected(Rating.getRatingInstance().getVisualsManager().isAkkumulationActive());
			inspectorBody.add(this.akkuButton, constraints);
		}

		icon = getClass().getResource("/tordalor/rating/gifs/User.gif");
		if (icon != null) {
			constraints.gridx++;
			Icon userIcon = new ImageIcon(icon);
			this.userButton = new JButton();
			this.userButton.setIcon(userIcon);
			this.userButton.setFocusable(false);
			this.userButton.addActionListener(listener);
			this.userButton.setToolTipText(SeeMeResourceGrabber.getText(Rating.class, "button.multiusermode"));
			inspectorBody.add(this.userButton, constraints);
		}

		icon = getClass().getResource("/tordalor/rating/gifs/UserPrefs.gif");
		if (icon != null) {
			constraints.gridx++;
			Icon userOptionsIcon = new ImageIcon(icon);
			this.userOptionsButton = new JButton();
			this.userOptionsButton.setIcon(userOptionsIcon);
			this.userOptionsButton.setFocusable(false);
			this.userOptionsButton.addActionListener(listener);
			this.userOptionsButton.setToolTipText(SeeMeResourceGrabber.getText(Rating.class, "button.useroptions"));
			inspectorBody.add(this.userOptionsButton, constraints);
		}

		// The new-voting button takes column 0 of row 1, the same row as the accumulation button,
		// because gridy is not advanced.
		icon = getClass().getResource("/tordalor/rating/gifs/Plus.png");
		if (icon != null) {
			constraints.gridx = 0;

			Icon newVotingIcon = new ImageIcon(icon);
			this.newVotingButton = new JButton();
			this.newVotingButton.setIcon(newVotingIcon);
			this.newVotingButton.setFocusable(false);
			this.newVotingButton.addActionListener(listener);
			this.newVotingButton.setToolTipText(SeeMeResourceGrabber.getText(Rating.class, "button.newvoting"));
			inspectorBody.add(this.newVotingButton, constraints);
		}

		// Only this block advances gridy. Without the Minus icon, previous, index and next are
		// placed on row 1.
		icon = getClass().getResource("/tordalor/rating/gifs/Minus.png");
		if (icon != null) {
			constraints.gridx = 0;
			constraints.gridy++;

			Icon newVotingIcon = new ImageIcon(icon);
			this.deleteVotingButton = new JButton();
			this.deleteVotingButton.setIcon(newVotingIcon);
			this.deleteVotingButton.setFocusable(false);
			this.deleteVotingButton.addActionListener(listener);
			this.deleteVotingButton.setToolTipText(SeeMeResourceGrabber.getText(Rating.class, "button.deletevoting"));
			inspectorBody.add(this.deleteVotingButton, constraints);
		}

		// Voting navigation: previous at column 2, index label at 3 and next at 4.
		icon = getClass().getResource("/tordalor/rating/gifs/Previous.png");
		if (icon != null) {
			constraints.gridx = 2;

			Icon nextVotingIcon = new ImageIcon(icon);
			this.previousVotingButton = new JButton();
			this.previousVotingButton.setIcon(nextVotingIcon);
			this.previousVotingButton.setFocusable(false);
			this.previousVotingButton.addActionListener(listener);
			this.previousVotingButton.setToolTipText(SeeMeResourceGrabber.getText(Rating.class, "button.previousvoting"));
			inspectorBody.add(this.previousVotingButton, constraints);
		}

		// Starts at "1" to match the one-based display; refresh overwrites it.
		votingIndexLabel = new JLabel("1");
		votingIndexLabel.setFont(new Font("Arial", Font.BOLD, 20));
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.gridx++;
		votingIndexLabel.setFocusable(false);

		inspectorBody.add(votingIndexLabel, constraints);
		constraints.anchor = GridBagConstraints.NORTHEAST;

		icon = getClass().getResource("/tordalor/rating/gifs/Next.png");
		if (icon != null) {
			constraints.gridx++;

			Icon nextVotingIcon = new ImageIcon(icon);
			this.nextVotingButton = new JButton();
			this.nextVotingButton.setIcon(nextVotingIcon);
			this.nextVotingButton.setFocusable(false);
			this.nextVotingButton.addActionListener(listener);
			this.nextVotingButton.setToolTipText(SeeMeResourceGrabber.getText(Rating.class, "button.nextvoting"));
			inspectorBody.add(this.nextVotingButton, constraints);
		}

		// gridy += 2 leaves one row empty. The question label spans columns 0 to 1 and the text
		// field spans columns 2 to 4.
		constraints.gridx = 0;
		constraints.gridwidth = 2;
		constraints.gridy += 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		this.votingLabel = new JLabel(SeeMeResourceGrabber.getText(Rating.class, "label.votingQuestion"));

		inspectorBody.add(this.votingLabel, constraints);

		constraints.gridx += 2;
		constraints.gridwidth = 3;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		// Three columns is only the preferred width; horizontal fill stretches the field across
		// its cells.
		this.votingTextField = new JTextField(3);
		// Each insert, remove or attribute change sends the whole current text to the controller,
		// not the changed fragment.
		this.votingTextField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				Rating.getRatingInstance().getRatingController().performTextChanged(votingTextField.getText());
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				Rating.getRatingInstance().getRatingController().performTextChanged(votingTextField.getText());
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				Rating.getRatingInstance().getRatingController().performTextChanged(votingTextField.getText());
			}
		});

		inspectorBody.add(votingTextField, constraints);

		// The table spans all five columns and takes extra width.
		constraints.gridx = 0;
		constraints.gridwidth = 5;
		constraints.weightx = 1d;
		constraints.gridy++;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		this.hotList = new JTable();
		this.hotList.setModel(new HotListModel());
		// Turns a table selection into a model selection and switches to the select action. While
		// selectListenerLock is set, refresh's own changes to the selection are not echoed back
		// into the model.
		this.hotList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (!selectListenerLock) {
					List<Element> selectedElements = new ArrayList<Element>();
					// Row numbers equal ratedElements indices because the table has no sorter and
					// the model reads by index.
					for (int i : hotList.getSelectedRows()) {
						selectedElements.add(ratedElements.get(i));
					}
					SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel()
							.setSelectedElements(selectedElements);
					SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Select", true);
				}
			}
		});
		// Limits the vote-count column to 50 pixels so the name column gets the rest.
		this.hotList.getColumnModel().getColumn(1).setMaxWidth(50);
		this.scrollPane = new JScrollPane(this.hotList);
		// The panel has not been laid out yet, so its width here is 0. Only the 200-pixel height
		// matters, and horizontal fill gives the pane its width.
		this.scrollPane.setPreferredSize(new Dimension(inspectorBody.getWidth(), 200));
		this.scrollPane.setMaximumSize(new Dimension(inspectorBody.getWidth(), 200));
		this.hotList.setFillsViewportHeight(true);
		inspectorBody.add(this.scrollPane, constraints);

		// SwingNode lets the Swing panel live inside the JavaFX pop-over.
		swn = new SwingNode();

		swn.setContent(inspectorBody);
		smpo = new SeeMePopOver(swn);
		smpo.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);

		this.startVoting = new SeeMeButton();
		// Sharing the creativity tab's large toggle group means that selecting this button
		// deselects the other tools in that group.
		this.startVoting.setToggleGroup(SeeMeFrame.getRibbonTab("ribbon.creativity").getLargeToggleGroup());
		this.startVoting
				.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("/tordalor/rating/gifs/rating.png"))));
		this.startVoting.setTooltip(new Tooltip(SeeMeResourceGrabber.getText(Rating.class, "inspectortitle")));

		// toggles the rating tool; when starting, the pop-over is shown detached near the top center of the frame
		startVoting.setOnAction(event -> {
			// The tool button's selected state is the record of whether the tool is running.
			// Stopping it returns to the select tool, releases the select lock and clears both
			// toggles.
			if (this.getToolButton().isSelected()) {
				SeeMeContextFactory.getContext().getController().setSelectTool();
				SeeMeFXAction.toggleLock("action.Select", false);

				this.getToolButton().setSelected(false);
				this.startVoting.setSelected(false);
			} else {
				// Starting: the tracker starts first, then both toggles are marked. refresh fills
				// the panel before it is shown.
				Rating.getRatingInstance().getRatingController().performStartRatingTracker();
				this.getToolButton().setSelected(true);
				this.startVoting.setSelected(true);
				Rating.getRatingInstance().getRatingController().refresh();
				SeeMeFXAction.unselectAll();
				// Deferred on the FX thread so the pop-over is detached and shown after this event
				// finishes. It is placed at the frame's horizontal centre, 150 px below its top;
				// for example, x=100, width=800, y=50 gives (500, 200).
				Platform.runLater(() -> {
					smpo.setDetached(true);
					Rating.getRatingInstance().getRatingController().refresh();
					smpo.show(startVoting, SeeMeContextFactory.getContext().getSeeMeFrame().getX()
							+ SeeMeContextFactory.getContext().getSeeMeFrame().getWidth() / 2, SeeMeContextFactory
									.getContext().getSeeMeFrame().getY() + 150);
					// Resizing after show fits the window to the now-filled Swing content. It
					// reaches this same pop-over through the Rating singleton.
					Rating.getRatingInstance().getRatingInspector().getSeeMePopOver().sizeToScene();
				});
			}
		});
		ribbonGroup = new RibbonGroup();
		ribbonGroup.getNodes().add(this.startVoting);

		return ribbonGroup;
	}

	/**
	 * Walks every element in the main view and, for those with at least one rating, calls
	 * clearCurrentVotingIndexRatings with 0. Elements without ratings are left untouched.
	 */
	public void clearDots() {
		List<Element> elements = SeeMeContextFactory.getContext().getMainView().getModel().getAllElements();
		for (Element element : elements) {
			if (RatingInfo.getRatingInfo(element).getRatingCount() > 0) {
				RatingInfo.getRatingInfo(element).clearCurrentVotingIndexRatings(0);
			}
		}
	}

	/**
	 * Rebuilds the hot list and resyncs every control from the rating state. It runs on request
	 * and does not listen for changes itself.
	 */
	public void refresh() {
		List<Element> elements = SeeMeContextFactory.getContext().getMainView().getModel().getAllElements();
		// The model keeps no listeners and fires no change events. The table sees the new list the
		// next time it queries the model, which the validate and repaint at the end prompt.
		this.ratedElements = new ArrayList<Element>();
		for (Element element : elements) {
			if (RatingInfo.getRatingInfo(element).getRatingCount() > 0) {
				this.ratedElements.add(element);
				if (Rating.getRatingInstance().getVisualsManager().isAkkumulationActive()) {
					// with accumulation, the basic-element ancestors up to the canvas are listed too
					Element parent = element.getParent();
					// For example, if rated A sits in B, which sits in C, which sits on the
					// canvas, then B and C are added when they are basic elements. The contains
					// check keeps a shared ancestor from being listed twice.
					while (!ElementTypes.isCanvasConnector(parent)) {
						if (ElementTypes.isBasicElement(parent) && !this.ratedElements.contains(parent)) {
							this.ratedElements.add(parent);
						}
						parent = parent.getParent();
					}
				}
			}
		}

		// Sorts in descending order of count. With accumulation on, each element's count includes
		// every child from getAllChilds. For example, o1 with 2 and children with 1 and 3 totals
		// 6; against o2 with 4, compare returns 4 - 6 = -2, so o1 comes first. Equal totals keep
		// model order because Collections.sort is stable.
		Collections.sort(this.ratedElements, new Comparator<Element>() {

			public int compare(Element o1, Element o2) {
				int i1 = RatingInfo.getRatingInfo(o1).getRatingCount();
				if (Rating.getRatingInstance().getVisualsManager().isAkkumulationActive()) {
					Iterable<Element> childs = o1.getAllChilds();
					for (Element child : childs) {
						i1 += RatingInfo.getRatingInfo(child).getRatingCount();
					}
				}

				int i2 = RatingInfo.getRatingInfo(o2).getRatingCount();
				if (Rating.getRatingInstance().getVisualsManager().isAkkumulationActive()) {
					Iterable<Element> childs = o2.getAllChilds();
					for (Element child : childs) {
						i2 += RatingInfo.getRatingInfo(child).getRatingCount();
					}
				}
				return i2 - i1;
			}
		});
		// The lock stops the clear and add calls below from firing the listener and rewriting the
		// model selection.
		this.selectListenerLock = true;
		this.hotList.getSelectionModel().clearSelection();

		for (Element selectedElement : SeeMeContextFactory.getContext().getMainView().getModel()
				.getAllSelectedElements()) {
			// Selected elements that are not in the hot list simply get no row.
			if (this.ratedElements.contains(selectedElement)) {
				int index = this.ratedElements.indexOf(selectedElement);
				this.hotList.getSelectionModel().addSelectionInterval(index, index);
			}
		}
		this.selectListenerLock = false;
		this.badgesButton.setSelected(Rating.getRatingInstance().getVisualsManager().isBadgesActive());
		this.dotsButton.setSelected(Rating.getRatingInstance().getVisualsManager().isDotsActive());
		this.heatmapButton.setSelected(Rating.getRatingInstance().getVisualsManager().isHeatmapActive());
		this.akkuButton.setSelected(Rating.getRatingInstance().getVisualsManager().isAkkumulationActive());

		this.userButton.setSelected(RatingInfo.multiUserMode);

		// Next is disabled at maxVotingIndex and previous at index 0, so the navigation buttons
		// only point to votings that exist.
		if (RatingInfo.maxVotingIndex == RatingInfo.currentVotingIndex) {
			this.nextVotingButton.setEnabled(false);
		} else {
			this.nextVotingButton.setEnabled(true);
		}

		if (0 == RatingInfo.currentVotingIndex) {
			this.previousVotingButton.setEnabled(false);
		} else {
			this.previousVotingButton.setEnabled(true);
		}

		// One-based display: index 0 shows "1".
		this.votingIndexLabel.setText(Integer.toString(RatingInfo.currentVotingIndex + 1));

		// Refreshes the user clock-face window together with the panel.
		ClockFaceUserGUI.getClockFaceUserGUI().refresh();

		this.inspectorBody.validate();
		this.inspectorBody.repaint();

	}

	/**
	 * Read-only two-column view over ratedElements that reads the list live on every call.
	 * Listener registration and setValueAt do nothing, so the model never fires events.
	 */
	private class HotListModel implements TableModel {

		@Override
		public void addTableModelListener(TableModelListener l) {

		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int columnIndex) {
			// Column 0 is the element and column 1 is its vote count; any other index gets null.
			switch (columnIndex) {
			case 0:
				return SeeMeResourceGrabber.getText(Rating.class, "hotlist.element");
			case 1:
				return SeeMeResourceGrabber.getText(Rating.class, "hotlist.voting");
			}
			return null;
		}

		@Override
		public int getRowCount() {
			// Tracks the list live, so a refresh changes the row count without any event.
			return RatingInspector.this.ratedElements.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Modifiers are labelled by their condition text, else their uncertainty text, else
			// "NO NAME". Other elements use their name value, or "NO NAME" when they have no name.
			if (columnIndex == 0) {
				Element elem = RatingInspector.this.ratedElements.get(rowIndex);
				Specifing name = elem.getName();
				if (ElementTypes.isModifier(elem) || ElementTypes.isBasicModifier(elem)) {
					IModifier mod = (IModifier) elem;
					if (mod.hasCondition()) {
						return mod.getCondition().getText();
					} else if (mod.hasUncertainty()) {
						return mod.getUncertainty().getText();
					} else {
						return "NO NAME";
					}
				} else {
					if (name != null) {
						return name.getValue();
					}
				}
				return "NO NAME";
			} else if (columnIndex == 1) {
				// Uses the same sum as the sort comparator, so the numbers shown match the row
				// order.
				int rating = RatingInfo.getRatingInfo(RatingInspector.this.ratedElements.get(rowIndex))
						.getRatingCount();
				if (Rating.getRatingInstance().getVisualsManager().isAkkumulationActive()) {
					Iterable<Element> childs = RatingInspector.this.ratedElements.get(rowIndex).getAllChilds();
					for (Element child : childs) {
						rating += RatingInfo.getRatingInfo(child).getRatingCount();
					}
				}
				return rating;
			}

			return null;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public void removeTableModelListener(TableModelListener l) {

		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {

		}

	}

	/**
	 * Set only by refresh, while it restores the selection.
	 */
	private boolean selectListenerLock = false;

	/**
	 * One listener shared by every panel button; it dispatches by which button is the event
	 * source.
	 */
	private class ButtonsListener implements ActionListener {

		@Override
		public void actionPerformed(java.awt.event.ActionEvent e) {

			if (e.getSource() == RatingInspector.this.getToolButton()) {
				// Same stop/start toggle as the ribbon button, but starting here neither shows the
				// pop-over nor refreshes.
				if (RatingInspector.this.getToolButton().isSelected()) {
					SeeMeContextFactory.getContext().getController().setSelectTool();
					SeeMeFXAction.toggleLock("action.Select", false);

					RatingInspector.this.getToolButton().setSelected(false);
					RatingInspector.this.startVoting.setSelected(false);

				} else {
					Rating.getRatingInstance().getRatingController().performStartRatingTracker();
					RatingInspector.this.getToolButton().setSelected(true);
					RatingInspector.this.startVoting.setSelected(true);
					SeeMeFXAction.unselectAll();
				}
			} else if (e.getSource() == RatingInspector.this.badgesButton) {
				// Each view toggle asks the controller to flip the mode, then reads the real state
				// back, so the button always shows what is actually active.
				Rating.getRatingInstance().getRatingController().performToggleBadges();
				RatingInspector.this.badgesButton.setSelected(Rating.getRatingInstance().getVisualsManager().isBadgesActive());
			} else if (e.getSource() == RatingInspector.this.dotsButton) {
				Rating.getRatingInstance().getRatingController().performToggleDots();
				RatingInspector.this.dotsButton.setSelected(Rating.getRatingInstance().getVisualsManager().isDotsActive());
			} else if (e.getSource() == RatingInspector.this.heatmapButton) {
				Rating.getRatingInstance().getRatingController().performToggleHeatmap();
				RatingInspector.this.heatmapButton.setSelected(Rating.getRatingInstance().getVisualsManager().isHeatmapActive());
			} else if (e.getSource() == RatingInspector.this.akkuButton) {
				Rating.getRatingInstance().getRatingController().performToggleAkkumulation();
				RatingInspector.this.akkuButton.setSelected(Rating.getRatingInstance().getVisualsManager().isAkkumulationActive());
			} else if (e.getSource() == RatingInspector.this.userButton) {
				Rating.getRatingInstance().getRatingController().performToggleMultiuser();
				RatingInspector.this.userButton.setSelected(RatingInfo.multiUserMode);

			} else if (e.getSource() == RatingInspector.this.userOptionsButton) {
				// Refreshes before showing so the options window opens with current data.
				ClockFaceUserGUI.getClockFaceUserGUI().refresh();
				ClockFaceUserGUI.getClockFaceUserGUI().setVisible(true);
			} else if (e.getSource() == RatingInspector.this.nextVotingButton) {
				// Navigation, new and delete only call the controller. This listener does not
				// touch the index label or the enabled states; refresh sets those.
				Rating.getRatingInstance().getRatingController().performNextVoting();
			} else if (e.getSource() == RatingInspector.this.previousVotingButton) {
				Rating.getRatingInstance().getRatingController().performPreviousVoting();
			} else if (e.getSource() == RatingInspector.this.newVotingButton) {
				Rating.getRatingInstance().getRatingController().perfomNewVoting();
			}

			else if (e.getSource() == RatingInspector.this.deleteVotingButton) {
				Rating.getRatingInstance().getRatingController().performDeleteVoting();
			}

		}

	}

	/**
	 * Null before initInspector, and also null if the tool icon was not found.
	 */
	public JButton getToolButton() {
		return toolButton;
	}

	public SeeMeButton getRibbonButton() {
		return this.startVoting;
	}

	/**
	 * Created in initInspector; the start action uses it to resize the pop-over after showing it.
	 */
	public SeeMePopOver getSeeMePopOver() {
		return this.smpo;
	}

}
