/*
 * A presentation-mode smart button that runs a command chosen by its one-character gesture
 * caption. The constructor picks the icon for that caption, and performOperation runs
 * doGestureAction and then deactivates the owning button set. Commands step through snapshots,
 * hide or reveal the element near the button set's stored event point, switch tools, open the
 * context menu, start red freehand drawing, leave presentation mode or trigger undo and redo.
 * Hide, reveal and the context menu find their target through getMostLikelyElements, which tests
 * all visible elements against a circle around the point, sorts hits into categories and keeps the
 * closest per category. The "K" caption instead installs a one-shot tracker in mousePressed that
 * adds a comment on release.
 */
package tordalor.smartbuttons.presmode;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.InPlaceEditor;
import seeme.canvas.editor.SeeMePopupMenu;
import seeme.canvas.event.Controller;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.ScribbleTracker;
import seeme.canvas.event.Tracker;
import seeme.commons.message.IMessage;
import seeme.commons.model.message.IElementCreationMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.HideElementMessage;
import seeme.controller.message.MakeShowStepMessage;
import seeme.controller.message.UnhideNextElementMessage;
import seeme.model.structure.BasicElement;
import seeme.model.structure.BasicModifier;
import seeme.model.structure.Connector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.InnerMousehole;
import seeme.model.structure.InnerMouseholeOfAnchorpoint;
import seeme.model.structure.Model;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;
import seeme.model.structure.TextContainer;
import seeme.model.structure.VaguenessMousehole;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttons.BasicSmartButton;

public class GestureSmartButton extends BasicSmartButton {

	private static final Logger LOGGER		= Logger.getLogger(GestureSmartButton.class);
	private static final long serialVersionUID = 1L;
	/**
	 * Diameter of the hit circle used by getMostLikelyElements, read once from the settings'
	 * gesture tracker hit radius when the button is built.
	 */
	private int hitSize;

	public GestureSmartButton (GestureButtonSet buttonSet, String gesture) {
		super(buttonSet);
		this.setCaption(gesture);
		
		hitSize=SeeMeContextFactory.getContext().getSeeMeSettings().getGestureTrackerHitRadius();

		// Captions are compared case-sensitively, so "V" and "a" differ from "v" and "A"; a
		// caption outside this chain gets no image here.
		if(gesture.equals("<"))
			this.setImage(SeeMeResourceGrabber.getAnyIcon("PreviousSnapshot.png").getImage());
		else if(gesture.equals(">"))
			this.setImage(SeeMeResourceGrabber.getAnyIcon("NextSnapshot.png").getImage());
		else if(gesture.equals("^"))
			this.setImage(SeeMeResourceGrabber.getAnyIcon("Ausblenden.png").getImage());
		else if(gesture.equals("V"))
			this.setImage(SeeMeResourceGrabber.getAnyIcon("Einblenden.png").getImage());
		else if(gesture.equals("Z"))
			this.setImage(SeeMeResourceGrabber.getAnyIcon("ZoomToModel.png").getImage());
		else if(gesture.equals("O"))
			this.setImage(SeeMeResourceGrabber.getAnyIcon("Zoom.gif").getImage());
		else if(gesture.equals("P"))
			this.setImage(SeeMeResourceGrabber.getAnyIcon("Pan.gif").getImage());
		else if(gesture.equals("M"))
			this.setImage(SeeMeResourceGrabber.getAnyIcon("ContextMenu.gif").getImage());
		else if(gesture.equals("S"))
			this.setImage(SeeMeResourceGrabber.getAnyIcon("stift_rot16.gif").getImage());
		else if(gesture.equals("E"))
			this.setImage(SeeMeResourceGrabber.getAnyIcon("PresModeEnd.png").getImage());
		else if(gesture.equals("a"))
			this.setImage(SeeMeResourceGrabber.getAnyIcon("UnDo.gif").getImage());
		else if(gesture.equals("r"))
			this.setImage(SeeMeResourceGrabber.getAnyIcon("ReDo.gif").getImage());
		else if(gesture.equals("K"))
			this.setImage(SeeMeResourceGrabber.getAnyIcon("Comment.gif").getImage());
	}

