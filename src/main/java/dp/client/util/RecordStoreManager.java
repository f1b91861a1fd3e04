/*
 * Keeps one static MIDP record store open at a time and wraps opening, seeding, writing and
 * reading its records. An open call closes the previous store when the name differs. Save and read
 * calls act on the current store and do nothing, or return null, if none is open. Exceptions are
 * printed and swallowed, so callers get no error signal.
 */
package dp.client.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

public class RecordStoreManager {
	public static RecordStore rs;

	/**
	 * 只是打开存档
	 * @param recordName
	 */
	public static void OpenRecordStore(String recordName) {
		try {
			// Reopens only when the name changes, closing the previous store first.
			if (rs == null || !rs.getName().equals(recordName)) {
				CloseRescordStore();
				rs = RecordStore.openRecordStore(recordName, true);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * 打开 并进行记录的初始化
	 * @param recordName
	 * @param recordCount
	 * @param data
	 */
	public static void OpenRecordStore(String recordName, int recordCount,
			byte data[][]) {
		try {
			// Seeding happens only when the store is opened here and holds no records; a store
			// that is already open or already has records is left as is.
			if (rs == null || !rs.getName().equals(recordName)) {
				CloseRescordStore();
				rs = RecordStore.openRecordStore(recordName, true);
				if (rs.getNumRecords() == 0) {
					if (data == null) {
						// Without data each record is seeded with one zero byte; with data, the
						// array must hold at least recordCount entries.
						byte placeholder[] = new byte[1];

						for (int i = 0; i < recordCount; i++) {
							rs.addRecord(placeholder, 0, placeholder.length);
						}
					} else {
						for (int i = 0; i < recordCount; i++) {
							rs.addRecord(data[i], 0, data[i].length);
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void CloseRescordStore() {
		if (rs != null) {
			try {
				// rs is cleared only when the close succeeds, so a failed close leaves it set.
				rs.closeRecordStore();
				rs = null;
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	public static void SaveData(byte data[], int recordId) {
		try {
			if (rs != null) {
				// RMS record IDs start at 1; an empty store ignores recordId and appends a new
				// record instead.
				if(rs.getNumRecords() > 0){
					rs.setRecord(recordId, data, 0, data.length);
				}
				else
				{
					rs.addRecord(data, 0, data.length);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static byte[] ReadData(int recordId) {
		try {
			if (rs != null) {
				// Returns null when no store is open, when the store is empty, or when the read
				// fails.
				if(rs.getNumRecords() > 0){
					return rs.getRecord(recordId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static DataInputStream GetInputStream(int recordId)
	{
    	DataInputStream dis = null;
    	try
    	{
    		// Any exception while the stream is being built leaves dis null.
    		byte[] data = ReadData(recordId);
    	    dis = new DataInputStream(new ByteArrayInputStream(data));
     	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}

		return dis;
	}
}
