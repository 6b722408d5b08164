/*
 * Abstract holder pairing a byte array with a separately stored length field.
 */
package app.taxi.other;

abstract class ByteBlock {

    ByteBlock() {
    }

    public int length;
    public byte[] data;
}