	/*
	 * Dieser MouseListener fängt ein MouseEvent ab, um das jeweilige Tool zu setzen
	 */
	public void mousePressed(final IDocMouseEvent e) {
		// Only the comment caption reacts to a press: the button set is deactivated and a
		// temporary tracker replaces the current one until the next mouse release.
		if(caption.equals("K")){
			buttonSet.deactivate();
			final Controller controller = SeeMeContextFactory.getContext().getController();
			final Tracker previousTracker = controller.getCurrentTracker();
			controller.setCurrentTracker(new Tracker(controller) {

				@Override
				public void mouseReleased(IDocMouseEvent e) {
					// The previous tracker is restored first, so the temporary tracker handles
					// exactly one release even when no comment is created.
					controller.setCurrentTracker(previousTracker);
					Model model = buttonSet.event.getModel();
					// The target element is looked up at the button set's stored event position,
					// while the new comment is placed at the release position of e.
					Element element = model.getElementOnTarget(buttonSet.event.getX(), buttonSet.event.getY());
					// Only element types in ElementSet.getCommentParents can receive a comment;
					// for anything else, or for empty space, the release just ends the temporary
					// tracker.
					if(element!=null && ElementSet.getCommentParents().contains(element.getType())){
						String atr = SeeMeResourceGrabber.getText("attributeDialog.newComment");
						IElementCreationMessage message = e.getModel()
								.getMessageFactory()
								.createCreateNewCommentMessageWithAlignment(element, atr, e.getX(), e.getY(),
										0, null);
						// The creation message is marked as not to be recorded before it is
						// processed; afterwards its created element is opened in an in-place
						// editor.
						message.setShallBeRecorded(false);
						e.getModel().getMessageController().process(message);
						InPlaceEditor.createInPlaceEditorForNewElement((TextContainer) message.getCreatedElement());
					}	
				}

			});
		}
	}
	
	@Override
	public void performOperation(IDocMouseEvent e) {
		doGestureAction(caption);
		buttonSet.deactivate();
		
	}

