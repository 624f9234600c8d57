/*
 * Keeps one process-wide cache and saves it as a whole to a private app file. The cache holds
 * settings, login state, the current corporation, the user profile and a second login data cache.
 * getInstance loads the file on first use and falls back to defaults. setUserInfo and saveSelf
 * write everything back through saveToFile, whose section layout loadFromFile reads in the same
 * order. The older-style accessors return these same objects. The login, authority and strategy
 * helpers are made lazily and kept only in memory.
 */
package com.elretor.global;

import android.content.Context;

import com.elretor.dto.UserProfileItem;
import com.elretor.network.packet.CorpMaskItem;
import com.elretor.util.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class LocalCacheHelper implements Serializable{
	/**
	 * Null until getInstance or setInstance sets it; clearInstance puts it back to null, so the
	 * next getInstance reloads from the file.
	 */
	private static LocalCacheHelper instance = null;
	private PacketHeader settingsCache=null;
	private LoginCache loginCache=null;
	private CorpMaskItem session=null;
    private UserProfileItem userInfo=null;
	private LoginCache2 dataCache=null;

	/**
	 * Shared by readFile and writeFile so that, within this process, a read and a write of the
	 * cache file do not interleave.
	 */
	private static final Object lock=new Object();
	/**
	 * Only settingsCache, loginCache and dataCache start non-null; session and userInfo stay null
	 * until set or loaded.
	 */
	private LocalCacheHelper()
	{
		settingsCache=new PacketHeader();
		loginCache=new LoginCache();
		dataCache = new LoginCache2();
	}

	/**
	 * The cache must be non-null, because the log line reads its login cache straight away.
	 */
	public static void setInstance(LocalCacheHelper cache)
	{
		instance=cache;
		AppLog.logError("LocalCacheHelper","setLocalCacheInstance: uid:"+instance.getLoginCache().getUserType()+", loginType:"+instance.getLoginCache().getLoginState()+", InputAccount:"+(instance.getLoginCache().getInputAccount()==null?"":instance.getLoginCache().getInputAccount())
				+ ", LoginAccount:"+(instance.getLoginCache().getLoginAccount()==null?"":instance.getLoginCache().getLoginAccount()) + ", domainAccount:"+(instance.getLoginCache().getDomain()==null?"":instance.getLoginCache().getDomain())
				+ ", Mobile:"+(instance.getLoginCache().getMobile()==null?"":instance.getLoginCache().getMobile()));

	}

	/**
	 * Loads the saved cache on the first call. Any exception from loadFromFile, such as a
	 * truncated file that underflows the buffer, is logged and replaced by a fresh default
	 * instance, so callers get a usable object either way.
	 */
	public static LocalCacheHelper getInstance()
	{
		if(instance==null)
		{
			synchronized(LocalCacheHelper.class)
			{
				if(instance == null)
				{
					AppLog.logError("LocalCacheHelper","_instance is null");
					try{
						instance = loadFromFile();
					}catch(Exception e){
						e.printStackTrace();
						AppLog.logError("LocalCacheHelper","getLocalCacheInstance -- loaderr");
					}
					if(instance == null){
						instance=new LocalCacheHelper();
					}

				}
			}
		}
		return instance;
	}

	public static void clearInstance()
	{
		instance = null;
	}

	// ---- the same caches under the names the older callers use ----

	public static LocalCacheHelper getLocalCacheInstance()
	{
		return getInstance();
	}

	/**
	 * The login, authority and strategy helpers of the older code (base/, controller/ and the
	 * screens written against them); made on first use and kept with this cache.
	 */
	private LoginCacheHelper loginHelper = null;
	private AuthorityHelper authorityHelper = null;
	private StrategyHelper strategyHelper = null;

	/**
	 * Synchronized on the cache so concurrent first calls share one helper; the authority and
	 * strategy getters below work the same way.
	 */
	public synchronized LoginCacheHelper getLoginHelper()
	{
		if (loginHelper == null)
		{
			loginHelper = new LoginCacheHelper();
		}
		return loginHelper;
	}

	public synchronized AuthorityHelper getAuthorityHepler()
	{
		if (authorityHelper == null)
		{
			authorityHelper = new AuthorityHelper();
		}
		return authorityHelper;
	}

	public synchronized StrategyHelper getStrategyHelper()
	{
		if (strategyHelper == null)
		{
			strategyHelper = new StrategyHelper();
		}
		return strategyHelper;
	}

	/** The logged-in user's profile. */
	public UserProfileItem getSelf()
	{
		return userInfo;
	}

	public void setSelf(UserProfileItem info)
	{
		setUserInfo(info);
	}

	public void saveSelf()
	{
		saveToFile();
	}

	/** The current corporation. */
	public CorpMaskItem getCorp()
	{
		return session;
	}

	public void setCorp(CorpMaskItem corp)
	{
		setSession(corp);
	}

	public void setCorpInfo(CorpMaskItem corp)
	{
		setSession(corp);
	}

	public PacketHeader getSettingsCache()
	{
		return settingsCache;
	}

	public PacketHeader getCorpConfig()
	{
		return settingsCache;
	}

	public LoginCache getLoginCache()
	{
		return loginCache;
	}

	public synchronized void setSession(CorpMaskItem session)
	{
		this.session=session;
	}

	/**
	 * The role id reaches AuthorityHelper only when both settingsCache and info are non-null. A
	 * null info clears the profile in memory but does not rewrite the file.
	 */
	public void setUserInfo(UserProfileItem info)
	{
		userInfo=info;
		if(settingsCache!=null && info!=null)
			getAuthorityHepler().setRolid(info.getRoleId());

		if(userInfo!=null){
			saveToFile();
		}
	}


	/** Creates the data cache now if it is not there yet. */
	public void initDataCache(){
		getDataCache();
	}

	public LoginCache2 getDataCache(){
		if(dataCache == null){
			synchronized (this) {
				if(dataCache == null){
					dataCache = new LoginCache2();
				}
			}
		}
		return dataCache;
	}

	/**
	 * Layout: a 4-byte flag, then, for each set bit from 0 up, a 4-byte length and that many
	 * bytes. Bits are 0 settings, 1 login, 2 corporation, 3 profile and 4 data cache; the loop
	 * counts to 32, but only these five cases write. Example: with session and userInfo null, flag
	 * is 1+2+16 = 0x13 and three sections follow.
	 */
	public void saveToFile(){
		int index = 0;
		// each set bit of flag marks a length-prefixed section written below
		int flag = 0x0000;
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		while(index < 32){
			switch (index){
				case 0:{
					try {
						if(settingsCache != null){
							flag = flag | (0x01<<index);
							// array() is written whole, so each toByteBuffer, serialize or
							// toBuffer result must be backed by an array exactly as long as its
							// content.
							ByteBuffer buffer = settingsCache.toByteBuffer();
							byte[] bufs = buffer.array();
							dos.writeInt(bufs.length);
							dos.write(bufs);
						}

					}catch (IOException e){
						e.printStackTrace();
					}

				}break;
				case 1:{
					try {
						if(loginCache != null){
							flag = flag | (0x01<<index);
							ByteBuffer buffer = loginCache.serialize();
							byte[] bufs = buffer.array();
							dos.writeInt(bufs.length);
							dos.write(bufs);
						}

					}catch (IOException e){
						e.printStackTrace();
					}
				}break;
				case 2:{
					try {
						if(session != null){
							flag = flag | (0x01<<index);
							ByteBuffer buffer = session.toByteBuffer();
							byte[] bufs = buffer.array();
							dos.writeInt(bufs.length);
							dos.write(bufs);
						}

					}catch (IOException e){
						e.printStackTrace();
					}
				}break;
				case 3:{
					try {
						if(userInfo != null){
							flag = flag | (0x01<<index);
							ByteBuffer buffer = userInfo.toByteBuffer();
							byte[] bufs = buffer.array();
							dos.writeInt(bufs.length);
							dos.write(bufs);
						}

					}catch (IOException e){
						e.printStackTrace();
					}
				}break;
				case 4:{
					try {
						if(dataCache != null){
							flag = flag | (0x01<<index);
							ByteBuffer buffer = dataCache.toBuffer();
							byte[] bufs = buffer.array();
							dos.writeInt(bufs.length);
							dos.write(bufs);
						}

					}catch (IOException e){
						e.printStackTrace();
					}
				}break;
				default:break;
			}
			index++;
		}
		// Four extra bytes for the flag placed in front of the sections.
		ByteBuffer flagBuf = ByteBuffer.allocate(bas.size()+4);
		flagBuf.putInt(flag);
		flagBuf.put(bas.toByteArray());
		try {
			LocalCacheHelper.writeFile("LocalCacheHelper",flagBuf,IMOApp.getInstance());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts from a default instance, so a section whose bit is clear keeps its default. A missing
	 * or unreadable file is an IOException and yields those defaults. Sections must be read in
	 * ascending bit order, as saveToFile writes them, because each read advances the one shared
	 * buffer.
	 */
	public static LocalCacheHelper loadFromFile(){
		LocalCacheHelper localDataCache =  new LocalCacheHelper();
		try{
			ByteBuffer buffer = readFile("LocalCacheHelper",IMOApp.getInstance());
			int flag = buffer.getInt();
			int index = 0;
			int mov = 0x01;
			while(index < 32){
				// For bit 31 the masked value is negative, so the test is false there; only bits 0
				// to 4 have cases anyway.
				if((flag & mov) > 0){
					switch (index){
						case 0:{
							byte[] bufs = new byte[buffer.getInt()];
							buffer.get(bufs);
							localDataCache.settingsCache = new PacketHeader(ByteBuffer.wrap(bufs));
						}break;
						case 1:{
							byte[] bufs = new byte[buffer.getInt()];
							buffer.get(bufs);
							localDataCache.loginCache = new LoginCache(ByteBuffer.wrap(bufs));
						}break;
						case 2:{
							byte[] bufs = new byte[buffer.getInt()];
							buffer.get(bufs);
							localDataCache.session = new CorpMaskItem(ByteBuffer.wrap(bufs));
						}break;
						case 3:{
							byte[] bufs = new byte[buffer.getInt()];
							buffer.get(bufs);
							localDataCache.userInfo = new UserProfileItem(ByteBuffer.wrap(bufs));
						}break;
						case 4:{
							byte[] bufs = new byte[buffer.getInt()];
							buffer.get(bufs);
							localDataCache.dataCache = new LoginCache2(ByteBuffer.wrap(bufs));
						}break;
						default:break;
					}
				}

				mov <<= 1;
				index++;
			}
		}catch (IOException e){
			e.printStackTrace();
		}
		return localDataCache;
	}

	/**
	 * MODE_PRIVATE replaces any earlier file under the key, and the whole backing array of buffer
	 * is written regardless of its position.
	 */
	public static synchronized void writeFile(String key,ByteBuffer buffer,Context context) throws IOException {
		synchronized (lock){
			FileOutputStream fout =	context.openFileOutput(key,context.MODE_PRIVATE);
			try {
				fout.write(buffer.array());
			} finally {
				fout.close();
			}
		}

	}

	public static ByteBuffer readFile(String key,Context context) throws IOException {
		synchronized (lock){
			// Opens getFilesDir()/key, the same place openFileOutput writes, and gathers it in 1
			// KB chunks; the returned buffer starts at position 0.
			FileInputStream fin = new FileInputStream(context.getFilesDir() + "/" + key);
			ByteArrayOutputStream bas = new ByteArrayOutputStream();
			int size = 0;
			byte[] buf = new byte[1024];
			while ((size = fin.read(buf)) != -1) {
				bas.write(buf, 0, size);
			}
			bas.close();
			fin.close();
			return ByteBuffer.wrap(bas.toByteArray());
		}

	}

}
