/*
 * Equips basic modifier elements with their geometry, presentation and copy components, and throws
 * RuntimeException for any other element. Every other IElementBuilder method is inherited from
 * AbstractBasicElementBuilder.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.BasicModifier;
import seeme.model.structure.Element;
import seeme.model.structure.copyandpaste.CopyComponent;
import seeme.model.structure.copyandpaste.CopyComponentOfBasicModifier;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricBasicModifier;
import seeme.model.structure.presentable.Presentation;

public class DefaultBasicModifierBuilder extends AbstractBasicElementBuilder implements IElementBuilder{
	/**
	 * Created once at class load and returned by getInstance, so all callers share it.
	 */
	private static IElementBuilder instance = new DefaultBasicModifierBuilder();

	public static IElementBuilder getInstance() {
		return DefaultBasicModifierBuilder.instance;
	}
	
	/**
	 * Each create method here calls this first, so no component is built for an element that is
	 * not a BasicModifier.
	 */
	private void validateType(Element aElement) {
	if (!(aElement instanceof BasicModifier))
		throw new RuntimeException();
	}
	
	public Geometric createGeometric(Element aElement) {
		validateType(aElement);
		return new GeometricBasicModifier(aElement);
	}
	
	public Presentation createPresentation(Element aElement) {
		validateType(aElement);
		return new Presentation(aElement);
	}
	
	public CopyComponent createCopyComponent(Element aElement) {
		validateType(aElement);
		return new CopyComponentOfBasicModifier(aElement);
	}
}
