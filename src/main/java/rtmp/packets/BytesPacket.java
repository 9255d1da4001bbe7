/*
 * Packet whose body is a raw byte array. c() reads a.d() bytes into a new array, a() returns that
 * array, and d() returns the length recorded by setPayload.
 */
package rtmp.packets;

import com.github.faucamp.simplertmp.packets.RtmpHeader;
import com.github.faucamp.simplertmp.packets.f_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class BytesPacket extends f_2 {
    public byte[] payload;
    public int payloadLength;

    public BytesPacket(RtmpHeader rtmpHeader) {
        super(rtmpHeader);
    }

    @Override
    public byte[] a() {
        return this.payload;
    }

    @Override
    public void c(InputStream inputStream) throws IOException {
        // A fresh array of a.d() bytes replaces any earlier payload and is passed along with the
        // stream to X1.c_2.d.
        byte[] buffer = new byte[a.d()];
        this.payload = buffer;
        X1.c_2.d(inputStream, buffer);
    }

    @Override
    public int d() {
        return this.payloadLength;
    }

    @Override
    public void e(OutputStream outputStream) {
    }

    /**
     * Keeps the caller's array itself rather than a copy, so later changes to that array show up
     * in a().
     */
    public void setPayload(byte[] payload, int payloadLength) {
        this.payload = payload;
        this.payloadLength = payloadLength;
    }
}
