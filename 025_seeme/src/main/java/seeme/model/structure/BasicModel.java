package seeme.model.structure;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.event.EventListenerList;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.canvas.IView;
import seeme.commons.io.serialization.IPatch;
import seeme.commons.io.serialization.PatchCollector;
import seeme.commons.model.IModel;
import seeme.commons.model.event.ModelChangeListener;
import seeme.commons.model.event.ModelEvent;
import seeme.commons.model.event.SelectionEvent;
import seeme.commons.model.event.SnapshotEvent;
import seeme.commons.model.message.IMessageController;
import seeme.commons.profile.IProfile;
import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.attributeable.AttributeTypes;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.backsnap.BacksnapManager;
import seeme.model.structure.copyandpaste.CopyComponentOfCommentContainer;
import seeme.model.structure.deleteable.DeleteManager;
import seeme.model.structure.extensible.ElementExtension;
import seeme.model.structure.geometric.GeometricText;
import seeme.model.structure.hideable.HideManager;
import seeme.model.structure.hideable.HideableComponentOfRelation;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.identifiable.Identifiable;
import seeme.model.structure.identifiable.IdentifiableManagable;
import seeme.model.structure.identifiable.IdentifiableManager;
import seeme.model.structure.preview.PreviewComponent;
import seeme.model.structure.shrinkable.ShrinkManager;
import seeme.model.structure.snapshotable.Snapshot;
import seeme.model.structure.snapshotable.SnapshotComponent;
import seeme.model.structure.snapshotable.SnapshotComponentOfAnchorpoint;
import seeme.model.structure.snapshotable.SnapshotComponentOfModifier;
import seeme.model.structure.snapshotable.SnapshotComponentOfRelation;
import seeme.model.structure.snapshotable.SnapshotManagement;
import seeme.model.structure.snapshotable.SnapshotManager;
import seeme.model.structure.snapshotable.Snapshotable;

/**
 * Das Model dient der Aufnahme der Elemente und der Kontrolle ihrer Selektion. Ein Model enthaelt
 * laut Definition des MVC einen Verweis auf alle zugeordneten Views.
 * 
 */

public abstract class BasicModel implements Serializable, SelectionForModel, SnapshotManagement, IdentifiableManagable, IModel
{
	private static final long serialVersionUID = -1193366620921970963L;
	
	private static final Logger LOGGER = Logger.getLogger( BasicModel.class);

	/** VERSION ist die aktuelle Versionsnummer des Modells. Nur bei Veraenderung des
	 * Dateiformats muss sie geaendert werden. Die Version ist ein Identifikationsmerkmal zum
	 * Auslesen von Daten aus aelteren Dateien, die keine entsprechende Information besitzen.
	 */
	
	public final static double VERSION = 5.8;

	/** serialVersion Nummer wird gleichgesetz mit der VERSION. Die gespeicherte serialVersion ist
	 * die des Models mit dem es gespeichert wurde. Anhand dieses Wertes koennen Daten erkannt
	 * werden, die zusaetzlich und wahrscheinlich in alten Dateiversionen fehlen. Eine klare
	 * Identifikation von fehlenden Daten existiert nicht.
	 */
	private double serialVersion = VERSION;
	
	/** screenPosition und screenZoom sind Persistente Werte der letzten View, die das Model
	 * belegt hatte. Auf eine komplette Viewspeisicherung wurde verzichtet, da die letzte View nicht
	 * nachversollzogen wird bzw. nachverfolgt werden kann. (Ein Model hat eigentlich keine View-
	 * Beziehung.)
	 */
	private Point screenPosition = new Point(5000, 5000);
		
	private double screenZoom = 1.0;

	/** canvasConnector ist die Toplevel-Elementbaum-Connectorkomponente.
	 */
	private CanvasConnector canvasConnector;

	/** defaults sind (Name, Farbwert) VectorMap eigenschaften der Objekte.
	 */
	private Defaults defaults; 

	/** views enthält alle vergebenen Views. Es ist eine ArrayList, um die Reihenfolge zu
	 * erhalten. Die erste View ist bswp. die Hauptview. Alle muessen informiert werden.
	 */
	private transient List<IView> views = new ArrayList<IView>(); 

	/** listenerList enthaelt alle dem Model zugeordneten Listener.
	 */
	private transient EventListenerList listenerList = new EventListenerList();

	/** SelectionComponentForModel verwaltet Selektion und zugehoerige Methoden.
	 */
	private final SelectionComponentForModel selectionComponentForModel;  	
	
	/** Nicht mehr verwendetes Feld, bleibt fuer die Serialisierung erhalten.
	 * 
	 * @deprecated wird nicht mehr verwendet.
	 */
	@SuppressWarnings("unused")
	@Deprecated
	private Object alManager; 
	
	/** Snapshotmanager fuer schnappschussaehnliches Speichern von Elementstatus
	 */
	private final SnapshotManager snapshotManager;
	
	/** Hidemanager verwaltet das Ausblenden und Einblenden von Elementpraesentationen
	 */
	private final HideManager hideManager;
	
	/** BacksnapManager verwaltet die Elementkonsistenz
	 */
	private final BacksnapManager backsnapManager;

	/** saveSafe ist ein Flag, das bestimmt, ob das View-Fenster auf der obersten Ebene mit einem
	 * roten Rand dargestellt wird. Der rote Rand soll deutlich machen, dass man sich im gegenwaertigen
	 * View in einem "gespeicherten Dokument" befindet und allerletzte Aenderungen gefaehrlich sind.
	 * Die View wird implizit schreibgeschuetzt.
	 */
	private transient boolean saveSafe = false; 
	
	/** autosave ist ein Flag, dass gesetzt wird, solange SeeMe sich im Prozess einer automatischen
	 * Speicherung befindet, um immer wieder zur selben Datei speichern zu koennen, ohne dass ein
	 * "Speichern unter" Dialog auftaucht und ohne dass das Model weitere Kenntnisse von der zu
	 * speichernden Datei bekommt. autosave dient dem selektiven Nachzeichnen von Prozessen.
	 */
	public static transient boolean autosave = false;

	/** shrinkManager verwaltet Hinterlegte Daten für das Nachverschieben von Elementen bei Änderung der Elementgrößen.
	 */
	protected ShrinkManager shrinkManager;
	
	/** deleteManager ist für das Löschen der Elemente verantwortlich.
	 */
	private transient DeleteManager deleteManager;
	
	/** identifiableManager verwaltet die Identifizierbaren Materialien im Model.
	 */
	protected IdentifiableManager identifiableManager = null;
	
	/** webdavLocation zeicht im Zusammenhang mit WebDAV auf den Ort im Netz, aus
	 * dem das Model geladen wurde.
	 * 
	 * @deprecated
	 */
	@Deprecated
	private final String webdavLocation = null;
	
	/** realModel soll erkennen machen, ob es sich um ein Model handelt, dass eine Datei
	 * anzeigt oder eher ein Model, dass andere Zwecke verfolgt und im Hintergrund als Container
	 * oder MerkModel dient.
	 */
	protected boolean realModel = true;
	
	/**
	 * @return realModel
	 * @see #realModel
	 */
	public boolean isRealModel() {
		return realModel;
	}
	
	/** dividerList enthalöt die Divider (Swimlanes) des Models (bzw. des canvases).
	 */
	private List<Divider> dividerList;

	/** BasicModel Konstruktor erzeugt defaults, canvasConnector, die Manager und eine leere
	 * Divider-Liste. Der canvasConnector erhaelt den Namen 'CanvasConnector'.
	 */
	protected BasicModel()
	{
		// A model starts with a clone of the global defaults when they are set, so later changes
		// do not touch the shared object.
		setDefaults(globalDefaults != null? globalDefaults.clone() : new Defaults());
		// The identifiable manager is created before the canvas connector, since the connector is
		// built with this model.
		identifiableManager = new IdentifiableManager((Model) this);
		canvasConnector = new CanvasConnector((Model) this);
		canvasConnector.addSpecification("NAME", "CanvasConnector");
		selectionComponentForModel = new SelectionComponentForModel((Model) this);
		snapshotManager = new SnapshotManager((Model) this);
		hideManager = new HideManager((Model) this);
		backsnapManager = new BacksnapManager((Model) this);
		dividerList = new ArrayList<Divider>();
	}
	
	/** SetGlobalDefaults setzt globale Defaults.
	 * @param defaults
	 */
	public static void setGlobalDefaults(Defaults defaults){
		globalDefaults = defaults;
	}
	
	/** globalDefault statisches Defaults Objekt für alle Defaults.
	 * Soll nur von der Model Factory verwendet werden.
	 */
	private static Defaults globalDefaults = null;
	
	/**
	 * @return CONNECTORREFERENZ
	 */
	public CanvasConnector getCanvasConnector()
	{
		return canvasConnector;
	}
	
	public void setCanvasConnector(CanvasConnector canvasConnector) {
		this.canvasConnector = canvasConnector;
	}
	
	/** Liefert alle existierenden Elemente (inkl. nicht Sichtbare)
	 * @return List&lt;Element&gt; alle myElements
	 */
	public List<Element> getAllElements()
	{
		// The canvas connector is always first in the returned list, ahead of its children.
		List<Element> v = new ArrayList<Element>(getCanvasConnector().getAllChilds());
		v.add(0, getCanvasConnector());
		return v;
	}

	/** Liefert alle sichtbaren Elemente inkl. CanvasConnector
	 * 
	 * @return Vector(Element) Elemente displayedElements
	 */
	public List<Element> getAllVisibleElements()
	{
		List<Element> v = getCanvasConnector().getAllVisibleChilds();
		v.add(0, getCanvasConnector());
		return v;
	}
	
	/** getAllRelations liefert alle Relationenvektor-Referenz.
	 * @return relations (Relations werden auf canvasConnector-Ebene verwaltet)
	 */
	public List<Relation> getAllRelations()
	{
		if (getCanvasConnector() != null)
			return getCanvasConnector().getAllRelations();
		else
			return null;
	}
	
	/** Liefert die Standardeigenschaften des Prozessmodels.
	 * @return defaults
	 */
	public Defaults getDefaults()
	{
		return defaults;
	}
	
	/** Setzt die Default-Eigenschaften.
	 * @param defaults
	 */
	public void setDefaults(Defaults defaults)
	{
		this.defaults = defaults;
	}

	/** draw ruft fuer jedes inkludierte Element die zugehoerige draw-Methode auf, um es auf dem
	 * Bildschirm darzustellen.
	 * Die Zeichnung erfolgt ueber den Canvasconnector. Zuerst werden die Divider, die nicht oben
	 * liegen, gezeichnet, dann die Elemente, dann die oben liegenden Divider, danach Kommentare und
	 * Previews und zuletzt die selektierten Kommentare und Previews.
	 * @param graphics2D Graphics Objekt
	 * @param transformation
	 * @see Element#draw(Transformation, Graphics2D, IProfile)
	 * @see CanvasConnector#draw(Transformation, Graphics2D, IProfile)
	 */
	public synchronized void draw(Graphics2D graphics2D, Transformation transformation, IProfile profile, Rectangle boundsView) 
	{
		// When no view bounds are given, the clip is used, or else the whole model bounds
		// converted to view coordinates.
		if (boundsView == null) {
			if (graphics2D.getClipBounds()!=null)
				boundsView = graphics2D.getClipBounds();
			else
				boundsView = transformation.toView(getBounds());
		}
		
		Rectangle clipRect = graphics2D.getClipBounds();
		if (clipRect == null) {
			clipRect = new Rectangle(getCanvasConnector().getBounds().getBounds());
		}
		List<Element> allVisibleChilds = getDrawSequence(getCanvasConnector(),clipRect, transformation, profile);
		Iterator<Element> sequence = allVisibleChilds.iterator();
		List<Divider> dividerOnTopList = new ArrayList<Divider>();
		// Dividers not on top are drawn first, below all elements; on-top dividers are kept aside
		// and drawn after the elements.
		for (Divider d : getDividerList()) {
			if (!d.isDrawOnTop()) {
				if (d.isAnyConnectedElementsVisibleOrEmpty())
					d.drawTransparent(transformation, graphics2D, profile, this, boundsView);
			}
			else 
				dividerOnTopList.add(d);
		}
		List<Element> commentsOnTopList = new ArrayList<Element>();
		while (sequence.hasNext()) {
	    	Element element = sequence.next();
	    	//Comments and Previews
	    	if (ElementTypes.isComment(element) || ElementTypes.isPreviewContainer(element)) 
	    		commentsOnTopList.add(element);
	    	if (element.isTransparent()) {
	        	element.drawTransparent(transformation, graphics2D, profile, ModelContextFactory.getContext().getModelSettings().getTransparencyGrade());
	    	}
	    	else {
	    		element.draw(transformation, graphics2D, profile);
	    	}
		}
		//divider on top
		for (Divider d : dividerOnTopList){
			if (d.isDrawOnTop()){
				if (d.isAnyConnectedElementsVisibleOrEmpty()) 
					d.drawTransparent(transformation, graphics2D, profile, this, boundsView);
			}
		}
		//comments and selected comments
		List<Element> selectedcommentsOnTopList = new ArrayList<Element>(); 
		for (Element e : commentsOnTopList) {
			// Selected comments are delayed to a last pass so they end up above unselected
			// comments.
			if (getAllSelectedElements().contains(e)) { 
				selectedcommentsOnTopList.add(e);
				continue;
			}
	    	if (e.isTransparent()) {
	        	e.drawTransparent(transformation, graphics2D, profile, ModelContextFactory.getContext().getModelSettings().getTransparencyGrade());
	    	}
	    	else {
	    		e.draw(transformation, graphics2D, profile);
	    	}
		}
		for (Element e : selectedcommentsOnTopList) {
	    	if (e.isTransparent()) {
	        	e.drawTransparent(transformation, graphics2D, profile, ModelContextFactory.getContext().getModelSettings().getTransparencyGrade());
	    	}
	    	else {
	    		e.draw(transformation, graphics2D, profile);
	    	}
		}
		// Shrink sectors are drawn last, over all other content.
		if (hasShrinkManager())
			getShrinkManager().drawSectors(graphics2D, transformation);
	}
	
