/*
 * Holds the process-wide SoLibraryManager for the call SDK's native libraries. It sets where the
 * zip is staged and installed, names the per-ABI zip and the expected library files, and loads the
 * installed libraries with System.load. getInstance builds the shared instance on first use from
 * the application context. The inherited downloadAndInstall installs the files, after which
 * SoLoadCallback calls loadSoFiles; soLoaded records whether the last load found and loaded every
 * library.
 */
package com.elretor.corp;

import android.content.Context;
import android.os.Environment;

import com.elretor.global.IMOApp;
import com.elretor.util.AppLog;

import java.io.File;

public class CyvabexSoLoader extends SoLibraryManager {

	private static volatile CyvabexSoLoader instance = null;
	
	public static CyvabexSoLoader getInstance() {
		if(instance == null) {
			instance = new CyvabexSoLoader(IMOApp.getInstance().getApplicationContext());
		}
		return instance;
	}
	
	/** The shared loader (the callers' name for getInstance). */
	public static CyvabexSoLoader initCpuInfo() {
		return getInstance();
	}

	public CyvabexSoLoader(Context ctx) {
		super(ctx);
		// This private lib directory is the same one loadSoFiles reads from.
		this.soDir = context.getDir("lib", 0);
		// Downloads are staged under imo/cyvabex/temp on external storage.
		this.downloadPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "imo" + File.separator + "cyvabex" + File.separator + "temp";
		// The zip name ends with the abi field inherited from SoLibraryManager, so abi armeabi_v7a
		// gives a name ending armeabi_v7a.zip.
		this.zipName = "http://update.vendor.example/download/cyvabex/sofiles/" + abi + ".zip";
		// Each row pairs a library name carrying an ABI suffix with a fixed hex string. Rows of
		// the same family share strings: armeabi with armeabi_v7a, mips with mips64, and x86 with
		// x86_64.
		this.soEntries = new String[][] {
			{"libavatar.so.armeabi", "e695500d00b12d7e7bec12fb38373f4d"},
			{"libgiraffe.so.armeabi", "0c550617b54c3a265359a177be5a0d78"},
			{"libjsm.so.armeabi", "f54c502b10398dbd7e31bafdf477a522"},
			{"liblemon.so.armeabi", "9bec64b525651cd3af0578c2e414098e"},
			{"libmme_jrtc.so.armeabi", "5015a37392b6b331b1459fe45b027931"},
			{"libzmf.so.armeabi", "a99d855a92c77814bda5cc4860aafc1a"},
			{"libavatar.so.armeabi_v7a", "e695500d00b12d7e7bec12fb38373f4d"},
			{"libgiraffe.so.armeabi_v7a", "0c550617b54c3a265359a177be5a0d78"},
			{"libjsm.so.armeabi_v7a", "f54c502b10398dbd7e31bafdf477a522"},
			{"liblemon.so.armeabi_v7a", "9bec64b525651cd3af0578c2e414098e"},
			{"libmme_jrtc.so.armeabi_v7a", "5015a37392b6b331b1459fe45b027931"},
			{"libzmf.so.armeabi_v7a", "a99d855a92c77814bda5cc4860aafc1a"},
			{"libavatar.so.mips", "1688f2c54576b3f587de490091af69e7"},
			{"libgiraffe.so.mips", "9cd1d42112ffc074fd21a911c1530bd1"},
			{"libjsm.so.mips", "86deed0201fd1f60285c328c07ccdd44"},
			{"liblemon.so.mips", "0bb01da93fbfd5c1d3fa2366725b4279"},
			{"libmme_jrtc.so.mips", "624e7bc82ed7a7f50b16cb9c3980de51"},
			{"libzmf.so.mips", "d895be69456c9e708b34ff03b406238f"},
			{"libavatar.so.mips64", "1688f2c54576b3f587de490091af69e7"},
			{"libgiraffe.so.mips64", "9cd1d42112ffc074fd21a911c1530bd1"},
			{"libjsm.so.mips64", "86deed0201fd1f60285c328c07ccdd44"},
			{"liblemon.so.mips64", "0bb01da93fbfd5c1d3fa2366725b4279"},
			{"libmme_jrtc.so.mips64", "624e7bc82ed7a7f50b16cb9c3980de51"},
			{"libzmf.so.mips64", "d895be69456c9e708b34ff03b406238f"},
			{"libavatar.so.x86", "6de1b747383f77b06c21c99f2b6815da"},
			{"libgiraffe.so.x86", "5dab4537a2f8f8a5b328135b50212b7b"},
			{"libjsm.so.x86", "a924cb5d8bb0ceb71acac655186c8932"},
			{"liblemon.so.x86", "d588662095a7f74929b44ef8afbed80c"},
			{"libmme_jrtc.so.x86", "c0ca873ec1d7f47eff1bcf8e1d22e8cf"},
			{"libzmf.so.x86", "685be567fb78f876419aa654c5247d98"},
			{"libavatar.so.x86_64", "6de1b747383f77b06c21c99f2b6815da"},
			{"libgiraffe.so.x86_64", "5dab4537a2f8f8a5b328135b50212b7b"},
			{"libjsm.so.x86_64", "a924cb5d8bb0ceb71acac655186c8932"},
			{"liblemon.so.x86_64", "d588662095a7f74929b44ef8afbed80c"},
			{"libmme_jrtc.so.x86_64", "c0ca873ec1d7f47eff1bcf8e1d22e8cf"},
			{"libzmf.so.x86_64", "685be567fb78f876419aa654c5247d98"}
		};
	}
	