	/*
	 * Diese Methode verarbeitet ein bestimmtes Gesture je nach dem, auf welchem Knopf man geklickt hat
	 */
	protected void doGestureAction(String gesture){
		// A null caption does nothing; the blocks below are separate ifs, but each compares
		// against a different string, so at most one of them runs.
		if(gesture!=null){
			if (gesture.equals("<")) {
				// vorherige Folie
				IMessage m = buttonSet.event.getModel().getMessageFactory().createShowPreviousSnapshotMessage();
				buttonSet.event.getModel().getMessageController().process(m);
			}
			if (gesture.equals(">")) {
				// nächste Folie
				IMessage m = buttonSet.event.getModel().getMessageFactory().createShowNextSnapshotMessage();
				buttonSet.event.getModel().getMessageController().process(m);
			}
			if (gesture.equals("^")) {
				// Element ausblenden
				Vector<Element> victims =getMostLikelyElements(buttonSet.event.getPoint());
				
				if(victims.size()>0)
				for (Element victim : victims) {
					// Candidates are walked in getMostLikelyElements' priority order and only the
					// first that is neither an anchor point's inner mousehole nor a text container
					// is hidden; the break stops after one hide. Example: candidates [anchor-point
					// mousehole, modifier, connector] hide the modifier.
					if(!ElementTypes.isInnerMouseholeOfAnchorPoint(victim)&&(!ElementTypes.isTextContainer(victim))) {
						
						if(ElementTypes.isTextContainer(victim)){
							TextContainer tc = (TextContainer)victim;
							if(tc.getSpecification().getKey().equals("NAME")){
								victim=victim.getParent();
							}
							
						}
						
						// An inner mousehole is replaced by its parent, and a segment-line parent
						// by its own parent, so the hide message targets the owning element.
						if(ElementTypes.isInnerMousehole(victim)){
							victim=victim.getParent();
							
							if(ElementTypes.isSegmentLine(victim)){
								victim=victim.getParent();
							}
						}
						
						
						IMessage m = new HideElementMessage(victim);
						buttonSet.event.getModel().getMessageController().process(m);
						break;
					}
				}

			}

			if (gesture.equals("V")) {

				// Elemente einblenden
				Vector<Element> victims =getMostLikelyElements(buttonSet.event.getPoint());
				
				// With nothing near the point, the canvas connector becomes the only candidate, so
				// the reveal is tried on the canvas itself.
				if(victims.size()==0)
					victims.add(buttonSet.event.getModel().getCanvasConnector());
				
				
				for(Element victim : victims) {
					// Mouseholes reveal through MakeShowStepMessage only while their parent still
					// has hide steps; otherwise the loop moves on to the next candidate.
					if(ElementTypes.isInnerMouseholeOfAnchorPoint(victim)||(ElementTypes.isOuterMousehole(victim))){
						
						if(!victim.getParent().getHidestepList().isEmpty()){

							LOGGER.info("InnerMousehole");
							IMessage m = new MakeShowStepMessage(victim);
							buttonSet.event.getModel().getMessageController().process(m);
							break;
						}
					}
					else{

						if(ElementTypes.isTextContainer(victim)){
							TextContainer tc = (TextContainer)victim;
							// A LINK text container always sends its link message; any other text
							// container unhides the next element of its parent, but only if that
							// parent has hide steps.
							if(tc.getSpecification().getKey().equals("LINK")){
								LOGGER.info("Link");

								IMessage m = buttonSet.event.getModel().getMessageFactory().createShowLinkMessage(tc);
								buttonSet.event.getModel().getMessageController().process(m);
								break;
							} else{
								if(!tc.getParent().getHidestepList().isEmpty()){

									LOGGER.info("TC Parent");

									IMessage m = new UnhideNextElementMessage(tc.getParent(), false);
									buttonSet.event.getModel().getMessageController().process(m);
									break;
								}
							}
						}
						else{
							// Other elements unhide their own next element when their hide-step
							// list is non-empty; every branch that sends a message breaks, so at
							// most one reveal happens per gesture.
							if(!victim.getHidestepList().isEmpty()){
								IMessage m = new UnhideNextElementMessage(victim, false);
								buttonSet.event.getModel().getMessageController().process(m);
								break;
							}
						}
					}
				}

			}
			if (gesture.equals("Z")) {

				// Zoom auf gewähltem Bereich
				SeeMeContextFactory.getContext().getSeeMeFrame().setZoomToSelection(true);
			}
			if (gesture.equals("O")) {

				// Zoominstrument ein
				SeeMeContextFactory.getContext().getController().setCurrentTool((short)46, false);
			}
			if (gesture.equals("P")) {

				// Panninstrument ein
				SeeMeContextFactory.getContext().getController().setCurrentTool((short)47, false);
			}
			if (gesture.equals("M")) {
				// Kontextmenu ein
				Vector<Element> victims =getMostLikelyElements(buttonSet.event.getPoint());
				// The canvas connector is the default target; when any element is near the point,
				// the first candidate in priority order is used instead.
				Element victim = buttonSet.event.getModel().getCanvasConnector();
				if(!victims.isEmpty()){
					victim = victims.elementAt(0);
				}
				SeeMePopupMenu.getInstance().display(buttonSet.event, victim);
			}
			if (gesture.equals("S")) {

				// FreehandTool ein
				Controller controller = SeeMeContextFactory.getContext().getController();
				controller.setCurrentTracker(new ScribbleTracker(controller, Color.RED, controller.getCurrentTracker()));
				controller.setCanvasCursor(20);
			}
			if (gesture.equals("E")) {

				// Standardlayoutansicht --> Presmode ausschalten
				SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.EditView", false);

			}
			if(gesture.equals("a")){
				//Undo
				SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.UnDo", false);
			}
			if(gesture.equals("r")){
				//Redo
				SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.ReDo", false);
			}
		}
	}


