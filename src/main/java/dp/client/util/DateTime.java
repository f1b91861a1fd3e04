/*
 * Builds a time-and-date string for the fixed GMT+8 zone, whatever the device's default zone is.
 */
package dp.client.util;

import java.util.Calendar;
import java.util.TimeZone;

public class DateTime 
{
	public static String getCurrentDateString()
	{
		String SysDate = null;// 声明变量，保存系统时间字符串
		// 获取中国时区的日历实例	
		TimeZone tz = TimeZone.getTimeZone("GMT+8:00");
		// 创建并返回指定时区的日历实例	
		Calendar ca = Calendar.getInstance(tz);
		// 获取年份
		String strYear = String.valueOf(ca.get(Calendar.YEAR)); 
		// 注意：Calendar.MONTH属性的取值范围为0~11
		String strMonth = String.valueOf(ca.get(Calendar.MONTH)+1);
		// 获取月中的某一天
		String strDate = String.valueOf(ca.get(Calendar.DATE));
		// 获取当前小时（24小时制）
		String strHour = String.valueOf(ca.get(Calendar.HOUR_OF_DAY));
		// 获取当前分钟
		String strMinute = String.valueOf(ca.get(Calendar.MINUTE));
		// 获取当前秒
		String strSecond = String.valueOf(ca.get(Calendar.SECOND));
		// 拼凑系统时间字符串
		SysDate=strHour+":"+strMinute+":"+strSecond+" ";
		// Each of the four month/day branches appends the same unpadded text, so hour 9, minute 5,
		// second 3, month 3, day 7 gives "9:5:3 Y-3-7", with Y the year.
		if (ca.get(Calendar.MONTH)+1 <= 9 && ca.get(Calendar.DATE) <= 9) 
		{
			SysDate += strYear+"-"+strMonth+"-"+strDate;
		}
		else if (ca.get(Calendar.MONTH)+1 > 9 && ca.get(Calendar.DATE) > 9) 
		{
			SysDate += strYear+"-"+strMonth+"-"+strDate;
		}
		else if (ca.get(Calendar.MONTH)+1 <= 9 && ca.get(Calendar.DATE) > 9) 
		{
			SysDate += strYear+"-"+strMonth+"-"+strDate;
		}
		else if (ca.get(Calendar.MONTH)+1 > 9 && ca.get(Calendar.DATE) <= 9) 
		{
			SysDate += strYear+"-"+strMonth+"-"+strDate;
		}
		return SysDate;// 返回系统时间的字符串	
	}
}
