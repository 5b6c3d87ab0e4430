/*
 * Builds a ribbon group holding one trigger button, which opens a popover of ten conversion
 * buttons: four basic element types and six relation types. It keeps their enabled state in step
 * with the current selection. init creates and decorates the buttons, wraps them in the popover
 * and registers a focus tracer whose model change listener calls updateToolbarButtons. The buttons
 * are static so that the static update, also called by both FX actions after a conversion, can
 * reach them. init must therefore run before any update.
 */
package tordalor.typeconverter;

import java.util.List;

import javafx.application.Platform;
import javafx.scene.SnapshotParameters;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Button;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.paint.Color;

import plugins.TypeConverter;

import seeme.commons.model.IModel;
import seeme.commons.model.event.ModelEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeFrame;
import seeme.gui.SeeMeModel;
import seeme.gui.event.FocusTracer;
import seeme.gui.event.IEventCenter;
import seeme.gui.event.ModelFocusListener;
import seeme.gui.javafxcomponents.SeeMeButton;
import seeme.gui.javafxcomponents.SeeMePopOver;
import seeme.gui.ribbon.RibbonGroup;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.system.SeeMeContextFactory;

/**
 * Erzeugt Buttons für die Konvertierung von Elementen in Ribbon
 */
public class TypeConverterRibbon {

	/** Ribbongruppe */
	private RibbonGroup ribbonGroup;

	/** Große Toggle-Gruppe des Kontext-Tabs */
	private ToggleGroup contextLarge;

	/** Button, der alle anderen auslöst */
	private static Button converter;

	/** Buttons sind abhängig von der Auswahl */
	private static SeeMeButton convert2activity, convert2entity, convert2role, convert2mbe, convert2StdRel, convert2AgrRel, convert2DoubleRel,
		convert2MetaRel, convert2UnspezRel, convert2InhRel;

	/** Popup enthält die Konvertierungsbuttons */
	private static SeeMePopOver popOver;

	/** Verfolgt den Focus der Modelle */
	private FocusTracer itsFocusTracer;

	/** Listener für Focuswechsel */
	private ModelFocusListener itsFocusListener = new UIAdjustments_on_FocusChanges();

	/**
	 * Erzeugt die Buttons
	 * 
	 * @return RibbonGroup
	 */
	public RibbonGroup init() {
		// Each call builds a new group and replaces the static buttons and popover, so
		// updateToolbarButtons then acts only on the latest set.
		ribbonGroup = new RibbonGroup();
		// All ten buttons join the context tab's large toggle group.
		contextLarge = SeeMeFrame.getRibbonTab("ribbon.context").getLargeToggleGroup();

		// Aufbau aktiver Buttons
		convert2activity = new SeeMeButton(new TypeConverterFXAction("ACTIVITY"));
		convert2activity.setToggleGroup(contextLarge);
		// Each of the ten button blocks follows one pattern: an action for the target type, the
		// shared toggle group, and the type's icon decorated with the switch arrow.
		decorate(SeeMeResourceGrabber.getAnyIconFX("Activity.gif"), convert2activity);

		convert2entity = new SeeMeButton(new TypeConverterFXAction("ENTITY"));
		convert2entity.setToggleGroup(contextLarge);
		decorate(SeeMeResourceGrabber.getAnyIconFX("Entity.gif"), convert2entity);

		convert2role = new SeeMeButton(new TypeConverterFXAction("ROLE"));
		convert2role.setToggleGroup(contextLarge);
		decorate(SeeMeResourceGrabber.getAnyIconFX("Role.gif"), convert2role);

		convert2mbe = new SeeMeButton(new TypeConverterFXAction("METABASICELEMENT"));
		convert2mbe.setToggleGroup(contextLarge);
		decorate(SeeMeResourceGrabber.getAnyIconFX("MBE.gif"), convert2mbe);

		// Relation buttons use RelationConverterFXAction, which converts only the first selected
		// element. The four buttons above use TypeConverterFXAction, which converts the whole
		// selection.
		convert2StdRel = new SeeMeButton(new RelationConverterFXAction("STANDARDRELATION"));
		convert2StdRel.setToggleGroup(contextLarge);
		decorate(SeeMeResourceGrabber.getAnyIconFX("Relation.gif"), convert2StdRel);

		convert2AgrRel = new SeeMeButton(new RelationConverterFXAction("AGGREGATIONRELATION"));
		convert2AgrRel.setToggleGroup(contextLarge);
		decorate(SeeMeResourceGrabber.getAnyIconFX("Aggreg.gif"), convert2AgrRel);

		convert2DoubleRel = new SeeMeButton(new RelationConverterFXAction("DOUBLERELATION"));
		convert2DoubleRel.setToggleGroup(contextLarge);
		decorate(SeeMeResourceGrabber.getAnyIconFX("DoppRel.gif"), convert2DoubleRel);

		convert2MetaRel = new SeeMeButton(new RelationConverterFXAction("METARELATION"));
		convert2MetaRel.setToggleGroup(contextLarge);
		decorate(SeeMeResourceGrabber.getAnyIconFX("Meta.gif"), convert2MetaRel);

		convert2UnspezRel = new SeeMeButton(new RelationConverterFXAction("NOARROWRELATION"));
		convert2UnspezRel.setToggleGroup(contextLarge);
		decorate(SeeMeResourceGrabber.getAnyIconFX("NoArrowRel.gif"), convert2UnspezRel);

		convert2InhRel = new SeeMeButton(new RelationConverterFXAction("INHERITANCERELATION"));
		convert2InhRel.setToggleGroup(contextLarge);
		decorate(SeeMeResourceGrabber.getAnyIconFX("Vererb.gif"), convert2InhRel);

		// in pop-up eingebunden
		popOver = new SeeMePopOver(convert2activity, convert2entity, convert2role, convert2mbe, convert2StdRel,
				convert2AgrRel, convert2DoubleRel, convert2MetaRel, convert2UnspezRel, convert2InhRel);

		// Auf Ribbon platzieren
		converter = SeeMeActions.addButton("\uf0ec", (e) -> {
			// The lambda reads the static converter field when clicked, by which time the
			// assignment below has completed.
			popOver.show(converter);
		});
		converter.setTooltip(new Tooltip(SeeMeResourceGrabber.getText(TypeConverter.class, "tc.tip")));
		// Only the trigger button goes on the ribbon; the ten conversion buttons are reached
		// through the popover.
		ribbonGroup.getNodes().add(converter);

		// Auf Modelländerungen hören
		IEventCenter eventCenter = SeeMeContextFactory.getContext().getEventCenter();
		// Without an event center no listener is registered, so button states are then refreshed
		// only by explicit calls to updateToolbarButtons.
		if (eventCenter != null) {
			// The tracer is registered for focus events and given a model change listener that
			// reruns updateToolbarButtons.
			itsFocusTracer = new FocusTracer(new UIAdjustments_on_ModelChanges());
			eventCenter.addModelFocusListener(itsFocusTracer);
		}

		return ribbonGroup;
	}

