/*
 * Message that wraps a caller-supplied byte array and returns that same array, uncopied, as its
 * bytes.
 */
package dsic.message;

public class ByteMessage extends AbstractMessage {
    private static final long serialVersionUID = 1L;

    byte[] data = null;

    public ByteMessage(byte[] data) {
        this.data = data;
    }

    @Override
    public byte[] toByteArray() {
        return this.data;
    }
}
