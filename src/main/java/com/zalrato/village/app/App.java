/*
 * Holds process-wide state for the app and sets up libraries when the process starts. The state
 * includes the logged-in villager, the token, several villager lists, label filters over them and
 * plain values that screens read and write. Getters return the stored list objects themselves, so
 * a change made through one caller is seen by all. onCreate initialises push, the crash handler,
 * the app directory and the image loader. getInstance works only after BaseApplication.onCreate
 * has registered the instance.
 */
package com.zalrato.village.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zalrato.crash.CrashHandler;
import com.zalrato.village.bean.MyVillager_Data;
import com.zalrato.village.model.VillageHead;
import com.zalrato.village.model.Villager;
import com.zalrato.village.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.droidparts.util.L;

public class App extends BaseApplication {

	/**
	 * Starts as an empty string, so getToken returns a non-null value until it is set.
	 */
	private static String mToken = "";
	private int chuandi2;
	private int chuandi3;
	// /store external singleton variable
	private Villager user,villager_next;

	private List<MyVillager_Data> myVillager_DataList;

	private DbUtils mDatabase;

	private BitmapUtils mBitmapUtils;

	private boolean isWifiEnv = false;
	
	private List<VillageHead> villagerlist,villagerlist_next,villagerlist_next_one;
	private String qsx_updapte,pop_qunsixin,all_quxiao,isSelect,userID;
	private int chuandi;
	private String selfName;
	private String pingpanren_id;

	public List<VillageHead> getVillagerlist_next_one() {
		return villagerlist_next_one;
	}
	public void setVillagerlist_next_one(List<VillageHead> villagerlist_next_one) {
		this.villagerlist_next_one = villagerlist_next_one;
	}

	/**
	 * Login state depends only on whether a user is set, so setUser(null) counts as logged out.
	 */
	public boolean isLogin() {
		return user!=null;
	}

	/**
	 * Returns null unless storage is mounted and its root is writable. Callers have to handle
	 * null.
	 */
	public static String getExternalStoragePath() {
		String path = null;
		String sdcardStatus = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(sdcardStatus)
				&& Environment.getExternalStorageDirectory().canWrite()) {
			path = Environment.getExternalStorageDirectory().getPath();
		}
		return path;
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * Evaluated once when the class loads, so later changes to storage state do not update it.
	 * Null if external storage was not mounted or not writable then.
	 */
	public static final String DIRECTORY_PATH = getExternalStoragePath() == null ? null
			: getExternalStoragePath() + File.separator + "kdxt";

	public static String getApplicationDirectory() {
		return DIRECTORY_PATH;
	}

