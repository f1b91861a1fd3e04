/*
 * Loads a table of string arrays, keyed by string, from a named resource or a byte array, then
 * serves lookups by key and index. Both constructors create the Hashtable first and then hand a
 * DataInputStream to load. load reads the whole stream and closes it, so every entry is in memory
 * once construction returns.
 */
package dp.client.util;

import dp.client.arpg.Static;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

public class Bundle {
    public Hashtable hash;

    public Bundle(String res) throws IOException {
        hash = new Hashtable();
        DataInputStream dis = new DataInputStream(Static
                .GetFileInputStream(res));
        load(dis);
    }

    public Bundle(byte[] array) throws IOException {
        hash = new Hashtable();
        load(new DataInputStream(new ByteArrayInputStream(array)));
    }

    /**
     * Format: one signed-byte entry count, then for each entry a UTF key, a signed-byte string
     * count and that many UTF strings; the paired reads in the inner loop still take the strings
     * in order. A later duplicate key replaces the earlier array.
     */
    void load(DataInputStream dis) throws IOException {
        int num = dis.readByte();
        String[] data = null;
        for (int i = 0; i < num; i++) {
            String key = dis.readUTF();
            int dataNum = dis.readByte();
            data = new String[dataNum];
            for (int j = 0; j < dataNum; j++) {
                data[j] = dis.readUTF();
                if (j + 1 < dataNum) {
                    j++;
                    data[j] = dis.readUTF();
                }
            }
            hash.put(key, data);
            data = null;
        }
        data = null;
        dis.close();
    }

    /**
     * The key must be present and index must lie inside its array, since an unknown key gives a
     * null array here.
     */
    public String get(String key, int index) {
        String[] tmp = (String[]) hash.get(key);
        return tmp[index];
    }

    public String[] getArray(String key) {
        return (String[]) hash.get(key);
    }

    public int getLength() {
        return hash.size();
    }
}
