/*
 * Brain table controller that also reports an element id.
 */
package tordalor.brainstorming;

public interface IElementBrainTableController extends IBrainTableController{
    String getElementId();
}
