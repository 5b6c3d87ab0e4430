/*
 * Builds a ModelBrainstormingData snapshot of the topics, prompts and cards of one model in a
 * brainstorming GUI session, together with their properties. create walks the session with a
 * visitor. Each visit skips objects whose model is a different instance, adds the object's data to
 * an insertion-ordered set, and merges its properties under the data id. getCollectedData then
 * turns the sets and the property map into arrays.
 */
package tordalor.brainstorming.impl;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;

import seeme.brainstorming.BrainstormingCard;
import seeme.brainstorming.BrainstormingPrompt;
import seeme.brainstorming.BrainstormingTopic;
import seeme.gui.SeeMeModel;

import tordalor.brainstorming.ISeeMeBrainstormingStore.ModelBrainstormingData;
import tordalor.brainstorming.ISeeMeBrainstormingStore.ObjectProperty;
import tordalor.brainstorming.SeeMeBrainstormingCard;
import tordalor.brainstorming.SeeMeBrainstormingGUISession;
import tordalor.brainstorming.SeeMeBrainstormingObject;
import tordalor.brainstorming.SeeMeBrainstormingPrompt;
import tordalor.brainstorming.SeeMeBrainstormingSession;
import tordalor.brainstorming.SeeMeBrainstormingTopic;
import tordalor.brainstorming.SeeMeBrainstormingVisitor;

public class ModelBrainstormingDataFactory {
	public ModelBrainstormingData create(SeeMeBrainstormingGUISession session, SeeMeModel model) {
		// A new collector is made for each call, so no state is carried from one call to the next.
		SessionDataCollector collector = new SessionDataCollector(model);
		session.accept(collector);
		return  collector.getCollectedData();
	}
	
	private static class SessionDataCollector implements SeeMeBrainstormingVisitor {
		private SeeMeModel model;
		/**
		 * LinkedHashSet keeps visit order and drops data objects that are equal to one already
		 * added.
		 */
		private Set<BrainstormingTopic> topics = new LinkedHashSet<>();
		private Set<BrainstormingCard> cards = new LinkedHashSet<>();
		private Set<BrainstormingPrompt> prompts = new LinkedHashSet<>();
		/**
		 * Keyed by data id, then by property name, giving the property value.
		 */
		private Map<String,Map<String,String>> properties = new LinkedHashMap<>();
		public SessionDataCollector(SeeMeModel model) {
			this.model = model;
		}
		public ModelBrainstormingData getCollectedData() {
			// When nothing belonged to the model, the result is null rather than an empty data
			// object.
			if (CollectionUtils.isEmpty(topics) && CollectionUtils.isEmpty(cards) && CollectionUtils.isEmpty(prompts))
				return null;
			ModelBrainstormingData data = new ModelBrainstormingData();
			data.topics = topics.toArray(new BrainstormingTopic[topics.size()]);
			data.cards = cards.toArray(new BrainstormingCard[cards.size()]);
			data.prompts = prompts.toArray(new BrainstormingPrompt[prompts.size()]);
			// If no properties were collected, data.properties is left unset.
			if (MapUtils.isNotEmpty(properties)) {
				Set<ObjectProperty> props = new LinkedHashSet<>();
				// Flattens the nested map, so id "a" with {x=1, y=2} becomes two ObjectProperty
				// entries: (a,x,1) and (a,y,2).
				for (Entry<String, Map<String, String>> entry: properties.entrySet()) {
					for (Entry<String, String> prop: entry.getValue().entrySet()) {
						ObjectProperty p = new ObjectProperty();
						p.id = entry.getKey();
						p.name = prop.getKey();
						p.value = prop.getValue();
						props.add(p);
					}
				}
				data.properties = props.toArray(new ObjectProperty[props.size()]);
			}
			return data;
		}
		@Override
		public void visit(SeeMeBrainstormingSession session) {
			// Do nothing
		}
		@Override
		public void visit(SeeMeBrainstormingTopic topic) {
			// The check uses reference identity, so an equal but separate model instance does not
			// match.
			if (topic.getModel() != model) return;
			topics.add(topic.getData());
			collectProperties(topic);
		}
		@Override
		public void visit(SeeMeBrainstormingPrompt prompt) {
			if (prompt.getModel() != model) return;
			prompts.add(prompt.getData());
			collectProperties(prompt);
		}
		@Override
		public void visit(SeeMeBrainstormingCard card) {
			if (card.getModel() != model) return;
			cards.add(card.getData());
			collectProperties(card);
		}
		private void collectProperties(SeeMeBrainstormingObject<?> obj) {
			if (MapUtils.isEmpty(obj.getProperties())) return;
			String id = obj.getData().getId();
			// Objects with the same data id share one inner map, and a later putAll overwrites
			// values for a name that is already present.
			Map<String, String> map = properties.get(id);
			if (map == null) {
				map = new LinkedHashMap<>();
				properties.put(id, map);
			}
			map.putAll(obj.getProperties());
		}	
	}
}