	private boolean checkClipRect(Element element, Rectangle2D clipRect, IProfile profile){
		// Elements without a presentation are always kept, as there are no bounds to test.
		if (element.getPresentation() == null) return true;
		return element.getPresentation().getVisibleBoundsPlusBorder(profile).intersects(clipRect);
		
	}
	
	/** Liefert die Liste der zu zeichnenden sichtbaren Elemente. Elemente ausser Relationen
	 * werden auf den zu zeichnenden Bereich gefiltert; ausser beim Autosave wird die Liste nach
	 * der Zeichenreihenfolge sortiert.
	 * @return Elementliste in Zeichenreihenfolge
	 */

	private List<Element> getDrawSequence(Element startElement, Rectangle clipRect, Transformation transformation, IProfile profile)
	{
		Rectangle2D clipRectDoc = transformation.toDocument(clipRect);
		List<Element> visibleElements = startElement.getAllVisibleChilds();
		Iterator<Element> veIterator = visibleElements.iterator();
		while (veIterator.hasNext()){
			Element e = veIterator.next();
			// Relations are kept whatever the clip, since they can cross the clip area even when
			// both ends lie outside it.
			if(!ElementTypes.isRelation(e)) // Relationen werden nicht nach dem Clip-Bereich gefiltert
			{
				if(!checkClipRect(e, clipRectDoc, profile))
					veIterator.remove();
			}			
		}

	 	try {
	 		// During autosave the list is not sorted, so elements are drawn in child order and
	 		// basic elements never overlap; a failing sort is only printed and drawing continues
	 		// unsorted.
	 		if (!autosave) // ohne Sortierung werden BEs nie überlappend gezeichnet
	 			Collections.sort(visibleElements,new DrawingSequence());
	 	} catch (Exception e) {
	 		e.printStackTrace();
	 	} 
	 	return visibleElements;
	}

	/**
	 * Die Procedur repaint() dient dem Neuzeichnen aller dem Model zugeordneten Views.
	 */
	public void repaint()
	{
		recoverTransientFields();
		// A copy is iterated so views can be added or removed during repainting.
		for (IView v : new ArrayList<IView>(views))
			v.triggerRepaint();
	}

	/** repaint() dient dem Neuzeichnen des Bereichs dirtyRect auf allen dem Model zugeordneten
	 * Views. Ist dirtyRect null, werden die Views komplett neu gezeichnet.
	 * 
	 * repaintet werden die Bereiche, in denen Elemente gezeichnet wurden,
	 * um keine nicht aktualisierten Statereste stehen zu lassen.
	 * Zur Verwendung wird z.B. vor dem Verschieben eines Elementes das alte
	 * Praesentations-Rechteck bestimmt und danach mit dem neuen zusammengelegt.
	 * @param dirtyRect Rectangle
	 * @see View#triggerRepaint(Rectangle)
	 */
	public void repaint(Rectangle dirtyRect)
	{
		recoverTransientFields();
		if (dirtyRect == null)
			repaint();
		else
			for (IView v : new ArrayList<IView>(views))
				v.triggerRepaint(dirtyRect);
	}

	/** addView vergibt dem Model eine weitere View.
	 * addView() setzt im selben Atemzug das Model in der View 
	 * @param aView View
	 * @see View#setModel(BasicModel)
	 */
	public void addView(IView aView) {
		Validate.notNull(aView, "Parameter 'aView' darf nicht null sein.");
		recoverTransientFields();
		// Removing first keeps a view only once and moves it to the end of the order.
		views.remove(aView);
		views.add(aView);
		aView.setModel(this);
	}
	
	/** removeView eliminiert eine View.
	 * es wird die Verknuepfung von der View gekappt und umgekehrt.
	 * aView.setModel(null);
	 * @param aView View
	 * @see View#setModel(BasicModel)
	 */
	public boolean removeView(IView aView)
	{
		recoverTransientFields();
		aView.setModel(null);
		return views.remove(aView);
	}
	
	/** liefert alle views
	 * @return Collection&lt;View&gt;
	 */
	public List<IView> getAllViews()
	{
		recoverTransientFields();
		return views;
	}
	
	/** getView liefert die erste View vom uebergebenen Typ
	 * @return erste passende View oder null
	 */
	public <T extends IView> T getView(Class<T> type)
	{
		recoverTransientFields();
		for(IView view : getAllViews()) {
			if (type.isInstance(view)) {
				return (T) view;
			}
		}
		return null;
	}
	
	/** Setzt die Bildmittelpunkt in alle Views auf aPosition.
	 * 
	 * @param aPosition an welche Position soll der Mittelpunkt gesetzt werden
	 */
	public void setViewCenter(Point2D.Double aPosition) {
		for (IView view : getAllViews()) {
			view.setViewCenter(aPosition);
		}
	}

	public void setStoredScreenPosition(IView aView) {
		Validate.notNull(aView,"Parameter 'aView' must not be null.");
		Point2D.Double pos = aView.getViewCenter();
		if (pos != null)
			screenPosition = new Point((int)pos.getX(), (int)pos.getY());
		screenZoom = aView.getTransformation().getZoom();
	}
	
	/** Stellt die in den Modelldaten gespeicherte Position im uebergebenen View wieder her.
	 * @param aView
	 */
	public void restorePosition(IView aView) {
		aView.setZoomWithoutRecenter(screenZoom);
		aView.setViewCenter(new Point2D.Double(screenPosition.x, screenPosition.y));
	}

	/** Erzeugt eine leere Liste an Views. Ist zum nachtraeglichen updaten von alten Dateiversionen
	 * gedacht. (Nachtraegliches einfuegen transienter Daten)
	 */
	protected synchronized void recoverTransientFields() {
		// The transient fields are null after deserialization, so every method using them calls
		// this first.
		if (views == null)
			views = new ArrayList<IView>();
		if (listenerList == null) 
			listenerList = new EventListenerList();
	}
	
	/** addChangeListener() dient dem Hinzufuegen eines ModelChangeListeners in die Liste.
	 * Sie veranlasst automatisch eine nachtraegliche Wiederherstellung der transienten Daten.
	 * @param l ModelChangeListener to add
	 */
	public void addChangeListener(ModelChangeListener l)
	{		
		recoverTransientFields();
		// Removing before adding keeps each listener registered only once.
		listenerList.remove(ModelChangeListener.class, l);
		listenerList.add(ModelChangeListener.class, l);
	}
	
	/** removeChangeListener() entfernt den uebergebenen Listener l aus der Liste.
	 * Sie veranlasst automatisch eine nachtraegliche Wiederherstellung der transienten Daten.
	 * @param l ModelChangeListener to remove
	 */
	public void removeChangeListener(ModelChangeListener l)
	{
		recoverTransientFields();
		listenerList.remove(ModelChangeListener.class, l);
	}
	
	/** fireModelChanged() informiert alle konfigurierten ModelChangeListener mit der
	 * uebergebenen ModelEvent-Nachricht event.
	 * Sie veranlasst automatisch eine nachtraegliche Wiederherstellung der transienten Daten.
	 * Alle Listener werden rueckwaerts abgefeuert.
	 * @param event ModelEvent Nachricht, die gefeuert werden soll
	 */
	public void fireModelChanged(ModelEvent event)
	{
		recoverTransientFields();
		// Listeners are notified in reverse order of registration.
		ModelChangeListener[] listeners = listenerList.getListeners(ModelChangeListener.class);
		for (int i=listeners.length-1; i>-1; i--)
			listeners[i].modelChanged(event);
	}
	
	/** fireModelChanged() informiert alle konfigurierten ModelChangeListener mit der
	 * Standardnachricht ModelEvent.
	 * Sie ruft die Methode fireModelChanged(ModelEvent event) mit einem neuen Objekt
	 * ModelEvent auf.
	 */
	public void fireModelChanged()
	{
		fireModelChanged(new ModelEvent((Model) this));
	}
	   
	/** setSelectedElement() fuehrt die Elementselektion durch (Deselektierung und Anfuegen eines
	 * Elements).
	 * Bei veraderter Selektion wird ein ModelEvent mit SelectionEvent-Nachricht gefeuert.
	 * 
	 * @param el Das neue selectierte Element
	 */
	public void setSelectedElement(Element el)
	{
		// The selection is compared as a set before and after, so a SelectionEvent is fired only
		// when the membership really changes, not on reordering.
		Set<Element> sel = new HashSet<Element>(getAllSelectedElements());
		selectionComponentForModel.setSelectedElement(el);
		if (!sel.equals(new HashSet<Element>(getAllSelectedElements()))) { 
			fireModelChanged(new SelectionEvent((Model) this, getAllSelectedElements()));
		}
	}
	
	/** addElement() fuegt ein Element el in die Selektionsliste ein (Falls das Elemement 
	 * noch nicht selektiert war, erhaelt  es einen farblichen Hintergrund und
	 * Markierungspunkte an den Ecken).
	 *
	 * Bei veraderter Selektion wird ein ModelEvent mit SelectionEvent-Nachricht gefeuert.
	 * 
	 * @param el das Element, das zur Selektion hinzugefuegt werden soll.
	 */ 
	public void addElement(Element el)
	{
		Set<Element> sel = new HashSet<Element>(getAllSelectedElements());
		selectionComponentForModel.addElement(el);
		if (!sel.equals(new HashSet<Element>(getAllSelectedElements()))) { 
			fireModelChanged(new SelectionEvent((Model) this, getAllSelectedElements()));
		}
	}
	
	/** selectElements(rect) selektiert alle Elemente, die sich innerhalb des Rechtecks rect
	 * befinden.
	 * Bei veraderter Selektion wird ein ModelEvent mit SelectionEvent-Nachricht gefeuert.
	 *
	 * @param rect Rectangle2D Rahmen innerhalb dem selektiert werden soll
	 */
	public void selectElements(Rectangle2D rect)
	{
		Set<Element> sel = new HashSet<Element>(getAllSelectedElements());
		selectionComponentForModel.selectElements(rect);
		Set<Element> sel2 = new HashSet<Element>(getAllSelectedElements());
		if (!sel.equals(sel2)) { 
			fireModelChanged(new SelectionEvent((Model) this, getAllSelectedElements()));
		}
	}
	
	/** selectElements(rect) selektiert alle Elemente, die sich innerhalb des Rechtecks rect
	 * befinden.
	 * Sie erlaubt dabei das manuelle Abfeuern des SelectionEvents. Dies ist sinnvoll, wenn
	 * mehrere Selektionen hintereinander ablaufen.
	 *
	 * @param rect Lasso fuer die Selektion
	 * @param paint Schalter zum Abfeuern des SelectionEvents
	 */
	public void selectElements(Rectangle2D rect, boolean paint)
	{
		Set<Element> sel = new HashSet<Element>(getAllSelectedElements());
		selectionComponentForModel.selectElements(rect);
		Set<Element> sel2 = new HashSet<Element>(getAllSelectedElements());
		if (paint && !sel.equals(sel2)) { 
			fireModelChanged(new SelectionEvent((Model) this, getAllSelectedElements()));
		}
	}
	
