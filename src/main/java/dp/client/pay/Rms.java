/*
 * Keeps each pay type's progress as a two-byte record of times paid and money per send. Every
 * outward operation opens the store, reads or writes one record, and closes it again. The first
 * open seeds 20 records, and because the pay-type number is used directly as the record ID, those
 * numbers must fall within 1..20, since record IDs start at 1.
 */
package dp.client.pay;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

/**
 * Class Rms
 * RecordStore Handler
 */

public class Rms{
	/**
	 * The shared handle is set only between an open and a close, and it is null at all other
	 * times.
	 */
	static RecordStore recordStore=null;
    final static String rmsName="DarkBlood_PAY";
    /**
     * Byte offsets within each two-byte record.
     */
    final static byte TIMES=0;
    final static byte MONEY=1;

	/**
     * 得到还应付费的次数
     * @param number 当前付费的类型
     * @param needTimes 本类型应付费的次数
     * @param monetype 钱的类型
     * @return 还应付费次数
     */
	static int GetRemainTimes(int number,int needTimes,int monetype){
        byte [] returnBytes=null;

        OpenRecordStore(rmsName,20,null);

        returnBytes=ReadData(number);

        CloseRecordStore();
        // Progress counts only if the money type it was stored under matches the current one. For
        // example, a stored record of 3 times under money 1, with needTimes 4 and monetype 1,
        // returns 1. If monetype is 2 instead, the stored progress is ignored and 4 is returned.
        if(monetype==(int)(returnBytes[MONEY]))
        {
            return needTimes-(int)(returnBytes[TIMES]);
        }
        return needTimes;
	}


    /**
     * 得到付费记录
     * @param number 当前付费的类型
     * @return 付费记录(已付费次数,钱的类型)
     */
    public static byte[] GetPayRecord(int number){
        byte [] ans=null;

        OpenRecordStore(rmsName,20,null);

        ans=ReadData(number);

        CloseRecordStore();

        return ans;
    }

	/**
     * 保存已经付费的次数
     * @param number 当前付费的类型
     * @param havePayTimes 已付费的次数
     * @param monetype 钱的类型
     */
	static void SavePayRecord(int number,int havePayTimes,int monetype){

        OpenRecordStore(rmsName,20,null);
        
        // Both values are cast to byte, so only their low 8 bits are stored.
        byte [] savebytes=new byte[2];
        savebytes[TIMES]=(byte)havePayTimes;
        savebytes[MONEY]=(byte)monetype;
        SaveData(savebytes,number);

        CloseRecordStore();
	}
    /**
     * 打开RecordStore(始终打开付费记录)
     * @param rmsName String 保存名称
     * @param recordNum int 总共的数据组数
     * @param initDatas byte [][] 不为null则按这个初始化,为null则自动初始化为0
     */
	static void OpenRecordStore(String rmsName,int recordNum,byte [][] initDatas){
		try{
			// A store is opened only when no handle is held. The class constant names the store
			// that is opened, and creation is allowed.
			if(null==recordStore || !recordStore.getName().equals(Rms.rmsName)){
				recordStore=RecordStore.openRecordStore(Rms.rmsName,true);
				int numrecords=recordStore.getNumRecords();

				// On first creation, recordNum records are added so that setRecord by ID has a
				// target. A blank record holds 0 times under money type 0, which matches no
				// positive per-send amount, so GetRemainTimes returns the full needTimes.
				if(0==numrecords){

                    if(initDatas==null)
                    {
                        byte [] blankDatas=new byte[2];
                        for(int i=0;i<recordNum;i++){//初始化
                            recordStore.addRecord(blankDatas,0,blankDatas.length);
                        }
                    }
                    else
                    {
                        for(int i=0;i<recordNum;i++){//初始化
                            recordStore.addRecord(initDatas[i],0,initDatas[i].length);
                        }
                    }
            	}
            }
        }catch(Exception e)
		{
			// Failures are printed and swallowed. The handle may then stay null, and later reads
			// return null.
			e.printStackTrace();
		}
	}
	/**
     * 关闭RecordStore
     */
	static void CloseRecordStore(){
		try {
			if(null!=recordStore){
				recordStore.closeRecordStore();
				recordStore=null;
				// Clearing the handle makes the next OpenRecordStore reopen the store.
				System.gc();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
     * 保存数据
     * @param datas byte [] 待保存数据
     * @param recordID record id
     */
	static void SaveData(byte [] datas,int recordID){
		if(recordStore!=null)
		{
			try {
				// Overwrites an existing record by ID, and appends only when the store is empty.
				if(recordStore.getNumRecords()>0)
					recordStore.setRecord(recordID,datas,0,datas.length);
                else
                    recordStore.addRecord(datas,0,datas.length);
			}
			catch(Exception e){e.printStackTrace();
            }
		}
	}

	/**
     * 读取数据
     * @param recordID record id
     * @return byte[] 数据
     */
	static byte [] ReadData(int recordID){
		byte[] returnBytes=null;
		try{
			if(recordStore!=null)
			{
				// Returns null when there is no handle, when the store is empty, or when the read
				// throws.
				if(recordStore.getNumRecords()>0)
					returnBytes=recordStore.getRecord(recordID);
			}
		}
		catch(Exception e){e.printStackTrace();}
		return returnBytes;
	}
	/**
     * 得到DataInputStream
     * @param recordID record id
     * @return DataInputStream 数据
     */
	static DataInputStream GetInputStream(int recordID){
		DataInputStream dis=null;
		try{
			// A null result from ReadData makes the stream constructor throw. That exception is
			// caught, and null is returned.
			dis=new DataInputStream(new ByteArrayInputStream(ReadData(recordID)));
		}
		catch(Exception e){e.printStackTrace();}
		return dis;
	}

}
