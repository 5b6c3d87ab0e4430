/*
 * Holds the on/off state of the comment display and leaves the drawing to a VisualManager. The
 * constructor adds the layer to the layer manager and cleanup removes it.
 * setCommentExtensionActive changes the flag and the layer's visibility together. refreshVisuals
 * then rebuilds the components if the layer is visible, or clears name-tag flags if it is hidden,
 * and repaints the main view.
 */
package tordalor.commentextension;

import seeme.system.SeeMeContextFactory;

public class CommentExtensionVisualsManager {

    //logic variable
    private boolean xtnsionIsActive;

    private VisualManager commentExtensionManager;


    public CommentExtensionVisualsManager() {

        super();
        // Active by default, like the inspector checkbox, which also starts ticked.
        this.xtnsionIsActive = true;

        this.commentExtensionManager =new VisualManager("CommentExtensionComponent", this);


        //Layer hinzufügen.
        this.showActive();
        // showActive runs first, so the layer's visibility already matches the flag when it is
        // registered.
        SeeMeContextFactory.getContext().getLayerManager().addLayer(this.commentExtensionManager.getVisualLayer());
    }

    public void cleanup()
    {
        SeeMeContextFactory.getContext().getLayerManager().removeLayer(this.commentExtensionManager.getVisualLayer());
    }

    public boolean isCommentExtensionActive(){
        return this.xtnsionIsActive;
    }

    public void setCommentExtensionActive(boolean commentExtensionActive){
        // Besides skipping a needless rebuild and repaint, this makes repeated true calls from
        // initAfterStart and the checkbox harmless.
        if(this.xtnsionIsActive == commentExtensionActive)
            return;//Nichts tun, wenn sich der Zustand nicht ändert.
        this.xtnsionIsActive = commentExtensionActive;
        this.commentExtensionManager.getVisualLayer().setVisible(commentExtensionActive);
        this.refreshVisuals();
    }
    /**
     * Passt die Visualisierung der MetaIds on der panel etc. an, je nach dem ob die Funktion gerade aktiv ist oder nicht.
     */
    public void refreshVisuals(){
        // The choice rests on the layer's visibility, which agrees with the flag because both
        // setters set visibility from it.
        if(this.commentExtensionManager.getVisualLayer().isVisible())
            this.commentExtensionManager.detailedRefresh(true);
        else
            this.commentExtensionManager.removeNameTags(false);
        
        SeeMeContextFactory.getContext().getMainView().repaint();
    }

    /**
     * Versteckt alle Visuals.
     */
    public void hideAll(){
        // Goes through the setter, so the layer is hidden and the visuals are refreshed as well.
        this.setCommentExtensionActive(false);
    }

    public void showActive()
    {
            this.commentExtensionManager.getVisualLayer().setVisible(this.xtnsionIsActive);
    }

    public VisualManager getVisualManager()
    {
        return this.commentExtensionManager;
    }

}