	/** selectTextContainer() selektiert alle TextContainer im uebertragenen Rechteck rect.
	 * 
	 * @param rect Auswahlrahmen
	 */
	public void selectTextContainer(Rectangle2D rect)
	{
		Set<Element> sel = new HashSet<Element>(getAllSelectedElements());
		selectionComponentForModel.selectTextContainer(rect);
		Set<Element> sel2 = new HashSet<Element>(getAllSelectedElements());
		if (!sel.equals(sel2)) { 
			fireModelChanged(new SelectionEvent((Model) this, getAllSelectedElements()));
		}
	}

	public void selectComments(Rectangle2D rect)
	{
		Set<Element> sel = new HashSet<Element>(getAllSelectedElements());
		selectionComponentForModel.selectComments(rect);
		Set<Element> sel2 = new HashSet<Element>(getAllSelectedElements());
		if (!sel.equals(sel2)) { 
			fireModelChanged(new SelectionEvent((Model) this, getAllSelectedElements()));
		}
	}

	/** selectFreeTexts selektiert in der Elements-Liste alle Freetexte innerhalb des Rahmens
	 * rect.
	 * @param rect Region zur Selektion
	 */
	public void selectFreeTexts(Rectangle2D rect)
	{
		Set<Element> sel = new HashSet<Element>(getAllSelectedElements());
		selectionComponentForModel.selectFreeTexts(rect);
		Set<Element> sel2 = new HashSet<Element>(getAllSelectedElements());
		if (!sel.equals(sel2)) { 
			fireModelChanged(new SelectionEvent((Model) this, getAllSelectedElements()));
		}
	}
	
    /** selectFreeTexts selektiert in der Elements-Liste alle Freetexte innerhalb des Rahmens
	 * rect.
	 * 
	 * @param rect Region zur Selektion
	 * @param paint Schalter zum Abfeuern des SelectionEvents
	 */
	public void selectFreeTexts(Rectangle2D rect, boolean paint)
	{
		Set<Element> sel = new HashSet<Element>(getAllSelectedElements());
		selectionComponentForModel.selectFreeTexts(rect);
		Set<Element> sel2 = new HashSet<Element>(getAllSelectedElements());
		if (paint && !sel.equals(sel2)) { 
			fireModelChanged(new SelectionEvent((Model) this, getAllSelectedElements()));
		}
	}	

	/** SelectTextContainerAndCardinalities selektiert alle textcontainer und spezifikationen 
	 * innerhalb des angegebenen Rahmens
	 * @param rect
	 */
	public void selectTextContainerAndCardinalities(Rectangle2D rect)
	{
		Set<Element> sel = new HashSet<Element>(getAllSelectedElements());
		selectionComponentForModel.selectTextContainerAndCardinalities(rect);
		Set<Element> sel2 = new HashSet<Element>(getAllSelectedElements());
		if (!sel.equals(sel2)) { 
			fireModelChanged(new SelectionEvent((Model) this, getAllSelectedElements()));
		}
	}

	/** selectDividers(rect) selektiert alle Divider, die sich innerhalb des Rechtecks rect
	 * befinden.
	 * Bei veraderter Selektion wird ein ModelEvent mit SelectionEvent-Nachricht gefeuert.
	 *
	 * @param rect Rectangle2D Rahmen innerhalb dem selektiert werden soll
	 */
	
	public void selectDividers(Rectangle2D rect)
	{
		boolean dirty = false;
		
		for (Divider div : getDividerList()) {
			// The divider bounds must lie strictly inside rect on all four sides; touching an edge
			// does not select it.
			if ( (rect.getX()                   < div.getGeometric().getBounds().getX()                    && 
				  rect.getY()                   < div.getGeometric().getBounds().getY()                    &&
				 (rect.getX() + rect.getWidth())> div.getGeometric().getBounds().getX() + 
				                                  div.getGeometric().getBounds().getWidth()               &&
				 (rect.getY() + rect.getHeight())> div.getGeometric().getBounds().getY() + 
						                           div.getGeometric().getBounds().getHeight())           ) {
					
				// dirty reflects the state before setSelected; a divider inside the rectangle that
				// was not fully selected yet triggers an event.
				dirty |= !div.isAllSelected();
				div.setSelected(true);
			}
		}
		
		if (dirty) { 
			fireModelChanged(new SelectionEvent((Model) this, getAllSelectedElements()));
		}
	}
	
	/** selectDividers(rect,boolean) selektiert alle Divider, die sich innerhalb des angegebenen Rechtecks befinden.
	 * Bei Veränderung der Selektion wird ein ModelEvent mit SelectionEvent Nachricht gefeuert. 
	 * 
	 * @param rect Rectangle2D Rahmen innerhalb dem selektiert werden soll
	 * @param paint 
	 */
	public void selectDividers(Rectangle2D rect, boolean paint)
	{
		boolean dirty = false;
		
		for (Divider div : getDividerList()) {
			if ((rect.getX()                   < div.getGeometric().getBounds().getX()                    && 
				  rect.getY()                  < div.getGeometric().getBounds().getY()                    &&
				 (rect.getX() + rect.getWidth())> div.getGeometric().getBounds().getX() + 
				                                  div.getGeometric().getBounds().getWidth()               &&
				 (rect.getY() + rect.getHeight())> div.getGeometric().getBounds().getY() + 
						                           div.getGeometric().getBounds().getHeight())          ) {
				
				dirty |= !div.isAllSelected();
				div.setSelected(true);
			}
		}
		
		if (dirty && paint) { 
			fireModelChanged(new SelectionEvent((Model) this, getAllSelectedElements()));
		}
	}
	
	/** Standard-Selektion aller Elemente aus der vorgegebenen Elementliste
	 * @param vec zu selektierende Elemente
	 */
	public void setSelectedElements(List<Element> vec)
	{
		Set<Element> sel = new HashSet<Element>(getAllSelectedElements());
		selectionComponentForModel.setSelectedElements(vec);
		if (!sel.equals(new HashSet<Element>(getAllSelectedElements()))) { 
			fireModelChanged(new SelectionEvent((Model) this, getAllSelectedElements()));
		}
	}
	
	/** Selektion aller Elemente des Models
	 */
	public void selectAll()
	{
		Set<Element> sel = new HashSet<Element>(getAllSelectedElements());
		selectionComponentForModel.selectAll();
		if (!sel.equals(new HashSet<Element>(getAllSelectedElements()))) { 
			fireModelChanged(new SelectionEvent((Model) this, getAllSelectedElements()));
		}
	}
	
	/** Invertieren der Selektion
	 */
	public void invertSelection()
	{
		Set<Element> sel = new HashSet<Element>(getAllSelectedElements());
		selectionComponentForModel.invertSelection();
		if (!sel.equals(new HashSet<Element>(getAllSelectedElements()))) { 
			fireModelChanged(new SelectionEvent((Model) this, getAllSelectedElements()));
		}
	}
	
	/** Add-Selektion aller Elemente in der uebergebenen Elementliste
	 * @param vec zu selektierende Elemente
	 */
	public void addElements(List<Element> vec)
	{
		Set<Element> sel = new HashSet<Element>(getAllSelectedElements());
		selectionComponentForModel.addElements(vec);
		// Unlike the other selection methods, this compares with CollectionUtils, which also
		// counts duplicates.
		if (!CollectionUtils.isEqualCollection(sel, getAllSelectedElements())) { 
			fireModelChanged(new SelectionEvent((Model) this, getAllSelectedElements()));
		}
	}
	
	public void deselectAllDividers()
	{
		boolean dirty = false;
		for (Divider div : getDividerList()) { 
			// dirty is true if any divider was selected before being cleared.
			dirty |= div.isAnySelected() ||div.isAllSelected();
			div.setSelected(false);
		}
		if (dirty)
			fireModelChanged(new SelectionEvent((Model) this, getAllSelectedElements()));
	}
	
	public void deselectAllDividers(boolean paint)
	{
		boolean dirty = false;
		for (Divider div : getDividerList()) { 
			dirty |= div.isAnySelected() ||div.isAllSelected();
			div.setSelected(false);
		}
		if (dirty && paint)
			fireModelChanged(new SelectionEvent((Model) this, getAllSelectedElements()));
	}
	
	/** Deselektion aller Elemente
	 */
	public void deselectElements()
	{
		Set<Element> sel = new HashSet<Element>(getAllSelectedElements());
		selectionComponentForModel.deselectElements();

		if (!sel.equals(new HashSet<Element>(getAllSelectedElements()))) { 
			fireModelChanged(new SelectionEvent((Model) this, getAllSelectedElements()));
		}
	}
	
	public void deselectElements(boolean repaint)
	{
		Set<Element> sel = new HashSet<Element>(getAllSelectedElements());
		selectionComponentForModel.deselectElements();

		if (repaint && !sel.equals(new HashSet<Element>(getAllSelectedElements()))) { 
			fireModelChanged(new SelectionEvent((Model) this, getAllSelectedElements()));
		}
	}
	
	/** Deselektion aller Elemente, deren Bounds die uebergebene Koordinate einschliessen.
	 * (Eignet sich besonders um die selektierten Elemente unterhalb des Mauszeigers zu deselektieren.)
	 * @param x X-Position
	 * @param y Y-Position
	 */
	public void deselectElements(double x, double y)
	{
		Set<Element> sel = new HashSet<Element>(getAllSelectedElements());
		selectionComponentForModel.deselectElements(x, y);
		if (!sel.equals(new HashSet<Element>(getAllSelectedElements()))) { 
				fireModelChanged(new SelectionEvent((Model) this, getAllSelectedElements()));
		}
	}
	
	/** Deselektion eines einzelnen Elements
	 * @param el zu deselektierendes Element
	 */
	public void deselectElement(Element el)
	{
		Set<Element> sel = new HashSet<Element>(getAllSelectedElements());
		selectionComponentForModel.deselectElement(el);
		if (!sel.equals(new HashSet<Element>(getAllSelectedElements()))) { 
				fireModelChanged(new SelectionEvent((Model) this, getAllSelectedElements()));
		}
	}	
	
	/** Deselektion der Elemente aus der uebergebenen Elementliste
	 * @param vec zu deselektierende Elemente
	 */
	public void deselectElements(List<Element> vec)
	{
		Set<Element> sel = new HashSet<Element>(getAllSelectedElements());
		selectionComponentForModel.deselectElements(vec);
		if (!sel.equals(new HashSet<Element>(getAllSelectedElements()))) { 
				fireModelChanged(new SelectionEvent((Model) this, getAllSelectedElements()));
		}
	}
	
	/** Liefert eine Liste alle selektierten Elemente
	 * @return Vector(Element) myElements  alle selektierten Elemente
	 */
	public List<Element> getAllSelectedElements() {
		return selectionComponentForModel.getAllSelectedElements();
	}

	/** Liefert true wenn el bereits in der Selektionsliste ist
	 * @param el zu pruefendes Element
	 * @return boolean ist das Element bereits selektiert?
	 */
	public boolean isInSelection(Element el) {
		return selectionComponentForModel.isInSelection(el);
	}
	
	/** isSelectionEmpty pueft, ob die Selektion leer ist.
	 * @return ist die Selektion leer?
	 */
	public boolean isSelectionEmpty() {
		return selectionComponentForModel.isSelectionEmpty();
	}
	
	/** Liefert das erste selektierte Element.
	 * 
	 * @return selektiertes Element oder null
	 */
	public Element getFirstElement() {
		return selectionComponentForModel.getFirstElement();
	}
	
	public Element getElementOnTarget(double x, double y, ElementSet elementSet) {
		return selectionComponentForModel.getElementOnTarget(x, y, elementSet);
	}
	
	/** Liefert das Element unter der Koordinate x,y, mit der groessten Tiefe, also i.A. mit
	 * den meisten Eltern, also das kleinste Element unter der Koordinate.
	 * @param x X-Position
	 * @param y Y-Position
	 * @return Element, das sich unter x,y befindet 
	 */
	public Element getElementOnTarget(double x, double y)
	{
		return selectionComponentForModel.getElementOnTarget(x, y);
	}
	
