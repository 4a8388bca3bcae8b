/*
 * Holds one eagerly created instance that owns the HTTP client and seven manager singletons and
 * drives their lifecycle. init stores the context, configures HttpClient with host, port and
 * version, then calls start, which configures logging, initialises the global database helper and
 * then each manager with the context. stop shuts the HTTP client down first, then destroys the
 * managers in the same order they were initialised. The getters hand out the references taken from
 * each implementation's getInstance when the fields were set.
 */
package com.sdk.facade;

import android.content.Context;

import com.sdk.helper.GlobalDbHelper;
import com.sdk.http.HttpClient;
import com.sdk.manager.ChargeManager;
import com.sdk.manager.DataManager;
import com.sdk.manager.LoginManager;
import com.sdk.manager.ShopManager;
import com.sdk.manager.UpdateManager;
import com.sdk.manager.UserManager;
import com.sdk.manager.WishManager;
import com.sdk.manager.impl.ChargeManagerImpl;
import com.sdk.manager.impl.DataManagerImpl;
import com.sdk.manager.impl.LoginManagerImpl;
import com.sdk.manager.impl.ShopManagerImpl;
import com.sdk.manager.impl.UpdateManagerImpl;
import com.sdk.manager.impl.UserManagerImpl;
import com.sdk.manager.impl.WishManagerImpl;
import com.sdk.utils.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
 * 服务中心核心服务，负责所有服务的上下文、入口、调度、出口
 */
public class CoreService {
	
	private final static Logger logger =  LoggerFactory.getLogger(CoreService.class);
	/**
	 * Built during class initialisation, so the field initialisers below call every manager's
	 * getInstance the first time CoreService is touched.
	 */
	private static CoreService instance = new CoreService();
	/**
	 * Null until init or start runs; initComponents passes it to every manager.
	 */
	private Context context;
	
	/*-------------------Managers--------------------*/
	private HttpClient httpClient = HttpClient.getInstance();
	private LoginManager loginManager = LoginManagerImpl.getInstance();
	private UserManager userManager = UserManagerImpl.getInstance();
	private WishManager wishManager = WishManagerImpl.getInstance();
	private ShopManager shopManager = ShopManagerImpl.getInstance();
	private DataManager dataManager = DataManagerImpl.getInstance();
	private ChargeManager chargeManager = ChargeManagerImpl.getInstance();
	private UpdateManager updateManager = UpdateManagerImpl.getInstance();

	
	/*------------------Singleton--------------------*/
	private void CoreService() {}
	
	/**
	 * Returns the same eagerly built object each time; nothing here initialises it, init or start
	 * does that.
	 */
	public static CoreService getInstance() {
		return instance;
	}
	
	/**
	 * 开机初始化，入口
	 * @param context
	 * @param version
	 * @param host
	 * @param port
	 */
	public void init(Context context,  String version, String host, int port) {
		// Stored before httpClient.init so the client receives this context; start stores the same
		// value again.
		this.context = context;
		httpClient.init(this.context, host, port, version);
		// version travels on to initComponents, which does not use it.
		start(context, version);
	}
	
	/**
	 * Can be called without init, in which case HttpClient.init is not called from here.
	 */
	public void start(Context context, String version) {
		LogUtil.configure();
		logger.debug("CoreService creating...");
		
		this.context = context;
		// Runs before initComponents so the helper is already set up when each manager's init
		// runs.
		GlobalDbHelper.getInstance().init(this.context);

		//初始化各实现类
		initComponents(version);
	}
	
	private void initComponents(String version) {
		logger.debug("CoreService starting...");

		loginManager.init(context);
		userManager.init(context);	
		wishManager.init(context);
		shopManager.init(context);
		dataManager.init(context);
		chargeManager.init(context);
		updateManager.init(context);
	}
	
	public void stop() {
		logger.debug("CoreService destroy...");

		// The HTTP client goes first, then the managers; context and the manager fields are not
		// cleared, so the getters return the same objects after stop.
		httpClient.onDestroy();
		
		//各实现类资源清理
		loginManager.destroy();
		userManager.destroy();
		wishManager.destroy();
		shopManager.destroy();
		dataManager.destroy();
		chargeManager.destroy();
		updateManager.destroy();
		
	}

	/*-----------------------Manager-------------------------*/
	public LoginManager getLoginManager() {
		return loginManager;
	}
	
	public UserManager getUserManager() {
		return userManager;
	}
	
	public WishManager getWishManager() {
		return wishManager;
	}
	
	public ShopManager getShopManager() {
		return shopManager;
	}
	
	public DataManager getDataManager() {
		return dataManager;
	}
	public ChargeManager getChargeManager() {
		return chargeManager;
	}
	public UpdateManager getUpdateManager() {
		return updateManager;
	}
}