	public static int getVersionCode() {
		String name = getInstance().getPackageName();
		// Stays 0 if the package lookup fails.
		int versionCode = 0;
		try {
			versionCode = getInstance().getPackageManager()
					.getPackageInfo(name, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static View getView(int resId) {
		// Inflating with a null parent means the root view's layout parameters from XML are not
		// applied.
		return LayoutInflater.from(getInstance()).inflate(resId, null);
	}

	/**
	 * The label filters treat this label as meaning an entry has no label.
	 */
	public static final String LABEL_NOLABEL = "广场";

	public BitmapUtils getBitmapUtils() {
		return mBitmapUtils;
	}

	public DbUtils getDatabase() {
		return mDatabase;
	}

	public boolean isWifiEnvironment() {
		return isWifiEnv;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Debug mode is set before init.
		JPushInterface.setDebugMode(true); 
	    JPushInterface.init(this);  

		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		// A failure to create the directory is only logged, so code writing there cannot assume it
		// exists. Without external storage there is none.
		File dirFile = DIRECTORY_PATH == null ? null : new File(DIRECTORY_PATH);
		if (dirFile != null && !dirFile.exists())
			if (!dirFile.mkdirs()) {
				L.e("创建文件夹失败");
			}

		// Must run before any code uses ImageLoader.getInstance().
		initImageLoader(getApplicationContext());
	}

	private void initImageLoader(Context context) {
		// The memory cache is 4 * 1024 * 1024 = 4,194,304 bytes. The disk cache holds at most 100
		// files and 50 MB, with files named by MD5. LIFO order loads the most recently requested
		// images first. Thread priority is NORM_PRIORITY - 2 = 3.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024).diskCacheFileCount(100)
				.diskCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	public static App getInstance() {
		// The cast holds because the registered instance is this App. Before
		// BaseApplication.onCreate runs it returns null, and getVersionCode and getView would then
		// fail.
		return (App) BaseApplication.getInstance();
	}

	public void setWifiEnvironment(boolean wifiEnvironment) {
		this.isWifiEnv = wifiEnvironment;
	}


	public Villager getUser_2() {
		return user;
	}

	public void setUser(Villager user) {
		this.user = user;
	}

	public Villager getVillagerNext() {
		return villager_next;
	}

	public void setVillagerNext(Villager user) {
		this.villager_next = user;
	}
	public static String getToken() {
		return mToken;
	}

	public static void setToken(String mToken) {
		App.mToken = mToken;
	}

	public void setVillageListNext(List<VillageHead> villagerlist) {
		this.villagerlist_next = villagerlist;
	}
	public List<VillageHead> getVillageListNext() {
		return villagerlist_next;
	}

	public void setVillageList(List<VillageHead> villagerlist) {
		this.villagerlist = villagerlist;
	}

	public List<VillageHead> getVillageList() {
		return villagerlist;
	}

	/**
	 * Removes only the first entry whose villager id matches. Breaking right after the remove
	 * stops the loop before the modified ArrayList is iterated again, which would throw
	 * ConcurrentModificationException. Returns the same list object, not a copy.
	 */
	public List<VillageHead> removeFromVillageList(String iid) {
		for(VillageHead vh:villagerlist){
			if(vh.villager.id.equals(iid)){
				villagerlist.remove(vh);
				break;
			}
		}
		return villagerlist;
	}

	/**
	 * With LABEL_NOLABEL, it keeps entries whose label is empty. Otherwise it matches by
	 * substring: label "ab" matches an entry labelled "xaby". The result is a new list that holds
	 * the same entry objects.
	 */
	public List<VillageHead> getVillagerListByLabel(String label) {
			List<VillageHead> vl = new ArrayList<VillageHead>();
			for(VillageHead vh:villagerlist){
				if(label.equals(LABEL_NOLABEL)){
					if(StringUtil.isEmpty(vh.label)){
						vl.add(vh);
					}
				}else{
					if(vh.label.contains(label)){
						vl.add(vh);
					}
				}
					
			}
			return vl;
  }
		/**
		 * Same rules as getVillagerListByLabel, applied to the next-level list.
		 */
		public List<VillageHead> getVillagerNextListByLabel(String label) {
				List<VillageHead> vl = new ArrayList<VillageHead>();
				for(VillageHead vh:villagerlist_next){
					if(label.equals(LABEL_NOLABEL)){
						if(StringUtil.isEmpty(vh.label)){
							vl.add(vh);
						}
					}else{
						if(vh.label.contains(label)){
							vl.add(vh);
						}
					}
						
				}
				return vl;
		}
	
	/**
	 * Unlike removeFromVillageList, it relabels every entry with a matching id, not just the
	 * first.
	 */
	public void updateVillagerLabel(String iid,String s) {
		for(VillageHead vh:villagerlist){
			if(vh.villager.id.equals(iid)){
				vh.label = s;
			}
		}
	 }

	public List<MyVillager_Data> getMyVillager_DataList() {
		return myVillager_DataList;
	}

	public void setMyVillager_DataList(
			List<MyVillager_Data> myVillager_DataList) {
		this.myVillager_DataList = myVillager_DataList;
	}

	public String getQsx_updapte() {
		return qsx_updapte;
	}

	public void setQsx_updapte(String qsx_updapte) {
		this.qsx_updapte = qsx_updapte;
	}

	public String getPop_qunsixin() {
		return pop_qunsixin;
	}

	public void setPop_qunsixin(String pop_qunsixin) {
		this.pop_qunsixin = pop_qunsixin;
	}

	public String getAll_quxiao() {
		return all_quxiao;
	}

	public void setAll_quxiao(String all_quxiao) {
		this.all_quxiao = all_quxiao;
	}

	public String getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public int getChuandi3() {
		return chuandi3;
	}

	public void setChuandi3(int chuandi3) {
		this.chuandi3 = chuandi3;
	}
	
	public int getChuandi2() {
		return chuandi2;
	}

	public void setChuandi2(int chuandi2) {
		this.chuandi2 = chuandi2;
	}
	public int getChuandi() {
		return chuandi;
	}

	public void setChuandi(int chuandi) {
		this.chuandi = chuandi;
	}
	public String getSelfName() {
		return selfName;
	}
	public void setSelfName(String selfName) {
		this.selfName = selfName;
	}
	public String getPingpanren_id() {
		return pingpanren_id;
	}
	public void setPingpanren_id(String pingpanren_id) {
		this.pingpanren_id = pingpanren_id;
	}

}
