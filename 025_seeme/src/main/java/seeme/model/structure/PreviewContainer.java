package seeme.model.structure;

import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricPreview;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.presentable.PresentationOfCommentContainer;
import seeme.model.structure.utils.builder.DefaultCommentBuilder;
import seeme.model.structure.utils.builder.IElementBuilder;

/**
 * A comment-like container (type PREVIEWCONTAINER) that shows the image a link points to. Its
 * specification has the key "PREVIEW"; the image is drawn scaled by the zoom factor of its
 * presentation.
 */
public class PreviewContainer extends CommentContainer {
    private static final long serialVersionUID = 2209566473418287934L;

    /** Location of the image, the key of the model context's image cache. */
    private String imageUrl;

    protected PreviewContainer(Element parent, Specifing spec, String imageUrl) {
        // While the super constructor runs, imageUrl is still null.
        super(parent, spec);
        this.imageUrl = imageUrl;
        // This replaces the type set by the comment constructor.
        setType("PREVIEWCONTAINER");
        setContainerType("PREVIEW");
        ((GeometricPreview) getGeometricComponent()).initMenu();
    }

    /**
     * Creates a preview of the image in the parent with its upper left corner at (x, y).
     *
     * @param parent the element the previewed link belongs to
     * @param spec the specification of the preview, key "PREVIEW"
     * @param imageUrl the location of the image
     * @return the new preview
     */
    public static PreviewContainer createPreviewContainer(Element parent, double x, double y, Specifing spec,
            String imageUrl) {
        PreviewContainer pc = new PreviewContainer(parent, spec, imageUrl);
        pc.setPosition(x, y);
        return pc;
    }

    @Override
    public IElementBuilder getBuilder() {
        // Overridden so that rebuilt or copied previews get the preview geometry and presentation,
        // not the comment ones.
        return PreviewBuilder.INSTANCE;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public PresentationOfPreviewContainer getPresentation() {
        // The cast holds only while the builder creates a PresentationOfPreviewContainer.
        return (PresentationOfPreviewContainer) super.getPresentation();
    }

    /**
     * Builds previews like comments, with the preview's geometry and presentation.
     */
    static class PreviewBuilder extends DefaultCommentBuilder {
        /**
         * One shared instance; the builder keeps no state of its own.
         */
        static final PreviewBuilder INSTANCE = new PreviewBuilder();

        @Override
        public Geometric createGeometric(Element aElement) {
            return new GeometricPreview(aElement);
        }

        @Override
        public Presentation createPresentation(Element aElement) {
            return new PresentationOfPreviewContainer(aElement);
        }
    }

    /**
     * The presentation of a preview: a comment presentation with the zoom factor of the image.
     */
    public static class PresentationOfPreviewContainer extends PresentationOfCommentContainer {
        private static final long serialVersionUID = -5245105062954771526L;

        /** Scale of the image, 1 for its own size. */
        private double zoomfactor = 1.0;

        PresentationOfPreviewContainer(Element element) {
            super(element);
        }

        public double getZoomfactor() {
            return zoomfactor;
        }

        /**
         * The value is not checked; zero or negative factors are stored as given.
         */
        public void setZoomfactor(double zoomfactor) {
            this.zoomfactor = zoomfactor;
        }
    }
}
