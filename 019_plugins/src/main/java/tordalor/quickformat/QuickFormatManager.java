/*
 * Puts a ribbon group of text formatting controls on the format tab and applies them to the
 * current model's selected text. init registers FX actions whose shared local action class passes
 * its NAME to execute, builds the ribbon group, and registers a focus tracer so that each model
 * change calls updateToolbarButtons. execute turns the selection into text containers, builds a
 * ChangeTextContainerFormatMessage or SetPositionsMessage, runs it through the model's message
 * controller, records an undo step and refreshes the controls. Control updates are posted to the
 * JavaFX thread with Platform.runLater, and shutdown removes the listener, actions and group.
 */
package tordalor.quickformat;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import plugins.QuickFormat;

import seeme.commons.message.IMessage;
import seeme.commons.model.event.ModelEvent;
import seeme.controller.message.SetPositionsMessage;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeFXAction;
import seeme.gui.SeeMeFrame;
import seeme.gui.SeeMeModel;
import seeme.gui.TextStyleSelector;
import seeme.gui.event.FocusTracer;
import seeme.gui.event.IEventCenter;
import seeme.gui.javafxcomponents.SeeMeButton;
import seeme.gui.javafxcomponents.SeeMePopOver;
import seeme.gui.ribbon.RibbonGroup;
import seeme.gui.ribbon.RibbonTab;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.IModifier;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;

import tordalor.quickformat.message.ChangeTextContainerFormatMessage;

public class QuickFormatManager {

  private static final Logger LOGGER = Logger.getLogger( QuickFormatManager.class );

  public static final String ACTIONNAME_BOLD = "action.Bold";
  public static final String ACTIONNAME_UNDERLINE = "action.Underline";
  public static final String ACTIONNAME_ITALIC = "action.Italic";
  public static final String ACTIONNAME_COLOR = "action.Color";
  public static final String ACTIONNAME_PLUS = "action.Plus";
  public static final String ACTIONNAME_MINUS = "action.Minus";
  public static final String ACTIONNAME_ALIGN_LEFT = "action.Text.Left";
  public static final String ACTIONNAME_ALIGN_CENTER = "action.Text.Center";
  public static final String ACTIONNAME_ALIGN_RIGHT = "action.Text.Right";
  public static final String ACTIONNAME_ALIGN_LEFT_TO_ELEMENT = "action.Text.Left.To.Element";
  public static final String ACTIONNAME_ALIGN_CENTER_TO_ELEMENT = "action.Text.Center.To.Element";
  public static final String ACTIONNAME_ALIGN_RIGHT_TO_ELEMENT = "action.Text.Right.To.Element";
  public static final String ACTIONNAME_SETSIZE = "action.Size";
  /**
   * Used both as the button size for every ribbon button and as the colour picker's swatch width
   * and height.
   */
  public static final int buttonSize = 20;

  /**
   * Stays null when init finds no event center, which is why shutdown checks it before removing or
   * releasing it.
   */
  private FocusTracer itsFocusTracer;

  private ColorPicker colorPicker;
  private RibbonGroup ribbonGroup;

  @Resource( name = "seeMeFrame" )
  private SeeMeFrame seeMeFrame;

  /**
   * These controls are assigned in addRibbonButtons and dereferenced inside the runLater blocks of
   * updateToolbarButtons and in execute, so addRibbonButtons must run first.
   */
  Button fontStyle;
  SeeMeButton autosize, font_plus, font_minus, font_bold, font_italic, align_left, align_right, align_center;
  ComboBox font_size;

  SeeMePopOver toolbox;
  HBox toolboxGroup;


