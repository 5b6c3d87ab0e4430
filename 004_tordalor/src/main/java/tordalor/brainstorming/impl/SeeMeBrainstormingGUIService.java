/*
 * Links brainstorming topics to the drawing editor: it keeps one editor session and builds a brain
 * table controller for each topic, either on a selected element or at given bounds. Controllers
 * are kept in a store keyed by topic object id. Model events drive their lifecycle: opening a
 * model loads stored topics, prompts and cards and rebuilds their tables, and saving writes the
 * session back into the model. Focusing a model shows only its tables, and closing it removes
 * them. startup must run before the other calls, since it creates the session and registers the
 * listeners.
 */
package tordalor.brainstorming.impl;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.UUID;

import javax.annotation.Resource;
import javax.swing.JOptionPane;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;

import seeme.brainstorming.BrainstormingCard;
import seeme.brainstorming.BrainstormingPrompt;
import seeme.brainstorming.BrainstormingSession;
import seeme.brainstorming.BrainstormingTopic;
import seeme.canvas.InPlaceEditor;
import seeme.canvas.event.Controller;
import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.model.IModel;
import seeme.commons.model.message.IElementCreationMessage;
import seeme.gui.SeeMeModel;
import seeme.gui.SeeMeProjectManager;
import seeme.gui.SeeMeSettings;
import seeme.gui.event.IEventCenter;
import seeme.gui.event.ModelFocusListener;
import seeme.gui.event.OpenedModelListListener;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;
import seeme.system.ctx.GenericContextFactory;

import tordalor.brainstorming.BrainstormingPropertyChangeEvent;
import tordalor.brainstorming.BrainstormingPropertyChangeListener;
import tordalor.brainstorming.BrainstormingTopicAlreadyExistsException;
import tordalor.brainstorming.IBrainTableController;
import tordalor.brainstorming.IBrainTableLayout;
import tordalor.brainstorming.IBrainTableLayoutFactory;
import tordalor.brainstorming.IBrainstormingLayerManager;
import tordalor.brainstorming.ISeeMeBrainstormingStore;
import tordalor.brainstorming.InvalidBrainstormingTopicTargetElementException;
import tordalor.brainstorming.SeeMeBrainstormingGUICard;
import tordalor.brainstorming.SeeMeBrainstormingGUIPrompt;
import tordalor.brainstorming.SeeMeBrainstormingGUISession;
import tordalor.brainstorming.SeeMeBrainstormingGUITopic;
import tordalor.brainstorming.SeeMeBrainstormingService;
import tordalor.brainstorming.builder.BuilderException;
import tordalor.brainstorming.builder.IBrainTableControllerBuilder;
import tordalor.brainstorming.builder.IBrainTableControllerBuilderFactory;
import tordalor.brainstorming.ctx.Brainstorming2GUIContext;
import tordalor.brainstorming.persistence.SeeMeModelExtensionBrainstormingStore;
import tordalor.brainstorming.sync.ExternalMessageHandler;
import tordalor.brainstorming.tracker.BrainTableCreateTracker;
import tordalor.brainstorming.util.JSONUtils;
import tordalor.brainstorming.util.ResourceHelper;
import tordalor.brainstorming.util.SeeMeBrainstormingUtils;

/**
 * Listens to model list, focus, layer, brain table and topic property events and reacts to them.
 * Most callbacks update the controller store or the editor session.
 */
public class SeeMeBrainstormingGUIService	implements SeeMeBrainstormingService,ModelFocusListener,OpenedModelListListener,IBrainTableController.IBrainTableEventListener,BrainstormingLayerManager.IBrainstormingLayerListener,BrainstormingPropertyChangeListener {

	private static final Logger LOGGER = Logger.getLogger(SeeMeBrainstormingGUIService.class);

	/**
	 * Extra event listeners added to every brain table. They are kept so that tables created later
	 * also receive them.
	 */
	private final List<IBrainTableController.IBrainTableEventListener> brainTableEventListeners = new LinkedList<IBrainTableController.IBrainTableEventListener>();

	/**
	 * Maps topic object ids to their brain table controllers. Every create path adds to it, and
	 * both remove paths take from it.
	 */
	private final BrainTableControllerStore store = new BrainTableControllerStore();
	private SyncExternalMessageHandler messageHandler;

