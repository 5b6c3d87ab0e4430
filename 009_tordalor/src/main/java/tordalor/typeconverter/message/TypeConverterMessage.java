/*
 * Changes the type of one or more model elements among four categories: activity, entity, role and
 * meta basic element. The constructors store the element UUIDs as one separator-joined string,
 * store the target type and set a localized description. execute resolves each UUID through the
 * model and converts an element only when the target belongs to a different one of those
 * categories. A conversion rebuilds the presentation and geometric components with the element's
 * builder, copies the old field values into them reflectively, then applies per-type defaults.
 * replay and markEffectedElementsAsNormal read the same stored UUID string.
 */
package tordalor.typeconverter.message;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import plugins.TypeConverter;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.Message;
import seeme.model.structure.BasicElement;
import seeme.model.structure.Defaults;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.utils.builder.IElementBuilder;
import seeme.plugin.PlugInClass;

@PlugInClass( extensionName = "seeme-plugin-TypeConverter")
public class TypeConverterMessage extends Message{

	/**
	 * StringUtils.split drops empty tokens, so the separator left after the last UUID adds no
	 * empty entry. For example, "a;b;" splits to [a, b].
	 */
	private static final String UUID_SEPARATOR = ";" ;

	private static final long serialVersionUID = -5126924524665230698L;

	
	private static final Logger LOGGER = Logger.getLogger(TypeConverterMessage.class);

	/**
	 * Holds either one UUID or several joined by the separator, so every method that reads it can
	 * split it the same way.
	 */
	private final String itsElementUUID;

	private final String itsTargetType;
	