	public List<Element> getAllElementOnTarget(double x, double y, ElementSet elementSet) {
		return selectionComponentForModel.getAllElementOnTarget(x, y, elementSet);
	}

    /** Liefert alle Elemente unter der angegebenen Koordinate in einem
	 * List Element
	 * @param x X-Position
	 * @param y Y-Position
	 * @return Vector(Element) alle Elemente, die sich unter x,y befinden 
	 */
	public List<Element> getAllElementOnTarget(double x, double y)
	{
		return selectionComponentForModel.getAllElementOnTarget(x, y);
	}
	
	/** Liefert den Index des Elbow-Punkts der selektierten Relation, der an der Koordinate getroffen wird.
	 * @param x Maus-X-Koordinate
	 * @param y Maus-Y-Koordinate
	 * @return Indexnummer des getouchten Elbow;
	 * wenn < 0, dann Start-, Ziel- oder <missis>-Knopf verwenden!
	 */
	public int getElbowIndexTouched(double x, double y)
	{
		return selectionComponentForModel.getElbowIndexTouched(x, y);
	}
	
	/** Liefert den Index des ResizeKnobs der selektierten Elemente, der angeklickt wurde.
	 * @param x Maus-X-Koordinate
	 * @param y Maus-Y-Koordinate
	 * @return Indexnummer des getouchten Knubbels;
	 * wenn < 0, dann Fehlercode.
	 */
	public int getResizeKnobHitIndex(double x, double y)
	{
		return selectionComponentForModel.getResizeKnobHitIndex(x, y);
	}	
	
	/**
	 * Erzeugt eine Selektion aller Elemente, 
	 * die mit einem bestimmten Attribut versehen sind.
	 * 
	 * @param attrib Attribut, nach dem gesucht wird
	 * @param attributeValue Attributwet, nach dem gesucht wird
	 * @return Selektion aller Elemente mit dem speziellen Attribut
	 */
	public List<Element> createSelectionOfElementsWithAttribute(String attrib, String attributeValue)
	{
		return selectionComponentForModel.createSelectionOfElementsWithAttribute(attrib, attributeValue);
	}
	

	/**
	 * @return ElementsWithoutParents
	 */
	public List<Element> createSelectionOfAllElements()
	{	
		return selectionComponentForModel.createSelectionOfAllElements();
	}	

	/** Liefert eine Liste aller Elemente vom gefundenen Typ zurueck.
	 */	
	public List<Element> createSelectionOfElementsWithElementType(String type)
	{
		return selectionComponentForModel.createSelectionOfElementsWithElementType(type);
	}
	
	/** Liefert eine Liste aller Elemente mit dem uebergebenen Namen.
	 */
	public List<Element> createSelectionOfElementsWithName(String name)
	{
		return selectionComponentForModel.createSelectionOfElementsWithName(name);
	}
	
	/** Liefert sel1 WITHOUT sel2 Mengenelemente
	 */
	public List<Element> createWITHOUTSelection(List<Element> sel1, List<Element> sel2)
	{
		return selectionComponentForModel.createWITHOUTSelection(sel1, sel2);
	}
	
	/** Liefert sel1 OR sel2 Mengenelemente
	 */
	public List<Element> createORSelection(List<Element> sel1, List<Element> sel2)
	{
		return selectionComponentForModel.createORSelection(sel1, sel2);
	}
	
	/** Liefert sel1 AND sel2 Mengenelemente
	 */
	public List<Element> createANDSelection(List<Element> sel1, List<Element> sel2)
	{
		return selectionComponentForModel.createANDSelection(sel1, sel2);
	}

	/** makeSnapshot() speichert den aktuellen Elementzustand als Snapshot unter dem Namen name
	 * ab. aView bestimmt eine beliebige View, in der das Model nun erscheinen soll.
	 * oder ist null;
	 * 
	 * @param name
	 * @param aView View
	 * @see SnapshotManagement#makeSnapshot(String, View)
	 */
	public void makeSnapshot(String name, IView aView)
	{
		snapshotManager.makeSnapshot(name, aView);
		fireModelChanged(new SnapshotEvent((Model) this, 2, name));
	}
	
	/**
	 * restoreSnapshot() weist das Model an, den Snapshot mit dem Namen name wiederherzustellen.
	 * Das Model informiert dabei die Snapshotkomponenten der Elemente (per Attribut bestimmt).
	 * 
	 * @param name
	 * @see SnapshotManagement#restoreSnapshot(String)
	 * @see SnapshotComponent
	 */
	public void restoreSnapshot(String name)
	{
		snapshotManager.restoreSnapshot(name);
		fireModelChanged(new SnapshotEvent((Model) this, 4, name));
	}

    /**
	 * restoreSnapshot() weist das Model an, den Snapshot mit dem Namen name wiederherzustellen.
	 * Das Model informiert dabei die Snapshotkomponenten der Elemente (per Attribut bestimmt).
	 * 
	 * @param name
	 * @param visible
	 * @see SnapshotManagement#restoreSnapshot(String)
	 * @see SnapshotComponent
	 */
	public void restoreSnapshot(String name, boolean visible) {
		snapshotManager.restoreSnapshot(name, visible);
	    fireModelChanged(new SnapshotEvent((Model) this, 4, name));
	}

    /**
	 * exists() prueft, ob der Snapshot mit dem Namen name verfuegbar ist.
	 * 
	 * @param name gesuchter Name des Snapshots
	 * @see SnapshotManagement#exists(String)
	 */
	public boolean exists(String name) {
		return snapshotManager.exists(name);
	}
	
	/** deleteSnapshot() entfernt den Snapshot mit dem Namen name aus dem Arbeitsspeicher. Es
	 * wird also der Inhalt des SnapshotManager-Elements mit dem uebergebenen Namen abgeworfen.
	 * 
	 * @param name Name of the Snapshot
	 * @see SnapshotManagement#deleteSnapshot(String)
	 */
	public void deleteSnapshot(String name)
	{
		snapshotManager.deleteSnapshot(name);
		fireModelChanged(new SnapshotEvent((Model) this, 1, name));
	}
	
	/** removeSnapshotReferences() entfernt alle Verweise auf den Knoten node aus dem Snapshot
	 * 
	 * @param elem The Element, from which all Snapshots should be removed
	 * @see SnapshotManagement#removeSnapshotReferences(Element)
	 */
	public void removeSnapshotReferences(Element elem)
	{
		snapshotManager.removeSnapshotReferences(elem);
	}

	/** 
	 * 
	 * @return Set&lt;String&gt; alle SnapshotNamen als Unsortiertes Set
	 */
	public Set<String> getAllSnapshots()
	{
		return snapshotManager.getAllSnapshots();
	}
	
	/** Liefert eine sortierte Liste aller Snapshot-Namen
	 * 
	 * @return List&lt;String&gt; alle SnapshotNamen sortiert in einem Vector
	 */
	public List<String> getAllSnapshotsSorted()
	{
		return snapshotManager.getAllSnapshotsSorted();
	}
	
	/** Sortiert den ausgewaehlten Eintrag im Menueeintrag um.
	 * @param index Position des zu reordernden Menueeintrags
	 */
	public void reorderItem(int index)
	{
		snapshotManager.reorderItem(index);
	}
	
	public void reorderItemUp(int index)
	{
		snapshotManager.reorderItemUp(index);
	}
	
	public void reorderItemDown(int index)
	{
		snapshotManager.reorderItemDown(index);
	}
	
	/** Liefert instanziierten SnapshotManager
	 * 
	 * @return Snapshotmanager
	 */
	public SnapshotManager getSnapshotManager()
	{
		return snapshotManager;
	}
	
	/** getDeleteManager
	 * @return deleteManager
	 */
	public DeleteManager getDeleteManager()
	{
		if (deleteManager == null) deleteManager = new DeleteManager((Model) this);
		return deleteManager;
	}
	
	/** @see DeleteManager#deleteElements(List)
	 * @param elems
	 */
	public void deleteElements(List<Element> elems)
	{
		// Elements are deselected before deletion so the selection never holds deleted elements.
		selectionComponentForModel.deselectElements(elems);
		getDeleteManager().deleteElements(elems);
	}
	
	/** @see DeleteManager#deleteWithoutChilds(List)
	 * @param elements
	 */
	public void deleteWithoutChilds(List<Element> elements)
	{
		selectionComponentForModel.deselectElements(elements);
		getDeleteManager().deleteWithoutChilds(elements);
	}

	/** getHideManager liefert die Referenz auf den HideManager
	 * @return HideManager für das Model
	 */
	public HideManager getHideManager()
	{
		return hideManager;
	}
	
	/** Gibt zurück, ob HideManager initialisiert ist.
	 * @return true, wenn Hidemanager schon vorhanden (!=null).
	 */
	public boolean hasHideManager()
	{
		return getHideManager() != null;
	}

   	/** @see HideManager#hide(Element)
	 * @param element
	 */
	public void hide(Element element) {
		getHideManager().hide(element);
	}

    /**
     * @param m Model
     */
    public void shrinkUpdateAfterFastHide(Model m)
    {
		getHideManager().shrinkUpdateAfterFastHide(m);
    }

	/** Teil von 'Fast'-Operationen: Diese Methode sollte ALLEIN (ohne weitere
	*    updateRelations etc.) verwendet werden.
	*    
	* Hide fast dient dem Verbergen eines Elements fuer Hidesteps.
	* Im Gegensatz zu hide() wird aber KEIN update der Relationen oder anderer
	* bewegter Elemente vorgenommen. Diese updates muessen
	* entweder nach unhide stattfinden oder nach den Hides gemeinsam veranlasst werden.
	* 
	* @param element
	* @see HideManager#hide(Element)
	*/
	public void hideFast(Element element) {
	  	getHideManager().hideFast(element);
	}

	/** Verbirgt das Element im uebergebenen Hidestep.
	* 
	* @param element
	* @param hidestep
	* @see HideManager#hide(Element)
	*/
	public void hide(Element element, Hidestep hidestep) {
	  	getHideManager().hide(element, hidestep);
	}
	
	/** @see HideManager#hideSelected(boolean, List)
	 * @param selected
	 */
	public void hideSelected(List<Element> selected) {
		getHideManager().hideSelected(false, selected);
	}
	
	/** @see HideManager#hideSelected(boolean, List)
	 * @param selected
	 */
	public void hideNotSelected(List<Element> selected) {
		getHideManager().hideSelected(true, selected);
	}
	
	/** @see HideManager#hideEmbedded(Element, boolean, boolean)
	 * @param element
	 * @param withRelations
	 * @param withAttributes
	 */
	public void hideEmbedded(Element element, boolean withRelations, boolean withAttributes) {
		getHideManager().hideEmbedded(element, withRelations, withAttributes);
	}
	
	/** @see HideManager#hideComments(Element, boolean)
	 * @param element
	 * @param allLevels
	 */
	public void hideComments(Element element, boolean allLevels) {
		getHideManager().hideComments(element, allLevels);
	}
	
	/** @see HideManager#showComments(Element, boolean)
	 * @param element
	 * @param allLevels
	 */
	public void showComments(Element element, boolean allLevels) {
		getHideManager().showComments(element, allLevels);
	}
	
	/** @see HideManager#hideAttributes(Element, boolean)
	 * @param element
	 * @param allLevels
	 */
	public void hideAttributes(Element element, boolean allLevels) {
		getHideManager().hideAttributes(element, allLevels);
	}
	/** @see HideManager#showAttributes(Element, boolean)
	 * @param element
	 * @param allLevels
	 */
	public void showAttributes(Element element, boolean allLevels) {
		getHideManager().showAttributes(element, allLevels);
	}
	/** @see HideManager#hideRelations(Element, boolean, boolean)
	 * @param element
	 * @param allLevels
	 * @param withAP
	 */
	public void hideRelations(Element element, boolean allLevels, boolean withAP) {
		getHideManager().hideRelations(element, allLevels, withAP);
	}
	/** @see HideManager#unhideRelations(Element, boolean, boolean)
	 * @param element
	 * @param allLevels
	 * @param withAP
	 */
	public void unhideRelations(Element element, boolean allLevels, boolean withAP) {
		getHideManager().unhideRelations(element, allLevels, withAP);
	}
	/** 
	 * FIXME: welche from-to-beziehung, was unterscheidet zur eingebetteten Ausblendung.
	 * @see HideManager#hideSuperElement(Element, boolean)
	 * @param element
	 * @param withRelations
	 */
	public void hideSuperElement(Element element, boolean withRelations) {
		getHideManager().hideSuperElement(element, withRelations);
	}
	
	
	/** @see HideManager#unhideElement(Element)
	 * @param e
	 */
	public void unhideElement(Element e) {
		getHideManager().unhideElement(e);
	}
	
