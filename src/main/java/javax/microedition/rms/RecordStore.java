package javax.microedition.rms;

import android.util.AtomicFile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.microedition.midlet.MIDlet;

/**
 * A MIDP record store kept as one file in the app's private files directory, written on every
 * change, so records survive a restart. Record ids are 1-based and sequential. Opening a store
 * that is already open returns the same instance.
 */
public class RecordStore {

    /**
     * Guarded by RecordStore.class: the static synchronized method takes that lock, and
     * closeRecordStore() takes it explicitly.
     */
    private static final HashMap<String, RecordStore> open = new HashMap<>();

    private final String name;
    private final AtomicFile file;
    private final ArrayList<byte[]> records = new ArrayList<>();

    private RecordStore(String name, AtomicFile file) {
        this.name = name;
        this.file = file;
    }

    public static synchronized RecordStore openRecordStore(String name, boolean create) throws RecordStoreException {
        RecordStore rs = open.get(name);
        if (rs != null) {
            return rs;
        }
        File dir = MIDlet.instance.getContext().getFilesDir();
        // For example, the store "save" is the file save.rms.
        rs = new RecordStore(name, new AtomicFile(new File(dir, name + ".rms")));
        try {
            // AtomicFile.openRead() throws FileNotFoundException when the store was never written.
            // Any other I/O error fails the open, even with create set.
            rs.load();
        } catch (FileNotFoundException e) {
            if (!create) {
                throw new RecordStoreException("record store not found: " + name);
            }
            // A new store is written at once, holding a record count of 0.
            rs.save();
        } catch (IOException e) {
            throw new RecordStoreException("cannot read record store " + name, e);
        }
        // A store is registered only after it has been read or created.
        open.put(name, rs);
        return rs;
    }

    public String getName() {
        return name;
    }

    public synchronized int getNumRecords() {
        return records.size();
    }

    /** Returns the new record's id. */
    public synchronized int addRecord(byte[] data, int off, int len) throws RecordStoreException {
        // Copied, so later changes to the caller's array do not reach the record. The new id is
        // the new size: the first record gets 1.
        records.add(Arrays.copyOfRange(data, off, off + len));
        save();
        return records.size();
    }

    public synchronized void setRecord(int id, byte[] data, int off, int len) throws RecordStoreException {
        checkId(id);
        // Id 1 is index 0.
        records.set(id - 1, Arrays.copyOfRange(data, off, off + len));
        save();
    }

    /** Returns a copy of the record. */
    public synchronized byte[] getRecord(int id) throws RecordStoreException {
        checkId(id);
        // A copy, so callers cannot change the stored record.
        return records.get(id - 1).clone();
    }

    /** The records are already saved; the next open reads them again from the file. */
    public void closeRecordStore() {
        // Takes the class lock because open is shared by all stores. The instance lock does not
        // guard it.
        synchronized (RecordStore.class) {
            open.remove(name);
        }
    }

    private void checkId(int id) throws RecordStoreException {
        // Valid ids are 1..size, so 0 and negative ids are rejected.
        if (id < 1 || id > records.size()) {
            throw new RecordStoreException("invalid record id " + id + " in " + name);
        }
    }

    /** File format: record count, then each record as length and bytes. */
    private void load() throws IOException {
        try (DataInputStream in = new DataInputStream(file.openRead())) {
            // The count and the lengths are big-endian ints, as DataOutputStream writes them in
            // save().
            int n = in.readInt();
            for (int i = 0; i < n; i++) {
                byte[] r = new byte[in.readInt()];
                in.readFully(r);
                records.add(r);
            }
        }
    }

    private void save() throws RecordStoreException {
        FileOutputStream fos = null;
        try {
            // AtomicFile replaces the old file only in finishWrite(), so a failed write leaves the
            // previous contents readable.
            fos = file.startWrite();
            DataOutputStream out = new DataOutputStream(fos);
            out.writeInt(records.size());
            for (byte[] r : records) {
                out.writeInt(r.length);
                out.write(r);
            }
            out.flush();
            file.finishWrite(fos);
        } catch (IOException e) {
            file.failWrite(fos);
            throw new RecordStoreException("cannot write record store " + name, e);
        }
    }
}
