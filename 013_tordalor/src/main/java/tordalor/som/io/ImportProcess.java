/*
 * Turns an unmarshalled JAXB model (MModel) into a new editor Model wrapped in a SeeMeModel. Each
 * created editor object is recorded in a TripleStore together with its JAXB source and SOM id, so
 * later steps and extension importers can look it up again. convert drives the run in this order:
 * it indexes the model's extension payloads, requires geometric data, creates and prepares the
 * service-provided extension importers, and runs their before-structure phase. It then builds base
 * elements, connectors and relations, runs the divider post-phase, then comments and texts, and
 * finally the remaining after-structure phases, reporting progress along the way. Every position,
 * text style and link lookup goes through the geometric and link sub-processes, so their setters
 * must have been called before importMain runs.
 */
package tordalor.som.io;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

import seeme.commons.Toolbox;
import seeme.commons.io.export.IImportOptions;
import seeme.commons.io.export.ImportException;
import seeme.commons.model.IElement;
import seeme.commons.utils.IProgressListener;
import seeme.gui.SeeMeFrame;
import seeme.gui.SeeMeModel;
import seeme.model.structure.BasicElement;
import seeme.model.structure.BasicModifier;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.Connector;
import seeme.model.structure.Divider;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.EntityOnRelation;
import seeme.model.structure.Model;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;
import seeme.model.structure.Segment;
import seeme.model.structure.Specificator;
import seeme.model.structure.TextContainer;
import seeme.model.structure.VaguenessMousehole;
import seeme.model.structure.VerticalSegment;
import seeme.model.structure.WayPoint;
import seeme.model.structure.attributeable.AttributeParsingException;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.attributeable.StandardSpecification;
import seeme.model.structure.extensible.ElementExtension;
import seeme.system.SeeMeContextFactory;
import seeme.system.utils.Topologic;
import seeme.utils.sort.SortUtils;

import tordalor.som.SOMException;
import tordalor.som.SOMTypesException;
import tordalor.som.io.extensions.DividerImportProcess;
import tordalor.som.io.extensions.GeometricImportProcess;
import tordalor.som.io.extensions.LinkImportProcess;
import tordalor.som.model.core.Geometric;
import tordalor.som.model.core.Link;
import tordalor.som.model.core.MAnchorPoint;
import tordalor.som.model.core.MAnchorPointType;
import tordalor.som.model.core.MAttribute;
import tordalor.som.model.core.MBaseElement;
import tordalor.som.model.core.MBaseElementType;
import tordalor.som.model.core.MComment;
import tordalor.som.model.core.MConnector;
import tordalor.som.model.core.MEnvironment;
import tordalor.som.model.core.MFontAlignment;
import tordalor.som.model.core.MFontStyle;
import tordalor.som.model.core.MModel;
import tordalor.som.model.core.MRelation;
import tordalor.som.model.core.MRelationType;
import tordalor.som.model.core.MSegment;
import tordalor.som.model.core.MSegmentType;
import tordalor.som.model.core.MSpecifyingElement;
import tordalor.som.model.core.MSpecifyingElementType;
import tordalor.som.model.core.MText;
import tordalor.som.model.core.MWayPoint;

public class ImportProcess {

	private final static Logger LOGGER = Logger.getLogger(ImportProcess.class);

	/**
	 * Maps each created editor object to its JAXB element and SOM id. The same store is handed to
	 * every extension importer in prepare, and import steps use getBySomID or getByJaxbElement to
	 * find objects that earlier steps created.
	 */
	private TripleStore itsTripleStore;

	/**
	 * Extension payloads from the model's extensions block. A DOM node is keyed by its node name
	 * and a JAXB object by its XmlRootElement name. The map is filled at the start of convert and
	 * read by both getExtensionData overloads.
	 */
	private Map<String, Object> itsExtensionsDataMap;

	/**
	 * Editor model under construction. convert replaces it on every call, and all create* factory
	 * calls in the import steps add their elements to it.
	 */
	private Model itsSmsModel;

	/**
	 * Source model for the current convert call. Every import step iterates its lists of base
	 * elements, connectors, relations, comments and texts.
	 */
	private MModel itsJaxbModel;

	/**
	 * Wrapper around itsSmsModel that convert returns. It is also passed to each extension
	 * importer.
	 */
	private SeeMeModel itsCmeModel;

	/**
	 * Taken from the import options in convert. It receives fixed progress steps during the main
	 * structure and proportional steps during the extension phase, and finishProgress is always
	 * called in the finally block.
	 */
	private IProgressListener itsProgessListener;

	/**
	 * Source of the position and text-style maps keyed by SOM id. It stays null until
	 * setGeometricSubProcess is called.
	 */
	private GeometricImportProcess itsGeometricSubProcess;

	/**
	 * Source of the link map keyed by SOM id. It is only read when a som.LINK attribute is
	 * imported.
	 */
	private LinkImportProcess itsLinksSubProcess;

	public ImportProcess() {
		itsTripleStore = new TripleStore();
		itsExtensionsDataMap = new HashMap<String, Object>();
	}

	public TripleStore getTripleStore() {
		return itsTripleStore;
	}

	<T> T getExtensionData(Class<T> clazz) {
		// Keys on the XmlRootElement name, the same key putExtensionData uses for JAXB payloads.
		// If no such extension was imported, the map yields null and so does this method. An
		// annotation without an explicit name carries JAXB's "##default" marker, which cannot
		// serve as a key and is rejected. A stored payload of another class makes clazz.cast throw
		// ClassCastException.
		XmlRootElement annotation = clazz.getAnnotation(XmlRootElement.class);
		if (annotation != null) {
			if (!"##default".equals(annotation.name())) {
				String key = annotation.name();
				T t = clazz.cast(itsExtensionsDataMap.get(key));
				return t;
			} else {
				throw new RuntimeException("Class with XmlRootElement annotation, but without a name cannot be mapped. " + clazz);
			}
		} else {
			throw new RuntimeException("Class without XmlRootElement annotation cannot be mapped. "
					+ clazz);
		}
	}

	/**
	 * Lookup for payloads that stayed as raw DOM nodes, keyed by node name. Returns null when no
	 * such node was imported.
	 */
	Node getExtensionData(String nodeName) {
		String key = nodeName;
		return (Node) itsExtensionsDataMap.get(key);
	}

	/**
	 * A DOM Node is keyed by its node name and any other object by its XmlRootElement name. An
	 * object with neither a usable annotation name nor Node type throws a RuntimeException. A
	 * later payload with the same key replaces the earlier one.
	 */
	private void putExtensionData(Object extension) {
		String key;
		XmlRootElement annotation = extension.getClass().getAnnotation(XmlRootElement.class);
		if (extension instanceof Node) {
			Node node = (Node) extension;
			key = node.getNodeName();
		} else if (annotation != null) {
			if (!"##default".equals(annotation.name())) {
				key = annotation.name();
			} else {
				throw new RuntimeException();
			}
		} else {
			throw new RuntimeException();
		}
		itsExtensionsDataMap.put(key, extension);
	}