	/**
	 * Highest topic number handed out so far. It only grows, so default names are not reused after
	 * topics are removed.
	 */
	private int createdTopics = 0;

	@Resource
	private IEventCenter eventCenter;
	@Resource
	private SeeMeProjectManager seeMeProjectManager;
	@Resource
	private Controller controller;
	@Resource
	private SeeMeSettings seeMeSettings;
	@Resource
	private IBrainTableControllerBuilderFactory controllerBuilderFactory;
	@Resource
	private IBrainstormingLayerManager brainstormingLayerManager;
	@Resource
	private IBrainTableLayoutFactory brainTableLayoutFactory;

	/**
	 * Created once by createEditorSession and shared by all models. Every topic, prompt and card
	 * lives in it.
	 */
	private SeeMeBrainstormingGUISession editorSession;
	private EnsureOnlyOneSelectedTopicListener topicDeselector;

	/**
	 * The order matters: bindListeners dereferences editorSession and topicDeselector, which
	 * createEditorSession must set first.
	 */
	public void startup() {
		LOGGER.info("Starting SeeMe Brainstorming Service");
		messageHandler = new SyncExternalMessageHandler(this);
		createEditorSession();
		bindListeners();
	}

	/**
	 * Detaches only what bindListeners attached. The session and its controllers stay in memory.
	 */
	public void shutdown() {
		LOGGER.info("Stopping SeeMe Brainstorming Service");
		unbindListeners();
	}

	private void bindListeners() {
		eventCenter.addOpenedModelListListener(this);
		eventCenter.addModelFocusListener(this);
		brainstormingLayerManager.getBrainTableLayer().addLayerListener(this);
		editorSession.registerSessionObserver(topicDeselector);
	}

	private void unbindListeners() {
		eventCenter.removeOpenedModelListListener(this);
		eventCenter.removeModelFocusListener(this);
		brainstormingLayerManager.getBrainTableLayer().removeLayerListener(this);
		editorSession.unregisterSessionObserver(topicDeselector);
	}

	public void changeCurrentModel(SeeMeModel sm) {
	}

	public void internalModelChanged(SeeMeModel sm, IModel previous) {
	}

	/**
	 * Null models are ignored. Otherwise the stored topics are loaded and their tables are shown.
	 */
	public void modelOpened(SeeMeModel sm) { // - loads the topics for a model
		LOGGER.debug("Handling Model Opened for Model: " + sm);
		if (sm == null) {
			LOGGER.debug("Model is null - no further handling required");
			return;
		}

		loadTopicsFromModel(sm);
	}

	public void modelSaved(SeeMeModel sm) {
	}

	/**
	 * Closing does not save. Each table is removed without a prompt, and each removal pauses 1800
	 * ms, so closing a model with three tables blocks for about 5.4 seconds.
	 */
	public void modelClosed(SeeMeModel sm) { // - will just clean up the references from the closed model
		removeTopicsForModel(sm);
	}

	/**
	 * Only controllers that the store lists for this model are touched. Tables of other open
	 * models stay in place.
	 */
	private void removeTopicsForModel(SeeMeModel sm) {
		for (IBrainTableController controller : store.all(sm)) {
			removeBrainTableControllerNoFeedback(controller.getTopic().getObjectId());//don't show a prompt
		}
	}

	/**
	 * Runs before the model is written, so the topics end up inside the saved model.
	 */
	public void prepareModelSave(SeeMeModel sm) {
		saveTopicsForModel(sm);
	}

	/**
	 * With exactly one selected element, the table is attached to it right away. With none,
	 * several or a null list, a tracker is installed instead, with a fresh layout and a reference
	 * to this service, so the user can place the table on the canvas.
	 */
	@Override
	public void createTopic() throws BrainstormingTopicAlreadyExistsException,
			InvalidBrainstormingTopicTargetElementException  {
		// Unlocks the tracker first; otherwise the new tracker set below could not replace the
		// current one.
		controller.setCurrentTrackerLocked(false);
		List<Element> allSelectedElements = controller.getModel().getAllSelectedElements();
		if (allSelectedElements != null && allSelectedElements.size() == 1) {
			Element element = allSelectedElements.get(0);
			createBrainTableOnElement(element);
		} else {
			IBrainTableLayout layout = brainTableLayoutFactory.createBrainTableLayout();
			controller.setCanvasCursor(8);
			controller.setCurrentTracker(new BrainTableCreateTracker(controller,this,layout));
		}
	}

