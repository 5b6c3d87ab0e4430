package seeme.gui;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import seeme.system.SeeMeContextFactory;

/**
 * Header of a model tab in the main window: the model name and a button that closes the model.
 */
public class TabComponent extends JPanel {

    private static final long serialVersionUID = 3466785046458718465L;

    private final SeeMeModel seeMeModel;

    /**
     * @param aTabbedPane the tabbed pane the tab belongs to
     * @param aSeeMeModel the model shown by the tab
     */
    public TabComponent(JTabbedPane aTabbedPane, SeeMeModel aSeeMeModel) {
        super(new FlowLayout(FlowLayout.LEFT, 4, 0));
        seeMeModel = aSeeMeModel;
        // Not opaque, so the tab's own background shows behind the name and button.
        setOpaque(false);
        add(new JLabel(aSeeMeModel.getName()));
        // The multiplication sign serves as the close glyph.
        JButton close = new JButton("\u00d7");
        // With no border, fill or focus the button looks like a plain glyph, and clicking it does
        // not take the keyboard focus.
        close.setBorder(BorderFactory.createEmptyBorder());
        close.setContentAreaFilled(false);
        close.setFocusable(false);
        // closing works on the current model, so this tab's model is made current first
        close.addActionListener(event -> {
            // The index is looked up at click time, since closing other tabs shifts it.
            aTabbedPane.setSelectedIndex(aTabbedPane.indexOfTabComponent(this));
            SeeMeContextFactory.getContext().getSeeMeProjectManager().setCurrentSeeMeModel(seeMeModel);
            SeeMeContextFactory.getContext().getSeeMeController().currentAction(SeeMeActions.ACTIONNAME_CLOSE, false);
        });
        add(close);
    }

    /**
     * @return the model shown by the tab.
     */
    public SeeMeModel getSeeMeModel() {
        return seeMeModel;
    }
}