	/**
	 * Static, and set once any instance finishes installing.
	 */
	private static boolean initialized = false;
	private String logTag2 = "JustalSoManager";
	/**
	 * Written by loadSoFiles and read through isSoLoaded, possibly from different threads;
	 * volatile makes the write visible to readers.
	 */
	private volatile boolean soLoaded = false;
	
	@Override
	protected void onInstallStart() {
		super.onInstallStart();
		if(instance!=null){
			instance = this;
		}		
	}
	@Override
	protected void onInstallDone() {
		super.onInstallDone();
		initialized = true;
	}
	public boolean isSoLoaded() {
	    return this.soLoaded;
	}
	
	public boolean isSoDownloaded() {
	    return this.installing;
	}
	
	public String getSoUrl() {
	    return downloadedBytes + "/" + totalBytes;
	}

	public boolean loadSoFiles() {
		// Same directory as soDir in the constructor.
		File dir = context.getDir("lib", 0);
		boolean ret = true;
		AppLog.logError(logTag2, "loadSofiles");
		try{
			// Each library is checked and loaded in turn. A missing or unreadable file only clears
			// ret, so later libraries are still loaded and the result is false if any one is
			// absent.
			File giraffe = new File(dir, "libgiraffe.so");
			if(giraffe.exists() && giraffe.isFile() && giraffe.canRead()){
				 System.load(giraffe.getAbsolutePath());
			} else {
				ret = false;
			}
			File zmf = new File(dir, "libzmf.so");
			if(zmf.exists() && zmf.isFile() && zmf.canRead()){
				 System.load(zmf.getAbsolutePath());
			} else {
				ret = false;
			}
			File avatar = new File(dir, "libavatar.so");
			if(avatar.exists() && avatar.isFile() && avatar.canRead()){
				 System.load(avatar.getAbsolutePath());
			} else {
				ret = false;
			}
			File sound = new File(dir, "libmme_jrtc.so");
			if(sound.exists() && sound.isFile() && sound.canRead()){
				 System.load(sound.getAbsolutePath());
			} else {
				ret = false;
			}
			File socket = new File(dir, "libjsm.so");
			if(socket.exists() && socket.isFile() && socket.canRead()){
				 System.load(socket.getAbsolutePath());
			} else {
				ret = false;
			}
			File codec = new File(dir, "liblemon.so");
			if(codec.exists() && codec.isFile() && codec.canRead()){
				 System.load(codec.getAbsolutePath());
			} else {
				ret = false;
			}
		} catch(Exception e){
			ret = false;
			e.printStackTrace();
		} catch(UnsatisfiedLinkError e){
			ret = false;
			e.printStackTrace();
		}
		AppLog.logError(logTag2, "loadSofiles result ret ="+ret);
		// Stored so isSoLoaded, and SoLoadCallback through it, skip reloading after a full
		// success.
		this.soLoaded = ret;
		return ret;
	}

	/** The call SDK libraries exist for ARM CPUs only (the armeabi set above). */
	public boolean isCpuSupported() {
		// For example, armeabi and armeabi_v7a give true, while x86, mips or a null abi give
		// false.
		return abi != null && abi.startsWith("arm");
	}
}