	/**
	 * Builds a topic in the current model with the next default name and the given properties.
	 */
	private SeeMeBrainstormingGUITopic prepareTopic(Map<String, String> properties) {
		SeeMeBrainstormingGUISession session = getEditorBrainstormingSession();
		return session.createTopic(seeMeProjectManager.getCurrentModel(), createTopicName(session), properties);
	}

	/**
	 * Fails with InvalidBrainstormingTopicTargetElementException for a null or unsuitable element,
	 * and with BrainstormingTopicAlreadyExistsException if the element already has a table. After
	 * that it creates the topic and its controller, opens the topic for editing and marks the
	 * model as changed.
	 */
	@Override
	public void createBrainTableOnElement(Element element) throws BrainstormingTopicAlreadyExistsException,
	InvalidBrainstormingTopicTargetElementException {
		checkForValidTopicTargetElement(element);
		checkForExistingBrainTableOnElement(element);
		SeeMeModel model = seeMeProjectManager.getCurrentModel();
		SeeMeBrainstormingGUISession session = getEditorBrainstormingSession();
		Map<String, String> properties = createTopicPropertiesForElementBrainTable(element);
		SeeMeBrainstormingGUITopic topic = session.createTopic(model, createTopicName(session), properties);
		IBrainTableController controller = createBrainTableController(element,topic,model);
		controller.editTopic();
		seeMeProjectManager.currentModelChanged();

	}

	/**
	 * Raises the counter to the session's topic count before incrementing it. For example, with a
	 * counter of 0 and 3 loaded topics the counter becomes 3, and the name uses 4. A later call
	 * with still 4 topics uses 5.
	 */
	private String createTopicName(SeeMeBrainstormingGUISession session) {
		if(createdTopics < session.getTopics().size()){
			createdTopics = session.getTopics().size();
		}
		return ResourceHelper.getMessage("add.topic.default.text",++createdTopics);
	}

	/**
	 * The element UUID property is how a topic is tied to its element. loadTopicsFromModel and
	 * getCardForElement read the same key.
	 */
	private Map<String, String> createTopicPropertiesForElementBrainTable(Element element) {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("seeme.brainstorming.Element.UUID", element.getUUID());
		return properties;
	}

	private void checkForValidTopicTargetElement(Element element) throws InvalidBrainstormingTopicTargetElementException {
		if (element == null || !isValidTopicTargetElement(element)) {
			throw new InvalidBrainstormingTopicTargetElementException();
		}
	}

	/**
	 * A NoSuchElementException from the lookup counts as no existing table and ends the check
	 * quietly. Only a non-null result is treated as a duplicate.
	 */
	private void checkForExistingBrainTableOnElement(Element element) throws BrainstormingTopicAlreadyExistsException {
		try {
			if (store.findByElement(element) != null) {
				throw new BrainstormingTopicAlreadyExistsException();
			}
		} catch (NoSuchElementException e) {
			return;
		}
	}

	@Override
	public void createBrainTable(Rectangle2D bounds) {
		SeeMeBrainstormingGUITopic topic = prepareTopic(createBrainTableProperties(bounds));
		SeeMeModel model = seeMeProjectManager.getCurrentModel();
		CanvasConnector connector = model.getModel().getCanvasConnector();
		IBrainTableController controller = createBrainTableController(bounds,topic,model,connector);
		if(!controller.createTopic()){
			removeBrainTableController( controller.getTopic().getObjectId());
		}
		model.getModel().repaint();
		seeMeProjectManager.currentModelChanged();
	}