	private Vector<Element> getMostLikelyElements(Point2D.Double point) {
		Vector<Element> mostLikelyElements = new Vector<Element>();
		Model model = buttonSet.event.getModel();
		List<Element> elements =model.getAllVisibleElements();
		// The circle is centred on the point because its bounding square starts half the hit size
		// to the left and above. Example: hitSize 20 at (100, 50) gives the square (90, 40) to
		// (110, 60); hitSize/2 is integer division, so a size of 21 still offsets by 10.
		Ellipse2D oval =new Ellipse2D.Double(point.getX()-(hitSize/2), point.getY()-(hitSize/2), hitSize, hitSize);
		
		//Falls mehrere in Frage kommen, wird versucht, den "wahrscheinlichsten" auszuwählen
		//Zuerst werden daher Kategorien gebildet
		Vector<Element> innerMouseholesOfAnchorPoint = new Vector<Element>();
		Vector<Element> innerMouseholes = new Vector<Element>();
		Vector<Relation> relations = new Vector<Relation>();
		Vector<Element> mouseholes = new Vector<Element>();
		Vector<Element> connectors = new Vector<Element>();
		Vector<Element> modifiers = new Vector<Element>();
		Vector<Element> basicElements = new Vector<Element>();
		Vector<Element> links = new Vector<Element>();
		
		for(Element el : elements){
			// Each element lands in the first category whose type test matches, in the order of
			// this else-if chain; the canvas connector is skipped, so it is never a hit.
			if(ElementTypes.isCanvasConnector(el))
				continue;
			//Hier wird die momentane Position mit den Elementen verglichen
			if(ElementTypes.isInnerMouseholeOfAnchorPoint(el)){
				// Inner mouseholes are tested with getBounds, other types with getX, getY,
				// getWidth and getHeight; all values are truncated to int for the Rectangle.
				if(oval.intersects(new Rectangle((int) el.getBounds().getX(),(int) el.getBounds().getY(),(int) el.getBounds().getWidth(),(int)el.getBounds().getHeight()))){
					innerMouseholesOfAnchorPoint.add((InnerMouseholeOfAnchorpoint) el);
				}
			}
			else if(ElementTypes.isRelation(el)){
				Relation rel = (Relation) el;
				// Relations count as hits when they cross the circle's bounding rectangle rather
				// than the circle itself; the same intersection points are used again in
				// getClosestRelation.
				if(rel.getIntersectionPointsWithRectangle(oval.getBounds()).size()>0){
					relations.add(rel);
				}
			}
			else if(ElementTypes.isInnerMousehole(el)){
				if(oval.intersects(new Rectangle((int) el.getBounds().getX(),(int) el.getBounds().getY(),(int) el.getBounds().getWidth(),(int)el.getBounds().getHeight()))){

					innerMouseholes.add((InnerMousehole) el);
				}
			}
			else if(ElementTypes.isMousehole(el)){
				if(oval.intersects(new Rectangle((int) el.getX(),(int) el.getY(),(int) el.getWidth(),(int)el.getHeight()))){

					mouseholes.add((VaguenessMousehole)el);
				}
			}
			else if(ElementTypes.isConnector(el)){
				if(oval.intersects(new Rectangle((int) el.getX(),(int) el.getY(),(int) el.getWidth(),(int)el.getHeight()))){

					connectors.add((Connector)el);
				}
			}
			else if(ElementTypes.isRelationModifier(el)){
				if(oval.intersects(new Rectangle((int) el.getX(),(int) el.getY(),(int) el.getWidth(),(int)el.getHeight()))){

					modifiers.add((Modifier)el);
				}
			}
			else if(ElementTypes.isElementModifier(el)){
				if(oval.intersects(new Rectangle((int) el.getX(),(int) el.getY(),(int) el.getWidth(),(int)el.getHeight()))){

					modifiers.add((Modifier)(el));
				}
			}

			else if(ElementTypes.isBasicModifier(el)){
				if(oval.intersects(new Rectangle((int) el.getX(),(int) el.getY(),(int) el.getWidth(),(int)el.getHeight()))){

					modifiers.add((BasicModifier)el);
				}
			}

			else if(ElementTypes.isBasicElement(el)){
				if(oval.intersects(new Rectangle((int) el.getX(),(int) el.getY(),(int) el.getWidth(),(int)el.getHeight()))){

					basicElements.add((BasicElement)el);
				}
			}
			else if(ElementTypes.isTextContainer(el)){
				// Only text containers whose specification key is LINK become candidates; other
				// text containers are never returned.
				if(((TextContainer) el).getSpecification().getKey().equals("LINK")){
					if(oval.intersects(new Rectangle((int) el.getX(),(int) el.getY(),(int) el.getWidth(),(int)el.getHeight()))){

						links.add((TextContainer) el);
					}
				}
			}
		}
		// At most one element per non-empty category is returned, in this fixed order:
		// anchor-point inner mousehole, link, modifier, relation, inner mousehole, mousehole,
		// connector, basic element. Callers treat index 0 as the most likely target. Example: a
		// point touching a modifier and a basic element yields [modifier, basic element].
		if(innerMouseholesOfAnchorPoint.size()>0)
		{
			mostLikelyElements.add(getClosestElement(innerMouseholesOfAnchorPoint, oval));
		}
		if(links.size()>0){
			mostLikelyElements.add(getClosestElement(links,oval));
		}
		if(modifiers.size()>0){
			mostLikelyElements.add(getClosestElement(modifiers,oval));
		}
		if(relations.size()>0){
			mostLikelyElements.add(getClosestRelation(relations,oval));
		}
		if(innerMouseholes.size()>0)
		{
			mostLikelyElements.add(getClosestElement(innerMouseholes,oval));
		}
		if(mouseholes.size()>0){
			mostLikelyElements.add(getClosestElement(mouseholes,oval));
		}
		if(connectors.size()>0){
			mostLikelyElements.add(getClosestElement(connectors,oval));
		}
		if(basicElements.size()>0){
			mostLikelyElements.add(getClosestElement(basicElements,oval));
		}
		return mostLikelyElements;
	}