  public void init() {
    // One class serves every action: execute compares the NAME value with the ACTIONNAME
    // constants, so each registration below only needs a fresh instance.
    class LocalAction extends SeeMeFXAction {
      @Override
      public void performAction() {
        execute( (String) getValue( "NAME" ) );
      }
    }

    // The actions must be registered before addRibbonButtons, which reads the colour action's
    // tooltip and creates buttons for these names.
    SeeMeActions.createFXAction( ACTIONNAME_BOLD, QuickFormat.class, new LocalAction() );
    SeeMeActions.createFXAction( ACTIONNAME_ITALIC, QuickFormat.class, new LocalAction() );
    SeeMeActions.createFXAction( ACTIONNAME_ALIGN_LEFT, QuickFormat.class, new LocalAction() );
    SeeMeActions.createFXAction( ACTIONNAME_ALIGN_CENTER, QuickFormat.class, new LocalAction() );
    SeeMeActions.createFXAction( ACTIONNAME_ALIGN_RIGHT, QuickFormat.class, new LocalAction() );
    SeeMeActions.createFXAction( ACTIONNAME_COLOR, QuickFormat.class, new LocalAction() );
    SeeMeActions.createFXAction( ACTIONNAME_PLUS, QuickFormat.class,  new LocalAction() );
    SeeMeActions.createFXAction( ACTIONNAME_MINUS, QuickFormat.class, new LocalAction() );

    // Order matters: the buttons must exist before updateToolbarButtons posts work that sets their
    // state.
    addRibbonButtons( SeeMeFrame.getRibbonTab( "ribbon.format" ) );
    updateToolbarButtons();

    IEventCenter eventCenter = SeeMeContextFactory.getContext().getEventCenter();

    // Without an event center no listener is added, so the controls refresh only when execute
    // finishes.
    if ( eventCenter != null ) {
      itsFocusTracer = new FocusTracer( new QuickFormatUIAdjustments_on_ModelChanges() );
      eventCenter.addModelFocusListener( itsFocusTracer );
    }


  }

  public void shutdown() {
    IEventCenter eventCenter = SeeMeContextFactory.getContext().getEventCenter();
    if ( eventCenter != null && itsFocusTracer != null ) {
      eventCenter.removeModelFocusListener( itsFocusTracer );
    }
    // Skipped when no event center was found at init, in which case itsFocusTracer is null.
    if ( itsFocusTracer != null ) {
      itsFocusTracer.release();
    }
    // Takes the ribbon group off the format tab and unregisters the actions by name.
    removeToolbarButtons( SeeMeFrame.getRibbonTab( "ribbon.format" ) );
  }



  private void addRibbonButtons( RibbonTab ribbonTab ) {
    colorPicker = new ColorPicker( Color.BLACK  );
    colorPicker.getStylesheets().add( SeeMeFrame.getRibbon().getUserAgentStylesheet() );
    colorPicker.getStyleClass().add( "button" );
    // Reads the ".Tip" value of the colour action registered in init.
    colorPicker.setTooltip( new Tooltip( (String) SeeMeActions.getSeeMeFXAction( ACTIONNAME_COLOR ).getValue( ".Tip" )) );
    // With buttonSize 20 this yields "-fx-color-rect-width: 20; -fx-color-rect-height: 20;".
    colorPicker.setStyle( "-fx-color-rect-width: " + Integer.toString( buttonSize ) +
                         "; -fx-color-rect-height: " + Integer.toString(buttonSize) + ";" );
    // Choosing a colour runs the colour action directly, without a button.
    colorPicker.setOnAction( action -> execute( ACTIONNAME_COLOR ) );

    font_size = new ComboBox(TextStyleSelector.FONT_SIZES_FX);
    if ( SeeMeFrame.getRibbon().getUserAgentStylesheet() != null ) {
      font_size.getStylesheets().add( SeeMeFrame.getRibbon().getUserAgentStylesheet() );
    }
    // The value is set before the handler is attached, so this starting size of 18 does not call
    // execute.
    font_size.setValue( 18 );
    font_size.setOnAction( action -> execute( ACTIONNAME_SETSIZE ) );


    ribbonGroup = new RibbonGroup();

    // The autosize button uses an action name that is not among the constants registered in init.
    autosize = SeeMeActions.addFXButton( "action.Autosize", (double) buttonSize);
    font_bold = SeeMeActions.addFXButton( ACTIONNAME_BOLD, (double) buttonSize );
    font_italic = SeeMeActions.addFXButton(ACTIONNAME_ITALIC, (double) buttonSize);
    align_left = SeeMeActions.addFXButton(ACTIONNAME_ALIGN_LEFT, (double) buttonSize);
    align_center = SeeMeActions.addFXButton(ACTIONNAME_ALIGN_CENTER, (double) buttonSize);
    align_right = SeeMeActions.addFXButton(ACTIONNAME_ALIGN_RIGHT, (double) buttonSize);
    font_plus = SeeMeActions.addFXButton(ACTIONNAME_PLUS, (double) buttonSize);
    font_plus.setStyle( "BUTTON_SELECTED_COLOR: transparent;" );
    font_minus = SeeMeActions.addFXButton(ACTIONNAME_MINUS, (double) buttonSize);
    font_minus.setStyle( "BUTTON_SELECTED_COLOR: transparent;" );
    updateColorButton();

    ribbonGroup.getNodes().addAll( autosize, font_bold, font_italic, colorPicker,
            align_left, align_center, align_right,
            font_plus, font_minus, font_size );

    // Only the addition to the live tab is posted to the JavaFX thread; the group is fully built
    // before the post.
    Platform.runLater( () -> ribbonTab.getRibbonGroups().add( ribbonGroup ) );
  }

