package seeme.io.export;

/**
 * An exporter whose output carries the whole model, so that it can be read back in.
 */
public interface ITransporter extends IExporter {

    /** @return the id of the format on the reading side */
    String getOtherID();
}