	/**
	 * The whole import runs against one MModel and returns the built SeeMeModel. An
	 * ImportException is thrown when the model has no Geometric payload. Any exception after the
	 * geometric check still re-enables the frame and reports failure to the progress listener
	 * through the finally block.
	 */
	SeeMeModel convert(MModel aJaxbModel, IImportOptions options) throws ImportException, SOMException {
		// The frame can be null, for example when no GUI is running, so both the disable and the
		// re-enable are guarded.
		SeeMeFrame frame = SeeMeContextFactory.getContext().getSeeMeFrame();
		itsProgessListener = options.getProgressListener();
		boolean successFully = false;
		itsJaxbModel = aJaxbModel;
		itsSmsModel = new Model("new Model");
		itsCmeModel = new SeeMeModel();
		itsCmeModel.setModel(itsSmsModel);
		itsProgessListener.setProgressStep(0, "Initialising");
		// Payloads are indexed first because both the geometric check and each extension's prepare
		// call read from itsExtensionsDataMap.
		for (Object extension : itsJaxbModel.getExtensions().getAny()) {
			putExtensionData(extension);
		}

		// The structure cannot be rebuilt without positions, since every element, connector and
		// text takes its coordinates from the geometric maps.
		if (this.getExtensionData(Geometric.class) == null) {
			throw new ImportException("Das Modell kann nicht wiederhergestellt werden. Es liegen keine geometrischen Daten vor.");
		}
		try {
			// Disabling the frame blocks user input to the editor while the model is rebuilt. The
			// finally block turns it back on.
			if (frame != null) {
				frame.setEnabled(false);
			}
			List<IExtensionImport> extensions = getImportExtensions();
			// Replaces each registered service in the list with the object its create() returns.
			// All later prepare and phase calls work on these objects.
			CollectionUtils.transform(extensions, new Transformer() {
				@Override
				public Object transform(Object input) {
					return ((IExtensionImport) input).create();
				}
			});

			// prepare hands each importer this process, the triple store, its payload, both models
			// and the listener, then calls initProcess.
			for (IExtensionImport extension : extensions) {
				if (extension instanceof DividerImportProcess) {
					prepare(extension);
				}
				prepare(extension);
			}

			// Orders the importers with the Topologic comparator over the graph SortUtils builds
			// from the extensions for the before-structure phase.
			Collections.sort(extensions, new Topologic.Comparator(
					SortUtils.createGraph(extensions, "processImportBeforeBaseStructure")));

			// The summed complexity is the denominator for the later progress steps. It is raised
			// to 1 when every importer reports zero, so the division cannot be by zero.
			int total = 0;
			for (IExtensionImport extension : extensions) {
				extension.processImportBeforeBaseStructure();
				total += extension.getComplexity();
			}
			if (total == 0) {
				total = 1;
			}

			// Base elements, connectors and relations must exist before comments, texts and the
			// after-structure phases, because those resolve their targets through the triple
			// store.
			importMain();
			
			// Divider importers finish right after the base structure. importComments, which runs
			// next, searches the model's divider list for a comment's referenced divider.
			for (IExtensionImport iei : extensions) {
				if (iei instanceof DividerImportProcess) {
					DividerImportProcess dip = (DividerImportProcess)iei; 
					dip.processImportAfterBaseStructure();
				}
			}

			// Fixed progress steps are used for the core parts. The extension phase later fills
			// the range from the current step up to 100.
			itsProgessListener.setProgressStep(20, "Comments");
			importComments();
			itsProgessListener.setProgressStep(25, "Texts");
			importTexts();

			// done is a float, so done / total is a floating-point division. For example, with
			// base 25, total 40 and an importer of complexity 10, progress moves from 25 to 25 +
			// 10/40 * 75 = 43.75.
			float base = itsProgessListener.getProgressStep();
			float done = 0;

			// The list is sorted again because the dependency graph for the after-structure phase
			// can differ from the before-structure one.
			Collections.sort(extensions, new Topologic.Comparator(
					SortUtils.createGraph(extensions, "processImportAfterBaseStructure")));

			for (IExtensionImport extension : extensions) {
				// Divider importers are skipped here because their after-structure phase already
				// ran before comments.
				if (!(extension instanceof DividerImportProcess)) {
					itsProgessListener.setProgressStep(base + done / total * (100 - base),
							extension.getName());
					extension.processImportAfterBaseStructure();
					done += extension.getComplexity();
					itsProgessListener.setProgressStep(base + done / total * (100 - base),
							extension.getName());	
				}
			}

			// Set only after every phase returned. The finally block passes the flag to
			// finishProgress, so any exception reports failure.
			successFully = true;	
			return itsCmeModel;
		} finally {
			// Re-enabling happens in finally so the editor is never left disabled after a failed
			// import.
			if (frame != null) {
				frame.setEnabled(true);
			}

			itsProgessListener.finishProgress(successFully);
		}

	}

	/**
	 * Returns the registered extension importers from the service manager. convert transforms and
	 * sorts the returned list in place.
	 */
	public List<IExtensionImport> getImportExtensions() {
		return SeeMeContextFactory.getContext().getServiceManager().getServices(
				IExtensionImport.SERVICE_NAME, IExtensionImport.class);
	}

	/**
	 * Base elements come before connectors and relations, because relation anchors and comments
	 * are later attached to elements found by SOM id.
	 */
	private void importMain() throws ImportException, SOMTypesException {
		MEnvironment jEnv = itsJaxbModel.getMEnvironment();
		// The canvas connector is registered under the environment element. importTexts fetches it
		// back through getByJaxbElement with that environment.
		itsTripleStore.associate(itsSmsModel.getCanvasConnector(), jEnv, jEnv.getSomID());
		// Progress steps 5, 10 and 15 mark the start of each core part.
		itsProgessListener.setProgressStep(5, "Base Structure");
		importBaseStructure();
		itsProgessListener.setProgressStep(10, "Connectors");
		importConnectors();
		itsProgessListener.setProgressStep(15, "Relations");
		importRelations();
	}

	/**
	 * Each MText becomes a FREETEXT specification on the canvas connector. A TextContainer shows
	 * it at the text's geometric position with the headline font, then the stored text style is
	 * applied. The specification, not the container, is associated with the text's SOM id.
	 */
	private void importTexts() throws SOMTypesException {
		for (MText jText : itsJaxbModel.getMText()) {
			Geometric.Position pos = getGeoPositions().get(jText.getSomID());
			CanvasConnector cc = (CanvasConnector) itsTripleStore.getByJaxbElement(
					itsJaxbModel.getMEnvironment()).getSmsElement();
			Specifing spec = cc.getAttributeComponent().createSpecification("FREETEXT",
					extractText(jText));
			TextContainer tc = TextContainer.createTextContainer(cc, pos.getX(), pos.getY(), spec,
					"FontOfHeadline");
			Geometric.TextStyle textStyle = getGeoTextStyles().get(jText.getSomID());
			createTextStyle(tc, textStyle);

			itsTripleStore.associate(spec, jText, jText.getSomID());
		}
	}

	/**
	 * Accepts the body shapes JAXB can deliver for mixed content: a String, a DOM Element whose
	 * first child is a Text node, or a Text node. Anything else, including an Element whose first
	 * child is not text, falls back to toString. getWholeText also joins adjacent text nodes. A
	 * null body reaches body.toString() and throws NullPointerException.
	 */
	private String extractText(MText jText) {
		Object body = jText.getBody();
		if (body instanceof String) {
			return (String) body;
		}
		if (body instanceof Element) {
			Node firstChild = ((Element) body).getFirstChild();
			if (firstChild instanceof Text) {
				String txt = ((Text) firstChild).getWholeText();
				return txt;
			}
		}
		if (body instanceof Text) {
			Text bodyText = (Text) body;
			String txt = bodyText.getWholeText();
			return txt;
		}
		return body.toString();
	}