  /**
   * Removes the group directly, not through Platform.runLater.
   */
  public void removeToolbarButtons( RibbonTab ribbonTab ) {
    SeeMeActions.removeFXAction( ACTIONNAME_BOLD );
    SeeMeActions.removeFXAction( ACTIONNAME_ITALIC );
    SeeMeActions.removeFXAction( ACTIONNAME_UNDERLINE );
    SeeMeActions.removeFXAction( ACTIONNAME_PLUS );
    SeeMeActions.removeFXAction( ACTIONNAME_MINUS );

    SeeMeActions.removeFXAction( ACTIONNAME_ALIGN_LEFT );
    SeeMeActions.removeFXAction( ACTIONNAME_ALIGN_CENTER );
    SeeMeActions.removeFXAction( ACTIONNAME_ALIGN_RIGHT );

    ribbonTab.getRibbonGroups().remove( ribbonGroup );

  }

  /**
   * Shows the format of the selected text containers and enables the controls only when there is
   * at least one. With several selected, each container posts its own updates in turn, so the one
   * the HashSet yields last decides what the buttons show; a bold and a plain container may show
   * either state.
   */
  private void updateToolbarButtons() {
    Model model;
    try {
      if (getCurrentModel() != null)
        model = getCurrentModel().getModel();
      else
        model = null;
    } catch (NullPointerException e) {
      // A NullPointerException anywhere in the context chain leaves the controls as they were.
      return;
    }

    Collection<Element> c;
    // No model gives an empty collection, so every control is disabled below.
    if ( model == null )
      c = new ArrayList<>();
    else
      c = model.getAllSelectedElements();

    Collection<TextContainer> c2 = getDerivedTextContainers( c );
    boolean enable = !c2.isEmpty();

    SortedSet<Integer> size = new TreeSet<>();

    if ( enable ) {
      for ( TextContainer tc : c2 ) {
        // the controls are JavaFX nodes, so they are set on the FX thread, like the size below
        Platform.runLater( ()-> {
        // The style is tested as an AWT bit mask where BOLD is 1 and ITALIC is 2, so a style of 3
        // selects both buttons.
        if ( (tc.getFontStyle() & Font.BOLD) > 0 )
          font_bold.setSelected( true );
        else
          font_bold.setSelected( false );
        if ( (tc.getFontStyle() & Font.ITALIC) > 0 )
          font_italic.setSelected( true );
        else
          font_italic.setSelected( false );

        // alignment: 0 = left, 1 = center, 2 = right
        int alignment = tc.getFontAlignment();
        if ( alignment == 0 ) {
          align_left.setSelected( true );
          align_center.setSelected( false );
          align_right.setSelected( false );
        } else if ( alignment == 1 ) {
          align_center.setSelected( true );
          align_left.setSelected( false );
          align_right.setSelected( false );
        } else if ( alignment == 2 ) {
          align_right.setSelected( true );
          align_center.setSelected( false );
          align_left.setSelected( false );
        } else {
          // An unknown value only logs an error and leaves the three alignment buttons as they
          // were.
          LOGGER.error( "Unbekanntes Alignment: " + tc.getFontAlignment() );

        }
        
        // The autosize toggle mirrors the parent element's presentation, not the text container
        // itself.
        autosize.setSelected( tc.getParent().getPresentation().isAutosizeActive() );
        } );

        size.add(tc.getFontSize());
        Platform.runLater( ()-> {
          // The handler is off while the value is set, so showing the selection's size does not
          // call execute and send a size message back; it is attached again right after.
          font_size.setOnAction( null );
          font_size.setValue(tc.getFontSize());
          font_size.setOnAction( action -> execute( ACTIONNAME_SETSIZE ) );
          font_size.getStylesheets().clear();
          font_size.getStylesheets().add( SeeMeFrame.getRibbon().getUserAgentStylesheet() );
        } );

        // Model colours are AWT colours and are converted for the picker.
        Platform.runLater( ()-> colorPicker.setValue( QuickFormatManager.toFXColor(tc.getTextColor()) ) );
      }
    }

    // Posted after all per-container updates; runLater runs tasks in submission order, so the
    // enable state is applied last.
    Platform.runLater( ()-> {
    autosize.setDisable( !enable );
    font_bold.setDisable( !enable );
    font_italic.setDisable( !enable );
    colorPicker.setDisable( !enable );
    align_left.setDisable( !enable );
    align_center.setDisable( !enable );
    align_right.setDisable( !enable );
    font_plus.setDisable( !enable );
    font_minus.setDisable( !enable );
    font_size.setDisable( !enable );
    } );

  }

