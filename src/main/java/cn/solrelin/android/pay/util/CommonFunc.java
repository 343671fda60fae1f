/*
 * Static helpers that read device identifiers, package information and per-company values from the
 * application's manifest meta-data, and that pick which billing company is active. The meta-data
 * readers fetch the Bundle through PackageManager with GET_META_DATA and switch on an integer
 * company code such as 1000 or 1014, and each code maps to its own key names. connecChoose ties
 * these together: it builds a request path from the device id, app key, package, version and the
 * default company's ids, parses the XML reply with ChooseRssKeywordParser, and stores the chosen
 * company through PreferUtil. A failed package lookup is printed and gives null, -1 or 0 instead
 * of an exception.
 */
package cn.solrelin.android.pay.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.solrelin.android.pay.choose.ChooseItem;
import cn.solrelin.android.pay.choose.ChooseRssKeywordParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

@SuppressLint("NewApi")
public class CommonFunc {
    /**
     * Returns a name-based UUID built from ANDROID_ID, so the same id always gives the same
     * string. When ANDROID_ID is null or equals the one excluded constant, it falls back to the
     * telephony device id. Only if that is also null does it return a random UUID, which differs
     * on every call. Synchronizing on the passed context serializes calls that share that context
     * object.
     */
    public static String getUDID(Context context) {
        synchronized (context) {
            final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
            	String deviceId = null;
            	if(androidId != null && !"9774d56d682e549c".equals(androidId)) {
            		deviceId = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
            	} else {
            		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    deviceId = tm.getDeviceId();
                	if(deviceId != null) {
                		deviceId = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString();
                	} else {
                		deviceId = UUID.randomUUID().toString();
                	}
            	}
                return deviceId;
            } catch (UnsupportedEncodingException e) {
                // The "utf8" alias names a charset every Java runtime must support, so this wrap
                // is not expected to run.
                throw new RuntimeException(e);
            }
        }
    }
    
    /**
     * Builds a UUID from string hash codes. The ANDROID_ID hash fills the high 64 bits. The low 64
     * bits come from the device id hash shifted up 32 bits, ORed with the SIM serial hash.
     * Concatenating with "" turns a null value into the text "null", so a missing id still hashes
     * to a stable value instead of throwing.
     */
    public static String getDeviceID(Context context) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice = "" + tm.getDeviceId();
        final String tmSerial = "" + tm.getSimSerialNumber();
        final String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Each int hash is sign-extended to long. A negative serial hash such as -1 therefore
        // becomes all 64 bits set, and the OR then gives all ones whatever the device hash is.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        final String deviceId = deviceUuid.toString();
        return deviceId;
    }
    
    public static String getIMEI(Context context) {
    	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    	String sIMEI = tm.getDeviceId();    	
    	// A null device id becomes an empty string here, whereas getImsi passes null through.
    	sIMEI = (sIMEI == null) ? "" : sIMEI;
    	return sIMEI;
    }
    
    /* 获取IMSI */  
    public static String getImsi(Context context) {
    	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    	return tm.getSubscriberId();   
    }
    
    /**
     * Reads the string meta-data "appKey" and returns null when the key is absent. If the manifest
     * declares no meta-data at all, metaData is null and the chained call throws
     * NullPointerException, which the catch does not cover. The same holds for every meta-data
     * reader in this class.
     */
    public static String getAppKey(Context context){
    	String appKey = null;
		try {
			appKey = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("appKey");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appKey;
    }
    
    /**
     * Bundle.getInt returns 0 when the key is missing or not an int, so -1 comes back only when
     * the package lookup fails.
     */
    public static int getDefaultCompany(Context context){
    	int company = -1;
		try {
			company = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("DEFAULT_COMPANY");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return company;
    }
    
    /**
     * Returns this package's own versionCode, or 0 only when the lookup fails.
     */
    public static int getAppVersion(Context context){
    	int version = 0;
    	try {
			PackageInfo paInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = paInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	return version;
    }
    
    /**
     * The space in the pattern is written as "%20" so the result can go straight into a URL path;
     * '%', '2' and '0' are not pattern letters, so they are copied literally. A new formatter per
     * call means no SimpleDateFormat instance is shared between threads.
     */
    public static String getDate(){
    	//获取系统时间
    	Date dt = new Date();
    	//HH:mm:ss为24小时制
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss");
    	return sdf.format(dt);
    }
    
    /**
     * Only codes 1000 and 1001 are checked; any other code leaves bAppKey null and returns false.
     * connecChoose uses this result to decide whether to switch. A company named by the server is
     * therefore saved only if it is 1000 or 1001 and its app id string is present.
     */
    public static boolean isExsit(Context context, int iCompany){
    	Bundle bundle = null;
    	String bAppKey = null;
		try {
			bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			
			switch(iCompany){
			case 1000://电信天翼
				bAppKey = bundle.getString("TP_APP_ID");
				break;
			case 1001://微计费
				bAppKey = bundle.getString("WIIPAY_APP_ID");
				break;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

    	return (bAppKey != null) ? true : false;
    }
    
    /**
     * getIdentifier returns 0 when no "app_name" string exists, and getString(0) then throws
     * Resources.NotFoundException.
     */
    public static String getAppName(Context context){
    	int id = context.getResources().getIdentifier("app_name"  , "string",context.getPackageName());
    	return context.getString(id);
    }
    
    /**
     * Each company code reads its own key, and some cut a fixed-length prefix. For example, for
     * 1004 an "AppId" value of "abcdef12345" gives "12345" after substring(6). The cases that call
     * substring throw NullPointerException when the key is missing, and
     * StringIndexOutOfBoundsException when the value is shorter than the cut. Keys read through
     * getInt give "0" when missing, and an unlisted code returns null.
     */
    public static String getAppKeyByCompany(Context context, int iCompany){
    	Bundle bundle = null;
    	String sAppKey = null;
		try {
			bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			
			switch(iCompany){
			case 1000://电信天翼
				// For code 1000, this method reads TP_CHANNEL_ID, while getChannelIDByCompany
				// reads TP_APP_ID for the same code.
				sAppKey = new Integer(bundle.getInt("TP_CHANNEL_ID")).toString();
				break;
			case 1001://微计费
				sAppKey = bundle.getString("WIIPAY_APP_ID");
				break;
			case 1003://移动基地 mmbilling
				sAppKey = bundle.getString("MM_APP_ID");
				break;
			case 1004://联通
				sAppKey = bundle.getString("AppId");
				sAppKey = sAppKey.substring(6);
				break;
			case 1002://天翼e空间
				sAppKey = new Integer(bundle.getInt("EGAME_APP_ID")).toString();
				break;			
			case 1008:
				sAppKey = bundle.getString("SKY_APP_ID");
				sAppKey = sAppKey.substring(4);
				break;
			case 1009:
				sAppKey = String.valueOf(bundle.getInt("XM_APP_ID"));
				break;
			case 1011:
				sAppKey = bundle.getString("UNION_APP_ID");
				sAppKey = sAppKey.substring(6);
				break;
			case 1010:
				sAppKey = bundle.getString("KLWW_CHANNEL_CODE");
				break;
			case 1012:
				sAppKey = bundle.getString("ZHENQU_APP_ID");
				break;
			case 1013:
				sAppKey = bundle.getString("UNIATET_APP_ID");
				sAppKey = sAppKey.substring(5);
				break;
			case 1006:
				sAppKey = bundle.getString("SOHU_APP_ID");
				break;
			case 1007:
				sAppKey = bundle.getString("UUCUN_APP_ID");
				break;
			case 1014:
				sAppKey = String.valueOf(bundle.getInt("UNIREAD_CP_ID"));
				break;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
    	return sAppKey;
    }
    
    /**
     * Here the meta-data Bundle is fetched separately inside each case. Codes 1012 and 1007 return
     * fixed strings without reading it, and unlisted codes return null. Codes 1008 and 1010 read
     * ints, so a missing key gives "0". Code 1009 wraps getString in String.valueOf, which gives
     * the text "null" when the key is missing.
     */
    public static String getSDKVersionByCompany(Context context, int iCompany){
    	String sSDKVersion = null;
    	Bundle bundle = null;
		switch(iCompany){
		case 1000://电信天翼
			try {
				bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
				sSDKVersion = bundle.getString("TP_SDK_VERSION");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 1001://微计费
			try {
				bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
				sSDKVersion = bundle.getString("WIIPAY_SDK_VERSION");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 1003://移动基地 mmbilling
			try {
				bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
				sSDKVersion = bundle.getString("MM_SDK_VERSION");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 1004://联通
			try {
				bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
				sSDKVersion = bundle.getString("UNICOM_SDK_VERSION");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 1002://天翼e空间
			try {
				bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
				sSDKVersion = bundle.getString("EGAME_SDK_VERSION");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			break;			
		case 1008:
			try {
				bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
				sSDKVersion = new Integer(bundle.getInt("SKY_SDK_VERSION")).toString();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 1009:
			try {
				bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
				sSDKVersion = String.valueOf(bundle.getString("XM_SDK_VERSION"));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 1011:
			try {
				bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
				sSDKVersion = bundle.getString("UNICOMONLINE_SDK_VERSION");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 1010:
			try {
				bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
				sSDKVersion = new Integer(bundle.getInt("KLWW_SDK_VERSION")).toString();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 1012:
			sSDKVersion = "1";
			break;
		case 1013:
			try {
				bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
				sSDKVersion = bundle.getString("UNIATET_SDK_VERSION");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 1006:
			try {
				bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
				sSDKVersion = bundle.getString("SOHU_SDK_VERSION");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 1007:
			sSDKVersion = "1.4.18";
			break;
		case 1014:
			try {
				bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
				sSDKVersion = bundle.getString("UNIREAD_SDK_VERSION");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		}
    	return sSDKVersion;
    }
    
    /**
     * Codes 1003, 1004 and 1008 cut a fixed prefix of 2, 7 and 4 characters. For 1008 the value
     * goes through String.valueOf first, so a missing key becomes "null" and substring(4) returns
     * an empty string instead of throwing. For 1003 and 1004, a missing key throws
     * NullPointerException.
     */
    public static String getChannelIDByCompany(Context context, int iCompany){
    	Bundle bundle = null;
    	String sChannelID = null;
		try {
			bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			
			switch(iCompany){
			case 1000://电信天翼
				sChannelID = bundle.getString("TP_APP_ID");
				break;
			case 1001://微计费
				sChannelID = new Integer(bundle.getInt("WIIPAY_CHANNEL_CODE")).toString();
				break;
			case 1003://移动基地 mmbilling
				sChannelID = bundle.getString("MM_CHANNEL_CODE");
				sChannelID = sChannelID.substring(2);
				break;
			case 1004://联通
				sChannelID = bundle.getString("fidsms");
				sChannelID = sChannelID.substring(7);
				break;
			case 1002://天翼e空间
				sChannelID = new Integer(bundle.getInt("EGAME_CHANNEL")).toString();
				break;		
			case 1008:
				sChannelID = String.valueOf(bundle.getString("SKY_CHANNEL_CODE"));
				sChannelID = sChannelID.substring(4);
				break;
			case 1009:
				sChannelID = bundle.getString("XM_CHANNEL_CODE");
				break;
			case 1011:
				sChannelID = bundle.getString("UNION_CHANNEL_CODE");
				break;
			case 1010:
				sChannelID = bundle.getString("KLWW_CHANNEL_CODE");
				break;
			case 1012:
				sChannelID = bundle.getString("ZHENQU_CHANNEL_CODE");
				break;
			case 1013:
				sChannelID = bundle.getString("UNIATET_CHANNEL_CODE");
				break;
			case 1006:
				sChannelID = bundle.getString("SOHU_CHANNEL_CODE");
				break;
			case 1007:
				sChannelID = bundle.getString("UUCUN_CHANNEL_CODE");
				break;
			case 1014:
				sChannelID = new Integer(bundle.getInt("UNIREAD_PRODUCT_CODE")).toString();
				break;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
    	return sChannelID;
    }
    
    /**
     * If the asset cannot be opened, the exception is printed, is stays null, and that null is
     * passed on to createFromStream. The close is guarded so only an opened stream is closed.
     */
    public static Drawable getDawableFromAsset(Context context, String fileName) {
        InputStream is = null;
        try {
           is = context.getAssets().open(fileName);
        } catch (IOException e) {
           e.printStackTrace();
        }
        Drawable drawable = Drawable.createFromStream(is, null);
        try {
           if (is != null) is.close();
        } catch (IOException e) {
           e.printStackTrace();
        }
        return drawable;
   }
    
    /**
     * Only "?" and spaces are escaped, so "a b?c" becomes "a%20b%3Fc". A "%20" already in the
     * input, such as the one from getDate, is left as it is.
     */
    public static String format(String oldStr){
    	return oldStr.replace("?", "%3F").replace(" ", "%20");
    }
    
    /**
     * Blocks on a network read and parse, so it must run off the Android main thread, where
     * network access throws NetworkOnMainThreadException. If external entities cannot be turned
     * off, the error is only printed and parsing continues.
     */
    public static void connecChoose(Context context){
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			//不解析外部实体
			try {
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				e.printStackTrace();
			}
			ChooseRssKeywordParser handler = new ChooseRssKeywordParser(); 
			xmlReader.setContentHandler(handler);
			int iCompany = CommonFunc.getDefaultCompany(context);
			// The path fields, in order, are: device id, app key, package name, version code,
			// company code, that company's app key, then its channel id. A null value shows as
			// "null" in the path. The URL is escaped by format before it is opened, but the logged
			// string is the raw one.
			String sURL = String.format("https://pay.example/switch/%s/%s/%s/%d/%d/%s/%s", CommonFunc.getDeviceID(context), CommonFunc.getAppKey(context), 
					context.getPackageName(), CommonFunc.getAppVersion(context), iCompany, CommonFunc.getAppKeyByCompany(context, iCompany), CommonFunc.getChannelIDByCompany(context, iCompany));
			InputStream is = new URL(CommonFunc.format(sURL)).openStream();
			PayLog.v(context, sURL);
			InputSource source = new InputSource(is);
			xmlReader.parse(source);
			ChooseItem item = handler.getItem();
			
			// When there is no item, or the status is 0, the default company is stored. With
			// status 1, the item's title is stored as the company code only if isExsit accepts it;
			// otherwise nothing is saved and the previously stored company stays. Other status
			// values save nothing, and network or parse errors skip saving entirely.
			if(item == null){//获取配置错误后默认使用默认的
				PreferUtil.saveCurCompany(context, CommonFunc.getDefaultCompany(context));
			} else {
				if(item.getStatus() == 0){//不请求，使用默认的
					PreferUtil.saveCurCompany(context, CommonFunc.getDefaultCompany(context));
				} else if(item.getStatus() == 1){ //切换 
					if(CommonFunc.isExsit(context, item.getTitle())){ //如果此计费点存在，则切换
						 PreferUtil.saveCurCompany(context, item.getTitle());
					} 
				}
			}
			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    public static boolean checkConnected(Context context){
    	//获得网络连接服务
    	ConnectivityManager manager =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	//判断是否有网络
    	NetworkInfo info = manager.getActiveNetworkInfo();
    	return ((info != null) && info.isConnected()) ? true : false;
    }
    
    /**
     * Uses the default display's pixel size, formatted as width then height, e.g. "1080x1920".
     */
    public static String getResolution(Context context){
    	DisplayMetrics metrics= new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
    	int w = metrics.widthPixels;
    	int h = metrics.heightPixels;
    	return String.format("%dx%d", w, h);
    }
    
    /**
     * getInt gives 0 when "testdata" is missing, so -1 means the package lookup failed.
     */
    public static int getTestDataVersion(Context context){
    	int testDataVersion  = -1;
    	try {
			 testDataVersion = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("testdata");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return testDataVersion;
    }
}
