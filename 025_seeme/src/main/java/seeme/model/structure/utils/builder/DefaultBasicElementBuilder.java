package seeme.model.structure.utils.builder;

/**
 * Builder of entities, activities and meta basic elements: the components every basic element
 * has.
 */
public class DefaultBasicElementBuilder extends AbstractBasicElementBuilder {
}
