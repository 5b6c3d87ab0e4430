/*
 * Holds brain-table controllers under string keys and offers two lookups over them: every
 * controller that belongs to a given SeeMe model, and the controller attached to a given element.
 */
package tordalor.brainstorming.impl;

import com.google.common.base.Predicate;

import java.util.List;
import java.util.Objects;

import seeme.gui.SeeMeModel;
import seeme.model.structure.Element;

import tordalor.brainstorming.IBrainTableController;
import tordalor.brainstorming.IElementBrainTableController;
import tordalor.brainstorming.util.AbstractStore;

public class BrainTableControllerStore extends AbstractStore<String, IBrainTableController> {

	
	public List<? extends IBrainTableController> all(final SeeMeModel model) {
		return filter(new Predicate<IBrainTableController>() {
			@Override
			public boolean apply(IBrainTableController input) {
				Objects.requireNonNull(input);
				// Models are compared by identity, not by equals.
				return input.getSeeMeModel() == model;
			}
		});
	}

	public IBrainTableController findByElement(Element element) {
		Objects.requireNonNull(element);
		final String uuid = element.getUUID();
		return find(new Predicate<IBrainTableController>() {

			@Override
			public boolean apply(IBrainTableController input) {
				// Only element-bound controllers can match, and the element's UUID is compared
				// with equals; any other controller never matches.
				if (input instanceof IElementBrainTableController) {
					IElementBrainTableController ebt = (IElementBrainTableController) input;
					return ebt.getElementId().equals(uuid);
				}
				return false;
			}
		});
	}

}