	/** Teil von 'fast'-Operationen. Unautomatisierend.
	 * 
	 * @param e
	 */
	public void unhideElementFast(Element e) {
		getHideManager().unhideElementFast(e);
	}
	
	/** Gleiche Funktion wie unhideElement (todo xxx: Methode entfernen)
	 * @see HideManager#unhideElement(Element)
	 * @param e
	 */
	public void unhideElementExclusive(Element e) {
		getHideManager().unhideElement(e);
	}
	
	/** @see HideManager#hideExclusive(Element)
	 * @param element
	 */
	public void hideExclusive(Element element) {
		getHideManager().hideExclusive(element);
	}

	/** hideFastExclusive dient dem Verbergen eines Elements fuer Hidesteps.
	 * 
	 * Dabei wird aber weder update der Relationen oder anderer
	 * bewegter Elemente vorgenommen aufgrund von fast Operationen.
	 * Diese updates muessen
	 * entweder nach unhide stattfinden oder nach den Hides gemeinsam veranlasst werden.
	 *
	 * Es wird gleich ein exklusiver Zwischenschritt in der History angelegt.
	 * 	 
	 * @param element
	 * @see HideManager#hideExclusive(Element)
	 * @see HideManager#hide(Element)
	 */
	public void hideFastExclusive(Element element)
	{
		getHideManager().hideFastExclusive(element);
	}
	
	/** Fuehrt den im Mousehole hinterlegten Einblendeschritt aus.
	 * @param mh Mousehole mit dem Einblendeschritt
	 * @see HideManager#makeShowStep(Mousehole)
	 */

	public void makeShowStep(Mousehole mh)
	{
		getHideManager().makeShowStep(mh);
	}

	public void makeShowStep(Hidestep hs)
	{
		getHideManager().makeShowStep(hs);
	}
	
	public void makeFastShowStep(Hidestep hs)
	{
		getHideManager().makeFastShowStep(hs);
	}

	public void makeShowStepWithRelations(Hidestep hs)
	{
		getHideManager().makeShowStepWithRelations(hs);
	}

	public void makeFastShowStepWithRelations(Hidestep hs)
	{
		getHideManager().makeFastShowStepWithRelations(hs);
	}
	
	/** Teil von fast-Operationen: explizites Beschraenken von allen Elementen.
	*/
	public void expandAllAndShrinkAfterFastShowSteps()
	{
		hideManager.expandAllAndShrinkAfterFastShowSteps();
	}

    public void hide(List<Element> v) {
        if (hasHideManager())
        	getHideManager().hide(v);
    }

    /** Macht alle uebergebenen Elemente unsichtbar, auch Aggregations-, Aggregat, auch Relationen.
     * @param v
     */
    public void hideButShowLeast(List<Element> v) {
      	if (hasHideManager())
            getHideManager().hideButShowLeast(v);
    }

    /** unhideAllSubelements() macht alle Unterelemente der element sichtbar.
     * 
     * @param element parent element
     */
    public void unhideAllSubelements(Element element) {
		getHideManager().unhideAllSubelements(element);
    }

	/** unhideFastAllSubelements() macht alle Unterelemente der element sichtbar.
	 * 
	 * @param element parent element
	 */
	public void unhideFastAllSubelements(Element element) {
		getHideManager().unhideFastAllSubelements(element);
	}
	
	/** getBacksnapManager liefert die Referenz auf den BacksnapManager
	 * @return BacksnapManager für das Model
	 */
	public BacksnapManager getBacksnapManager()
	{
		return backsnapManager;
	}
	
	/** Gibt zurück, ob BacksnapManager initialisiert ist..
	 * @return true, wenn Backsnapmanager vorhanden (!=null)
	 */
	private boolean hasBacksnapManager()
	{
		return getBacksnapManager() != null;
	}
	
	/** see BacksnapManager#updateRelations()
	 */
	public void updateRelations()
	{
		LOGGER.debug("updateRelations()");
		if (hasBacksnapManager())
			getBacksnapManager().updateRelations();
		else
			LOGGER.warn("kein Backsnap-Manager vorhanden.", new Exception("nur ein callstack. keine Exception"));
	}
	
	/** see BacksnapManager#updateRelations(Element)
	 * @param element
	 */
	public void updateRelations(Element element)
	{
		if (hasBacksnapManager())
			getBacksnapManager().updateRelations(element);
		else
			LOGGER.warn("kein Backsnap-Manager vorhanden.", new Exception("nur ein callstack. keine Exception"));
	}
	
	/** see BacksnapManager#updateAfterShow()
	 * @param hs
	 */
	public void updateAfterShow(Hidestep hs)
	{
		if (hasBacksnapManager())
			getBacksnapManager().updateAfterShow(hs);
		else
			LOGGER.warn("kein Backsnap-Manager vorhanden.", new Exception("nur ein callstack. keine Exception"));
	}
	
	/** see BacksnapManager#updateAfterResize(Element)
	 * @param element
	 */
	public void updateAfterResize(Element element)
	{
		if (hasBacksnapManager())
			getBacksnapManager().updateAfterResize(element);
		else
			LOGGER.warn("kein Backsnap-Manager vorhanden.", new Exception("nur ein callstack. keine Exception"));
	}
	
	/** see BacksnapManager#updateAfterResize(List)
	 * @param elements
	 */
	public void updateAfterResize(List<Element> elements)
	{
		if (hasBacksnapManager())
			getBacksnapManager().updateAfterResize(elements);
		else
			LOGGER.warn("kein Backsnap-Manager vorhanden.", new Exception("nur ein callstack. keine Exception"));
	}
		
	/** see BacksnapManager#updateAfterMove(Element)
	 * @param element
	 */
	public void updateAfterMove(Element element)
	{
		if (hasBacksnapManager())
			getBacksnapManager().updateAfterMove(element);
		else
			LOGGER.warn("kein Backsnap-Manager vorhanden.", new Exception("nur ein callstack. keine Exception"));
	}
		
	/** see BacksnapManager#updateAfterMove(List)
	 * @param elements
	 */
	public void updateAfterMove(List<Element> elements)
	{
		if (hasBacksnapManager())
			getBacksnapManager().updateAfterMove(elements);
		else
			LOGGER.warn("kein Backsnap-Manager vorhanden.", new Exception("nur ein callstack. keine Exception"));
	}

	/** getBounds liefert das Bounding-Rechteck des Models (Wertet die Komponenten in
	 * der Reihenfolge ihrer Einordnung im Array aus.)
	 * @return Bounds BasicModel
	 */
	public Rectangle2D.Double getBounds()
	{
		Collection<Element> elements = getAllVisibleElements();
		Rectangle2D.Double actRect = getBoundsOfElements(elements, ElementSet.getElementSet_ModelBounds());
		//Bounds von Dividern
		for (Divider div : getDividerList()) {
			actRect = getBoundsOfDivider(div, actRect);
		}
		//Da Dividers als lastes gezeichnet werden, müssen sie auch bei den Bounds extra behandelt werden.    
		for (Divider div : getDividerList()) {
			actRect = getBoundsOfDivider(div, actRect);
		}
		
		//	Falls keine Komponenten vorhanden sind, 
		//	wird das leere Rechteck zurueckgegeben
		if (actRect == null)
		{
			// A model with no qualifying elements or dividers gets an empty rectangle at the
			// origin, never null.
			actRect= new Rectangle2D.Double(0.0,0.0,0.0, 0.0);
		}
		return actRect;
	}
	
	/** getBoundsSelected liefert das Bounding-Rechteck ueber alle selektierten Components
	 * @return Bounds of the Elements 
	 */
	public Rectangle2D.Double getBoundsSelected()
	{
		Collection<Element> elements = getAllSelectedElements();
		Rectangle2D.Double actRect = getBoundsOfElements(elements, new ElementSet_AllElements());
		//BoundsOfDividers
		for (Divider div : getDividerList()) {
			if (div.isAllSelected()) {
				actRect = getBoundsOfDivider(div, actRect);
			}
		}
		//Da Dividers als lastes gezeichnet werden, müssen sie auch bei den Bounds extra behandelt werden.    
		for (Divider div : getDividerList()) {
			if (div.isAllSelected()) {
				actRect = getBoundsOfDivider(div, actRect);
			}
		}

		//	Falls keine Komponenten vorhanden sind, 
		//	wird das leere Rechteck zurueckgegeben
		if (actRect == null) {
			actRect = new Rectangle2D.Double(0.0, 0.0, 0.0, 0.0);
		}
		return actRect;
	}

	private Rectangle2D.Double getBoundsOfDivider(Divider div,
			Rectangle2D.Double actRect) {
		Rectangle2D.Double divBounds = div.getBounds();
		// Horizontal swimlanes extend the rectangle only vertically and vertical swimlanes only
		// horizontally; both are ignored while the rectangle is still null.
		if (div.isHorizSwimlane()) {
			if (actRect != null)
				actRect.add(actRect.getX(), divBounds.getY());
		} else {
			if (div.isVertSwimlane()) {
				if (actRect != null)
					actRect.add(divBounds.getX(), actRect.getY());
			} else {
				if (actRect == null) {
					actRect = new Rectangle2D.Double();
					actRect.setRect(divBounds);
				} else {
					actRect.add(divBounds);
				}
			}
		}
		return actRect;
	}

	private Rectangle2D.Double getBoundsOfElements(Collection<Element> c, ElementSet modelBoundsElementSet) {
		Iterator<Element> elements = c.iterator();
		Element e;
		Rectangle2D.Double eBounds;
		// Elemente ausserhalb von (0, MAX_BOUNDS) werden ignoriert
		final double MAX_BOUNDS = 100000.0;
			
		//	Alle Kinder nacheinander absuchen
		boolean firstElement = true;
		double xLinksold = 0;
		double yObenold = 0;
		double xRechtsold = 0;
		double yUntenold = 0;
		double xLinks = 0; 
		double yOben = 0; 
		double xRechts = 0; 
		double yUnten = 0; 
		while (elements.hasNext())
		{
			e = (Element) elements.next();
			// Nur Elemente aus dem uebergebenen ElementSet
			// werden beruecksichtigt
			if ( modelBoundsElementSet.contains(e.getType()) ) {
				// welche Bounds liegen vor?
				eBounds = e.getVisibleBounds();
				// Wenn die aktuellen Bounds die bisherigen ueberspannen, dann die bisherigen anpassen
				if (eBounds.getX() > 0 && eBounds.getX()<MAX_BOUNDS && eBounds.getY() > 0 && eBounds.getY()<MAX_BOUNDS ) {
	
					if (firstElement)
					{
						xLinks = eBounds.getX();
						yOben = eBounds.getY();
						xRechts = xLinks + eBounds.getWidth();
						yUnten = yOben + eBounds.getHeight();
						firstElement = false;
					}
					else
					{
						xLinks = Math.min(eBounds.getX(), xLinks);
						yOben = Math.min(eBounds.getY(), yOben);
						xRechts = Math.max(eBounds.getWidth() + eBounds.getX(), xRechts);
						yUnten = Math.max(eBounds.getHeight() + eBounds.getY(), yUnten);
					}
				}
				
				// gueltige Werte merken, ungueltige durch den letzten gueltigen Wert ersetzen
				
				if (
						(xLinks < 0) 
						|| (xLinks > MAX_BOUNDS) 
						) {
					xLinks = xLinksold;
				} else {
					xLinksold = xLinks;
				}
				
	
				if (
						(xRechts < 0) 
						|| (xRechts > MAX_BOUNDS) 
						) {
					xRechts = xRechtsold;
				} else {
					xRechtsold = xRechts;
				}
	
				if (
						(yOben < 0)
						|| (yOben > MAX_BOUNDS)
						) {
					yOben = yObenold;
				} else {
					yObenold = yOben;
				}
	
				if (
						(yUnten < 0) 
						|| (yUnten > MAX_BOUNDS) 
						) {
					yUnten = yUntenold;
				} else {
					yUntenold = yUnten;
				}
			}
		}
		//	Wurde kein Element beruecksichtigt, wird null geliefert
		if (!firstElement)
			return new Rectangle2D.Double(xLinks, yOben, xRechts - xLinks, yUnten - yOben);
		else 
			return null;
	}
	
