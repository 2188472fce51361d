/*
 * Wraps the vendor DeviceManager and PrinterManager, Android system services and kernel version
 * reads behind one lazily created instance. Most methods build a fresh manager per call, catch
 * every exception, print its stack trace and return a fallback such as "", false or -1 instead of
 * throwing. The OTG and pogo methods reach sysfs nodes through DeviceManager setting properties
 * named with a "File-" prefix and system properties with a "System-" prefix. pogoPinStatus starts
 * a kernel uevent observer that rebroadcasts pogo id changes. The singleton reference is the only
 * state kept between calls.
 */
package com.obrovik.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.device.DeviceManager;
import android.device.PrinterManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.UEventObserver;
import android.system.Os;
import android.system.StructUtsname;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName DeviceHelper.java
 * @Description
 * 
 *
 */
public class DeviceHelper {

	private static final String TAG = "DeviceHelper";// 此类的描述名

	/**
	 * Created on the first getInstance call; because the constructor is private, this is the only
	 * instance handed out.
	 */
	private static DeviceHelper instance;// 自己的实例变量对象
	private DeviceHelper() {

	}

	/**
	 * 单例模式
	 */
	public static DeviceHelper getInstance() {
		if (instance == null) {
			instance = new DeviceHelper();
		}
		return instance;
	}