	/**
	 * 
	 * @param aTargetType
	 * @param aElement
	 */
	public TypeConverterMessage( final String aTargetType, final Element aElement ){
		
		Validate.notNull( aElement, "Parameter 'aElement' must not be null." );
		Validate.notNull( aTargetType, "Parameter 'aTargetType' must not be null." );

		itsElementUUID = aElement.getUUID();
		itsTargetType = aTargetType;
		
		// The target type string is used as a resource key, and its text is put into the
		// "tc.message" description.
		String target = SeeMeResourceGrabber.getText( aTargetType );
		String desc = SeeMeResourceGrabber.getText( TypeConverter.class, "tc.message", target);
		
		setDescription( desc );
		
	}
	
public TypeConverterMessage( final String aTargetType, final List<Element> aElements ){
		
		// notEmpty rejects a null or empty list, but the elements inside it are not null-checked.
		Validate.notEmpty( aElements, "Parameter 'aElements' must not be empty." );
		Validate.notNull( aTargetType, "Parameter 'aTargetType' must not be null." );

		StringBuilder sb = new StringBuilder();
		// Each UUID is followed by the separator, so two elements give "u1;u2;".
		for ( Element element : aElements ) {
			sb.append( element.getUUID() );
			sb.append( UUID_SEPARATOR );
		}

		itsElementUUID = sb.toString();
		itsTargetType = aTargetType;
		
		String target = SeeMeResourceGrabber.getText( aTargetType );
		String desc = SeeMeResourceGrabber.getText( 
				TypeConverter.class, "tc.message", 
				target);
		
		setDescription( desc );
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see seeme.controller.message.Message#execute()
	 */
	@Override
	public boolean execute() {

		String[] split = StringUtils.split( itsElementUUID, UUID_SEPARATOR );
		for ( String uuid : split ) {
			// The UUID must still resolve to an Element in the current model for the cast and the
			// getType call to succeed.
			Element element = (Element) getModel().getIdentifiable( uuid );
			String origType = element.getType();
			
			
			
			// An element whose target type is in the same category as its current type is left
			// unchanged, and execute returns true either way.
			if ( ElementTypes.isActivity( origType ) ){
				if ( ElementTypes.isEntity( itsTargetType ) || ElementTypes.isRole( itsTargetType ) || ElementTypes.isMetaBasicElement( itsTargetType ) ){
					convert( element, itsTargetType );
				}
			}
			else if ( ElementTypes.isEntity( origType ) ) {
				if ( ElementTypes.isActivity( itsTargetType ) || ElementTypes.isRole( itsTargetType ) || ElementTypes.isMetaBasicElement( itsTargetType ) ){
					convert( element, itsTargetType );
				}
			}
			else if ( ElementTypes.isRole( origType ) ) {
				if ( ElementTypes.isActivity( itsTargetType ) || ElementTypes.isEntity( itsTargetType ) || ElementTypes.isMetaBasicElement( itsTargetType ) ){
					convert( element, itsTargetType );
				}
			}
			else if ( ElementTypes.isMetaBasicElement( origType ) ) {
				if ( ElementTypes.isActivity( itsTargetType ) || ElementTypes.isEntity( itsTargetType ) || ElementTypes.isRole( itsTargetType ) ){
					convert( element, itsTargetType );
				}
			}
		}
		
		
		
		return true;
	}



	/**
	 * @param aElement
	 * @param aTargetType
	 */
	private void convert( final Element aElement, final String aTargetType ) {

		// The type is set first, so the builder's create calls receive the element already
		// carrying the target type.
		aElement.setType( aTargetType );
		
		// The old components are captured before they are replaced, so their state can be copied
		// onto the new ones.
		Presentation presentation = aElement.getPresentation();
		Geometric geometric = aElement.getGeometricComponent();
		
		IElementBuilder factory = ((BasicElement)aElement).getBuilder();
		
		aElement.setPresentation( factory.createPresentation( aElement ) );
		copyFields( presentation, aElement.getPresentation() );
		
		
		aElement.setGeometricComponent( factory.createGeometric( aElement ) );
		copyFields( geometric, aElement.getGeometricComponent() );
		
		Defaults d = aElement.getModel().getDefaults();

		// Each defaults key is a fixed prefix joined directly to the target type string.
		aElement.setMinimalWidth( d.getDouble( "MinimalWidthOf" + aTargetType ));
		aElement.setMinimalHeight( d.getDouble( "MinimalHeightOf" + aTargetType ));
		aElement.setForegroundColor( d.getColor( "ForegroundColorOf" + aTargetType ));
		aElement.setBgColor1( d.getColor( "FirstBackgroundColorOf" + aTargetType ));
		aElement.setBgColor2( d.getColor( "SecondBackgroundColorOf" + aTargetType ));
	}

	
	
	// copies all non-static, non-final fields of the source's class hierarchy onto the target
	private static <T1, T2 extends T1 > void copyFields( T1 aSource, T2 aTarget ){

		Class<?> aSourceClass = aSource.getClass();
		Field[] sourceFields;
		
		// Walking up to Object also copies private fields declared in superclasses.
		while( aSourceClass != null ){
			sourceFields = aSourceClass.getDeclaredFields();
			for ( Field field : sourceFields ) {
				field.setAccessible( true );
				// Static and final fields are skipped, so constants and fixed references on the
				// new component keep their own values.
				if( ! ( Modifier.isStatic( field.getModifiers() ) ) &&
					! ( Modifier.isFinal( field.getModifiers() ) ) ) {
					try{
						
						Object object = field.get( aSource );
						field.set( aTarget, object );
						
					} catch ( IllegalArgumentException e) {
						// A failure on one field is only logged, and the remaining fields are
						// still copied.
						LOGGER.error( e, e );
					} catch ( IllegalAccessException e) {
						LOGGER.error( e, e );
					}
				}
			}
			aSourceClass = aSourceClass.getSuperclass();
		}
	}

	
	
	/* (non-Javadoc)
	 * @see seeme.controller.message.Message#replay()
	 */
	@Override
	public void replay() {
		// Replaying repeats the full conversion from the stored UUIDs and target type.
		execute();
	}

	@Override
	public void markEffectedElementsAsNormal() {
		// Clears transparency on each element named in the stored UUID string.
		String[] split = StringUtils.split( itsElementUUID, UUID_SEPARATOR );
		for ( String uuid : split ) {
			Element element = (Element) getModel().getIdentifiable( uuid );
			element.setTransparent( false );
		}
		
	}
}