	/** print() liefert den einfachen Klassennamen aus super.toString().
	 * @return String
	 */
	public String print()
	{
		String s = super.toString();
		// Drops the package prefix and the last character of super.toString().
		s = s.substring(s.lastIndexOf('.') + 1, s.length() - 1);
		return s;
	}
	
	public void registerIdentifiable(Identifiable i)
	{
		// Without an identifiable manager, registration is skipped and lookups return null.
		if (identifiableManager != null) identifiableManager.registerIdentifiable(i);
	}
	
	/** Identifiables von id holen
	 * @param id ID des gewuenschten Identifiables.
	 * @return Referenz des gefundenen Identifiables.
	 */
	public Identifiable getIdentifiable(long id)
	{
		if (identifiableManager != null) return identifiableManager.getIdentifiable(id);
		return null;
	}
	
	/** Identifiable hoers ueber das aUUID.
	 * @param aUUID
	 * @return ein gefundenes Identifiable
	 */
	public Identifiable getIdentifiable(String aUUID)
	{
		if (identifiableManager != null) return identifiableManager.getIdentifiable(aUUID);
		return null;
	}
	
	public Identifiable removeIdentifiable(Identifiable i)
	{
		if (identifiableManager != null) return identifiableManager.removeIdentifiable(i);
		return null;
	}
	
	public void storeLastID()
	{
		if (identifiableManager != null) identifiableManager.storeLastID();
	}
	
	public void removeIdentifiablesAfterLastID()
	{
		if (identifiableManager != null) identifiableManager.removeIdentifiablesAfterLastID();
	}
	
	public String registerUUID(Identifiable anIdentifiable) {
		if (identifiableManager != null) return identifiableManager.registerUUID(anIdentifiable);
		return null;
	}
	
	//---------------------------------------
	//---------------------------------------
	
