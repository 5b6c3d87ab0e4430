/*
 * Creates a brain table controller builder for a given target element.
 */
package tordalor.brainstorming.builder;

import seeme.model.structure.Element;

public interface IBrainTableControllerBuilderFactory {

    IBrainTableControllerBuilder createBuilder(Element targetElement);
    
}