	/*
	 * Diese Methode berechnet zwischen einem Vektor aus Elementen und einem oval das am nächsten liegendste element
	 */
	private Element getClosestElement(Vector<Element> basicelements, Ellipse2D oval) {
		// Starts from the first element, which exists because every caller passes a non-empty
		// vector, and keeps the candidate whose bounds centre lies nearest the circle's bounds
		// centre; ties keep the earlier one since the comparison is strict.
		Element bestSoFar = basicelements.get(0);
		
		Point2D bestPointSoFar = new Point2D.Double(bestSoFar.getBounds().getCenterX(),bestSoFar.getBounds().getCenterY());
		for(Element tmp : basicelements){
			// A child of the current best replaces it regardless of distance, so a nested element
			// listed after its parent wins. Example: parent centre 5 away, child centre 8 away,
			// child later in the list: the child is returned.
			if(tmp.hasParent() && tmp.getParent()==bestSoFar){
				bestSoFar =tmp;
				bestPointSoFar=new Point2D.Double(tmp.getBounds().getCenterX(),tmp.getBounds().getCenterY());
			}
			else if( (new Point2D.Double(tmp.getBounds().getCenterX(),tmp.getBounds().getCenterY())
					).distance(new Point2D.Double(oval.getBounds().getCenterX(),oval.getBounds().getCenterY()))< 
					(bestPointSoFar.distance(new Point2D.Double(oval.getBounds().getCenterX(),oval.getBounds().getCenterY())))){
				
				bestSoFar=tmp; 
				bestPointSoFar=new Point2D.Double(tmp.getBounds().getCenterX(),tmp.getBounds().getCenterY());
			
			}
		}
		return bestSoFar;
	}

	/* 
	 * Diese Methode bekommt einen Vektor an Beziungen und berechnet, welches der am nähsten liegendste ist
	 */
	private Relation getClosestRelation(Vector<Relation> relations, Ellipse2D oval) {
		Relation bestSoFar = relations.get(0);
		
		// Seeds the search with the first relation's first intersection point; callers only
		// collect relations with at least one intersection, so this point exists.
		Point2D bestPointOfBestRelation = (Point2D) relations.get(0).getIntersectionPointsWithRectangle(oval.getBounds()).toArray()[0];
		for(Relation tmp : relations){
			for(Point2D point :tmp.getIntersectionPointsWithRectangle(oval.getBounds())){
				// The winner is the relation owning the single intersection point nearest the
				// circle's centre, not the relation with the most or the average nearest points;
				// ties keep the earlier point.
				if(point.distance(new Point2D.Double(oval.getCenterX(), oval.getCenterY()))< bestPointOfBestRelation.distance(new Point2D.Double(oval.getCenterX(), oval.getCenterY()))){
					bestSoFar=tmp;
					bestPointOfBestRelation=point;
				}
			}
		}
		return bestSoFar;
	}
	
	@Override
	public boolean isPermeable() {
		// This button reports false whatever its caption.
		return false;
	}
	
}