	/**
	 * @param path
	 *            文件的路径
	 * @return 静默安装apk
	 */
	@SuppressLint("NewApi")
	private boolean installApplication(String path) {
		// Returns whatever DeviceManager reports for the install, and any exception yields false.
		try {
			DeviceManager deviceManager = new DeviceManager();
			return deviceManager.installApplication(path);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * @param 无
	 * @return 获取序列号
	 */
	@SuppressLint("NewApi")
	public String getDeviceSn() {
		// The empty string is returned when DeviceManager throws, so callers cannot tell a failure
		// from an empty id.
		String sn = "";
		try {
			DeviceManager deviceManager = new DeviceManager();
			sn = deviceManager.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sn;
	}

	/**
	 * @param 无
	 * @return 获取打印机缺纸状态
	 */
	@SuppressLint("NewApi")
	public boolean isOutPaper() {
		try {
			PrinterManager printerManager = new PrinterManager();
			int iRet = printerManager.getStatus();

			LogHelper.i(TAG, "Print status " + iRet);
			// Only status -1 is treated as out of paper; any other status, or an exception, gives
			// false.
			if (iRet == -1) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * @param context
	 * @return 获取手机电量
	 */
	public String getPowerState(Context context) {
		try {
			Context appContext = context.getApplicationContext();
			// 获取当前缺少的状态信息,存在手机空闲状态为空的情况
			Intent batteryInfo = appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			// The defaults 0 and 1 keep the division defined if the extras are missing. For
			// example, level 45 of scale 100 gives "45%", and level 3 of scale 4 gives 300 / 4 =
			// "75%" by integer division.
			int level = batteryInfo.getIntExtra("level", 0);
			int scale = batteryInfo.getIntExtra("scale", 1);
			// A negative level or a non-positive scale falls through to the empty string. If no
			// sticky battery broadcast comes back, the resulting exception is caught with the same
			// outcome.
			if (level >= 0 && scale > 0) {
				String str = level * 100 / scale + "%";
				LogHelper.i(TAG, "电量 ===" + str);
				return str;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return "";
	}

	/**
	 * @return 系统版本号
	 */
	public String getUrovoVersionCode() {
		String versionCode = "";
		// From Android P on, the vendor build id property is preferred, with Build.ID as the
		// fallback when it is empty or the read throws; earlier releases use Build.ID directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			try {
				DeviceManager deviceManager = new DeviceManager();
				versionCode = deviceManager.getSettingProperty("ro.vendor.build.id");
				if (TextUtils.isEmpty(versionCode)) {
					versionCode = Build.ID;
				}
			} catch (Exception e) {
				e.printStackTrace();
				versionCode = Build.ID;
			}
		} else {
			versionCode = Build.ID;
		}

		return versionCode;
	}

	/**
	 * @return linux内核版本信息
	 */
	public String getLinuxCore_Ver() {
		Process process = null;
		StringBuffer sb = new StringBuffer();
		String kernelVersion = "";
		try {
			process = Runtime.getRuntime().exec("cat /proc/version");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// get the output line
		InputStream outs = process.getInputStream();
		InputStreamReader isrout = new InputStreamReader(outs);
		BufferedReader brout = new BufferedReader(isrout, 8 * 1024);

		String result = "";
		// get the whole standard output string
		try {
			while ((result = brout.readLine()) != null) {
				sb.append(result);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The kernel version is the token after "version " up to the next space, so "Linux version
		// 4.14.98 (builder@host) ..." yields "4.14.98". A substring that fails is caught and
		// leaves the empty string.
		if (sb.length() > 0) {
			try {
				String version = sb.toString();
				int index = version.indexOf("version ");
				version = version.substring(index + "version ".length());
				kernelVersion = version.substring(0, version.indexOf(" "));
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		return kernelVersion;
	}

	public String formatKernelVersion() {
		// Group 1 captures the build number such as "#1", and group 2 captures everything from the
		// first weekday abbreviation that follows it.
		final String PROC_VERSION_REGEX = "(#\\d+) (?:.*?)?((Sun|Mon|Tue|Wed|Thu|Fri|Sat).+)";

		StructUtsname uname = Os.uname();
		Matcher m = Pattern.compile(PROC_VERSION_REGEX).matcher(uname.version);
		if (!m.matches()) {
			return "";
		} else {
			// The result has two lines, the release string and then the build number with the
			// build text. A version string that does not match gives an empty string.
			return uname.release + "\n" + m.group(1) + " " + m.group(2);
		}
	}

	/**
	 * 判断屏幕是否点亮
	 * @param context
	 * @return true为打开，false为关闭
	 */
	public final boolean isScreenOn(Context context) {
		try {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// Any failure, including a missing service, reports the screen as off.
			return pm.isScreenOn();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * 获取系统版本号
	 * @return
	 */
	public String getSystemVersion() {
        return Build.VERSION.RELEASE;
     
	}

	/**
	 * 升级系统
	 * @param context
	 * @param fullfilename
	 */
	public void updateSystem(Context context,String fullfilename){
		// Only a broadcast asking a receiver of this action to install the given file silently;
		// nothing here confirms that anything received it.
		Intent intent = new Intent("com.osupdate.upgraderom");
		intent.putExtra("fullfilename", fullfilename);
		intent.putExtra("isSilence", true);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 根据包名启动应用程序
	 * 
	 * @param context
	 * @param packageName
	 *            应用程序的包名
	 */
	public static void startApp(Context context, String packageName) {
		try {
			PackageManager pm = context.getPackageManager();
			// getLaunchIntentForPackage returns null for a package without a launcher activity.
			// The exception that follows is caught, so nothing starts and no error reaches the
			// caller.
			Intent intent = pm.getLaunchIntentForPackage(packageName);
			// NEW_TASK is required when the context is not an Activity, such as an application or
			// service context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	  /**
     * 设置OTG状态
     *
     * @param otgEnable 是否启用OTG
     * @param path      OTG状态写入节点
     * @param writeInfo 写入节点的内容
     * @return 0 状态无需改变, 1 写入成功, 2 写入失败, -1 异常
     */
    public int enableOtg(boolean otgEnable, String path, String writeInfo) {
    	try {
    		 DeviceManager deviceManager = new DeviceManager();
             // The node is read first so that a request matching the current state ("pogo otg
             // enable" or "pogo otg disable" in the text) returns 0 without writing anything.
             String status = deviceManager.getSettingProperty("File-" + path);
             LogHelper.e(TAG, "status start:" + status);
             if (otgEnable) {
                 if (!TextUtils.isEmpty(status)) {
                     if (status.contains("pogo otg enable")) {
                         return 0;
                     }
                 }
             } else {
                 if (!TextUtils.isEmpty(status)) {
                     if (status.contains("pogo otg disable")) {
                         return 0;
                     }
                 }
             }
             // Writes the caller's content to the node and mirrors the state into
             // sys.hostkey.switch as "1" or "0". Only the node write decides between 1 and 2, and
             // the second call's result is not checked.
             boolean iRet = deviceManager.setSettingProperty("File-" + path, writeInfo);
             deviceManager.setSettingProperty("System-sys.hostkey.switch", otgEnable ? "1" : "0");

             LogHelper.e(TAG, path + "\notgEnable：" + otgEnable + "\niRet:" + iRet);
             // The state is read again here only to log it.
             status = deviceManager.getSettingProperty("File-" + path);
             LogHelper.e(TAG, "status end:" + status);
             if (iRet) {
                 return 1;
             }
             return 2;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
        return -1;
    }
    /**
     * 判断OTG是否开启
     * @param path
     * @return
     */
    public boolean isEnableOtg(String path){
    	try {
    		DeviceManager deviceManager = new DeviceManager();
            // True only when the node text contains "pogo otg enable"; empty or other text, or an
            // exception, gives false.
            String status = deviceManager.getSettingProperty("File-" + path);
            LogHelper.e(TAG, "status start:" + status);
             if (!TextUtils.isEmpty(status)) {
                 if (status.contains("pogo otg enable")) {
                     return true;
                 }
             }
             return false;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return false;
    }
    /**
     * 监听pogo状态
     */
    public void pogoPinStatus(final Context mContext) {
            // The observer is registered only if the pogo id node exists, and each call starts
            // another observer. Each uevent on that device path triggers a fresh read of pogo_id
            // and a broadcast carrying the value as "pogo_ping_status".
            if (new File("/sys/devices/virtual/pogoid_event/pogoid_event/pogoid").exists()) {
                new UEventObserver() {
                    @Override
                    public void onUEvent(UEvent event) {
                        DeviceManager deviceManager = new DeviceManager();
                        String status = deviceManager.getSettingProperty("File-/sys/class/pogo/pogo_pin/pogo_id");
                        LogHelper.e("URvService", "status:" + status);
                        Intent intent = new Intent();
                        intent.setAction("android.settings.POGO_PING_STATUS_CHANGE");
                        intent.putExtra("pogo_ping_status", status);
                        // FLAG_RECEIVER_INCLUDE_BACKGROUND
                        intent.setFlags(16777216);
                        mContext.sendBroadcast(intent);
                    }
                }.startObserving("DEVPATH=/devices/virtual/pogoid_event/pogoid_event");
            }
    }
}
