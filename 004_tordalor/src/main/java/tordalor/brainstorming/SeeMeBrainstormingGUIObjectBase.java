/*
 * Base for GUI-side wrappers of brainstorming objects. It keeps the wrapped data, passing it
 * through the subclass's copy on the way in and on the way out, together with a model, a string
 * property map, a selection flag and a set of property change listeners. Subclasses detect changes
 * with different, store new data with setData and then report events through
 * notifyPropertyListeners. setSelected reports its own event the same way.
 */
package tordalor.brainstorming;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import seeme.brainstorming.BrainstormingObject;
import seeme.brainstorming.command.BaseBrainstormingCommand;
import seeme.gui.SeeMeModel;

public abstract class SeeMeBrainstormingGUIObjectBase<R extends SeeMeBrainstormingGUIObjectBase<R, O>, O extends BrainstormingObject> implements SeeMeBrainstormingObject<O> {

    /**
     * Backed by ConcurrentHashMap, so a null name or value makes setProperty and the constructor's
     * putAll throw NullPointerException; getProperties hands out this live map.
     */
    private final Map<String, String> properties = new ConcurrentHashMap<>();
    /**
     * Insertion-ordered set: listeners are called in the order they were added, and adding the
     * same one twice has no effect.
     */
    private final Set<BrainstormingPropertyChangeListener> propertyListeners = new LinkedHashSet<>();

    private String elementId;
    private SeeMeModel model;
    private O data;
    private boolean selected;

    protected SeeMeBrainstormingGUIObjectBase(O data, SeeMeModel model, Map<String, String> properties) {
        // copy is called here, before any subclass field is assigned, so overrides must not depend
        // on subclass state; a missing id is then filled with a random UUID string.
        this.data = copy(data);
        this.model = model;
        if(this.data.getId() == null)
            this.data.setId(createId());
        if(properties != null)
            this.properties.putAll(properties);
    }

    /**
     * Creates a command of the given class with its no-argument constructor.
     */
    protected <T extends BaseBrainstormingCommand> T create(Class<T> type) {
        try {
            // Any reflective failure, such as a missing or inaccessible no-argument constructor,
            // becomes an IllegalArgumentException naming the class.
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create command " + type.getName(), e);
        }
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public boolean hasProperty(String name) {
        return properties.containsKey(name);
    }

    @Override
    public Map<String, String> getProperties() {
        return properties;
    }

    public void removeProperty(String name) {
        properties.remove(name);
    }

    public String getElementId() {
        return elementId;
    }

    public String getObjectId() {
        return data.getId();
    }

    public SeeMeModel getModel() {
        return model;
    }

    @Override
    public O getData() {
        return copy(data);
    }

    public void addPropertyChangeListener(BrainstormingPropertyChangeListener listener) {
        propertyListeners.add(listener);
    }

    public void removePropertyChangeListener(BrainstormingPropertyChangeListener listener) {
        propertyListeners.remove(listener);
    }

    protected void setData(O data) {
        this.data = copy(data);
    }

    protected abstract O copy(O data);

    protected boolean different(Object first, Object second) {
        // The same reference, including both null, counts as equal; otherwise equals decides.
        // Example: null and "x" give !"x".equals(null), which is true.
        if (first == second)
            return false;
        return first != null ? !first.equals(second) : !second.equals(first);
    }

    protected String createId() {
        return UUID.randomUUID().toString();
    }

    protected void notifyPropertyListeners(List<BrainstormingPropertyChangeEvent> events) {
        // Events form the outer loop: with events e1, e2 and listeners L1, L2 the calls run L1 e1,
        // L2 e1, L1 e2, L2 e2.
        for (BrainstormingPropertyChangeEvent event : events) {
            for (BrainstormingPropertyChangeListener listener : propertyListeners) {
                listener.onPropertyChanged(event);
            }
        }
    }

    public <T extends SeeMeBrainstormingObject<O>> boolean supports(Class<T> type) {
        return type.isInstance(this);
    }

    public <T extends SeeMeBrainstormingObject<O>> T as(Class<T> type) {
        // type.cast throws ClassCastException whenever supports(type) would return false.
        return (T) type.cast(this);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        // Setting the current value again sends nothing; a change sends one Selected event with
        // !selected as the old value and selected as the new one.
        if(this.selected == selected)
            return;
        this.selected = selected;
        notifyPropertyListeners(Arrays.asList(new BrainstormingPropertyChangeEvent(this, SeeMeObjectProperty.Selected, !selected, selected)));
    }
}
