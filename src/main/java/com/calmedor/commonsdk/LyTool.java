/*
 * Static helpers that a Unity game calls to reach Android. Most of them get their context from
 * UnityPlayer.currentActivity, so that activity must exist before they run. InitConfig reads the
 * text of a raw resource through GetConfigString and getString, parses it into the shared
 * s_configJson, and getConfigJson hands that object out. Device data (memory, battery, network
 * class, a hashed device ID, screen size) is either pushed to the Unity object "AppStart" with
 * UnitySendMessage or returned as pipe-separated strings. Other helpers load the splash bitmap,
 * restart the process through an alarm, open an APK installer and copy an image into the camera
 * folder.
 */
package com.calmedor.commonsdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LyTool {

	public static String GetConfigString()
	{
		// The raw resource "a" must be packaged. getIdentifier returns 0 when it is missing, and
		// openRawResource(0) then throws outside the try block. Read or close failures are only
		// printed, and the method returns null.
		int aId = GetCurrentActivity().getResources().getIdentifier("a",
                "raw", GetCurrentActivity().getPackageName());
		Log.d("yy", "aId" + aId);
        InputStream in = GetCurrentActivity().getResources().openRawResource(aId);

        String result = null;
        try
        {
            result = getString(in);
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
	}

	public static void HideSplash() {
    	Log.d("yy","HideSplash");
        // Does nothing when LyActivity has not set its static currentActivity.
        if( LyActivity.currentActivity!=null)
        	LyActivity.currentActivity.HideSplash();
    }
	
	public static Bitmap GetSplashBitmap()
	{
		 Bitmap splash=null;		
		 // A file under the app's external files directory takes priority, so a splash placed
		 // there at runtime replaces the bundled drawable.
		 String path=GetCurrentActivity().getExternalFilesDir(null)+"/Splash/splash_zjjh.png";
		 splash=BitmapFactory.decodeFile(path);
		 if(splash==null)
		 {
			 Log.d("yy", "get splash from "+ path + " failed, try default splash");
			 try{
				 // Fallback: the drawable with the same base name is opened as a raw stream and
				 // decoded. The result stays null if both sources fail.
				 int splashId = GetCurrentActivity().getResources(). getIdentifier("splash_zjjh", 
						 "drawable", GetCurrentActivity().getPackageName());				
				InputStream in = GetCurrentActivity().getResources().openRawResource(splashId);
				splash = BitmapFactory.decodeStream(in);
				in.close();
				if(splash!=null)
					Log.d("yy", "get default splash Success");
	    		else
	    			Log.d("yy", "get default splash Failed");
			 }
			catch(Exception e)
			{
				e.printStackTrace();
			}
		 }
		 return splash;
	}
	
	public static void InitConfig()
	{
		String config = GetConfigString();		
		// On a null config or a JSON parse error, s_configJson keeps its previous value, which is
		// null before the first successful call.
		if(config !=null){
        	try {
        		s_configJson = new JSONObject(config);        		
			} catch (JSONException e) {
				e.printStackTrace();
			}            	
		}
	}
	
	/**
	 * Returns null until InitConfig has parsed a config successfully.
	 */
	public static JSONObject getConfigJson(){
		return s_configJson;
	}
		
	public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            // Decodes as UTF-8 no matter how the resource was saved.
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (Exception e1) {
            e1.printStackTrace();
        }       
 
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            // readLine strips line terminators, so each line gets a single "\n" back. CRLF input
            // comes out as LF, and the text always ends with "\n" unless it is empty.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
	
	
	/**
	 * 获取系统总内存
	 *
	 * @return 总内存大单位为KB。
	 */
	public static long getTotalMemory() {
		long totalMemorySize = 0;
		String dir = "/proc/meminfo";
		try {
		FileReader fr = new FileReader(dir);
		BufferedReader br = new BufferedReader(fr, 8192);
		// Only the first line of /proc/meminfo is parsed. For "MemTotal:   3809036 kB" the split
		// gives ["MemTotal:", "3809036", "kB"], and index 1 yields 3809036 KB. An IOException
		// leaves the result at 0.
		String memoryLine = br.readLine();
		totalMemorySize = Integer.parseInt(memoryLine.split("\\s+")[1]);
		br.close();
		} catch (IOException e) {
		}
		return totalMemorySize;
	}

    public static Activity GetCurrentActivity()
    {
        return UnityPlayer.currentActivity;
    }

    /**
     * Logs the Dalvik private-dirty memory, in KB, of each running process whose name contains
     * "rxxj". getProcessMemoryInfo gets one pid, so index 0 is that process.
     */
    public static void getRunningAppProcessInfo() {
    	ActivityManager mActivityManager = (ActivityManager)GetCurrentActivity().getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
			//参数说明：process 是进程名， pid 是进程ID，uid是进程所属用户的ID。
				int pid = appProcess.pid;
				int uid = appProcess.uid;
				String processName = appProcess.processName;
		
				if(processName.contains("rxxj"))
				{
				Debug.MemoryInfo[] memoryInfo =mActivityManager.getProcessMemoryInfo(new int[] { pid });
					Log.d("unity","processName=" + processName + ",pid=" + pid + ",uid="+ uid + ",memorySize=" + memoryInfo[0].dalvikPrivateDirty + "kb");
				}
			}
    }
    
    public static void ReStartApp()
    {
    	Intent intent = new Intent(GetCurrentActivity().getBaseContext(),LyActivity.class);
    	// Request code 123456 with FLAG_CANCEL_CURRENT replaces any earlier pending restart intent
    	// that has the same code.
    	PendingIntent restartIntent = PendingIntent.getActivity(GetCurrentActivity().getBaseContext(), 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);    
	    AlarmManager mgr = (AlarmManager)GetCurrentActivity().getBaseContext().getSystemService(Context.ALARM_SERVICE);    
	          //1。进程死亡之后的 2。定时的 3。时间100L=100ms 4。点击执行内容PendingIntent       
	    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);  
	    System.exit(0);
    }


    public static void installPackage(final String pkPath){
    	// The installer intent is started on the UI thread. FLAG_ACTIVITY_NEW_TASK lets the
    	// installer open as its own task.
    	GetCurrentActivity().runOnUiThread( new Runnable(){
            @Override
			public void run() {
            	Intent intent = new Intent(Intent.ACTION_VIEW);  
            	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            	intent.setDataAndType(Uri.fromFile(new File(pkPath)), "application/vnd.android.package-archive");  
            	GetCurrentActivity().startActivity(intent);
            }
    	});    	
    }

	private static void GetMemory() {
		ActivityManager am = (ActivityManager)GetCurrentActivity().getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo outInfo = new MemoryInfo();
		am.getMemoryInfo(outInfo);

		// availMem is in bytes, and shifting right by 10 turns it into KB, for example 2147483648
		// >> 10 = 2097152. All three values are in KB, because getTotalMemory also reports KB.
		UnityPlayer.UnitySendMessage("AppStart","GetMemAvail",String.valueOf(outInfo.availMem>>10));
		UnityPlayer.UnitySendMessage("AppStart","GetMemIsLow",String.valueOf(outInfo.lowMemory));
		long len = getTotalMemory();
		UnityPlayer.UnitySendMessage("AppStart","GetMemAll",""+len);
    }
	
	public static BroadcastReceiver  mBatteryReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive( Context context, Intent intent )
		{
			// Android reports battery temperature in tenths of a degree Celsius, so 312 means 31.2
			// °C. The raw integer is sent unchanged.
			int temp = intent.getIntExtra( BatteryManager.EXTRA_TEMPERATURE, 0 );
			UnityPlayer.UnitySendMessage("AppStart","SetBatteryTemp",String.valueOf(temp));

			int nLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
	        int nMax = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
			// Percent is level/scale*100, for example 45/100 gives 45. A missing scale defaults to
			// 0, and float division then gives NaN or Infinity, which the int cast turns into 0 or
			// Integer.MAX_VALUE.
			float f = (( float ) nLevel / nMax) * 100.0f;
			UnityPlayer.UnitySendMessage("AppStart","SetBatteryPercent",String.valueOf((int)f));
		}
	};

	public static String getAPNType(Context context) {
	NetworkInfo networkInfo = ((ConnectivityManager)context
	.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	// Both "no active network" and any type other than mobile or Wi-Fi (for example Ethernet) map
	// to "NONET".
	if (networkInfo == null) {
	return "NONET";
	}
	int nType = networkInfo.getType();
	if (nType == ConnectivityManager.TYPE_MOBILE) {
		String ret = getNetworkClass(networkInfo.getSubtype());
		Log.e("YY","networkInfo.getNetworkClass() is " + ret);
	return ret;
	} else if (nType == ConnectivityManager.TYPE_WIFI) {
	return "WIFI";
	}
	return "NONET";
	}

	static String getMac()
	{
		String mac="";
	        try {
	            // Reads the wlan0 hardware address from sysfs through a shell cat. The first line,
	            // trimmed, is taken, and "" is returned if there is no output or an IOException.
	            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
	            InputStreamReader ir=new InputStreamReader(process.getInputStream());
	            LineNumberReader input=new LineNumberReader(ir);
	            String line="";
	            while(line!=null)
	            {
	            	line=input.readLine();
		            if(line!=null)
		            {
		            	mac=line.trim();
		            	break;
		            }
	            }
	            input.close();
	            process.destroy();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        return mac;
	}

	public static String stringToMD5( String data ){
		
		byte[] strTemp;
		try {
			strTemp = data.getBytes("UTF-8");
			MessageDigest mdTemp;
	        try {
				mdTemp = MessageDigest.getInstance("MD5");
				mdTemp.update(strTemp);
		        byte[] digest= mdTemp.digest();
		        // Each digest byte becomes two lowercase hex digits, so the result is always 32
		        // characters. Masking with 0xFF maps the signed byte -1 to 255 ("ff"), and values
		        // below 16 get a leading zero, so 0x0A becomes "0a". It returns null only if UTF-8
		        // or MD5 is unavailable.
		        StringBuilder sb = new StringBuilder(digest.length * 2);
		        
		        for (byte b : digest) {
		        	int ui = b & 0xFF;
		        	if (ui < 0x10)
		        	sb.append('0');
		        	sb.append(Integer.toHexString(ui));
		        }
		        return sb.toString();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}	        
		} catch (UnsupportedEncodingException e1) {		
			e1.printStackTrace();
		}        
		return null;
	}

	private static String getDeviceUUID() {
    	
    	try{
    	 
    	   // After the fixed prefix come eight digits, each the length of a Build field mod 10.
    	   // For example, a MODEL of "Pixel 7" (7 chars) contributes '7'. The string's hashCode
    	   // and SERIAL's hashCode form the UUID's high and low 64 bits, each as a sign-extended
    	   // int.
    	   String serial = "3883756" +
    	           android.os.Build.BOARD.length()%10 +
    	           android.os.Build.BRAND.length()%10 +
    	           android.os.Build.DEVICE.length()%10 +
    	           android.os.Build.HARDWARE.length()%10 +
    	           android.os.Build.ID.length()%10 +
    	           android.os.Build.MODEL.length()%10 +
    	           android.os.Build.PRODUCT.length()%10 +
    	           android.os.Build.SERIAL.length()%10;
    	 
    	   return new UUID(serial.hashCode(), android.os.Build.SERIAL.hashCode()).toString();
    	}
    	 
    	catch (Exception e){
    	 
    	 e.printStackTrace();
    	 
    	}
    	return "";
     
     }
	
	public static String GetDeviceId() {
	    	String android_id = Settings.Secure.getString(GetCurrentActivity().getContentResolver(),Settings.Secure.ANDROID_ID);
	    	// If ANDROID_ID is null, string concatenation inserts "null". The MD5 result is then
	    	// still a 32-character hex ID.
	    	return stringToMD5(android_id + android.os.Build.SERIAL  + getDeviceUUID() );
	}
	
	private static String GetPhoneInfo(){
		DisplayMetrics displayMetrics = new DisplayMetrics();
		GetCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		String networkType = getAPNType(GetCurrentActivity());
		String deviceId = GetDeviceId();
		// This short form (id|model|OS version|network) goes to Unity. The longer form built below
		// is what the method returns.
		String phoneInfoShort = deviceId + "|"  + Build.MODEL +"|" + Build.VERSION.RELEASE + "|"
		+ networkType;	
        UnityPlayer.UnitySendMessage("AppStart","PhoneInfo",phoneInfoShort);
		
        String phoneInfo = deviceId + "|"; //设备ID
		phoneInfo += "android|"; //平台
		phoneInfo += Build.BRAND + "|"; //手机厂商
		phoneInfo += Build.MODEL + "|"; //机器型号
		phoneInfo += Build.VERSION.RELEASE + "|"; //操作系统版本		
		phoneInfo += getMac() + "|"; //mac
		phoneInfo += deviceId + "|"; //机器ID
		// The fields in order are device ID, platform, brand, model, OS version, MAC, device ID
		// again, "0000", width*height, "Other" and network class. The final extra "|" leaves the
		// string ending in "||".
		phoneInfo += "0000|"; //预先信息

		String displayStr = displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
		phoneInfo += displayStr + "|"; //画面宽*高
		phoneInfo += "Other|";
		phoneInfo += networkType + "|"; //网络制式
		phoneInfo += "|";

        return phoneInfo;
	}

    //判断手机是否是一个模拟器  
    public static boolean isEmulator(){    
        boolean bRet = false;
        
    	try{
    		TelephonyManager tm = (TelephonyManager) GetCurrentActivity().getBaseContext().getSystemService(Context.TELEPHONY_SERVICE); 
            // The IMEI is compared to fifteen zeros, and model names "sdk" and "google_sdk" also
            // count. Any exception, such as a denied phone permission, falls through to false.
            String szImei = tm.getDeviceId(); 
            if( null!=szImei && szImei.equals("000000000000000"))
            	return true;
	        if (Build.MODEL.equals("sdk") || Build.MODEL.equals("google_sdk")) {    
	            bRet = true;    
	        }
    	}
    	catch(Exception e){
    	}
        return bRet;  
    }  

	//取字符串资源
	public static String getRescourceString(String strName){
		
		//获得Resources对象
		Resources r =  GetCurrentActivity().getResources();
		
		// getIdentifier returns 0 for an unknown name, and getString(0) then throws
		// Resources.NotFoundException.
		int id= r.getIdentifier(strName, "string", GetCurrentActivity().getPackageName());
		return GetCurrentActivity().getString(id);
	}
	
	//保存照片相册
	public static void SavePhoto(final String filePath) {
		GetCurrentActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				final Context context = GetCurrentActivity().getApplicationContext();
				Bitmap b = BitmapFactory.decodeFile(filePath);//返回指定路径的图片
				if (b == null)
				    return;
				String fileName="pic";
				// The base name runs between the last '/' and the last '.', so
				// "/sdcard/shots/img_01.png" becomes "img_01". If either character is missing,
				// "pic" is used. An existing file with the same name is overwritten.
				int index1=filePath.lastIndexOf("/");
				int index2=filePath.lastIndexOf(".");
				if(index1!=-1&&index2!=-1){
					fileName=filePath.substring(index1+1, index2);
				}
				
				File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera", fileName+".jpg");
				FileOutputStream fos = null;
				try
				{
				    fos = new FileOutputStream(file);
				}
				catch (FileNotFoundException e)
				{
				    Log.w("cat", e.toString());
				}
				// If the file cannot be opened, the decoded bitmap is still recycled, to free its
				// pixel memory before returning.
				if (fos == null)
				{
				    b.recycle();
				    return;
				}
				// Quality 100 is the highest JPEG quality. The source is re-encoded even when it
				// is already a JPEG.
				b.compress(CompressFormat.JPEG, 100, fos);
				try
				{
				    fos.flush();
				}
				catch (IOException e)
				{
				    Log.w("cat", e.toString());
				}
				try
				{
				    fos.close();
				}
				catch (IOException e)
				{
				    Log.w("cat", e.toString());
				}
				b.recycle();//释放图片空间
				// The media-scanner broadcast gets the same path that was written, so the gallery
				// indexes the new image. The success toast reads the "photo_save_succ" string,
				// which must exist in resources.
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://" + Environment.getExternalStorageDirectory()+ "/DCIM/Camera/"+fileName+".jpg")));//插入图片到系统图库
				Toast.makeText(context, getRescourceString("photo_save_succ"), Toast.LENGTH_SHORT).show();
	    	
			}
		});
		}

    /**
     * Any network type not listed returns "Other".
     */
    public static String getNetworkClass(int type) {
		// Maps a mobile network subtype to a generation label. Only LTE counts as "4G", and
		// subtypes not listed, including NR or an unknown subtype, fall to "Other".
		switch (type) {
		case TelephonyManager.NETWORK_TYPE_LTE:
		return "4G";
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		return "2G";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		return "3G";
		default:
		return "Other";
		}
	}
    
	/**
	 * Written only by InitConfig and read only by getConfigJson. It stays null until a config has
	 * parsed.
	 */
	private static JSONObject s_configJson=null;
	
}
