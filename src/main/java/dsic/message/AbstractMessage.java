/*
 * Root type for serializable messages; each subclass supplies its own byte-array form.
 */
package dsic.message;

import java.io.Serializable;

public abstract class AbstractMessage implements Serializable {    
    private static final long serialVersionUID = 1L;

    public AbstractMessage() {
    }

    public abstract byte[] toByteArray();


}