	/**
	 * A comment is attached to the element its reference SOM id resolves to. If that id names a
	 * Divider, the comment is placed on the canvas connector and linked to the divider instead.
	 * The nose tip defaults to the comment's own position when no nosetip is given.
	 */
	@SuppressWarnings("deprecation")
	private void importComments() throws SOMTypesException {
		for (MComment jComment : itsJaxbModel.getMComment()) {
			Geometric.Position pos = getGeoPositions().get(jComment.getSomID());
			Geometric.Position posNoseTip = null;
			if (jComment.getNosetip() != null) {
				posNoseTip = getGeoPositions().get(jComment.getNosetip().getSomID());
			} else {
				posNoseTip = pos;
			}

			CommentContainer tc = null;
			Specifing spec = null;

			// Assumes the reference id was registered by an earlier import step. getBySomID's
			// result is dereferenced directly.
			Object ob = itsTripleStore.getBySomID(jComment.getReference()).getSmsElement();
			seeme.model.structure.Element element = null;

			// Dividers are kept out of the element branch, so element stays null and the divider
			// list is searched by SOM id.
			if (!(ob instanceof Divider)) {

				element = (seeme.model.structure.Element) itsTripleStore.getBySomID(jComment.getReference())
						.getSmsElement();

			}
			if (element == null) {
				List<Divider> dividers = itsSmsModel.getDividerList();
				Divider divider = null;
				for (Divider div : dividers) {
					if (div.getSomId().equals(jComment.getReference())) {
						divider = div;
						break;
					}
				}

				if (divider != null) {
					// In the divider case the COMMENT specification is built directly rather than
					// through an element's attribute component. The container hangs off the canvas
					// connector and is registered with the divider.
					spec = new StandardSpecification();
					spec.setKey("COMMENT");
					spec.setValue(jComment.getBody());
					seeme.model.structure.Element ele = itsSmsModel.getCanvasConnector();
					tc = CommentContainer.createCommentContainer(ele,
							(double) pos.getX().doubleValue(), (double) pos.getY().doubleValue(),
							spec, divider, (double) posNoseTip.getX().doubleValue(), (double) posNoseTip
									.getY().doubleValue());
					divider.addComment(tc);
				}

			} else {
				// In the element case the specification is created through the element's own
				// attribute component, so it belongs to that element.
				spec = element.getAttributeComponent().createSpecification("COMMENT",
						jComment.getBody());
				if (posNoseTip == null) {
					tc = CommentContainer.createCommentContainer(element, pos.getX().doubleValue(),
							pos.getY().doubleValue(), spec);
				} else {
					tc = CommentContainer.createCommentContainer(element, (double) pos.getX()
							.doubleValue(), (double) pos.getY().doubleValue(), spec, posNoseTip
							.getX().doubleValue(), posNoseTip.getY().doubleValue());

				}
			}

			// Style is applied after the container exists, because createTextStyle writes into its
			// presentation and reads its specification type.
			Geometric.TextStyle textStyle = getGeoTextStyles().get(jComment.getSomID());
			createTextStyle(tc, textStyle);

			// The nose tip is set explicitly on the container as well. The nosetip SOM id is
			// stored only when the comment has a nosetip element.
			Geometric.Position posNT = null;
			if (jComment.getNosetip() != null) {
				posNT = getGeoPositions().get(jComment.getNosetip().getSomID());
			} else {
				posNT = pos;
			}

			Point2D.Double noseTip = new Point2D.Double(posNT.getX().doubleValue(), posNT.getY()
					.doubleValue());
			tc.setNoseTip(noseTip);
			if (jComment.getNosetip() != null) {
				tc.setNoseTipSomId(jComment.getNosetip().getSomID());
			}

			// The comment's SOM id maps to the specification, matching how texts are registered.
			itsTripleStore.associate(spec, jComment, jComment.getSomID());
		}
	}