	/**
	 * Passt Konvertierungsbutton an
	 */
	public static void updateToolbarButtons() {
		// While no model is current the buttons keep their last state.
		if (SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel() != null) {
			List<Element> tmp = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel()
					.getAllSelectedElements();

			// With nothing selected, or a first element that is neither a basic element nor a
			// relation, every conversion is disabled.
			if (tmp.size() == 0 || !(ElementTypes.isBasicElement(tmp.get(0)) || ElementTypes.isRelation(tmp.get(0)))) {
				convert2StdRel.setDisable(true);
				convert2AgrRel.setDisable(true);
				convert2DoubleRel.setDisable(true);
				convert2MetaRel.setDisable(true);
				convert2UnspezRel.setDisable(true);
				convert2InhRel.setDisable(true);

				convert2activity.setDisable(true);
				convert2entity.setDisable(true);
				convert2role.setDisable(true);
				convert2mbe.setDisable(true);

			} else if (tmp.size() > 0) {
				// Only the first selected element decides, even for a mixed selection. A basic
				// element disables all six relation buttons and enables the basic buttons except
				// its own type's. A basic element of none of the four checked types leaves the
				// four basic buttons as they were.
				if (ElementTypes.isBasicElement(tmp.get(0))) {
					convert2StdRel.setDisable(true);
					convert2AgrRel.setDisable(true);
					convert2DoubleRel.setDisable(true);
					convert2MetaRel.setDisable(true);
					convert2UnspezRel.setDisable(true);
					convert2InhRel.setDisable(true);

					// Example: an activity first in the selection disables Activity and all
					// relations, and enables Entity, Role and Meta basic element.
					if (ElementTypes.isActivity(tmp.get(0))) {
						convert2activity.setDisable(true);
						convert2entity.setDisable(false);
						convert2role.setDisable(false);
						convert2mbe.setDisable(false);
					} else if (ElementTypes.isEntity(tmp.get(0))) {
						convert2activity.setDisable(false);
						convert2entity.setDisable(true);
						convert2role.setDisable(false);
						convert2mbe.setDisable(false);
					} else if (ElementTypes.isRole(tmp.get(0))) {
						convert2activity.setDisable(false);
						convert2entity.setDisable(false);
						convert2role.setDisable(true);
						convert2mbe.setDisable(false);
					} else if (ElementTypes.isMetaBasicElement(tmp.get(0))) {
						convert2activity.setDisable(false);
						convert2entity.setDisable(false);
						convert2role.setDisable(false);
						convert2mbe.setDisable(true);
					}

				} else if (ElementTypes.isRelation(tmp.get(0))) {
					// A relation disables the four basic buttons and enables every relation button
					// except the one for its own type. For example, an aggregation relation leaves
					// Standard, Double, Meta, No-arrow and Inheritance enabled. An unmatched
					// relation type leaves the relation buttons unchanged.
					convert2activity.setDisable(true);
					convert2entity.setDisable(true);
					convert2role.setDisable(true);
					convert2mbe.setDisable(true);

					if (ElementTypes.isStandardRelation(tmp.get(0))) {
						convert2StdRel.setDisable(true);
						convert2AgrRel.setDisable(false);
						convert2DoubleRel.setDisable(false);
						convert2MetaRel.setDisable(false);
						convert2UnspezRel.setDisable(false);
						convert2InhRel.setDisable(false);

					} else if (ElementTypes.isAggregationRelation(tmp.get(0))) {
						convert2StdRel.setDisable(false);
						convert2AgrRel.setDisable(true);
						convert2DoubleRel.setDisable(false);
						convert2MetaRel.setDisable(false);
						convert2UnspezRel.setDisable(false);
						convert2InhRel.setDisable(false);

					} else if (ElementTypes.isDoubleRelation(tmp.get(0))) {
						convert2StdRel.setDisable(false);
						convert2AgrRel.setDisable(false);
						convert2DoubleRel.setDisable(true);
						convert2MetaRel.setDisable(false);
						convert2UnspezRel.setDisable(false);
						convert2InhRel.setDisable(false);

					} else if (ElementTypes.isMetaRelation(tmp.get(0))) {
						convert2StdRel.setDisable(false);
						convert2AgrRel.setDisable(false);
						convert2DoubleRel.setDisable(false);
						convert2MetaRel.setDisable(true);
						convert2UnspezRel.setDisable(false);
						convert2InhRel.setDisable(false);

					} else if (ElementTypes.isNoArrowRelation(tmp.get(0))) {
						convert2StdRel.setDisable(false);
						convert2AgrRel.setDisable(false);
						convert2DoubleRel.setDisable(false);
						convert2MetaRel.setDisable(false);
						convert2UnspezRel.setDisable(true);
						convert2InhRel.setDisable(false);

					} else if (ElementTypes.isInheritanceRelation(tmp.get(0))) {
						convert2StdRel.setDisable(false);
						convert2AgrRel.setDisable(false);
						convert2DoubleRel.setDisable(false);
						convert2MetaRel.setDisable(false);
						convert2UnspezRel.setDisable(false);
						convert2InhRel.setDisable(true);

					}
				}
			}
		}
	}