  protected SeeMeModel getCurrentModel() {
    return SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel();
  }

  /**
   * Maps selected elements to the text containers they show: text and cardinality containers are
   * taken as they are, basic elements and entities on relations give their name's display when
   * they have a name, modifiers give their condition's display when they have a condition, and a
   * mousehole gives only its first text container child. Other elements add nothing. The set drops
   * duplicates, e.g. a name display selected together with its own element.
   */
  private Set<TextContainer> getDerivedTextContainers( Collection<Element> c ) {
    Set<TextContainer> c2 = new HashSet<>();

    for ( Element e : c ) {
      if ( ElementTypes.isTextContainer( e ) ) {
        c2.add( (TextContainer) e );
      } else if ( ElementTypes.isCardinalityContainerOfElement( e ) ) {
        c2.add( (TextContainer) e );
      } else if ( ElementTypes.isCardinalityContainerOfRelation( e ) ) {
        c2.add( (TextContainer) e );
      } else if ( ElementTypes.isBasicElement( e ) || ElementTypes.isEntityOnRelation( e ) ) {
        if ( e.hasName() ) c2.add( e.getName().getDisplay() );
      } else if ( ElementTypes.isModifier( e ) ) {
        if ( ( (IModifier) e ).hasCondition() ) {
          c2.add( ( (IModifier) e ).getCondition().getDisplay() );
        }
      } else if ( ElementTypes.isMousehole( e ) ) {
        for ( Element child : e.getAllChilds() ) {
          if ( ElementTypes.isTextContainer( child ) ) {
            c2.add( (TextContainer) child );
            break;
          }
        }
      }
    }

    return c2;
  }

  private class QuickFormatUIAdjustments_on_ModelChanges implements FocusTracer.TracingModelChangeListener {
    public void modelChanged( ModelEvent me ) {
      // Each model change re-reads the selection rather than the event's contents.
      updateToolbarButtons();
    }
  }

