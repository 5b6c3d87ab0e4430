/*
 * JavaFX popover for editing one element's background image: add one from a file, remove it, and
 * set its rotation. The buttons and slider act on itsElement, which setItsElement sets through
 * changeObservedElement. After each button action the element's model is repainted and the
 * controls are enabled or disabled again from ImageProfileUtils.isAffected. The add button hides
 * the popover and shows a Swing JFileChooser, queued on the Swing event thread, with the host
 * frame as parent.
 */
package tordalor.profiles.image;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.layout.VBox;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import plugins.ImageProfileSupport;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.javafxcomponents.SeeMePopOver;
import seeme.model.structure.Element;
import seeme.model.structure.utils.Utils;
import seeme.system.SeeMeContextFactory;

/**
 * Properties-Panel for Image-Info
 */
public class ImageProfilePropsPanel
{
  /** Logging */
  private static final Logger LOGGER = Logger.getLogger(ImageProfilePropsPanel.class);

  /** SVUID */
  private static final long serialVersionUID = -8950919810686500484L;

  /** Identity-String */
  public static final String ID = ImageProfilePropsPanel.class.getName();

  /** Container */
  private VBox content = new VBox();

  /**
   * Created at the end of the constructor; the action lambdas read it only when clicked, so it is
   * set by then.
   */
  private SeeMePopOver smpo;

  /** Remove Button */
  private Button itsRemoveButton = new Button(SeeMeResourceGrabber.getText(ImageProfileSupport.class, "remove"));

  /** Add button */
  private Button itsAddButton = new Button(SeeMeResourceGrabber.getText(ImageProfileSupport.class, "add"));

  /** Slider for rotation */
  private Slider itsRotation = new Slider(-180d, 180d, 0d);

  /** Observed element */
  private Element itsElement;

  /**
   * Der Konstruktor
   */
  public ImageProfilePropsPanel()
  {
    // construct layout
    content.setStyle("WIDTH: "+100d*Utils.getRem()+"px;");
    // The style line above sets the width to 100 times Utils.getRem pixels.
    content.setAlignment(Pos.CENTER);

    // set listeners on buttons / slider
    itsAddButton.setOnAction((event) -> { smpo.hide(); SwingUtilities.invokeLater(()->{
      // Runs on the Swing thread through invokeLater; the dialog is modal to the host frame.
      final JFileChooser fileChooser = new JFileChooser();
      final int show = fileChooser.showOpenDialog(SeeMeContextFactory.getContext().getSeeMeFrame());
      if (show == JFileChooser.APPROVE_OPTION)
      {
        File selectedFile = fileChooser.getSelectedFile();
        try (FileInputStream is = new FileInputStream(selectedFile))
        {
          // Read failures are only logged at warn level, and the activate call below still runs
          // after an approved choice.
          ImageProfileUtils.addImage(itsElement, is);
        }
        catch (IOException e)
        {
          LOGGER.warn(e, e);
        }
        ImageProfileUtils.activate();
      }
    }); itsElement.getModel().repaint(); changeObservedElement(itsElement);});
    itsRemoveButton.setOnAction((event) -> { smpo.hide(); ImageProfileUtils.removeImage(itsElement); itsElement.getModel().repaint(); changeObservedElement(itsElement);});
    // The slider value is cut to whole degrees, and each value change writes the rotation and
    // repaints, so a drag triggers several repaints.
    itsRotation.valueProperty().addListener((observable, oldValue, newValue) -> { ImageProfileUtils.setRotation(itsElement, (int)itsRotation.getValue()); itsElement.getModel().repaint(); });
    
    // add everything to content
    final Label rotation = new Label(SeeMeResourceGrabber.getText(ImageProfileSupport.class, "rotation"));
    // With a major unit of 90 and 10 minor ticks per gap, there are 11 intervals per major unit,
    // so snapping lands on multiples of 90/11 ≈ 8.18 degrees within -180 to 180.
    itsRotation.setMajorTickUnit(90);
    itsRotation.setMinorTickCount(10);
    itsRotation.setShowTickMarks(true);
    itsRotation.setShowTickLabels(true);
    itsRotation.setSnapToTicks(true);
    content.getChildren().addAll(new Node[]{itsAddButton, itsRemoveButton, rotation, itsRotation});
    
    // create popover
    smpo = new SeeMePopOver(content);
    // The popover cannot be detached from its anchor.
    smpo.setDetachable(false);
  }

  /**
   * Always returns true. Add is disabled when the element already has an image; remove and
   * rotation are enabled only in that case.
   */
  protected boolean changeObservedElement(final Element aElement)
  {
    this.itsElement = aElement;
    final boolean affected = ImageProfileUtils.isAffected(aElement);
    itsAddButton.setDisable(affected);
    itsRemoveButton.setDisable(!affected);
    itsRotation.setDisable(!affected);
    return true;
  }

  public Element getItsElement()
  {
    return itsElement;
  }

  public SeeMePopOver getPopOver()
  {
    return smpo;
  }

  /**
   * Refreshes the controls for the new element and returns that same element.
   */
  public Element setItsElement(Element newElement)
  {
    this.itsElement = newElement;
    changeObservedElement(this.itsElement);
    return this.itsElement;
  }
}
