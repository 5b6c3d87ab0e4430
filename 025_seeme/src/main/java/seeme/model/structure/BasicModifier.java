package seeme.model.structure;

import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.utils.builder.DefaultBasicModifierBuilder;
import seeme.model.structure.utils.builder.IElementBuilder;

/**
 * A free modifier: a basic element of type BASICMODIFIER that carries a condition and an
 * uncertainty. Dropped on an element or relation it can be turned into a {@link Modifier}.
 */
public class BasicModifier extends BasicElement implements IModifier {
    private static final long serialVersionUID = -5024631178392650735L;

    /**
     * Creates the modifier on the model's canvas connector at (x, y) and embeds it into the
     * element found there, if possible.
     */
    public BasicModifier(Model aModel, double x, double y) {
        // The modifier starts out under the model's canvas connector with the default modifier
        // builder; getBuilder returns that same instance.
        super(aModel.getCanvasConnector(), "BASICMODIFIER", DefaultBasicModifierBuilder.getInstance());
        // The position is set before embedIfPossible, because the element to embed into is looked
        // up at this position.
        setPosition(x, y);
        embedIfPossible();
    }

    @Override
    public IElementBuilder getBuilder() {
        return DefaultBasicModifierBuilder.getInstance();
    }

    @Override
    public Specifing getCondition() {
        return getSpecification(CONDITION);
    }

    @Override
    public void setCondition(String condition) {
        // Stored through Modifier.putText, so free and embedded modifiers keep their condition
        // text the same way.
        Modifier.putText(this, CONDITION, condition);
    }

    @Override
    public boolean hasCondition() {
        return getCondition() != null;
    }

    @Override
    public Specifing getUncertainty() {
        return getSpecification(UNCERTAINTY);
    }

    @Override
    public void setUncertainty(String uncertainty) {
        Modifier.putText(this, UNCERTAINTY, uncertainty);
    }

    @Override
    public boolean hasUncertainty() {
        return getUncertainty() != null;
    }
}