	/**
	 * readObject() ruft zunaechst die Methode defaultReadObject() auf.
	 * In Abhaengigkeit von der mitgespeicherten Versionsnummer wird danach ein Patch registriert,
	 * der Daten aus alten Dateiversionen korrigiert und ergaenzt und zum Schluss die Relationen
	 * aktualisiert.
	 * @param ois
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream ois) throws IOException,ClassNotFoundException {
		
		//Das erste eingelesene Model wird RootObject des PatchCollectors.
		if (PatchCollector.getContext().getRootObject() == null) {
			// Only the first model read in a stream becomes the root object; nested models read
			// later leave it unchanged.
			PatchCollector.getContext().setRootObject(this);
		}

		// Default deserialization runs before the patch is queued, so the patch sees the stored
		// serialVersion and not the VERSION initializer; field initializers do not run for a
		// deserialized object.
		ois.defaultReadObject();
		
		// For files at version 3.2 or older the stored realModel value is overridden to true, so
		// the upgrade patch always runs for them.
		if (serialVersion <= 3.2) {
			realModel = true;
		}
		//Dient dazu, das Model zu patchen: Behebt Fehler aus alten Dateiversionen und ruft
		//updateRelations auf.
		PatchCollector.add(new IPatch() {
			
			private void checkAndHandleInnerMousehole(final InnerMousehole e,final String from){
				Element parent = e.getParent();
				if (parent != null) {
					if (parent.isDeleted()){
						LOGGER.info(from+"Fehler gefunden: Parent von InnerMousehole bereits gelöscht.");
						// An InnerMousehole whose parent is already deleted is deleted itself;
						// otherwise a missing back reference from the parent's hideable component
						// is restored.
						getDeleteManager().deleteElement(e);
						LOGGER.info(from+"Korrektur: Lösche InnerMousehole .");
					} else
						if (parent.hasHideableComponent()){
							if (parent.getHideableComponent().getInnerMousehole()==null) {
								LOGGER.info(from+"Referenz von Segment.HideableComponent auf InnerMousehole fehlt.");
								parent.getHideableComponent().setInnerMousehole(e);
								LOGGER.info(from+"Korrektur: Referenz auf InnerMousehole erzeugt.");
							}
						}
					}
				}	
			
			@Override
			public void patch() throws IOException, ClassNotFoundException {
				boolean aggrelcorrected = false;
				// All upgrade steps and the final updateRelations run only for real models; other
				// models only get the late AGG rename.
				if (realModel) {
					// Hinzufügen von fehlenden Elementen / Korrektur von Fehlern aus alten Dateiversionen
					
					if (serialVersion>VERSION) {
						// A file whose stored version is greater than VERSION (for example 5.9
						// against 5.8) is rejected before any upgrade step changes the model.
						throw new IOException("File has been edited with a newer version of the programm. Sorry, the file can't be read. BasicModel.serialVersion = "+serialVersion+", BasicModel.VERSION = "+VERSION);
					}
					
					//Fuer Spezifikatoren ein InnerMousehole erzeugen
					if (serialVersion < 1.0) {
						List<Element> specificators = getCanvasConnector().getAllSpecialChilds("SPECIFIER");
						Iterator<Element> e = specificators.iterator();
						
						//Jeden Specifikator untersuchen
						while (e.hasNext()) {

							Specificator spec = (Specificator) e.next();

							spec.createInnerMousehole();
							
							LOGGER.debug("Spezifikator hat noch kein InnerMousehole. Update durchgeführt.");
						}
					}

					//Alten Relationen einen Spezifikator hinzufuegen, falls es noch keinen gibt.
					if (serialVersion < 1.1) {
						Iterator<Relation> relations =  getAllRelations().iterator();
						
						//Jede Relation untersuchen
						while (relations.hasNext()) {
							
							Relation relation = (Relation)relations.next();
							
							//Gibt es keinen Specifikator, wird einer erzeugt.
							if (relation.getSpecialChilds("SPECIFIER").isEmpty()) {

								//Der Defaultspezifikator wird hinzugefuegt.
								new Specificator(relation);
								
								//Wenn die Relation bereits ausgeblendet wurde...
								if (relation.hasHidingHidestep()) {
									
									//...wird der Spezifikator nachtraeglich ebenfalls ausgeblendet
									relation.getSpecificator().hide(relation.getHidingHidestep());
								}
								LOGGER.debug("Erzeuge Spezifikator für "+relation);
							}
						}
					}

					//Mitspeichern der Waypoints der Relationen
					if (serialVersion < 1.4) {
						
						//Neue Defaults hinzufuegen
						setDefaults(new Defaults());
						
						//Relationen sammeln
						List<Relation> relations = getAllRelations();
						
						//Hidestep in alten Relationen updaten
						for(Relation relation : relations){
							
							//Waypointliste updaten
							relation.restoreWaypointPositions();
							//Hidestepliste updaten
							((HideableComponentOfRelation)relation.getHideableComponent()).versionUpdate(1.2);
							//und snapshots
							((SnapshotComponentOfRelation)relation.getSnapshotComponent()).versionUpdate(1.2);
						}
					}
					
					// Fuer alle mousehole-Elemente die Groesse aus den Defaults uebernehmen
					if (serialVersion < 1.4) {
						Iterator<Element> elements =  getAllElements().iterator();
						Element element;
						while (elements.hasNext()) {
							element = elements.next();
							if (ElementTypes.isInnerMousehole(element)  ||  ElementTypes.isOuterMousehole(element)
									|| ElementTypes.isVaguenessMousehole(element)) {
								// Mousehole sizes come from the defaults that were replaced just
								// above for the same version range.
								element.setWidth(defaults.getDouble("WidthOf" + element.getType()));
								element.setHeight(defaults.getDouble("HeightOf" + element.getType()));
							}
						}
					}
					if (serialVersion<1.5){
						Iterator<Element> elems = getAllElements().iterator();
						while (elems.hasNext()){
							Element element = elems.next();
							if (ElementTypes.isModifier(element)){
								element.setInnerMousehole(new InnerMouseholeOfModifier(element));
							}
						}
					}
					//ab hier: Identifiablemanager (vorher: IdentifiableComponent)
					if (serialVersion<2.01){
						identifiableManager = new IdentifiableManager((Model) BasicModel.this);
						Iterator<Element> elems = getAllElements().iterator();
						while (elems.hasNext()) {
							Element element = elems.next();
							element.createNewIdentifiableComponent(BasicModel.this);
						}
					}
					if (serialVersion<3.2){
						Iterator<Element> elems = getAllElements().iterator();
						while (elems.hasNext()) {
							Element element = elems.next();
							if(element instanceof AnchorPoint){
								AnchorPoint ap=(AnchorPoint) element;
								Enumeration<String> apsnapnames=ap.getSnapshotNames();
								while(apsnapnames.hasMoreElements()) {
									String key=apsnapnames.nextElement();
									// Snapshot des AnchorPoints auf das neue Format aktualisieren
									((SnapshotComponentOfAnchorpoint) ap.getSnapshotComponent()).exchangeSnapshot(key, ((SnapshotComponentOfAnchorpoint) ap.getSnapshotComponent()).versionUpdate(ap.getSnapshotComponent().getSnapshot(key)));
								}
							}	
						}
					}
					if (serialVersion<3.5){
						Iterator<Element> elements = getAllElements().iterator();
						Element element;
						Relation rel;
						String type;
						while (elements.hasNext()) {
							element = elements.next();
							if(element instanceof Relation){
								rel = (Relation) element;
								type = rel.getType();
								if (type.equals("AGREGATIONRELATION")) 
									rel.setType("AGGREGATIONRELATION");
							}
						}
						// Records that the rename was done here, so the block after the realModel
						// branch does not repeat it.
						aggrelcorrected = true;
					}
					//setzt fuer alte Modelle eine neue CopyComponent in den CommentContainern
					if (serialVersion<3.6){
						Iterator<Element> elements = getAllElements().iterator();
						Element element;
						CommentContainer cc;
						while (elements.hasNext()) {
							element = elements.next();
							if(element instanceof CommentContainer){
								cc = (CommentContainer) element;
								cc.setCopyComponent(new CopyComponentOfCommentContainer(cc));
							}
						}
					}
					if (serialVersion<3.7){
						Iterator<Element> elements = getAllElements().iterator();
						Element element;
						Modifier m;
						SnapshotComponent sc;
						SnapshotComponentOfModifier scom;
						while (elements.hasNext()) {
							element = elements.next();
							if(element instanceof Modifier){
								m = (Modifier) element;
								sc = (SnapshotComponent) m.getSnapshotComponent();
								scom = new SnapshotComponentOfModifier(m);
								if (sc != null) {
									Enumeration<String> snames = sc.getSnapshotNames();
									String sn;
									while (snames.hasMoreElements()) {
										sn = snames.nextElement();
										scom.addSnapshot(sn, sc.getSnapshot(sn));
									}
								}
								m.setSnapshotComponent(scom);
							}
						}
					}
					//Korrektur von ungueltig gespeicherten Relationen
					if (serialVersion < 5) {
						// Relations with any NaN anchor coordinate are collected first and deleted
						// together, so the relation list is not changed while it is iterated.
						List<Element> ve = new ArrayList<Element>();
						Iterator<Relation> relations =  getAllRelations().iterator();
						while (relations.hasNext()) {
							Relation relation = (Relation)relations.next();
							if (Double.isNaN(relation.getAnchorPoint1().getX())
									||  Double.isNaN(relation.getAnchorPoint1().getY())
									||  Double.isNaN(relation.getAnchorPoint2().getX())
									||  Double.isNaN(relation.getAnchorPoint2().getY()))  {
								ve.add(relation);
							}
						}
						if (!ve.isEmpty())	
							getDeleteManager().deleteElements(ve);
						
						//TextContainer ohne Namen und Typ entfernen
						List<Element> velems2 = new ArrayList<Element>();
						Iterator<Element> allelems =	getAllElements().iterator();
						Element elem;
						while (allelems.hasNext()) {
							elem =	allelems.next();
							if (elem instanceof TextContainer && elem.getName() == null && elem.getType() == null) {
								velems2.add(elem);
								LOGGER.info("Lösche TextContainer:"+elem);
							}
						}
						if (!velems2.isEmpty())	
							getDeleteManager().deleteElements(velems2);	
					}
					
					//Modifier erhalten eine SnapshotComponentOfModifier, falls sie eine andere
					//SnapshotComponent haben.
					if (serialVersion<5.1){
						Iterator<Element> elems = getAllElements().iterator();
						Element element;
						Snapshotable sc;
						while (elems.hasNext()) {
							element = elems.next();
							if(ElementTypes.isElementModifier(element) || ElementTypes.isRelationModifier(element)){
								sc = element.getSnapshotComponent();
								if (!(sc instanceof SnapshotComponentOfModifier)){
									LOGGER.info("SnapshotComponent gefunden bei :"+element);
									element.setSnapshotComponent(new SnapshotComponentOfModifier(element));
								}	
							}
						}	
					}
					//Links ohne dazugehoerige technische spezifikation korrigieren.
					//FIXME: auch down stream betrachten, aber wie updateRelations(el) probieren!!
					if (serialVersion<5.2){
						Iterator<Element> elems = getAllElements().iterator();
						Element element;
						while (elems.hasNext()) {
							element = elems.next();
							if(ElementTypes.isTextContainer(element)){
								TextContainer tc; 
								tc = (TextContainer) element;
								Specifing speci = tc.getSpecification();
								if (AttributeTypes.isLink(speci.getKey())){
									if (tc.getParent().getAttributeComponent()!=speci.getMyContainer()){
										LOGGER.error("Fehler entdeckt: Linkspezifikation verweist auf externe Komponente");
										if (!tc.getParent().getAttributeComponent().containsSpecification(speci)){
											LOGGER.info("Korrekturvariante 1 durchgeführt.");
											tc.getParent().getAttributeComponent().addSpecification(speci);
										} else {
											LOGGER.info("Korrekturvariante 2 durchgeführt.");
											speci.setMyContainer(tc.getParent().getAttributeComponent());
										}
									}		
								}	
							}
						}
						
						//Übergang der Privaten Referenz von speci.myContainer auf die korrekte AC, falls das Specification-Objekt
						// von einer fremden AC in diese entnommen wird. 
						elems = getAllElements().iterator();
						while (elems.hasNext()) {
							element = elems.next();
							if(ElementTypes.isBasicElement(element)){
								AttributeComponent ac = element.getAttributeComponent();
								Collection<Specifing> allspecs = ac.getAllSpecifications();
								for (Specifing speci:allspecs){
									if (ac!=speci.getMyContainer()) {
										LOGGER.error("---------------------------------");
										LOGGER.error("Fehler entdeckt: Linkspezifikation verweist auf externe Komponente");
										LOGGER.error("Enthaltende AC:"+ac+"   referenzierte AC:"+speci.getMyContainer());
										LOGGER.error("Element:"+element.getName().getValue());
										LOGGER.error("Korrektur: SpecificationContainer-Referenz auf aktuelle AttributeComponent setzen");
										LOGGER.error("---------------------------------");
										speci.setMyContainer(ac);
									}
								}
							}
						}
						//Unterschiedliche Textcontainer-Referenzen korrigieren (Übergangslösung)
						elems = getAllElements().iterator();
						while (elems.hasNext()) {
							element = elems.next();
							if(ElementTypes.isTextContainer(element)){
								TextContainer tc = (TextContainer) element;
								Specifing speci = tc.getSpecification();
								if (speci.getDisplay()!=tc) {
									LOGGER.info("----------------------------------------------------------");
									LOGGER.info("Fehler: SpecificationReferenz und TC stimmen nicht überein (keine Bidirektionalität)");
									LOGGER.info("TextContainer aus Modell:"+tc);
									LOGGER.info("Specification key:"+speci.getKey()+" value:"+speci.getValue());
									LOGGER.info("Specification.Display:"+speci.getDisplay());
									LOGGER.info("Korrektur: Textcontainer aus alter Previewstruktur wird gelöscht ");
									getDeleteManager().deleteElement(tc);
									LOGGER.info("----------------------------------------------------------");
								}
							}
						}
						//Eventuelle alte Previews löschen und PreviewComponents erzeugen
						elems = getAllElements().iterator();
						while (elems.hasNext()) {
							element = elems.next();
							if(ElementTypes.isBasicElement(element)){	
								element.setPreviewComponent(new PreviewComponent(element));
							}
						}
						elems = getAllElements().iterator();
						while (elems.hasNext()) {
							element = elems.next();
							if(ElementTypes.isBasicElement(element)){	
								Collection<Specifing> specs = element.getAttributeComponent().getAllSpecifications();
								for (Specifing spec:specs){
									// Comment values starting with "|||||" mark the old preview
									// structure; the displaying element is deleted when present,
									// otherwise only the specification entry is removed.
									if (spec.getKey().equals("COMMENT") && spec.getValue().startsWith("|||||")){
										LOGGER.info("Model:"+element.getModel()+" - Element:"+element
												+"   "+"Fehler entdeckt: Alte Previewstruktur vorhanden");
										if (spec.hasDisplay()) {
											LOGGER.info("Korrektur1: Altes Preview löschen");
											getDeleteManager().deleteElement(spec.getDisplay());
										} else {
											LOGGER.info("Korrektur2: Eintrag aus Attributliste entfernen");
											element.getAttributeComponent().removeIntern(spec);
										} 
									}
								}
							}
						}
					}	
					
					
					if (serialVersion<5.3){
						if (hasShrinkManager()){
							getShrinkManager().getVerticalSectorList().setShrinkManager(getShrinkManager());
							getShrinkManager().getHorizontalSectorList().setShrinkManager(getShrinkManager());
						}
						//InnerMouseholes der Elemente, Hidesteps und Snapshots pruefen
						final SnapshotManager sm = getSnapshotManager();
						final List<String> snapshotnames = sm.getAllSnapshotsSorted();
						final boolean snapsAreEmpty = CollectionUtils.isEmpty(snapshotnames);
						final List<Element> allelems = getAllElements();
						String fromref = "Embedable-check:";
						for (Element e: allelems){
							if (e instanceof InnerMousehole) {
								fromref="Embedable-check:";
								checkAndHandleInnerMousehole((InnerMousehole) e, fromref);
							}
							if (e.hasHideableComponent()){
								final HidestepList hsl = e.getHideableComponent().getHidestepList();
								// Hidesteps and compositions are copied into new lists because
								// checkAndHandleInnerMousehole can delete elements while they are
								// being iterated.
								final List<Hidestep> hidesteps = new ArrayList<Hidestep>();
								hidesteps.addAll(hsl.getHidesteps());
								for (Hidestep hs : hidesteps) {
									final List<Element> composits = new ArrayList<Element>();
									composits.addAll(hs.getCompositionsOfPresentations());
									for (Element komp:composits){
										if (komp instanceof InnerMousehole) {
											fromref="Hideable-check:";
											checkAndHandleInnerMousehole((InnerMousehole) komp, fromref);
										}
									}
								}
							}
							if (!snapsAreEmpty && e.hasSnapshotComponent()){
								for (String sname:snapshotnames){
									if (e.getSnapshotComponent().existsForElement(sname)){
										final Snapshot snap = e.getSnapshotComponent().getSnapshot(sname);
										final HidestepList hsl = snap.getHidestepList();
										if (hsl !=null) {
											final List<Hidestep> hidesteps = new ArrayList<Hidestep>();
											hidesteps.addAll(hsl.getHidesteps());
											for (Hidestep hs : hidesteps) {
												final List<Element> composits = new ArrayList<Element>();
												composits.addAll(hs.getCompositionsOfPresentations());
												for (Element komp:composits){
													if (komp instanceof InnerMousehole) {
														fromref="Snapshot-check:";
														checkAndHandleInnerMousehole((InnerMousehole) komp, fromref);
													}
												}
											}
										}	
									}
								}
							}
						}			
					}
					//PreviewComponent fuer Modifier neu erzeugen
					if (serialVersion<5.4){
						Iterator<Element> elems = getAllElements().iterator();
						Element element;
						while (elems.hasNext()) {
							element = elems.next();
							if(ElementTypes.isElementModifier(element) || ElementTypes.isRelationModifier(element)){
								element.setPreviewComponent(new PreviewComponent(element));
							}
						}
					}
					
					//Kompositum der PreviewComponents und Einbettung der RelationPoints korrigieren
					if (serialVersion<5.5){
						Iterator<Element> elems = getAllElements().iterator();
						while (elems.hasNext()) {
							Element element = elems.next();
							if((ElementTypes.isElementModifier(element) || ElementTypes.isRelationModifier(element)) 
									|| ElementTypes.isBasicElement(element) || ElementTypes.isBasicModifier(element)){
								PreviewComponent pc = element.getPreviewComponent();
								if (pc!=null){
									if (pc.getKompositum()!=element){
										//komp setzen falls es nicht passt
										pc.setKompositum(element);
									}
								}		
							}
							if (ElementTypes.isRelationPoint(element)){
								Element parent = element.getParent();
								// A relation point whose parent is also a relation point is
								// embedded again at its current coordinates.
								if (ElementTypes.isRelationPoint(parent)){
									element.embed(parent, element.getX(), element.getY());
								}
							}	
						}
					}
					
					
					if (serialVersion <5.6) {
						// The snapshot manager is initialized only when its sorted list is empty,
						// so existing ordering is kept.
						if (snapshotManager.isSortedSnapShotsEmpty()) snapshotManager.init();
						Iterator<Element> elems = getAllElements().iterator();
						Element element;
						Iterator<Specifing> specs;
						Specifing s;
						while (elems.hasNext()) {
							element = elems.next();
							specs = element.getAllSpecifications().iterator();
							while(specs.hasNext()) {
								s = specs.next();
								if (s.hasDisplay())
									s.getDisplay().setKeyVisible(true);
							}
						}
					}
	
					if (serialVersion < 5.7) {
						Iterator<Element> elements = getAllElements().iterator();
						Element element;
						ArrayList<String> keyList = new ArrayList<String>();
						ArrayList<String> valueList = new ArrayList<String>();
						while(elements.hasNext()){
							element = (Element) elements.next();
							ElementExtension extension = element.getExtensibleComponent().getPersistentElementExtension("tordalor.rating.RatingInfo");
							// Each existing key is rewritten with the suffix "#0", so key "a"
							// becomes "a#0"; values are buffered first because the extension is
							// cleared before re-insertion.
							if (extension.getKeys().size() != 0) {
								keyList.clear();
								valueList.clear();
								Set<String> keys = extension.getKeys();
								for(String s : keys) {
									keyList.add(s+"#0");
									valueList.add(extension.getValue(s));
								}
								extension.clear();
								for(int i = 0;i<keyList.size();i++) {
									extension.putValue(keyList.get(i),valueList.get(i));
								}
							}
						}
					}
					
					if (serialVersion < 5.8) {
						// Role
						defaults.set("WidthOfROLE", new Double(120));
						defaults.set("HeightOfROLE", new Double(40));
						
						defaults.set("MinimalWidthOfROLE", new Double(100));
						defaults.set("MinimalHeightOfROLE", new Double(40));

						// Activity
						defaults.set("WidthOfACTIVITY", new Double(120));
						defaults.set("HeightOfACTIVITY", new Double(60));
						
						defaults.set("MinimalWidthOfACTIVITY", new Double(100));
						defaults.set("MinimalHeightOfACTIVITY", new Double(60));

						// Entity
						defaults.set("WidthOfENTITY", new Double(120));
						defaults.set("HeightOfENTITY", new Double(60));
						
						defaults.set("MinimalWidthOfENTITY", new Double(100));
						defaults.set("MinimalHeightOfENTITY", new Double(60));
						LOGGER.info("KORREKTUR!");
					}
					
					// serialVersion is raised to VERSION only after every version-gated step has
					// run; moving this line earlier would skip all later upgrade blocks for the
					// same load.
					serialVersion = VERSION;
					
					//Style des FONTS pruefen
					Iterator<Element> elems = getAllElements().iterator();
					boolean gefunden = false;
					// The scan stops at the first name text already using FontOfName; if one
					// exists, font types are assumed assigned and the reassignment below is
					// skipped.
					while (elems.hasNext() && !gefunden) {
						Element element = elems.next();
						if (element.hasName()) {
							Specifing spec = element.getName();
							if (spec.getDisplay() != null) {
								TextContainer tc = spec.getDisplay();
								if (tc.getFontType().equals("FontOfName"))
									gefunden = true;
							}
						}	
					}
					if (!gefunden) {
						elems = getAllElements().iterator();
						while (elems.hasNext() && !gefunden) {
							Element element = elems.next();
							Iterator<Specifing> specs = element.getAllSpecifications().iterator();
							while (specs.hasNext()) {
								Specifing spec = (Specifing) specs.next();
								if (spec.getDisplay() != null) {
									TextContainer tc = spec.getDisplay();
									// Order matters: NAME and COMMENT are checked first, then any
									// non-standard attribute, and FREETEXT is reached only because
									// it counts as a standard attribute.
									if (spec.getKey().equals("NAME")) {
										tc.setFontType("FontOfName");
									}
									else if (spec.getKey().equals("COMMENT")) {
										tc.setFontType("FontOfComment");
									}
									else if (!AttributeTypes.isStandardAttribute(spec.getKey())) {
										tc.setFontType("FontOfAttribute");
									}
									else if (spec.getKey().equals("FREETEXT")) {
										tc.setFontType("FontOfHeadline");
									}
									else {
										tc.setFontType("FontOfSystem");
									}
								}
							}
						}
					}
				
					// Relations are recomputed once, after every structural correction, so anchor
					// positions match the patched elements.
					updateRelations();
				}
				
				// Derselbe Korrekturteil noch einmal speziell fuer AGG
				if (serialVersion<3.2 && !aggrelcorrected){
					Iterator<Element> elements = getAllElements().iterator();
					Element element;
					Relation rel;
					String type;
					while (elements.hasNext()) {
						element = elements.next();
						if(element instanceof Relation){
							rel = (Relation) element;
							type = rel.getType();
							if (type.equals("AGREGATIONRELATION")) 
								rel.setType("AGGREGATIONRELATION");
						}
					}
				}
			}
		});	
		//recoverTransientFields() muss bei jedem Mal beim Einlesen gerufen werden, um Exceptions 
		//zu vermeiden
		recoverTransientFields();
	}
	
	/**
	 * Liefert alle wesentlichen Informationen des Models in einem String zusammengefasst.
	 * @return String mit den wesentlichen Elementdetails.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString()).append(
				"; serialVersion: ").append(serialVersion).append(
				"; realModel: ").append(realModel);
		return sb.toString();
	}
	
	public void printInfo(){
		LOGGER.info("BasicModelInfo:"+toString());
	}

	/**
	 * Liefert den Shrinkmanager und erstellt ihn gegebenenfalls initial. Es darf niemals ein null-Objekt
	 * zurückgeliefert werden.
	 * 
	 * @return 
	 */
	public ShrinkManager getShrinkManager() {
		// Created lazily, so this getter never returns null, while hasShrinkManager tests the
		// field without creating it.
		if (shrinkManager == null) {
			setShrinkManager(new ShrinkManager((Model) this));
			LOGGER.debug("Neuer Shrinkmanager erzeugt.");
		}
		return shrinkManager;
	}
	
