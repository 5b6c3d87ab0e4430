/*
 * Builds the canvas components that show meta comments next to comment elements. detailedRefresh
 * clears the layer and picks each comment that carries the SeeMe-Web_CommentExtension extension.
 * It adds a parent component for that comment, then parses every extension value as JSON. Entries
 * without a metaId become a name tag and set the element's creator; the rest become comment boxes
 * stacked below the element in alternating greens. Helpers unescape the message and turn its line
 * count into a box height, and removeNameTags clears the name-tag flag on text containers.
 */
package tordalor.commentextension;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.TextContainer;
import seeme.model.structure.extensible.ElementExtension;
import seeme.model.structure.extensible.Extensible;
import seeme.system.SeeMeContextFactory;

import tordalor.commentextension.visualcomponent.CommentExtensionComments;
import tordalor.commentextension.visualcomponent.CommentExtensionNameTag;
import tordalor.commentextension.visualcomponent.CommentExtensionParentComponent;
import tordalor.commentextension.visualcomponent.CommentExtensionVisualComponent;

public class VisualManager
{
    /**
     * Height of one line unit of a comment box; both box height and the stacking step are lines
     * times this value.
     */
    private static final int HEIGHT = 22;

    /**
     * Printed and visible from the start; its visibility is what CommentExtensionVisualsManager
     * toggles.
     */
    private CanvasLayer<LayerComponent> visualLayer;

    private CommentExtensionVisualsManager cevm;
    /**
     * Replaced on each detailedRefresh and holds only the components added in that pass.
     */
    private List<CommentExtensionVisualComponent> componentList;

    public VisualManager(String name, CommentExtensionVisualsManager cevm)
    {
        super();
        this.visualLayer = new CanvasLayer<LayerComponent>();
        this.visualLayer.setPrinted(true);
        this.visualLayer.setVisible(true);
        this.visualLayer.setName(name);

        this.cevm = cevm;
    }

    public CommentExtensionVisualsManager getCevm()
    {
        return this.cevm;
    }

    public CanvasLayer<LayerComponent> getVisualLayer()
    {
        return this.visualLayer;
    }