  /**
   * Builds one message for the named action from the current selection, processes it, records an
   * undo step and refreshes the controls. An empty selection or an unknown name sends nothing but
   * still refreshes.
   */
  private void execute(String actionName) {
    LOGGER.debug( "execute" );

    Collection<Element> c = getCurrentModel().getModel().getAllSelectedElements();
    Object o;
    Collection<TextContainer> lastSelection = getDerivedTextContainers( c );

    if (lastSelection.isEmpty()) {
      o = null;
    }
    else if ( ACTIONNAME_COLOR.equals( actionName )) {
      o = new ChangeTextContainerFormatMessage( lastSelection, 16,
                                                -1, -1, QuickFormatManager.toAWTColor( colorPicker.getValue() ) );
    } else if ( ACTIONNAME_BOLD.equals( actionName )) {
      // The first code is sent when at least one container lacks bold, the second only when all
      // have it; one bold and one plain container give hasNot true and so 1.
      boolean hasNot = false;
      for ( TextContainer tc : lastSelection ) {
        if ( (tc.getFontStyle() & Font.BOLD) == 0 ) hasNot = true;
      }
      o = new ChangeTextContainerFormatMessage( lastSelection, hasNot ? 1 : 2, 0, 0, null );
    } else if ( ACTIONNAME_ITALIC.equals( actionName )) {
      boolean hasNot = false;
      for ( TextContainer tc : lastSelection )
        if ( ( tc.getFontStyle() & Font.ITALIC) == 0 ) hasNot = true;
      o = new ChangeTextContainerFormatMessage( lastSelection, hasNot ? 4 : 8, 0, 0, null );
    } else if ( ACTIONNAME_ALIGN_LEFT.equals( actionName )) {
      // The third argument uses the same 0 = left, 1 = center, 2 = right values that
      // updateToolbarButtons reads back.
      o = new ChangeTextContainerFormatMessage( lastSelection, 32, 0, 0, null );
    } else if ( ACTIONNAME_ALIGN_CENTER.equals( actionName )) {
      o = new ChangeTextContainerFormatMessage( lastSelection, 32, 1, 0, null );
    } else if ( ACTIONNAME_ALIGN_RIGHT.equals( actionName )) {
      o = new ChangeTextContainerFormatMessage( lastSelection, 32, 2, 0, null );
    } else if ( ACTIONNAME_PLUS.equals( actionName )) {
      // The combo box only moves one step to track the change; the actual size follows from the
      // message's step of 1 (its handler is off meanwhile, else it would set its own size).
      o = new ChangeTextContainerFormatMessage( lastSelection, 128, 0, 1, null );
      font_size.setOnAction( null );
      font_size.getSelectionModel().selectNext();
    } else if ( ACTIONNAME_MINUS.equals( actionName )) {
      o = new ChangeTextContainerFormatMessage( lastSelection, 256, 0, 1, null );
      font_size.setOnAction( null );
      font_size.getSelectionModel().selectPrevious();
    } else if ( ACTIONNAME_SETSIZE.equals( actionName )) {
      // The combo box holds the sizes as Integer values.
      int fontSize = (Integer) font_size.getValue();
      o = new ChangeTextContainerFormatMessage( lastSelection, 64, 0, fontSize, null );
    } else if ( ACTIONNAME_ALIGN_LEFT_TO_ELEMENT.equals( actionName )) {
      // The three to-element branches move each text container horizontally inside its parent
      // element and keep its y. Containers without a parent, or whose parent is a CanvasConnector,
      // are skipped. The 5 pixel inset applies only when the parent is more than 5 wider than the
      // text: parent x 100, width 80, text width 40 gives 75 > 40, so x = 105; with a parent width
      // of 30 it stays 100.
      ArrayList<Element> tcs = new ArrayList<>();
      ArrayList<Number> xs = new ArrayList<>();
      ArrayList<Number> ys = new ArrayList<>();
      for ( TextContainer tc : lastSelection ) {
        double w = tc.getVisibleBounds().getWidth();
        if ( tc.hasParent() && !( tc.getParent() instanceof CanvasConnector ) ) {
          tcs.add( tc );
          Element el = tc.getParent();
          int x = (int) ( el.getX() );
          if ( el.getWidth() - 5. > w )
            x += 5;
          xs.add( x );
          ys.add( (int) tc.getY() );
        }
      }
      // The three lists are parallel: index i of xs and ys is the position for element i of tcs.
      o = new SetPositionsMessage( tcs, xs, ys, false );
    } else if ( ACTIONNAME_ALIGN_CENTER_TO_ELEMENT.equals( actionName )) {
      ArrayList<Element> tcs = new ArrayList<>();
      ArrayList<Number> xs = new ArrayList<>();
      ArrayList<Number> ys = new ArrayList<>();
      for ( TextContainer tc : lastSelection ) {
        double w = tc.getVisibleBounds().getWidth();
        if ( tc.hasParent() && !( tc.getParent() instanceof CanvasConnector )) {
          tcs.add( tc );
          Element el = tc.getParent();
          // Centres the text: parent x 100, width 80, text width 40 gives 100 + 40 - 20 = 120.
          xs.add( (int) ( el.getX() + el.getWidth() / 2. - w / 2. ) );
          ys.add( (int) tc.getY() );
        }
      }
      o = new SetPositionsMessage(tcs, xs, ys, false);
    } else if ( ACTIONNAME_ALIGN_RIGHT_TO_ELEMENT.equals( actionName )) {
      ArrayList<Element> tcs = new ArrayList<>();
      ArrayList<Number> xs = new ArrayList<>();
      ArrayList<Number> ys = new ArrayList<>();
      for ( TextContainer tc : lastSelection ) {
        double w = tc.getVisibleBounds().getWidth();
        if ( tc.hasParent() && !( tc.getParent() instanceof CanvasConnector )) {
          tcs.add( tc );
          Element el = tc.getParent();
          // Right edge first: parent x 100, width 80, text width 40 gives 140, then 135 after the
          // inset.
          int x = (int) ( el.getX() + el.getWidth() - w );
          if ( el.getWidth() - 5. > w )
            x -= 5;
          xs.add( x );
          ys.add( (int) tc.getY() );
        }
      }
      o = new SetPositionsMessage(tcs, xs, ys, false);
    } else {
      o = null;
    }
    // Reattached on every path, which undoes the detach done by the plus and minus branches.
    font_size.setOnAction( action -> execute( ACTIONNAME_SETSIZE ) );
    if ( o != null ) {
      getCurrentModel().getModel().getMessageController().process( (IMessage) o );
      // The undo step is created after processing, so it records the model as the message left it.
      SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep( getCurrentModel().getModel() );
    }
    updateToolbarButtons();
  }

  private void updateColorButton() {
    Color c = colorPicker.getValue();
    String rgb = String.format("#%02X%02X%02X", (int)( c.getRed() * 255 ), (int) ( c.getGreen() * 255 ), (int) ( c.getBlue() * 255 ) );
  }

  /**
   * JavaFX components are doubles from 0 to 1, which AWT's float constructor takes directly;
   * opacity becomes alpha.
   */
  private static java.awt.Color toAWTColor(javafx.scene.paint.Color fxColor) {
    return new java.awt.Color((float)fxColor.getRed(), (float)fxColor.getGreen(),
            (float)fxColor.getBlue(),
            (float)fxColor.getOpacity());
  }
  /**
   * AWT components are 0 to 255 and are scaled down, so 128 becomes about 0.502 and alpha 255
   * becomes 1.0.
   */
  public static Color toFXColor(java.awt.Color awtColor) {
    return new Color( (double) awtColor.getRed()/255,
            (double) awtColor.getGreen() /255 ,
            (double) awtColor.getBlue()/255 ,
            (double) awtColor.getAlpha()/255 );
  }



}