	/**
	 * Dekoriert Buttons
	 *
	 * @param aIcon Icon
	 * @param aButton Button
	 */
	private void decorate(Image aIcon, SeeMeButton aButton) {
		// Icon mit Konvertierungspfeil unten rechts überlagern
		Platform.runLater(() -> {
			// This runs later on the JavaFX thread, so a button may show without its image until
			// then. The arrow is loaded again for each button.
			Image deco = new Image(TypeConverter.class.getResource("arrow_switch.png").toString());
			// The canvas is five pixels taller than the icon and the arrow sits in its
			// bottom-right corner, overhanging below the icon. For example, a 16×16 icon and an
			// 8×8 arrow give a 16×21 canvas with the arrow drawn at (8, 13).
			Canvas canvas = new Canvas(aIcon.getWidth(), aIcon.getHeight() + 5);
			GraphicsContext gc = canvas.getGraphicsContext2D();
			gc.drawImage(aIcon, 0, 0);
			gc.drawImage(deco, canvas.getWidth() - deco.getWidth(), canvas.getHeight() - deco.getHeight());
			SnapshotParameters parameters = new SnapshotParameters();
			// A transparent fill keeps the uncovered canvas area see-through instead of the
			// default white snapshot fill.
			parameters.setFill(Color.TRANSPARENT);
			WritableImage decorated = canvas.snapshot(parameters, null);
			aButton.setGraphic(new ImageView(decorated));
			// The button background is cleared so only the decorated image shows.
			aButton.setStyle("-fx-background-color: transparent");
		});

	}

	/**
	 * Beobachtet Model
	 */
	private class UIAdjustments_on_ModelChanges implements FocusTracer.TracingModelChangeListener {

		/**
		 * Any traced model change reruns the full update.
		 */
		public void modelChanged(final ModelEvent me) {
			TypeConverterRibbon.updateToolbarButtons();
		}
	}

	/**
	 * Beobachtet Focuswechsel
	 */
	private class UIAdjustments_on_FocusChanges implements ModelFocusListener {

		/**
		 * Both focus callbacks ignore their arguments and rerun the full update.
		 */
		public void modelFocused(SeeMeModel next) {
			TypeConverterRibbon.updateToolbarButtons();
		}

		public void modelReplaced(SeeMeModel cme, IModel previous, boolean focussed) {
			TypeConverterRibbon.updateToolbarButtons();
		}
	}
}
