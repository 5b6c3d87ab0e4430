/*
 * Names diagram elements. insertName stores the given name, or one from getDefaultName, as the
 * element's NAME specification and returns a new text container showing it inside the element.
 * Default names come from the resource grabber of the current model context, chosen by element
 * kind.
 */
package seeme.model.structure.utils.builder;

import org.apache.commons.lang.Validate;

import seeme.model.ctx.ModelContext;
import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.TextContainer;
import seeme.system.utils.IResourceGrabber;

public abstract class  BuilderUtil {

   
	public static TextContainer insertName(Element element, String name) {
		// Only basic elements, entities on relations and basic modifiers may be named.
		// Validate.isTrue throws IllegalArgumentException with the element in its message
		// otherwise.
		boolean expression = ElementTypes.isBasicElement(element) || ElementTypes.isEntityOnRelation(element) ||ElementTypes.isBasicModifier(element);
        Validate.isTrue(expression, "Cannot name the element. " + element);

        if(null == name){
            name = getDefaultName(element);
        }

        element.addSpecification("NAME", name);
        TextContainer tc;
        
        String type = element.getType();

        // Placement follows the type string. An entity on a relation gets text 1 right and 5 down
        // from its corner. Roles, meta basic elements and basic modifiers get 1 right and 6 down.
        // Any other element that passed validation gets 6 right and 6 down, with no centring.
        if (type.equals("ENTITY_ON_RELATION")) {
            tc = TextContainer.createTextContainer(element, element.getX() + 1, element.getY() + 5,
                            element.getSpecification("NAME"), "FontOfName");
            // Centres the text horizontally in its parent: with a parent at x 100 of width 80 and
            // text width 30, x becomes 100 + 40 - 15 = 125.
            tc.setX(tc.getParent().getX() + tc.getParent().getWidth() / 2 - tc.getWidth() / 2);

            tc.setAlignment(2);

        } else if (type.equals("ROLE") || type.equals("METABASICELEMENT") || type.equals("BASICMODIFIER") )  {
            tc = TextContainer.createTextContainer(element, element.getX() + 1, element.getY() + 6,
            	element.getSpecification("NAME"), "FontOfName");

            tc.setX(tc.getParent().getX() + tc.getParent().getWidth() / 2 - tc.getWidth() / 2);
          

            tc.setAlignment(2);
        } else {
            tc = TextContainer.createTextContainer(element, element.getX() + 6, element.getY() + 6,
            	element.getSpecification("NAME"), "FontOfName");
         
        }

        
        return tc;
	}
	
	public static String getDefaultName(Element element){
	        String name;
	        ModelContext context = ModelContextFactory.getContext();
	        IResourceGrabber resourceGrabber = context.getResourceGrabber();
	        // The first matching check wins. Entities on relations reuse the ENTITY text, basic
	        // modifiers get a fixed literal with no resource lookup, and any other kind throws
	        // IllegalArgumentException.
	        if (ElementTypes.isActivity(element)) {
	            name = resourceGrabber.getText("ACTIVITY");
	        } else if(ElementTypes.isEntity(element)){
	            name = resourceGrabber.getText("ENTITY");
	        } else if (ElementTypes.isMetaBasicElement(element)) {
	            name = resourceGrabber.getText("METABASICELEMENT");
	        } else if (ElementTypes.isRole(element)) {
	            name = resourceGrabber.getText("ROLE");
	        } else if (ElementTypes.isEntityOnRelation(element)) {
	            name = resourceGrabber.getText("ENTITY");
	        } else if (ElementTypes.isBasicModifier(element)){
	            name = "Supermodifier"; // TODO internationalisierung
	        }
	        else{
	            throw new IllegalArgumentException("Element hat keinen Standardnamen." + element);
	        }
	        return name;
	}
}
