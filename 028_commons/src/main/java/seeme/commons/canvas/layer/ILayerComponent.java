package seeme.commons.canvas.layer;

// TODO Is this intermediate interface really needed? 
public interface ILayerComponent {
}