    public void detailedRefresh(boolean commentExtensionActive){
        //green color
        Color lightgreen = new Color(190,255,219);
        Color darkgreen = new Color(0, 204, 0);

        //Vorhandene Komponenten entfernen
        this.componentList = new ArrayList<>();
        // Removing the old components first keeps repeated refreshes from piling up duplicates.
        this.visualLayer.removeLayerComponents(CommentExtensionVisualComponent.class, false);



        //Extracting all elements that have the CE metakommentar
            List<Element> elements = SeeMeContextFactory.getContext().getController().getModel().getAllElements();

            List<Element> ceElements = new ArrayList<>();

            for(Element element:elements){
                // An element counts only if it is a comment, has an extensible component and holds
                // the extension key.
                if(ElementTypes.isComment(element)){//Is it a Comment?
                    if(element.getExtensibleComponent()!=null){//Has a Comment extensible comp?
                        Extensible eC = element.getExtensibleComponent();
                        if(eC.containsExtension("SeeMe-Web_CommentExtension"))
                            ceElements.add(element);
                    }
                }
            }

            /****************************************PARSING THE METAKOMMENTARE**********/

            // Only the comments in ceElements are processed; each has this extension.
            for(Element e:ceElements){
                ElementExtension ee = e.getExtensibleComponent().getPersistentElementExtension("SeeMe-Web_CommentExtension");
                Set<String> set= ee.getKeys();


                CommentExtensionVisualComponent nc= new CommentExtensionParentComponent(e);
                this.visualLayer.addLayerComponent(nc);
                this.componentList.add(nc);
                nc.checkBounds();

                //Place children components under parent element
                boolean green = false;
                // Children start at the element's lower-left corner. For example, an element at y
                // 100 with height 40 puts its first box at 140, and a box of 3 lines moves the
                // next one to 206.
                double tempX=e.getX();
                double tempY=e.getY() +e.getHeight();

                JSONParser jp = new JSONParser();
                // The set's iteration order fixes both the stacking order and the colour
                // alternation.
                for(String key:set){
                    String value = ee.getValue(key);

                    // A value that does not parse, or is not a JSON object, throws and is printed.
                    // That key is skipped with tempY and the colour unchanged, so the next box
                    // takes its place.
                    try {
                        //using json
                        JSONObject jsonString= (JSONObject) jp.parse(value);

                        String creator = (String) jsonString.get("creator");
                        // Name tags do not advance tempY or the colour, so they take no room in
                        // the stack.
                        if(jsonString.get("metaId")==null)
                        {//Checks if metakommentar is a NameTag.


                            CommentExtensionVisualComponent newComponent = new CommentExtensionNameTag(e,key,creator);
                            this.visualLayer.addLayerComponent(newComponent);
                            this.componentList.add(newComponent);
                            newComponent.checkBounds();

                            //Stores the creator in the Text Container.
                            if(e instanceof TextContainer){
                                TextContainer tc = (TextContainer)e;
                                // The creator is written onto the element itself, not only onto
                                // the layer component.
                                tc.setCreator(creator);
                            }
                            continue;
                        }

                        // A missing body gives null, which makes getCleanmsg throw; the catch then
                        // skips this key.
                        String msg =(String) jsonString.get("body");

                        String [] nameAndMsg = new String[2];
                        // The component gets the raw body; the unescaped copy is only used to
                        // count lines.
                        nameAndMsg[0]=creator;
                        nameAndMsg[1]=msg;

                        String cleanmsg=getCleanmsg(msg);
                        int lines = countLines(cleanmsg);
                        // A one-line message counts as 2 lines here, so its box is 44 high.
                        Rectangle bounds= new Rectangle((int)tempX, (int)tempY, 2,(lines)*HEIGHT);

                        //Alternating colors
                        Color temp = null;
                        // The first box is dark green, the second light green, and so on.
                        if(green){
                            temp=lightgreen;
                            green=!green;
                        }
                        else{
                            temp = darkgreen;
                            green=!green;
                        }

                        CommentExtensionVisualComponent newComponent = new CommentExtensionComments(e,key,nameAndMsg,bounds ,temp);
                        this.visualLayer.addLayerComponent(newComponent);
                        this.componentList.add(newComponent);
                        newComponent.checkBounds();

                        tempY+=(lines)*HEIGHT;

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
    }





    //*************HELPER METHODS**************//

    private String extractName(String value){

        // Splits on the quote-colon-quote separator, keeps the last piece and drops its final two
        // characters. For example, {"a":"b"} gives the pieces {"a and b"}, so the result is b. An
        // empty value leaves name null.
        String pattern ="\":\"";
        Scanner sc = new Scanner(value);
        sc.useDelimiter(pattern);

        String name = null;
        while(sc.hasNext())
            name = sc.next();
        sc.close();
        //cut "}
        name = name.substring(0,name.length()-2);
        return name;
    }

    /**
     * Maps newline-separated tokens to a height in lines. One token gives 2, up to 6 stay as they
     * are, and larger counts shrink: 7 gives 6, 10 gives 8, 13 gives 10, 18 gives 14, 25 gives 19.
     * An empty message gives 0.
     */
    private int countLines(String cleanmsg){
        Scanner sc = new Scanner(cleanmsg);
        sc.useDelimiter("\\n");

        int i = 0;
        while(sc.hasNext()) {
            sc.next();
            i++;
        }
        sc.close();

        if(i==1)
            return 2;

        if(i>20)
            return i-6;
        if(i>15)
            return i-4;
        if(i>11)
            return i-3;
        if(i>8)
            return i-2;
        if(i>6)
            return i-1;
        else
            return i;
    }


    /**
     * For example, the characters a, backslash, n, b become a, newline, b. A lone trailing
     * backslash or any other escape is copied unchanged.
     */
    public String getCleanmsg(String msg){//Replaces escaped \n and \" sequences in the message.

        StringBuilder sb = new StringBuilder();
        for(int i =0; i< msg.length();i++){
            if(msg.charAt(i)=='\\' && i+1 < msg.length() && msg.charAt(i+1)=='n'){
                sb.append("\n");
                i++;
            }
            else if(msg.charAt(i)=='\\' && i+1 < msg.length() && msg.charAt(i+1)=='\"'){
                sb.append("\"");
                i++;
            }
            else
                sb.append(msg.charAt(i));
        }
        return sb.toString();//contains \n instead of \\n.
    }


    /**
     * arr[0] is the last separator-split piece without its final two characters. arr[1] is the
     * second piece without its final nine characters, or empty when there is only one piece.
     */
    public String[] extractMessageAndName(String value){

        String[] arr = new String[2];
        String pattern ="\":\"";
        String msg = null;
        Scanner sc = new Scanner(value);
        sc.useDelimiter(pattern);

        int msgCounter =0;
        String temp = null;
        while(sc.hasNext()) {
            temp = sc.next();
            if(msgCounter==1){
                msg = temp;
            }
            msgCounter++;
        }
        sc.close();
        //cut "}
        arr[0] = temp.substring(0,temp.length()-2);

        if(msg!=null) {
            msg = msg.substring(0, msg.length() - 9);
            arr[1]=msg;
        }
        else
            arr[1]="";
        return arr;
    }

    /**
     * Only resets the name-tag flag on each text container; the layer components stay until the
     * next detailedRefresh.
     */
    public void removeNameTags(boolean commentExtensionActive){

        List<Element> elements = SeeMeContextFactory.getContext().getController().getModel().getAllElements();
        for(Element element: elements)
        {
            if(element instanceof TextContainer){
                TextContainer tc = (TextContainer)element;
                tc.setHasNameTag(false);
            }
        }
    }
}