	/**
	 * Works in two passes over the relations. The first pass creates each relation with its
	 * waypoints, anchor points parked on the canvas, specifying elements, segments and attributes.
	 * An embed relation instead nests its tail element inside its head. The second pass moves the
	 * anchor points onto their target elements. It needs all relations present because a head
	 * target may itself be a relation.
	 */
	private void importRelations() throws SOMTypesException, ImportException {

		for (MRelation jRelation : itsJaxbModel.getMRelation()) {
			boolean isEmbedRelation = false;
			Relation smsRel;
			// Reversed types put the head on anchor point 1 (the tail end) instead of anchor point
			// 2. DOUBLE sets heads on both ends and UNSPEC on neither.
			switch (jRelation.getType()) {
				case AGGREGATION:
					smsRel = Relation.createAggregationRelation(itsSmsModel);
					break;

				case REVERSED_AGGREGATION:
					smsRel = Relation.createAggregationRelation(itsSmsModel);
					smsRel.getAnchorPoint1().setHead(true);
					smsRel.getAnchorPoint2().setHead(false);
					break;

				case DOUBLE:
					smsRel = Relation.createStandardRelation(itsSmsModel);
					smsRel.getAnchorPoint1().setHead(true);
					smsRel.getAnchorPoint2().setHead(true);
					break;

				case INHERITANCE:
					smsRel = Relation.createInheritanceRelation(itsSmsModel);
					break;

				case REVERSED_INHERITANCE:
					smsRel = Relation.createInheritanceRelation(itsSmsModel);
					smsRel.getAnchorPoint1().setHead(true);
					smsRel.getAnchorPoint2().setHead(false);
					break;

				case META:
					smsRel = Relation.createMetaRelation(itsSmsModel);
					break;

				case REVERSED_META:
					smsRel = Relation.createMetaRelation(itsSmsModel);
					smsRel.getAnchorPoint1().setHead(true);
					smsRel.getAnchorPoint2().setHead(false);
					break;

				case NORMAL:
					smsRel = Relation.createStandardRelation(itsSmsModel);
					break;

				case REVERSED_NORMAL:
					smsRel = Relation.createStandardRelation(itsSmsModel);
					smsRel.getAnchorPoint1().setHead(true);
					smsRel.getAnchorPoint2().setHead(false);
					break;

				case UNSPEC:
					smsRel = Relation.createStandardRelation(itsSmsModel);
					smsRel.getAnchorPoint1().setHead(false);
					smsRel.getAnchorPoint2().setHead(false);
					break;
				case EMBED:
					smsRel = null;
					isEmbedRelation = true;
					break;

				// Any other type is skipped without a relation or a triple.
				default:
					continue;

			}
			if (!isEmbedRelation) {

				// The created WayPoint is found again by an exact coordinate match. Every waypoint
				// of the relation at those coordinates is associated with this JAXB waypoint.
				for (MWayPoint jWayPoint : jRelation.getMWayPoint()) {
					Geometric.Position posWp = getGeoPositions().get(jWayPoint.getSomID());
					smsRel.addWayPoint(new Point2D.Double(posWp.getX(), posWp.getY()));
					for (WayPoint wp : smsRel.getWayPoints()) {
						if (wp.getX() == posWp.getX() && wp.getY() == posWp.getY()) {
							itsTripleStore.associate(wp, jWayPoint, jWayPoint.getSomID());
						}
					}
				}

				itsTripleStore.associate(smsRel, jRelation, jRelation.getSomID());

				// Anchor point 2 is the head end and anchor point 1 the tail end, matching the
				// head flags set above.
				MAnchorPoint mHead = jRelation.getMHead().getMAnchorPoint();
				MAnchorPoint mTail = jRelation.getMTail().getMAnchorPoint();

				Geometric.Position posHead = getGeoPositions().get(mHead.getSomID());
				Geometric.Position posTail = getGeoPositions().get(mTail.getSomID());

				// Both anchors are first embedded in the canvas at their stored positions. The
				// second pass re-embeds them into their real targets once all elements and
				// relations exist.
				smsRel.getAnchorPoint2().embed(smsRel.getModel().getCanvasConnector());
				smsRel.getAnchorPoint2().setPosition(posHead.getX(), posHead.getY());
				itsTripleStore.associate(smsRel.getAnchorPoint2(), mHead, mHead.getSomID());

				smsRel.getAnchorPoint1().embed(smsRel.getModel().getCanvasConnector());
				smsRel.getAnchorPoint1().setPosition(posTail.getX(), posTail.getY());
				itsTripleStore.associate(smsRel.getAnchorPoint1(), mTail, mTail.getSomID());

				// A relation modifier is placed at the center of its geometric box: with x=100,
				// width=40, y=50, height=20 it goes to (120, 60). An entity on the relation uses
				// the box's top-left corner.
				for (MSpecifyingElement mspec : jRelation.getMSpecifyingElement()) {
					if (mspec.getType() == MSpecifyingElementType.MODIFIER) {
						Geometric.Position specPos = getGeoPositions().get(mspec.getSomID());
						Modifier element = Modifier.createRelationModifier(itsSmsModel, specPos
								.getX()
								+ specPos.getWidth() / 2, specPos.getY() + specPos.getHeight() / 2,
								smsRel);
						element.setHeight(specPos.getHeight());
						element.setWidth(specPos.getWidth());
						itsTripleStore.associate(element, mspec, mspec.getSomID());
					} else if (mspec.getType() == MSpecifyingElementType.ENTITY) {
						Geometric.Position specPos = getGeoPositions().get(mspec.getSomID());
						EntityOnRelation element = new EntityOnRelation(smsRel, specPos.getX(),
								specPos.getY());
						element.setHeight(specPos.getHeight());
						element.setWidth(specPos.getWidth());
						itsTripleStore.associate(element, mspec, mspec.getSomID());

					}
				}

				// Segments are walked from last to first, and their sizes are summed into
				// verticalSize, so each line sits at the modifier width minus the total so far.
				// With sizes [10, 15] and a width of 100 and one modifier, the lines land at 85,
				// then 75.
				double verticalSize = 0;
				for (int i = jRelation.getMSegment().size() - 1; i >= 0; i--) {
					MSegment mseg = jRelation.getMSegment().get(i);

					Geometric.Position specPos = getGeoPositions().get(mseg.getSomID());
					for (MSpecifyingElement mspec : jRelation.getMSpecifyingElement()) {
						if (mspec.getType() == MSpecifyingElementType.MODIFIER) {
							Modifier mod = (Modifier) itsTripleStore.getByJaxbElement(mspec)
									.getSmsElement();
							if (i == jRelation.getMSegment().size()) {
								verticalSize = specPos.getSize();
							} else {
								verticalSize += specPos.getSize();
							}
							VerticalSegment.createVerticalSegmentLine(mod, mod.getWidth()
									- verticalSize);
						}
					}
				}

				// Attributes are dispatched by name. Condition and uncertainty go to every
				// modifier of the relation, while name, link, vagueness and all other names go to
				// every entity on it.
				for (MAttribute mattr : jRelation.getMAttribute()) {
					if (mattr.getName().equals("som.CONDITION")) {
						for (MSpecifyingElement mspec : jRelation.getMSpecifyingElement()) {
							if (mspec.getType() == MSpecifyingElementType.MODIFIER) {
								Modifier element = (Modifier) itsTripleStore.getByJaxbElement(mspec)
										.getSmsElement();
								element.setCondition(mattr.getValue());

								Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());
								element.getSpecification("CONDITION").getDisplay().setPosition(
										attrPos.getX(), attrPos.getY());

								Geometric.TextStyle textStyle = getGeoTextStyles().get(mattr.getSomID());
								createTextStyle(element.getSpecification("CONDITION").getDisplay(),
										textStyle);

								itsTripleStore.associate(element.getSpecification("CONDITION"),
										mattr, mattr.getSomID());
							}

						}
					} else if (mattr.getName().equals("som.RELATION_HEAD_CARDINALITY")) {
						Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());
						smsRel.getAnchorPoint2().addSpecification("CARDINALITY", mattr.getValue());
						TextContainer.createRelationCardinality(smsRel, attrPos.getX(),
								attrPos.getY(), smsRel.getAnchorPoint2().getSpecification(
										"CARDINALITY"), "FontOfName");
						itsTripleStore.associate(smsRel.getAnchorPoint2().getSpecification(
								"CARDINALITY"), mattr, mattr.getSomID());
					} else if (mattr.getName().equals("som.RELATION_TAIL_CARDINALITY")) {
						Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());
						smsRel.getAnchorPoint1().addSpecification("CARDINALITY", mattr.getValue());
						TextContainer.createRelationCardinality(smsRel, attrPos.getX(),
								attrPos.getY(), smsRel.getAnchorPoint1().getSpecification(
										"CARDINALITY"), "FontOfName");
						itsTripleStore.associate(smsRel.getAnchorPoint1().getSpecification(
								"CARDINALITY"), mattr, mattr.getSomID());
					} else if (mattr.getName().equals("som.UNCERTAINTY")) {
						for (MSpecifyingElement mspec : jRelation.getMSpecifyingElement()) {
							if (mspec.getType() == MSpecifyingElementType.MODIFIER) {
								Modifier element = (Modifier) itsTripleStore.getByJaxbElement(mspec)
										.getSmsElement();
								element.setUncertainty(mattr.getValue());

								Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());
								element.getSpecification("UNCERTAINTY").getDisplay().setPosition(
										attrPos.getX(), attrPos.getY());

								Geometric.TextStyle textStyle = getGeoTextStyles().get(mattr.getSomID());
								createTextStyle(element.getSpecification("UNCERTAINTY")
										.getDisplay(), textStyle);

								itsTripleStore.associate(element.getSpecification("UNCERTAINTY"),
										mattr, mattr.getSomID());
							}

						}
					} else if (mattr.getName().equals("som.NAME")) {
						for (MSpecifyingElement mspec : jRelation.getMSpecifyingElement()) {
							if (mspec.getType() == MSpecifyingElementType.ENTITY) {

								EntityOnRelation element = (EntityOnRelation) itsTripleStore
										.getByJaxbElement(mspec).getSmsElement();

								element.setName(mattr.getValue());

								Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());
								element.getSpecification("NAME").getDisplay().setPosition(
										attrPos.getX(), attrPos.getY());

								Geometric.TextStyle textStyle = getGeoTextStyles().get(mattr.getSomID());
								createTextStyle(
										element.getSpecification("NAME").getDisplay(), textStyle);

								itsTripleStore.associate(element.getSpecification("NAME"), mattr,
										mattr.getSomID());
							}

						}

					} else if (mattr.getName().equals("som.LINK")) {
						for (MSpecifyingElement mspec : jRelation.getMSpecifyingElement()) {
							if (mspec.getType() == MSpecifyingElementType.ENTITY) {

								// Links need the Link extension payload. Without it the whole
								// import stops with an ImportException.
								if (getExtensionData(Link.class) != null) {

									EntityOnRelation element = (EntityOnRelation) itsTripleStore
											.getByJaxbElement(mspec).getSmsElement();

									Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());
									Link.MLink attrLink = getLinksMap().get(mattr.getSomID());

									Specifing spec;

									// A specification string that fails to parse is logged at
									// debug level, and only that link attribute is skipped.
									StringBuilder sb = constructLink(mattr, attrLink);

									try {
										spec = element.getAttributeComponent().createSpecification(
												sb.toString());
										TextContainer tc = TextContainer.createTextContainer(
												element, attrPos.getX(), attrPos
														.getY(), spec, "FontOfLink");
										// Link containers take the model's default link foreground
										// color before the stored text style is applied.
										Color col = tc.getModel().getDefaults().getColor(
												"FGColorOfLink");
										tc.setTextColor(col);

										Geometric.TextStyle textStyle = getGeoTextStyles().get(
												mattr.getSomID());
										createTextStyle(tc, textStyle);
										itsTripleStore.associate(element.getSpecification("LINK"),
												mattr, mattr.getSomID());
									} catch (AttributeParsingException ex) {
										LOGGER.debug(ex, ex);
									}

								} else {
									throw new ImportException(
											"Die Links können nicht wiederhergestellt werden. Es liegen keine ausreichenden Daten vor.");
								}
							}

						}
					} else if (mattr.getName().equals("som.VAGUENESS")) {
						// One vagueness mousehole is created for each VAGUENESS specifying
						// element. Then every mousehole child of the entity gets the value and a
						// display at the attribute's position. An existing display is moved, and a
						// missing one is created with the vagueness font.
						for (MSpecifyingElement mspec : jRelation.getMSpecifyingElement()) {
							if (mspec.getType() == MSpecifyingElementType.ENTITY) {
								EntityOnRelation element = (EntityOnRelation) itsTripleStore
										.getByJaxbElement(mspec).getSmsElement();
								for (MSpecifyingElement mspec2 : jRelation
										.getMSpecifyingElement()) {
									if (mspec2.getType() == MSpecifyingElementType.VAGUENESS) {
										VaguenessMousehole child = VaguenessMousehole
												.createVaguenessMousehole(element, "");

										itsTripleStore.associate(child, mspec2, mspec2
												.getSomID());
									}
								}
								for (seeme.model.structure.Element child : element.getChilds()) {
									if (ElementTypes.isVaguenessMousehole(child)) {

										Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());
										Specifing spec = child.getSpecification("VAGUENESS");

										spec.setValue(mattr.getValue());
										if (spec.getDisplay() != null) {
											spec.getDisplay().setX(attrPos.getX());
											spec.getDisplay().setY(attrPos.getY());
											itsTripleStore.associate(child
													.getSpecification("VAGUENESS"), mattr, mattr
													.getSomID());
										} else {
											spec
													.setDisplay(TextContainer.createTextContainer(
															child,
															attrPos.getX(),
															attrPos.getY(), child
																	.getSpecification("VAGUENESS"),
															"FontOfVagness"));

											itsTripleStore.associate(child
													.getSpecification("VAGUENESS"), mattr, mattr
													.getSomID());
										}
									}

								}
							}
						}
					} else {
						// Any other attribute becomes a "name:value" specification, for example
						// priority and high give "priority:high". Because the try wraps the whole
						// loop, a parse failure skips the remaining entities for that attribute.
						try {
							for (MSpecifyingElement mspec : jRelation.getMSpecifyingElement()) {
								if (mspec.getType() == MSpecifyingElementType.ENTITY) {

									EntityOnRelation element = (EntityOnRelation) itsTripleStore
											.getByJaxbElement(mspec).getSmsElement();
									Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());

									StringBuffer sb = new StringBuffer();
									sb.append(mattr.getName());
									sb.append(":");
									sb.append(mattr.getValue());

									Specifing spec = element.getAttributeComponent()
											.createSpecification(sb.toString());

									TextContainer tc = TextContainer.createTextContainer(
											element, attrPos.getX(), attrPos
													.getY(), spec, "FontOfAttribute");

									Geometric.TextStyle textStyle = getGeoTextStyles().get(mattr.getSomID());
									createTextStyle(tc, textStyle);

									itsTripleStore.associate(tc.getSpecification(), mattr, mattr
											.getSomID());
								}

							}
						} catch (AttributeParsingException ex) {
							LOGGER.debug(ex, ex);
						}
					}

				}
			} else {
				//embed relation: the tail element is embedded into the head element
				MAnchorPoint mHead = jRelation.getMHead().getMAnchorPoint();
				// No Relation object is created here. The tail's target element is moved into the
				// head's target at the target's stored position.
				MAnchorPoint mTail = jRelation.getMTail().getMAnchorPoint();

				Triple tailTriple = itsTripleStore.getBySomID(mTail.getTarget());
				seeme.model.structure.Element smsHead = (seeme.model.structure.Element) itsTripleStore.getBySomID(mHead.getTarget())
						.getSmsElement();
				seeme.model.structure.Element smsTail = (seeme.model.structure.Element) tailTriple.getSmsElement();

				Geometric.Position posTail = getGeoPositions().get(tailTriple.getSomID());
				smsTail.embed(smsHead, posTail.getX(), posTail.getY());
				//keep the ids of the embed relation in a volatile extension of the tail element
				ElementExtension ex = smsTail.getExtensibleComponent().getVolatileElementExtension(
						"tordalor.som.io.EmbedRelation");
				// The relation, head and tail SOM ids are the only trace of an embed relation in
				// the editor model.
				ex.putValue("headID", mHead.getSomID());
				ex.putValue("tailID", mTail.getSomID());
				ex.putValue("relationID", jRelation.getSomID());
			}
		}
		//attach the anchor points of the relations to their target elements
		for (int i = 0; i < itsJaxbModel.getMRelation().size(); i++) {
			// Relations registered in the first pass are fetched back by their JAXB element.
			MRelation jRelation = itsJaxbModel.getMRelation().get(i);
			if (jRelation.getType() != MRelationType.EMBED) {

				Relation smsRel = (Relation) itsTripleStore.getByJaxbElement(jRelation).getSmsElement();

				MAnchorPoint mHead = jRelation.getMHead().getMAnchorPoint();
				MAnchorPoint mTail = jRelation.getMTail().getMAnchorPoint();

				Triple headTriple = itsTripleStore.getBySomID(mHead.getTarget());

				Geometric.Position posHead = getGeoPositions().get(mHead.getSomID());
				Geometric.Position posTail = getGeoPositions().get(mTail.getSomID());

				// A SPEC head gets relative coordinates, an alignment side and an angle computed
				// from its own position. Any other head gets its alignment from where the line
				// between the next relation point and the anchor cuts the target.
				smsRel.getAnchorPoint2().embed((seeme.model.structure.Element) headTriple.getSmsElement(),
						(double) posHead.getX(), (double) posHead.getY());
				if (mHead.getType() == MAnchorPointType.SPEC) {
					smsRel.getAnchorPoint2().setSpecified(true);
					smsRel.getAnchorPoint2().calcRealRelativeXOnParentCoordinate();
					smsRel.getAnchorPoint2().calcRealRelativeYOnParentCoordinate();

					smsRel.getAnchorPoint2().setAlignment(
							((seeme.model.structure.Element) headTriple.getSmsElement()).whichAlignmentSide(smsRel
									.getAnchorPoint2().getPosition()));

					smsRel.getAnchorPoint2().setAnchorAngle(
							((seeme.model.structure.Element) headTriple.getSmsElement()).getAnchorAngle(smsRel
									.getAnchorPoint2().getPosition()));
				} else {
					smsRel.getAnchorPoint2().setAlignment(
							((seeme.model.structure.Element) headTriple.getSmsElement()).whichAlignmentSideCut(smsRel
									.getAnchorPoint2().getNextRelationPoint().getPosition(),
									smsRel.getAnchorPoint2().getPosition()));

				}

				//connect headelement with specificator and change coordinates in masterelement
				if (ElementTypes.isRelation((seeme.model.structure.Element) headTriple.getSmsElement())) {
					// An existing specificator on the hit relation is reused so that several
					// relations can share it. It is moved to the head position, the anchor is
					// re-embedded into it, and its base point is recomputed.
					Relation hitRelation = (Relation) headTriple.getSmsElement();
					Specificator specificator;

					if (hitRelation.hasSpecificator()) {
						specificator = hitRelation.getSpecificator();
					} else {

						specificator = new Specificator(hitRelation);
					}
					specificator.setX(posHead.getX());
					specificator.setY(posHead.getY());

					smsRel.getAnchorPoint2().embed(specificator, (double) posHead.getX(),
							(double) posHead.getY());
					specificator.calcBasePointPosition();
				}

				// Tail anchors get alignment and angle only in the SPEC case, and they have no
				// specificator handling.
				Triple tailTriple = itsTripleStore.getBySomID(mTail.getTarget());

				smsRel.getAnchorPoint1().embed((seeme.model.structure.Element) tailTriple.getSmsElement(),
						(double) posTail.getX(), (double) posTail.getY());
				if (mTail.getType() == MAnchorPointType.SPEC) {
					smsRel.getAnchorPoint1().setSpecified(true);

					smsRel.getAnchorPoint1().calcRealRelativeXOnParentCoordinate();
					smsRel.getAnchorPoint1().calcRealRelativeYOnParentCoordinate();

					smsRel.getAnchorPoint1().setAlignment(
							((seeme.model.structure.Element) tailTriple.getSmsElement()).whichAlignmentSide(smsRel
									.getAnchorPoint1().getPosition()));

					smsRel.getAnchorPoint1().setAnchorAngle(
							((seeme.model.structure.Element) tailTriple.getSmsElement()).getAnchorAngle(smsRel
									.getAnchorPoint1().getPosition()));
				}
			}
		}
	}

	/**
	 * Builds the string the attribute component parses into a LINK specification. For value Spec,
	 * application viewer and target doc.pdf it yields
	 * "LINK:(LINK_NAME:Spec;LINK_APPLICATION:viewer;LINK_URL:doc.pdf)". An empty application
	 * leaves out the LINK_APPLICATION part.
	 */
	private StringBuilder constructLink(MAttribute mattr, Link.MLink attrLink) {
		StringBuilder sb = new StringBuilder();
		sb.append("LINK");
		sb.append(":(");
		sb.append("LINK_NAME");
		sb.append(":");
		sb.append(mattr.getValue());
		sb.append(";");
		if (!"".equals(attrLink.getApplication())) {
			sb.append("LINK_APPLICATION");
			sb.append(":");
			sb.append(attrLink.getApplication());
			sb.append(";");
		}
		sb.append("LINK_URL");
		sb.append(":");
		sb.append(attrLink.getTarget());
		sb.append(")");
		return sb;
	}

	/**
	 * Each JAXB connector becomes the editor connector of the same type at its stored position. An
	 * unknown type aborts the import with an ImportException.
	 */
	private void importConnectors() throws ImportException {
		for (MConnector jConnector : itsJaxbModel.getMConnector()) {
			Geometric.Position conPos = getGeoPositions().get(jConnector.getSomID());
			Connector smsCon;
			switch (jConnector.getType()) {
				case AND:
					smsCon = Connector.createAndConnector(itsSmsModel, conPos.getX(), conPos.getY());
					break;

				case OR:
					smsCon = Connector.createOrConnector(itsSmsModel, conPos.getX(), conPos.getY());
					break;

				case XOR:
					smsCon = Connector
							.createXorConnector(itsSmsModel, conPos.getX(), conPos.getY());
					break;
				case EMPTY:
					smsCon = Connector.createEmptyConnector(itsSmsModel, conPos.getX(), conPos
							.getY());
					break;
				case SYNC:
					smsCon = Connector
							.createSyncConnector(itsSmsModel, conPos.getX(), conPos.getY());
					break;
				case OPTIONAL:
					smsCon = Connector.createOptionalConnector(itsSmsModel, conPos.getX(), conPos
							.getY());
					break;

				default:
					throw new ImportException("unbekannter Connectortyp:  " + jConnector.getType());
			}
			itsTripleStore.associate(smsCon, jConnector, jConnector.getSomID());
		}

	}

	/**
	 * For each base element: create it by type at its stored position, register it, set its size,
	 * then add its modifiers, segments and attributes. Segments that belong to modifiers look
	 * those modifiers up in the triple store, so modifiers are created first.
	 */
	private void importBaseStructure() throws ImportException, SOMTypesException {
		for (MBaseElement jBaseElement : itsJaxbModel.getMBaseElement()) {
			Geometric.Position pos = getGeoPositions().get(jBaseElement.getSomID());

			Object o;

			switch (jBaseElement.getType()) {
				case ACTIVITY:
					o = BasicElement.createActivity(itsSmsModel, pos.getX(), pos.getY());
					break;

				case ENTITY:
					o = BasicElement.createEntity(itsSmsModel, pos.getX(), pos.getY());
					break;

				case MBE:
					o = BasicElement.createMetaBasicElement(itsSmsModel, pos.getX(), pos.getY());
					break;

				case ROLE:
					o = BasicElement.createRole(itsSmsModel, pos.getX(), pos.getY());
					break;

				case MODIFIER:
					o = new BasicModifier(itsSmsModel, pos.getX(), pos.getY());
					break;

				default:
					throw new ImportException("unbekannter BE-Type:" + jBaseElement.getType());

			}

			// Registered before any child is created. Width and height are set next because the
			// segment offsets below are computed from them.
			itsTripleStore.associate(o, jBaseElement, jBaseElement.getSomID());

			((BasicElement) o).setWidth(pos.getWidth());
			((BasicElement) o).setHeight(pos.getHeight());

			for (MSpecifyingElement mspec : jBaseElement.getMSpecifyingElement()) {
				if (mspec.getType() == MSpecifyingElementType.MODIFIER) {
					Geometric.Position specPos = getGeoPositions().get(mspec.getSomID());
					// An element modifier is centered horizontally only: with x=100 and width=40
					// it sits at x=120, while y stays at the box's top.
					Modifier element = Modifier.createElementModifier(itsSmsModel, specPos.getX()
							+ specPos.getWidth() / 2, specPos.getY(), (BasicElement) o);
					element.setHeight(specPos.getHeight());
					element.setWidth(specPos.getWidth());
					itsTripleStore.associate(element, mspec, mspec.getSomID());
				}
			}

			// Segments are walked from last to first, and their sizes are summed. A horizontal
			// segment sits at the element height minus the running total: with height 80 and sizes
			// [20, 30], the lines are at 50, then 30. Vertical segments work the same way against
			// a width.
			double horizontalSize = 0;
			double verticalSize = 0;
			for (int i = jBaseElement.getMSegment().size() - 1; i >= 0; i--) {
				MSegment mseg = jBaseElement.getMSegment().get(i);
				if (mseg.getType() == MSegmentType.HORIZONTAL) {

					Geometric.Position specPos = getGeoPositions().get(mseg.getSomID());

					if (i == jBaseElement.getMSegment().size()) {
						horizontalSize = specPos.getSize();
					} else {
						horizontalSize += specPos.getSize();
					}
					Segment seg = Segment.createSegment((seeme.model.structure.Element) o, ((BasicElement) o).getHeight()
							- horizontalSize);

					itsTripleStore.associate(seg, mseg, mseg.getSomID());
				} else if (mseg.getType() == MSegmentType.VERTICAL) {

					Geometric.Position specPos = getGeoPositions().get(mseg.getSomID());

					// A basic modifier carries its vertical segments itself. For other element
					// types they are drawn on each of the element's modifiers.
					if (ElementTypes.isBasicModifier((IElement) o)) {

						if (i == jBaseElement.getMSegment().size()) {
							verticalSize = specPos.getSize();
						} else {
							verticalSize += specPos.getSize();
						}

						VerticalSegment seg = VerticalSegment.createVerticalSegmentLine(
								(seeme.model.structure.Element) o, ((BasicElement) o).getWidth() - verticalSize);

						itsTripleStore.associate(seg, mseg, mseg.getSomID());
					} else {
						for (MSpecifyingElement mspec : jBaseElement.getMSpecifyingElement()) {
							if (mspec.getType() == MSpecifyingElementType.MODIFIER) {
								Modifier mod = (Modifier) itsTripleStore.getByJaxbElement(mspec)
										.getSmsElement();

								if (i == jBaseElement.getMSegment().size()) {
									verticalSize = specPos.getSize();
								} else {
									verticalSize += specPos.getSize();
								}
								VerticalSegment seg = VerticalSegment.createVerticalSegmentLine(
										mod, mod.getWidth() - verticalSize);

								itsTripleStore.associate(seg, mseg, mseg.getSomID());

							}

						}
					}
				}
			}

			// Known attribute names are handled like relation attributes. Condition and
			// uncertainty go to the element itself only when it is a modifier, and otherwise to
			// its modifiers.
			for (MAttribute mattr : jBaseElement.getMAttribute()) {

				if (mattr.getName().equals("som.NAME")) {
					((BasicElement) o).setName(mattr.getValue());

					Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());
					((BasicElement) o).getSpecification("NAME").getDisplay().setPosition(
							attrPos.getX(), attrPos.getY());

					Geometric.TextStyle textStyle = getGeoTextStyles().get(mattr.getSomID());
					createTextStyle(((BasicElement) o).getSpecification("NAME").getDisplay(),
							textStyle);
					itsTripleStore.associate(((BasicElement) o).getSpecification("NAME"), mattr,
							mattr.getSomID());
				} else if (mattr.getName().equals("som.ELEMENTCARDINALITY")) {
					Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());

					((BasicElement) o).addSpecification("CARDINALITY", mattr.getValue());
					TextContainer
							.createElementCardinality((seeme.model.structure.Element) o, attrPos.getX(), attrPos.getY(),
									((BasicElement) o).getSpecification("CARDINALITY"),
									"FontOfName");
					itsTripleStore.associate(((BasicElement) o).getSpecification("CARDINALITY"),
							mattr, mattr.getSomID());
				} else if (mattr.getName().equals("som.LINK")) {

					// As for relations, a missing Link payload aborts the whole import, and a
					// parse failure skips only this link.
					if (getExtensionData(Link.class) != null) {

						Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());
						Link.MLink attrLink = getLinksMap().get(mattr.getSomID());

						Specifing spec;

						StringBuilder sb = constructLink(mattr, attrLink);

						try {
							spec = ((BasicElement) o).getAttributeComponent().createSpecification(
									sb.toString());
							TextContainer tc = TextContainer.createTextContainer((seeme.model.structure.Element) o,
									attrPos.getX(), attrPos.getY(), spec, "FontOfLink");
							Color col = tc.getModel().getDefaults().getColor("FGColorOfLink");
							tc.setTextColor(col);

							Geometric.TextStyle textStyle = getGeoTextStyles().get(mattr.getSomID());
							createTextStyle(tc, textStyle);
							itsTripleStore.associate(((BasicElement) o).getSpecification("LINK"),
									mattr, mattr.getSomID());
						} catch (AttributeParsingException ex) {
							LOGGER.debug(ex, ex);
						}

					} else {
						throw new ImportException(
								"Die Links können nicht wiederhergestellt werden. Es liegen keine ausreichenden Daten vor.");
					}

				} else if (mattr.getName().equals("som.CONDITION")) {
					if (jBaseElement.getType() == MBaseElementType.MODIFIER) {

						((BasicModifier) o).setCondition(mattr.getValue());
						Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());
						((BasicElement) o).getSpecification("CONDITION").getDisplay().setPosition(
								attrPos.getX(), attrPos.getY());

						Geometric.TextStyle textStyle = getGeoTextStyles().get(mattr.getSomID());
						createTextStyle(((BasicElement) o).getSpecification("CONDITION")
								.getDisplay(), textStyle);

						itsTripleStore.associate(
								((BasicElement) o).getSpecification("CONDITION"), mattr, mattr
										.getSomID());

					} else {

						for (MSpecifyingElement mspec : jBaseElement.getMSpecifyingElement()) {
							if (mspec.getType() == MSpecifyingElementType.MODIFIER) {
								Modifier element = (Modifier) itsTripleStore.getByJaxbElement(mspec)
										.getSmsElement();
								element.setCondition(mattr.getValue());

								Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());
								element.getSpecification("CONDITION").getDisplay().setPosition(
										attrPos.getX(), attrPos.getY());

								Geometric.TextStyle textStyle = getGeoTextStyles().get(mattr.getSomID());
								createTextStyle(element.getSpecification("CONDITION").getDisplay(),
										textStyle);

								itsTripleStore.associate(element.getSpecification("CONDITION"),
										mattr, mattr.getSomID());
							}

						}

					}
				} else if (mattr.getName().equals("som.UNCERTAINTY")) {
					if (jBaseElement.getType() == MBaseElementType.MODIFIER) {

						((BasicModifier) o).setUncertainty(mattr.getValue());
						Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());
						((BasicElement) o).getSpecification("UNCERTAINTY").getDisplay().setPosition(
								attrPos.getX(), attrPos.getY());

						Geometric.TextStyle textStyle = getGeoTextStyles().get(mattr.getSomID());
						createTextStyle(((BasicElement) o).getSpecification("UNCERTAINTY")
								.getDisplay(), textStyle);

						itsTripleStore.associate(
								((BasicElement) o).getSpecification("UNCERTAINTY"), mattr, mattr
										.getSomID());

					} else {

						for (MSpecifyingElement mspec : jBaseElement.getMSpecifyingElement()) {
							if (mspec.getType() == MSpecifyingElementType.MODIFIER) {
								Modifier element = (Modifier) itsTripleStore.getByJaxbElement(mspec)
										.getSmsElement();
								element.setUncertainty(mattr.getValue());

								Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());
								element.getSpecification("UNCERTAINTY").getDisplay().setPosition(
										attrPos.getX(), attrPos.getY());

								Geometric.TextStyle textStyle = getGeoTextStyles().get(mattr.getSomID());
								createTextStyle(element.getSpecification("UNCERTAINTY")
										.getDisplay(), textStyle);

								itsTripleStore.associate(element.getSpecification("UNCERTAINTY"),
										mattr, mattr.getSomID());
							}

						}

					}
				} else if (mattr.getName().equals("som.VAGUENESS")) {
					// Mouseholes are created first, then every mousehole child of the element
					// receives the vagueness value and a positioned display.
					for (MSpecifyingElement mspec : jBaseElement.getMSpecifyingElement()) {
						if (mspec.getType() == MSpecifyingElementType.VAGUENESS) {

							VaguenessMousehole child = VaguenessMousehole
									.createVaguenessMousehole((seeme.model.structure.Element) o, "");

							itsTripleStore.associate(child, mspec, mspec.getSomID());

						}
					}
					for (seeme.model.structure.Element child : ((BasicElement) o).getChilds()) {
						if (ElementTypes.isVaguenessMousehole(child)) {

							Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());
							Specifing spec = child.getSpecification("VAGUENESS");

							spec.setValue(mattr.getValue());
							if (spec.getDisplay() != null) {
								spec.getDisplay().setX(attrPos.getX());
								spec.getDisplay().setY(attrPos.getY());

								itsTripleStore.associate(child.getSpecification("VAGUENESS"),
										mattr, mattr.getSomID());
							} else {
								spec.setDisplay(TextContainer.createTextContainer(child,
										attrPos.getX(), attrPos.getY(), child
												.getSpecification("VAGUENESS"), "FontOfVagness"));

								itsTripleStore.associate(child.getSpecification("VAGUENESS"),
										mattr, mattr.getSomID());
							}
						}

					}
				} else {
					// An unrecognised attribute becomes a "name:value" specification with its own
					// text container. A parse failure is logged at debug level and only this
					// attribute is skipped.
					try {
						Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());

						StringBuffer sb = new StringBuffer();
						sb.append(mattr.getName());
						sb.append(":");
						sb.append(mattr.getValue());

						Specifing spec = ((BasicElement) o).getAttributeComponent()
								.createSpecification(sb.toString());

						TextContainer tc = TextContainer.createTextContainer((seeme.model.structure.Element) o,
								attrPos.getX(), attrPos.getY(), spec, "FontOfAttribute");
						Geometric.TextStyle textStyle = getGeoTextStyles().get(mattr.getSomID());
						createTextStyle(tc, textStyle);

						itsTripleStore.associate(tc.getSpecification(), mattr, mattr.getSomID());
					} catch (AttributeParsingException ex) {
						LOGGER.debug(ex, ex);
					}
				}
			}
		}
	}

	/**
	 * Wires the shared import state into an importer, then calls initProcess. The payload comes
	 * from getExtensionData with the importer's data type, so it is null when that extension is
	 * absent. A data type without a named XmlRootElement throws a RuntimeException. Returns the
	 * same importer.
	 */
	private IExtensionImport prepare(IExtensionImport aSubProcess) throws SOMException {

		aSubProcess.setImportProcess(this);

		aSubProcess.setTripleStrore(itsTripleStore);
		aSubProcess.setExtension(getExtensionData(aSubProcess.getDataType()));
		aSubProcess.setSmsModel(itsSmsModel);
		aSubProcess.setCmeModel(itsCmeModel);
		aSubProcess.setProgressListener(itsProgessListener);

		aSubProcess.initProcess();

		return aSubProcess;

	}

	private void createTextStyle(TextContainer tc, Geometric.TextStyle textStyle)
			throws SOMTypesException {

		// alignment codes: 0 = left, 1 = center, 2 = right
		if (textStyle.getFontAlignment() == MFontAlignment.LEFT) {
			tc.getPresentation().setFontAlignment(0);
		} else if (textStyle.getFontAlignment() == MFontAlignment.CENTER) {
			tc.getPresentation().setFontAlignment(1);
		} else if (textStyle.getFontAlignment() == MFontAlignment.RIGHT) {
			tc.getPresentation().setFontAlignment(2);
		} else {
			SOMTypesException ex = new SOMTypesException("nicht unterstützte Ausrichtung: "
					+ textStyle.getFontAlignment());
			ex.addSpecification(tc.getSpecification());
			throw ex;
		}

		// Explicit formatting is set only when all five font properties are present. If any one is
		// null, the container is marked not format-independent and keeps its default presentation.
		if (textStyle.getFontColor() == null || textStyle.getFontSize() == null
				|| textStyle.getFontPitch() == null || textStyle.getFont() == null
				|| textStyle.getFontStyle() == null) {
			tc.getPresentation().setFormatIndependent(false);
		} else {
			tc.getPresentation().setFormatIndependent(true);
			tc.getPresentation().setTextColor(Toolbox.toColor(textStyle.getFontColor()));
			tc.getPresentation().setFontSize(textStyle.getFontSize());
			tc.getPresentation().setPitch(textStyle.getFontPitch());
			tc.getPresentation().setFontName(textStyle.getFont());

			// The style maps onto AWT flags. BOLD_ITALIC combines them, so Font.BOLD | Font.ITALIC
			// gives 1 | 2 = 3. An unknown style throws a SOMTypesException with the specification
			// attached.
			if (textStyle.getFontStyle() == MFontStyle.PLAIN) {
				tc.getPresentation().setFontStyle(Font.PLAIN);
			} else if (textStyle.getFontStyle() == MFontStyle.BOLD) {
				tc.getPresentation().setFontStyle(Font.BOLD);
			} else if (textStyle.getFontStyle() == MFontStyle.ITALIC) {
				tc.getPresentation().setFontStyle(Font.ITALIC);
			} else if (textStyle.getFontStyle() == MFontStyle.BOLD_ITALIC) {
				tc.getPresentation().setFontStyle(Font.BOLD | Font.ITALIC);
			} else {
				SOMTypesException ex = new SOMTypesException("nicht unterstützter Schriftstil: "
						+ textStyle.getFontStyle());
				ex.addSpecification(tc.getSpecification());
				throw ex;
			}

			// Only free texts and comments take a background color from the style.
			if (tc.getSpecification().getType().equals("FREETEXT")
					|| tc.getSpecification().getType().equals("COMMENT")) {
				tc.getPresentation().setBackgroundColor(
						Toolbox.toColor(textStyle.getBgColor()));
			}
		}
	}

	/**
	 * Delegates to the geometric sub-process. setGeometricSubProcess must have been called before
	 * any import step uses positions.
	 */
	private Map<String, Geometric.Position> getGeoPositions() {
		return itsGeometricSubProcess.getGeoPositions();

	}

	/**
	 * Text styles keyed by SOM id. Every container passed to createTextStyle needs an entry here.
	 */
	private Map<String, Geometric.TextStyle> getGeoTextStyles() {
		return itsGeometricSubProcess.getGeoTextStyles();
	}

	/**
	 * Link targets and applications keyed by the attribute's SOM id. constructLink reads from this
	 * map.
	 */
	private Map<String, Link.MLink> getLinksMap() {
		return itsLinksSubProcess.getLinkMap();
	}

	/**
	 * Provides the positions and styles that importMain, importComments and importTexts read. It
	 * must be set before those steps run.
	 */
	public void setGeometricSubProcess(GeometricImportProcess geometricSubProcess) {
		itsGeometricSubProcess = geometricSubProcess;
	}

	/**
	 * Provides the link map. It must be set before any som.LINK attribute is imported.
	 */
	public void setLinksSubProcess(LinkImportProcess linksSubProcess) {
		itsLinksSubProcess = linksSubProcess;
	}
}
