/*
 * Common contract for the editor-side wrappers of session, topic, prompt and card data. Each wraps
 * a BrainstormingObject subtype O and accepts a visitor for double dispatch. Each also keeps a map
 * of string properties and tells registered property-change listeners when something changes.
 */
package tordalor.brainstorming;

import java.util.Map;

import seeme.brainstorming.BrainstormingObject;
import seeme.gui.SeeMeModel;

public interface SeeMeBrainstormingObject<O extends BrainstormingObject> {
	
	/**
	 * Selected is the only value. MessageReceiverBase drops change events that carry it, so
	 * selection changes are never turned into sync messages.
	 */
	enum SeeMeObjectProperty {
		Selected;
	}
	
	void accept(SeeMeBrainstormingVisitor visitor);
	
	void update(O data);
	
	O getData();
	
	String getObjectId();
	
	String getElementId();
	
	Map<String, String> getProperties();

	boolean hasProperty(String name);

	void setProperty(String name, String value);

	String getProperty(String name);

	void removeProperty(String name);

	SeeMeModel getModel();
	
	void addPropertyChangeListener(BrainstormingPropertyChangeListener listener);
	
	void removePropertyChangeListener(BrainstormingPropertyChangeListener listener);

	<T extends SeeMeBrainstormingObject<O>> boolean supports(Class<T> type);

	<T extends SeeMeBrainstormingObject<O>> T as(Class<T> type);

	boolean isSelected();
	
	void setSelected(boolean selected);
}