	/**
	 * Builds the table from bounds, using the model's canvas connector as the target element. It
	 * is stored under the topic id, wired to listeners and displayed. If the builder fails, the
	 * stack trace is printed, null is returned and nothing is stored.
	 */
	private IBrainTableController createBrainTableController(Rectangle2D bounds, SeeMeBrainstormingGUITopic topic,
			SeeMeModel model, CanvasConnector connector) {
		IBrainTableControllerBuilder builder = createBrainTableControllerBuilder(model,connector,topic);
		builder.setBounds(bounds);
		try {
			IBrainTableController controller = builder.build();
			store.add(topic.getObjectId(), controller);
			this.bindListenersToBrainTable(controller);
			controller.display();
			return controller;
		} catch (BuilderException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The service hears topic property changes and table events itself. Listeners registered
	 * earlier through addBrainTableEventListener are added as well, so they also cover this new
	 * table.
	 */
	private void bindListenersToBrainTable(IBrainTableController controller) {
		controller.getTopic().addPropertyChangeListener(this);
		controller.addEventListener(this);
		for(IBrainTableController.IBrainTableEventListener listener : brainTableEventListeners){
			controller.addEventListener(listener);
		}
	}

	/**
	 * The factory picks a builder for the target. This path also passes the canvas controller and
	 * settings, which the element-based overload below does not set.
	 */
	private IBrainTableControllerBuilder createBrainTableControllerBuilder(SeeMeModel model, Element target, SeeMeBrainstormingGUITopic topic) {
		IBrainTableControllerBuilder builder = controllerBuilderFactory.createBuilder(target);
		builder.forTopic(topic);
		builder.inSeeMeModel(model);
		builder.forTagetElement(target);
		builder.setController(controller);
		builder.setSeeMeSettings(seeMeSettings);
		return builder;
	}

	private Map<String, String> createBrainTableProperties(Rectangle2D bounds) {
		Map<String,String> result = new HashMap<String,String>();
		result.put("seeme.brainstorming.BrainTable.bounds", JSONUtils.serializeBounds(bounds));
		return result;
	}

	@Override
	public boolean isValidTopicTargetElement(Element target) {
		return SeeMeBrainstormingUtils.isValidBrainTableTargetElement(target);
	}

	/**
	 * Both calls look up the controller by topic id through the store and forward the request to
	 * it.
	 */
	@Override
	public void convertBrainTableToElement(String id, String elementType) {
		store.get(id).convertToElement(elementType);
	}

	@Override
	public void editTopic(String topicId) {
		store.get(topicId).editTopic();
	}

	/**
	 * Synchronized so that two saves do not build and persist the data at the same time. The data
	 * comes from the whole editor session together with the model, and it is written into the
	 * model's extension store.
	 */
	private synchronized void saveTopicsForModel(SeeMeModel sm) {
		SeeMeModelExtensionBrainstormingStore store = new SeeMeModelExtensionBrainstormingStore(sm);
		ModelBrainstormingDataFactory factory = new ModelBrainstormingDataFactory();
		store.persist(factory.create(getEditorBrainstormingSession(), sm));
	}

	/**
	 * The order is needed: topics are created first because prompts and cards find their topic
	 * through session.getTopic. Controllers come last, once every topic holds its children.
	 * Missing data or a missing topic list ends the load without changes.
	 */
	private void loadTopicsFromModel(SeeMeModel model) {
		SeeMeModelExtensionBrainstormingStore store = new SeeMeModelExtensionBrainstormingStore(model);
		ISeeMeBrainstormingStore.ModelBrainstormingData data = store.load(model);
		Map<String, String> properties;
		if (data == null || data.topics == null) {
			return;
		}
		SeeMeBrainstormingGUISession session = getEditorBrainstormingSession();
		CanvasConnector connector = model.getModel().getCanvasConnector();
		for (BrainstormingTopic t : data.topics) {
			// Each call builds a new map from the stored properties. The random element UUID put
			// below changes only the map given to createTopic, while the controller loop re-reads
			// the stored values.
			properties = getProperties(t.getId(), data.properties);
			if (properties == null) {
				properties = new HashMap<String, String>();
			}
			t.setSession(null);//the loaded topic is attached to the editor session below
			properties.put("seeme.brainstorming.Element.UUID", UUID.randomUUID().toString());
			session.createTopic(model, t, properties);
		}
		if (data.prompts != null) {
			for (BrainstormingPrompt p : data.prompts) {
				properties = getProperties(p.getId(), data.properties);
				session.getTopic(p.getTopic()).createPrompt(p, properties);
			}
		}
		if (data.cards != null) {
			// Cards without a topic id are skipped. They stay in the stored data but are not
			// attached anywhere.
			for (BrainstormingCard c : data.cards) {
				if (c.getTopic() != null) {
					properties = getProperties(c.getId(), data.properties);
					session.getTopic(c.getTopic()).createCard(c, properties);
				}
			}
		}

		// Walks every topic in the session. A topic with no stored properties for its id gets no
		// new controller here. Stored bounds take priority over an element UUID, so a topic
		// holding both becomes a free-standing table.
		for (SeeMeBrainstormingGUITopic t : session.getTopics()) {
			properties = getProperties(t.getObjectId(), data.properties);
			Rectangle2D bounds = properties != null ? JSONUtils.deserializeBounds(properties.get("seeme.brainstorming.BrainTable.bounds")) : null;
			String elementId = properties != null ? properties.get("seeme.brainstorming.Element.UUID")  : null;
			if (bounds != null) {
				createBrainTableController(bounds,t,model,connector);
			} else if(elementId != null) {
				createBrainTableController(elementId,t,model);
			}
		}
	}
	
	/**
	 * Looks the element up in the model by its stored identifier and builds the table on it.
	 */
	private IBrainTableController createBrainTableController(String elementId, SeeMeBrainstormingGUITopic topic, SeeMeModel model){
		Element element = (Element) (Object) model.getModel().getIdentifiable(elementId);
		return createBrainTableController(element, topic, model);
	}

	/**
	 * Same store, listener and display steps as the bounds overload, with the same null result on
	 * a builder failure. Only the topic and the model are set on the builder.
	 */
	private IBrainTableController createBrainTableController(Element element, SeeMeBrainstormingGUITopic topic, SeeMeModel model) {
		IBrainTableControllerBuilder builder = controllerBuilderFactory.createBuilder(element)
				.forTopic(topic).inSeeMeModel(model);
		try {
			IBrainTableController controller = builder.build();
			store.add(topic.getObjectId(), controller);
			this.bindListenersToBrainTable(controller);
			controller.display();
			return controller;
		} catch (BuilderException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Collects the name/value pairs whose id matches, keeping their stored order. For example,
	 * entries (a,x,1), (b,y,2), (a,z,3) give {x=1, z=3} for id a. An empty array, or no match,
	 * gives null rather than an empty map.
	 */
	private Map<String, String> getProperties(String id, ISeeMeBrainstormingStore.ObjectProperty[] properties) {
		if (ArrayUtils.isEmpty(properties)) {
			return null;
		}
		Map<String, String> props = new LinkedHashMap<String, String>();
		for (ISeeMeBrainstormingStore.ObjectProperty p : properties) {
			if (p.id.equals(id)) {
				props.put(p.name, p.value);
			}
		}
		return props.isEmpty() ? null : props;
	}

	/**
	 * Does nothing if a session already exists, so repeated startups keep the same topics. A new
	 * session starts ACTIVE, and the topic deselector is bound to it here.
	 */
	private void createEditorSession() {
		if (editorSession != null) {
			return;
		}
		BrainstormingSession session = new BrainstormingSession();
		session.setName(createBrainstormingSessionName());
		session.setState(BrainstormingSession.SessionState.ACTIVE);
		editorSession = new SeeMeBrainstormingGUISession(session);
		topicDeselector = new EnsureOnlyOneSelectedTopicListener(editorSession);
	}

	/**
	 * Adds the local host name when it can be found. Otherwise the name stays plain and the
	 * failure is only logged at debug level.
	 */
	private String createBrainstormingSessionName() {
		String name = "Brainstorming Session";
		try {
			String hostName = InetAddress.getLocalHost().getHostName();
			name += " at '" + hostName + "'";
		} catch (UnknownHostException e) {
			LOGGER.debug("hostname could not be retrieved");
		}
		return name;
	}

	/**
	 * Each controller decides whether it belongs to the focused model. Only those are displayed,
	 * and every other table is hidden.
	 */
	public void modelFocused(SeeMeModel model) {
		for(IBrainTableController controller : store.all()){
			if(controller.belongsToModel(model)){
				controller.display();
			} else {
				controller.hide();
			}
		}
	}

	public void modelReplaced(SeeMeModel cme, IModel previous, boolean focussed) {
	}

	/**
	 * Linear search over all cards in the session, matching the element's UUID against each card's
	 * element UUID property. The first match is returned, or null if there is none.
	 */
	@Override
	public SeeMeBrainstormingGUICard getCardForElement(Element element) {
		String id = element.getUUID();
		for(SeeMeBrainstormingGUICard card : editorSession.getCards()) {
			if(id.equals(card.getProperty("seeme.brainstorming.Element.UUID"))) {
				return card;
			}
		}
		return null;
	}

	public IBrainstormingLayerManager getBrainstormingLayerManager(){
		return brainstormingLayerManager;
	}

	@Override
	public void beforeGrow(Dimension2D size) {
	}

	@Override
	public void beforeMove(Point2D direction) {

	}

	/**
	 * Only moves are recorded: the layout's current bounds are written back into the topic
	 * property. That way the next save and load place the table where it was dropped.
	 */
	@Override
	public void onBrainTableMove(IBrainTableController source, Point2D oldPosition, Point2D newPosition) {
		source.getTopic().setProperty("seeme.brainstorming.BrainTable.bounds", JSONUtils.serializeBounds(source.getBrainTableLayout().getBrainTableBounds()));
	}

	@Override
	public void onBrainTableResize(IBrainTableController source, Rectangle2D newBounds,
			Rectangle2D oldBounds) {

	}

	@Override
	public SeeMeBrainstormingGUISession getEditorBrainstormingSession() {
		return editorSession;
	}

	/**
	 * The listener is added to the list once, but it is attached to every existing controller on
	 * each call.
	 */
	public void addBrainTableEventListener(IBrainTableController.IBrainTableEventListener listener){
		if(!brainTableEventListeners.contains(listener)){
			brainTableEventListeners.add(listener);
		}
		for(IBrainTableController controller : store.all()){
			controller.addEventListener(listener);
		}
	}

	/**
	 * Detaches the listener from the list and from every current controller.
	 */
	public void removeBrainTableEventListener(IBrainTableController.IBrainTableEventListener listener){
		if(brainTableEventListeners.contains(listener)){
			brainTableEventListeners.remove(listener);
		}
		for(IBrainTableController controller : store.all()){
			controller.removeEventListener(listener);
		}
	}

	@Override
	public void mouseReleasedOnCanvas(IDocMouseEvent evt) {
		for( SeeMeBrainstormingGUITopic topic: getEditorBrainstormingSession().getTopics()){
			topic.setSelected(false);
		}
	}

	public IBrainTableController getBrainTableController(String topicId) {
		return store.get(topicId);
	}

	/**
	 * Asks for confirmation first; any answer other than yes leaves everything as it was. An
	 * unknown topic id returns quietly after the dialog.
	 */
	@Override
	public void removeBrainTableController(String topicId) {
		int reply = JOptionPane.showConfirmDialog(
														SeeMeContextFactory.getContext().getSeeMeFrame(),
														ResourceHelper.getMessage("message.closewarning.text"),
														ResourceHelper.getMessage("message.closewarning.title"),
														JOptionPane.YES_NO_OPTION,
														JOptionPane.WARNING_MESSAGE);
		if (reply == JOptionPane.YES_OPTION) {
	    IBrainTableController controller = store.remove(topicId);
		if (controller == null) {
			return;
		}
		controller.getTopic().removePropertyChangeListener(this);
		controller.destroy();
		// The title and position are read after destroy but before the topic is removed from the
		// session. They are used to leave a free-text element behind.
		String title = ((BrainstormingTopic)controller.getTopic().getData()).getText();
		double x = controller.getBrainTableLayerComponent().x;
		double y = controller.getBrainTableLayerComponent().y;
		getEditorBrainstormingSession().removeTopic((SeeMeBrainstormingGUITopic) controller.getTopic().as(SeeMeBrainstormingGUITopic.class));
		if(!controller.getTopic().getCards().isEmpty()) {
			// keep the topic title as free text where the brain table was
			IElementCreationMessage message = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel().getMessageFactory().createCreateFreeTextMessageWithAlignment(SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel().getCanvasConnector(), title, x, y, 0, null);
			message.setShallBeRecorded(false);
			SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel().getMessageController().process(message);
	    	InPlaceEditor.createInPlaceEditorForNewElement((TextContainer) message.getCreatedElement());
		}
		seeMeProjectManager.getCurrentModel().getModel().repaint();
		}
	}

	/**
	 * Runs the same removal as above without a dialog. It also hides the inspector dialog and then
	 * pauses the calling thread for 1800 ms, restoring the interrupt flag if the pause is
	 * interrupted.
	 */
	public void removeBrainTableControllerNoFeedback(String topicId) {
		IBrainTableController controller = store.remove(topicId);
		if (controller == null) {
			return;
		}
		
		controller.getTopic().removePropertyChangeListener(this);
		controller.destroy();
		getEditorBrainstormingSession().removeTopic((SeeMeBrainstormingGUITopic) controller.getTopic().as(SeeMeBrainstormingGUITopic.class));
		//hide the inspector dialog
		((Brainstorming2GUIContext) GenericContextFactory.getContext(Brainstorming2GUIContext.class)).getBrainstormingInspector().getDialog().setVisible(false);
		seeMeProjectManager.getCurrentModel().getModel().repaint();
		try {
			Thread.sleep(1800);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * The state is changed on the session data and then passed through update, so observers of the
	 * session see the change.
	 */
	@Override
	public void setSessionState(BrainstormingSession.SessionState state) {
		LOGGER.info("setting session state"+state);
		BrainstormingSession data =editorSession.getData();
		data.setState(state);
		editorSession.update(data);
	}

	/**
	 * Pushes the unchanged data through update again.
	 */
	@Override
	public void updateSessionState() {
		editorSession.update(editorSession.getData());
	}

	@Override
	public SeeMeBrainstormingGUIPrompt createPrompt(String topicId, String text) {
		BrainstormingPrompt data = new BrainstormingPrompt();
		data.setText(text);
		return getEditorBrainstormingSession().getTopic(topicId).createPrompt(data,null);
	}

	/**
	 * Removes the prompt from every topic that holds that id, not just the first one.
	 */
	@Override
	public void removePrompt(String promptId) {
		for (SeeMeBrainstormingGUITopic topic : getEditorBrainstormingSession().getTopics()) {
			if (topic.hasPrompt(promptId)) {
				topic.removePrompt(promptId);
			}
		}
	}

	/**
	 * Stores the reviewed card id on the session data and passes it through update, in the same
	 * way as setSessionState.
	 */
	@Override
	public void setReviewedCard(String id) {
		BrainstormingSession data = editorSession.getData();
		data.setReviewedCardId(id);
		editorSession.update(data);
	}

    @Override
	public void onPropertyChanged(BrainstormingPropertyChangeEvent event) {
		if(event.getSource() instanceof SeeMeBrainstormingGUITopic){
			SeeMeBrainstormingGUITopic topic = (SeeMeBrainstormingGUITopic) event.getSource();
			this.getBrainTableController(topic.getObjectId()).repaint();
		}
	}
	
	public ExternalMessageHandler getExternalMessageHandler() {
		return this.messageHandler;
	}

	/**
	 * The card's own topic id chooses the topic it is created under, with no extra properties.
	 */
	@Override
	public void createCard(BrainstormingCard card) {
		SeeMeBrainstormingGUITopic topic = editorSession.getTopic(card.getTopic());
		topic.createCard(card, null);
	}

	/**
	 * Returns the prompt from the first topic that holds the id, or null if no topic does.
	 */
	@Override
	public SeeMeBrainstormingGUIPrompt getPrompt(String id) {
		for (SeeMeBrainstormingGUITopic topic : getEditorBrainstormingSession().getTopics()) {
			if (topic.hasPrompt(id)) {
				return topic.getPrompt(id);
			}
		}
		return null;
	}

	@Override
	public BrainstormingSession.SessionState getSessionState() {
		return editorSession.getData().getState();
	}
}
