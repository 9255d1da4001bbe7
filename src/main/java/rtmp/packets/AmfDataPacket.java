/*
 * Packet body held as an ordered list of values. addValue and addString append to it, readValues
 * decodes values from a stream until the running byte count reaches a.d(), and writeValues writes
 * the values back out in order.
 */
package rtmp.packets;

import Y1.c_2;
import Y1.d_2;
import Y1.i_2;

import com.github.faucamp.simplertmp.packets.RtmpHeader;
import com.github.faucamp.simplertmp.packets.f_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AmfDataPacket extends f_2 {
    public List values;

    public AmfDataPacket(RtmpHeader rtmpHeader) {
        super(rtmpHeader);
    }

    public void addValue(c_2 amfData) {
        // A null argument is replaced by a new Y1.f_2, so the list never contains null.
        if (amfData == null) {
            amfData = new Y1.f_2();
        }
        // The list is created on the first add, so getValues returns null until a value has been
        // added.
        if (this.values == null) {
            this.values = new ArrayList();
        }
        this.values.add(amfData);
    }

    public void addString(String value) {
        addValue(new i_2(value));
    }

    public List getValues() {
        return this.values;
    }

    public void readValues(InputStream inputStream, int bytesRead) throws IOException {
        // Because this is a do-while, at least one value is read even when bytesRead already
        // reaches a.d(); the count starts from the caller's value and grows by each value's
        // getSize().
        do {
            c_2 amfDataRead = d_2.a(inputStream);
            addValue(amfDataRead);
            bytesRead += amfDataRead.getSize();
        } while (bytesRead < a.d());
    }

    public void writeValues(OutputStream outputStream) throws IOException {
        List list = this.values;
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ((c_2) it.next()).writeTo(outputStream);
            }
            return;
        }
        // When no list exists, Y1.f_2.b writes to the stream in place of any values.
        Y1.f_2.b(outputStream);
    }
}
