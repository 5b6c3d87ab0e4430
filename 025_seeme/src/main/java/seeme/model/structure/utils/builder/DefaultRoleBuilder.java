package seeme.model.structure.utils.builder;

import seeme.model.structure.Element;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricRole;

/**
 * Builder of roles: basic elements drawn as a role.
 */
public class DefaultRoleBuilder extends AbstractBasicElementBuilder {

    @Override
    public Geometric createGeometric(Element aElement) {
        // Only the geometry differs; all other components are those of every basic element.
        return new GeometricRole(aElement);
    }
}
