/*
 * Inspector panel that shows how many components the AnimationManager's layer holds, with a button
 * that clears them and repaints the main view. The count is first read when the inspector is
 * constructed. After that, a java.util.Timer refreshes it once a second until the inspector panel
 * is gone.
 */
package tordalor.animation;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JLabel;

import plugins.Animation;

import seeme.gui.inspector.AbstractInspector;
import seeme.system.SeeMeContextFactory;

public class AnimationInspector extends AbstractInspector {

  private static final long serialVersionUID = 4047578272441431301L;
  JLabel numberOfLayerComponents = null;
  JButton removeAllLayerComponents = null;
  /**
   * Evaluated at construction, so the Animation plug-in must already be available through the
   * plug-in manager.
   */
  int numberOfLayers = Animation.getAnimationInstance().getAnimationManager().getLayer().getAllComponents().size();

  public Timer refreshTimer;

  @Override
  public void initInspector() {
    title = "Inspector Gadget";

    inspectorBody.setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weighty = 1.0;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    numberOfLayerComponents = new JLabel(new Integer(numberOfLayers).toString());
    inspectorBody.add(numberOfLayerComponents, constraints);

    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.weighty = 1.0;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    removeAllLayerComponents = new JButton("removeAllLayerComponents");
    // Clearing goes through the shared manager, so the label shows the new count at the next timer
    // tick, not at once.
    removeAllLayerComponents.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        Animation.getAnimationInstance().getAnimationManager().cleanupLayerComponents();
        SeeMeContextFactory.getContext().getMainView().repaint();
      }
    });
    inspectorBody.add(removeAllLayerComponents, constraints);

    refreshTimer = new Timer();
    // Runs first after 1000 ms and then every 1000 ms. count runs before the null check, so one
    // last refresh happens after the panel is gone.
    refreshTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        count();
        if (AnimationInspector.this.getInspectorPanel() == null) {
          refreshTimer.cancel();
        }
      }
    }, 1000, 1000);
  }

  private void count() {
    numberOfLayers = Animation.getAnimationInstance().getAnimationManager().getLayer().getAllComponents().size();
    numberOfLayerComponents.setText(new Integer(numberOfLayers).toString());
  }

}