	/**
	 * Spezifiziert den Shrinkmanager. Der Shrinkmanager wird als Listener beim Messagecontroller des Model registriert, solange
	 * er nicht null ist. Acht!
	 * @param shrinkManager Shrinkmanager des Model.
	 */
	public void setShrinkManager(ShrinkManager shrinkManager) {
		IMessageController messageController = getMessageController();
		if (messageController==null){
			LOGGER.warn("Model hat keinen MessageController.");
		}
		// The old shrink manager is removed from the message controller before it is replaced;
		// with no controller only a warning is logged.
		if (hasShrinkManager() && messageController!=null)
			messageController.removeListener(getShrinkManager());
		this.shrinkManager = shrinkManager;
		if (hasShrinkManager() && messageController!=null)
			messageController.addListener(getShrinkManager());
	}

	/**
	 * @return messageController des Model.
	 */
	public abstract IMessageController getMessageController();

	/**
	 * @return true wenn das Model bereits einen Shrinkmanager hat (evtl. im Lazy-Init Style)
	 */
	public boolean hasShrinkManager() {
		return shrinkManager != null;
	}
	
	public void deactivateShrinkmanager(){
		if (hasShrinkManager()){
			//alles sichtbar machen, was ausgeblendet ist:
			unhideFastAllSubelements(getCanvasConnector());
			getShrinkManager().expandAllAndShrink();
			updateAfterResize(getAllElements());
			setShrinkManager(null);	
		}
	}
	
	/**
	 * @return true wenn der shrinkmanager konfiguriert ist und die Elemente als eingeklappt handled.
	 */
	public boolean shrinkManagerIsActive(){
		boolean result = false;
		if (hasShrinkManager()){
			result = getShrinkManager().isShrinkerActive();
		}
		return result;
	}
	
    /**getDividerList ist eine Getter for dividerList
     * 
     * @return divider list (never null)
     */
    public List<Divider> getDividerList(){
        if (dividerList==null){
            dividerList = new ArrayList<Divider>();
        }
        return dividerList;
    }
    
    /** returns a List of all selected Dividers
	 * 
	 * @return Dividers List of all selected Dividers
	 */
	public List<Divider> getSelectedDividers()
	{
		List<Divider> selDivs = new ArrayList<Divider>();  
		for (Divider div:getDividerList()) {
			if (div.isAnySelected())
				selDivs.add(div);			
		}
		
		return selDivs;
	}

	public List<DividerSegment> getHorizontalDividerSegments() {
		// Gather all horizontal divider segments
			List<DividerSegment> hordiv = new ArrayList<DividerSegment>();
			for (Divider div:getDividerList()){
				for (DividerSegment divSeg:div.getDividerSegments()){
					if (!divSeg.isVertical()){
						hordiv.add(divSeg);
					}
				}
			}
			return hordiv;
	}
	
	public List<DividerSegment> getVerticalDividerSegments() {
		// Gather all vertical divider segments
			List<DividerSegment> vertdiv = new ArrayList<DividerSegment>();
			for (Divider div:getDividerList()){
				for (DividerSegment divSeg:div.getDividerSegments()){
					if (divSeg.isVertical()){
						vertdiv.add(divSeg);
					}
				}
			}
			return vertdiv;
	}
	

    /** adds a Dividers to Divider-list
     * @param div
     */
    public void addDivider(Divider div){
        getDividerList().add(div);
    }
    
    /**removes a Dividers from Divider-list
     * @param div
     */
    public void removeDivider(Divider div){
        getDividerList().remove(div);
    }
    
    /**
     * Checks all points in dividerList for Geometric.isHit
     * 
     * @return true if at least one divider is hit
     */
    public boolean isDividerHit(Point2D.Double p){
        for (Divider div:getDividerList()){
            if (div.getGeometric().isHit(p))
                return true;
        }
        return false;
    }
    
    /**
     * Looks for the hit Divider.
     * 
     * @return divider hit by p, or null if none found
     */
    public Divider getHitDivider(Point2D.Double point){
        for (Divider div:getDividerList()){
            if (div.getGeometric().isHit(point))
                return div;
        }
        return null;
    }
    
    /**Returns true if any Divider is selected.
     * 
     * @return
     */
    public boolean isAnyDividerSelected() {
    	for (Divider div:getDividerList()) {
    		if (div.isAnySelected()) {
    			return true;
    		}
    	}
		return false;
	}
    
    /** Connects all selected elements with all selected Dividers
     */
    public void connectSelectedDividerAndElement() {
    	for (Divider div:getDividerList()) {
    		if (div.isAnySelected()) {
    			div.clearConnectedElements();
    			// Each selected divider's connections are replaced by the current element
    			// selection, not merged with it.
    			for (Element el:getAllSelectedElements()) {
    				div.addConnectedElement(el);
    			}
    		}
    	}
		
	}
    
	public void initDividerList() {
		dividerList = new ArrayList<Divider>();
	}
    
	/**
	 * Wenn saveSafe gesetzt, so wird das View-Fenster auf der obersten Ebene
	 * mit einem roten Rand dargestellt. Der rote Rand soll deutlich machen,
	 * dass man sich im gegenwärtigen View in einem "gespeicherten Dokument"
	 * befindet und allerletzte Aenderungen gefährlich sind. Die View wird
	 * implizit schreibgeschützt.
	 * 
	 * @param saveSafe
	 * @see #saveSafe
	 */
	public void setSaveSafe(boolean saveSafe) {
		// Repaints only when the flag really changes.
		if (this.saveSafe != saveSafe) {
			this.saveSafe = saveSafe;
			repaint();
		}
	}
	
	/**
	 * @see #saveSafe
	 * @return true if in save safe mode
	 */
	public boolean isSaveSafe() {
		return saveSafe;
	}
	/**
	 * set SHowingSnapshot to the next snapshot
	 */
	public void showNextSnapshot() {
		String name = getSnapshotManager().showNextSnapshot();
		fireModelChanged(new SnapshotEvent((Model) this, 4, name));
	}
	/**
	 * set SHowingSnapshot to the previous snapshot
	 */
	public void showPreviousSnapshot() {
		String name = getSnapshotManager().showPreviousSnapshot();
		fireModelChanged(new SnapshotEvent((Model) this, 4, name));
	}


	public synchronized void drawAndMaximizeTexts(Graphics2D graphics2D,
			Transformation transformation, IProfile profile, Rectangle boundsView) {
		if (boundsView == null) {
			if (graphics2D.getClipBounds()!=null)
				boundsView = graphics2D.getClipBounds();
			else
				boundsView = transformation.toView(getBounds());
		}
		
		Rectangle clipRect = graphics2D.getClipBounds();
		if (clipRect == null) {
			clipRect = new Rectangle(getCanvasConnector().getBounds().getBounds());
		}
		List<Element> allVisibleChilds = getDrawSequence(getCanvasConnector(),clipRect, transformation, profile);
		Iterator<Element> sequence = allVisibleChilds.iterator();
		List<Divider> dividerOnTopList = new ArrayList<Divider>();
		for (Divider d : getDividerList()) {
			if (!d.isDrawOnTop()) {
				if (d.isAnyConnectedElementsVisibleOrEmpty())
					d.drawTransparent(transformation, graphics2D, profile, this, boundsView);
			}
			else 
				dividerOnTopList.add(d);
		}
		List<Element> commentsOnTopList = new ArrayList<Element>();
		while (sequence.hasNext()) {
	    	Element element = sequence.next();
	    	//Comments and previews
	    	if (ElementTypes.isComment(element) || ElementTypes.isPreviewContainer(element)) 
	    		commentsOnTopList.add(element);
	    	if (ElementTypes.isTextContainer(element)) {
		    	TextContainer tc = (TextContainer) element;
		    	Specifing s = element.getParent().getSpecification("NAME");
		    	// Only the text showing the parent's NAME is drawn maximized; transparent ones use
		    	// the configured grade, others full alpha 255.
		    	if (s != null && tc.equals(s.getDisplay())) {
		    		//Namenstext wird maximiert gezeichnet
		    		GeometricText gt = (GeometricText) tc.getGeometricComponent();
		    		
		        	if (tc.isTransparent()) {
		        		gt = (GeometricText) tc.getGeometricComponent();
		        		gt.drawTransparentWithMaximization(transformation, graphics2D, profile, ModelContextFactory.getContext().getModelSettings().getTransparencyGrade());
		        		// Maximized name texts skip the normal draw below so they are not painted
		        		// twice.
		        		continue;
		        	}
	        		gt.drawTransparentWithMaximization(transformation, graphics2D, profile, 255);
	        		continue;
		    	}
	    	}
	    	if (element.isTransparent()) {
	        	element.drawTransparent(transformation, graphics2D, profile, ModelContextFactory.getContext().getModelSettings().getTransparencyGrade());
	    	}
	    	else {
	    		element.draw(transformation, graphics2D, profile);
	    	}
		}
		//divider on top
		for (Divider d : dividerOnTopList){
			if (d.isDrawOnTop()){
				if (d.isAnyConnectedElementsVisibleOrEmpty()) 
					d.drawTransparent(transformation, graphics2D, profile, this, boundsView);
			}
		}
		//comments and selected comments
		List<Element> selectedcommentsOnTopList = new ArrayList<Element>(); 
		for (Element e : commentsOnTopList) {
			if (getAllSelectedElements().contains(e)) { 
				selectedcommentsOnTopList.add(e);
				continue;
			}
	    	if (e.isTransparent()) {
	        	e.drawTransparent(transformation, graphics2D, profile, ModelContextFactory.getContext().getModelSettings().getTransparencyGrade());
	    	}
	    	else {
	    		e.draw(transformation, graphics2D, profile);
	    	}
		}
		for (Element e : selectedcommentsOnTopList) {
	    	if (e.isTransparent()) {
	        	e.drawTransparent(transformation, graphics2D, profile, ModelContextFactory.getContext().getModelSettings().getTransparencyGrade());
	    	}
	    	else {
	    		e.draw(transformation, graphics2D, profile);
	    	}
		}
		if (hasShrinkManager())
			getShrinkManager().drawSectors(graphics2D, transformation);
		
	}

}
