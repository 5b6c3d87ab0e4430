package foreign;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * A serializable class of a package that no model is made of; notes when one is read.
 */
public class Marker implements Serializable {

    private static final long serialVersionUID = 1L;

    public static boolean read;

    private void readObject(ObjectInputStream aIn) throws IOException, ClassNotFoundException {
        aIn.defaultReadObject();
        read = true;
    }
}
