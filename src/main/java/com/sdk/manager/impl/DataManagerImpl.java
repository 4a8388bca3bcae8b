/*
 * Fetches the startup image, paged coin, recharge, vow and lucky-coin logs, and region lists;
 * converts lucky coins; and adds, edits, lists, deletes or marks a default address, all through
 * the shared HttpClient. Methods return nothing; results arrive later as StartImageEvent,
 * ChargeEvent or AddressEvent objects posted on the default EventBus, so subscribers must be
 * registered before a call. Each callback first parses the body as a Response to test the error
 * code, then reparses it to lift the "data" field into a bean or list. Failure events carry either
 * the server's error message or a fixed retry text.
 */
package com.sdk.manager.impl;

import android.content.Context;

import com.sdk.bean.Address;
import com.sdk.bean.ChargeRecord;
import com.sdk.bean.City;
import com.sdk.bean.CoinDeal;
import com.sdk.bean.LuckyCoinDeal;
import com.sdk.bean.StartImage;
import com.sdk.bean.VowLog;
import com.sdk.bean.base.Response;
import com.sdk.event.charge.ChargeEvent;
import com.sdk.event.system.StartImageEvent;
import com.sdk.event.user.AddressEvent;
import com.sdk.http.HttpClient;
import com.sdk.http.RequestCallback;
import com.sdk.manager.DataManager;
import com.sdk.task.AsyncTaskProxyFactory;
import com.sdk.utils.JsonUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-request state; the page number and region level are captured by each anonymous
 * callback instead, so several requests can be in flight at once.
 */
public class DataManagerImpl implements DataManager {
	private static final Logger logger = LoggerFactory
			.getLogger(DataManager.class);
	/**
	 * Typed as the interface so it can hold the proxy object that getInstance stores, not the bare
	 * implementation.
	 */
	private static DataManager instance = null;
	/**
	 * Taken from the HttpClient singleton when the object is built, so every request here shares
	 * that client.
	 */
	HttpClient httpClient = HttpClient.getInstance();
	private Context context;

	/**
	 * Private so the only way to obtain an instance is getInstance, which always returns the
	 * proxied form.
	 */
	private DataManagerImpl() {

	}

	/**
	 * Synchronized so two threads making the first call cannot each build and wrap their own
	 * object; later calls just return the cached proxy.
	 */
	public static synchronized DataManager getInstance() {
		if (instance == null) {
			instance = new DataManagerImpl();
			// The raw object is replaced by whatever the proxy factory returns, so every interface
			// call goes through that proxy.
			instance = AsyncTaskProxyFactory.getProxy(instance);
		}
		return instance;
	}

	@Override
	public void init(Context context) {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void getStartupImage() {
		logger.debug("WishManagerImpl::getWishItemList()");
		Map<String, String> param = new HashMap<String, String>();
		// POST with an empty parameter map; the endpoint needs no arguments.
		httpClient.postRequest("apis/data/startup_image", param,
				new RequestCallback() {
					@Override
					public void onResponse(String data) throws IOException {
						logger.debug("LoginManager::onResponse={}", data);
						// The first parse reads only the error code and message; it sits outside
						// the try, so if it throws, the exception leaves onResponse and no event
						// is posted.
						Response response = JsonUtil.jsonToObject(data,
								Response.class);
						if (response.getErrorCode() == 0) {
							try {
								// A second parse as a JSONObject is needed because the Response
								// parse does not expose the payload; optString pulls the "data"
								// field back out as text for the bean mapping.
								JSONObject jsonObj = new JSONObject(data);
								StartImage item = JsonUtil.jsonToObject(
										jsonObj.optString("data"),
										StartImage.class);
								EventBus.getDefault().post(
										new StartImageEvent(
												StartImageEvent.EventType.FETCH_IMAGE_SUCCESS,
												null, item));
							} catch (Exception e) {
								EventBus.getDefault().post(
										new StartImageEvent(
												StartImageEvent.EventType.FETCH_IMAGE_FAILED,
												"请求失败,请稍后重试", null));
							}

						} else {
							EventBus.getDefault().post(
									new StartImageEvent(
											StartImageEvent.EventType.FETCH_IMAGE_FAILED,
											response.getErrorMessge(), null));
						}
					}

					// Transport failures post the same generic text as parse failures, so a
					// subscriber cannot tell the two apart from the message.
					@Override
					public void onFailure(Throwable cause) {
						EventBus.getDefault().post(
								new StartImageEvent(
										StartImageEvent.EventType.FETCH_IMAGE_FAILED,
										"请求失败,请稍后重试", null));

					}
				});

	}

	@Override
	public void getCoinDealLog(final int page) {
		logger.debug("WishManagerImpl::getWishItemList()");
		Map<String, String> param = new HashMap<String, String>();
		// The page is sent as the string parameter "p"; for example, page 3 becomes p=3.
		param.put("p", String.valueOf(page));
		httpClient.getRequest("apis/my/vom_coin_log", param,
				new RequestCallback() {
					@Override
					public void onResponse(String data) throws IOException {
						logger.debug("LoginManager::onResponse={}", data);
						Response response = JsonUtil.jsonToObject(data,
								Response.class);
						if (response.getErrorCode() == 0) {
							try {
								JSONObject jsonObj = new JSONObject(data);
								CoinDeal item = JsonUtil.jsonToObject(
										jsonObj.optString("data"),
										CoinDeal.class);
								// Pages at or below 1 count as a first load: page 0 or 1 posts
								// FETCH_COIN_DEAL_SUCCESS, while page 2 posts
								// FETCH_COIN_DEAL_MORE_SUCCESS. This lets subscribers tell a fresh
								// load from a later page.
								if (page <= 1) {
									EventBus.getDefault()
											.post(new ChargeEvent(
													ChargeEvent.EventType.FETCH_COIN_DEAL_SUCCESS,
													null, item));
								} else {
									EventBus.getDefault()
											.post(new ChargeEvent(
													ChargeEvent.EventType.FETCH_COIN_DEAL_MORE_SUCCESS,
													null, item));

								}

							} catch (Exception e) {
								EventBus.getDefault().post(
										new ChargeEvent(
												ChargeEvent.EventType.FETCH_COIN_DEAL_FAILED,
												"请求失败,请稍后重试", null));
							}

						} else {
							EventBus.getDefault().post(
									new ChargeEvent(
											ChargeEvent.EventType.FETCH_COIN_DEAL_FAILED,
											response.getErrorMessge(), null));
						}
					}

					@Override
					public void onFailure(Throwable cause) {
						EventBus.getDefault().post(
								new ChargeEvent(
										ChargeEvent.EventType.FETCH_COIN_DEAL_FAILED,
										"请求失败,请稍后重试", null));

					}
				});

	}

	@Override
	public void getChargeLog(final int page) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("p", String.valueOf(page));
		// Same flow as the coin log, but against the recharge log endpoint and with a ChargeRecord
		// payload.
		httpClient.getRequest("apis/my/recharge_log", param,
				new RequestCallback() {
					@Override
					public void onResponse(String data) throws IOException {
						logger.debug("LoginManager::onResponse={}", data);
						Response response = JsonUtil.jsonToObject(data,
								Response.class);
						if (response.getErrorCode() == 0) {
							try {
								JSONObject jsonObj = new JSONObject(data);
								ChargeRecord item = JsonUtil.jsonToObject(
										jsonObj.optString("data"),
										ChargeRecord.class);
								// As with the coin log, page 1 posts FETCH_CHARGE_RECORD_SUCCESS
								// and page 2 posts FETCH_CHARGE_RECORD_MORE_SUCCESS.
								if (page <= 1) {
									EventBus.getDefault()
											.post(new ChargeEvent(
													ChargeEvent.EventType.FETCH_CHARGE_RECORD_SUCCESS,
													null, item));
								} else {
									EventBus.getDefault()
											.post(new ChargeEvent(
													ChargeEvent.EventType.FETCH_CHARGE_RECORD_MORE_SUCCESS,
													null, item));

								}

							} catch (Exception e) {
								EventBus.getDefault().post(
										new ChargeEvent(
												ChargeEvent.EventType.FETCH_CHARGE_RECORD_FAILED,
												"请求失败,请稍后重试", null));
							}

						} else {
							EventBus.getDefault().post(
									new ChargeEvent(
											ChargeEvent.EventType.FETCH_CHARGE_RECORD_FAILED,
											response.getErrorMessge(), null));
						}
					}

					@Override
					public void onFailure(Throwable cause) {
						EventBus.getDefault().post(
								new ChargeEvent(
										ChargeEvent.EventType.FETCH_CHARGE_RECORD_FAILED,
										"请求失败,请稍后重试", null));

					}
				});

	}

	@Override
	public void getVowLog(final int page) {
		logger.debug("WishManagerImpl::getWishItemList()");
		Map<String, String> param = new HashMap<String, String>();
		param.put("p", String.valueOf(page));
		// Vow log results are also posted as ChargeEvent, so subscribers to that event type
		// receive them too.
		httpClient.getRequest("apis/my/vom_log", param, new RequestCallback() {
			@Override
			public void onResponse(String data) throws IOException {
				logger.debug("LoginManager::onResponse={}", data);
				Response response = JsonUtil
						.jsonToObject(data, Response.class);
				if (response.getErrorCode() == 0) {
					try {
						JSONObject jsonObj = new JSONObject(data);
						VowLog item = JsonUtil.jsonToObject(
								jsonObj.optString("data"), VowLog.class);
						// Page 1 or lower posts FETCH_VOW_LOG_SUCCESS; higher pages post
						// FETCH_VOW_LOG_MORE_SUCCESS.
						if (page <= 1) {
							EventBus.getDefault().post(
									new ChargeEvent(
											ChargeEvent.EventType.FETCH_VOW_LOG_SUCCESS,
											null, item));
						} else {
							EventBus.getDefault()
									.post(new ChargeEvent(
											ChargeEvent.EventType.FETCH_VOW_LOG_MORE_SUCCESS,
											null, item));

						}

					} catch (Exception e) {
						EventBus.getDefault().post(
								new ChargeEvent(
										ChargeEvent.EventType.FETCH_VOW_LOG_FAILED,
										"请求失败,请稍后重试", null));
					}

				} else {
					EventBus.getDefault().post(
							new ChargeEvent(
									ChargeEvent.EventType.FETCH_VOW_LOG_FAILED,
									response.getErrorMessge(), null));
				}
			}

			@Override
			public void onFailure(Throwable cause) {
				EventBus.getDefault().post(
						new ChargeEvent(ChargeEvent.EventType.FETCH_VOW_LOG_FAILED,
								"请求失败,请稍后重试", null));

			}
		});
	}

	@Override
	public void getLuckyCoinDealLog(final int page) {
		logger.debug("DataManagerImpl::getChargeLog()");
		Map<String, String> param = new HashMap<String, String>();
		param.put("p", String.valueOf(page));
		// Lucky-coin history uses the same paging rule and ChargeEvent type as the other logs,
		// with a LuckyCoinDeal payload.
		httpClient.getRequest("apis/my/lucky_coin_log", param,
				new RequestCallback() {
					@Override
					public void onResponse(String data) throws IOException {
						logger.debug("LoginManager::onResponse={}", data);
						Response response = JsonUtil.jsonToObject(data,
								Response.class);
						if (response.getErrorCode() == 0) {
							try {
								JSONObject jsonObj = new JSONObject(data);
								LuckyCoinDeal item = JsonUtil.jsonToObject(
										jsonObj.optString("data"),
										LuckyCoinDeal.class);
								// For example, page 1 posts FETCH_LUCKY_COIN_SUCCESS and page 4
								// posts FETCH_LUCKY_COIN_MORE_SUCCESS.
								if (page <= 1) {
									EventBus.getDefault()
											.post(new ChargeEvent(
													ChargeEvent.EventType.FETCH_LUCKY_COIN_SUCCESS,
													null, item));
								} else {
									EventBus.getDefault()
											.post(new ChargeEvent(
													ChargeEvent.EventType.FETCH_LUCKY_COIN_MORE_SUCCESS,
													null, item));

								}

							} catch (Exception e) {
								EventBus.getDefault().post(
										new ChargeEvent(
												ChargeEvent.EventType.FETCH_LUCKY_COIN_FAILED,
												"请求失败,请稍后重试", null));
							}

						} else {
							EventBus.getDefault().post(
									new ChargeEvent(
											ChargeEvent.EventType.FETCH_LUCKY_COIN_FAILED,
											response.getErrorMessge(), null));
						}
					}

					@Override
					public void onFailure(Throwable cause) {
						EventBus.getDefault().post(
								new ChargeEvent(
										ChargeEvent.EventType.FETCH_LUCKY_COIN_FAILED,
										"请求失败,请稍后重试", null));

					}
				});
	}
	@Override
	public void getLuckyToCoin(int count) {
		logger.debug("DataManagerImpl::getLuckyToCoin()");
		Map<String, String> param = new HashMap<String, String>();
		// The count is sent unchanged as "vom_coin"; no range check is made here, so zero or
		// negative values go to the server as they are.
		param.put("vom_coin", String.valueOf(count));
		httpClient.postRequest("apis/my/lucky_to_vom_coin", param,
				new RequestCallback() {
					@Override
					public void onResponse(String data) throws IOException {
						logger.debug("LoginManager::onResponse={}", data);
						Response response = JsonUtil.jsonToObject(data,
								Response.class);
						// Only the error code matters here: success carries no payload, and the
						// body's "data" field is never read.
						if (response.getErrorCode() == 0) {
							EventBus.getDefault().post(
									new ChargeEvent(
											ChargeEvent.EventType.LUCKY_TO_COIN_SUCCESS,
											null, null));

						} else {
							EventBus.getDefault().post(
									new ChargeEvent(
											ChargeEvent.EventType.LUCKY_TO_COIN_FAILED,
											response.getErrorMessge(), null));
						}
					}

					@Override
					public void onFailure(Throwable cause) {
						EventBus.getDefault().post(
								new ChargeEvent(
										ChargeEvent.EventType.LUCKY_TO_COIN_FAILED,
										"请求失败,请稍后重试", null));

					}
				});
	}

	@Override
	public void getCityList(String name, final int level) {
		logger.debug("DataManagerImpl::getLuckyToCoin()");
		Map<String, String> param = new HashMap<String, String>();
		// A null name is put into the map as it is; how the client handles it is left to
		// HttpClient.
		param.put("name", name);
		httpClient.getRequest("apis/my/city_list", param,
				new RequestCallback() {
					@Override
					public void onResponse(String data) throws IOException {
						logger.debug("LoginManager::onResponse={}", data);
						Response response = JsonUtil.jsonToObject(data,
								Response.class);
						if (response.getErrorCode() == 0) {
							try {
								JSONObject jsonObj = new JSONObject(data);
								List<City> list = null;
								list = JsonUtil.jsonTolist(
										jsonObj.optString("data"), City.class);
								// Level 0 posts a province list, level 1 a city list and level 2 a
								// district list. Any other level posts nothing on success, so a
								// subscriber waiting for a result gets no event.
								switch (level) {
								case 0:
									EventBus.getDefault()
											.post(new AddressEvent(
													AddressEvent.EventType.GET_PROVINCE_SUCCES,
													null, list));
									break;
								case 1:
									EventBus.getDefault()
											.post(new AddressEvent(
													AddressEvent.EventType.GET_CITY_SUCCES,
													null, list));
									break;
								case 2:
									EventBus.getDefault()
											.post(new AddressEvent(
													AddressEvent.EventType.GET_DISTRICT_SUCCES,
													null, list));
									break;

								default:
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								EventBus.getDefault().post(
										new AddressEvent(
												AddressEvent.EventType.GET_CITY_FAILED,
												"请求失败,请稍后重试", null));
							}

						} else {
							EventBus.getDefault().post(
									new AddressEvent(
											AddressEvent.EventType.GET_CITY_FAILED,
											response.getErrorMessge(), null));
						}
					}

					@Override
					public void onFailure(Throwable cause) {
						EventBus.getDefault().post(
								new AddressEvent(
										AddressEvent.EventType.GET_CITY_FAILED,
										"请求失败,请稍后重试", null));

					}
				});

	}

	@Override
	public void addAddress(Map<String, String> param, int type) {
		logger.debug("DataManagerImpl::getLuckyToCoin()");
		String url = "apis/my/address_add";
		if (type == 1) {
			url = "apis/my/address_modify";
		}
		httpClient.postRequest(url, param, new RequestCallback() {
			@Override
			public void onResponse(String data) throws IOException {
				logger.debug("LoginManager::onResponse={}", data);
				Response response = JsonUtil.jsonToObject(data,
						Response.class);
				// Add and modify both report through the ADD_ADDRESS event pair, so subscribers
				// cannot tell from the event which action ran.
				if (response.getErrorCode() == 0) {
					EventBus.getDefault().post(
							new AddressEvent(
									AddressEvent.EventType.ADD_ADDRESS_SUCCES,
									null, null));

				} else {
					EventBus.getDefault().post(
							new AddressEvent(
									AddressEvent.EventType.ADD_ADDRESS_FAILED,
									response.getErrorMessge(), null));
				}
			}

			@Override
			public void onFailure(Throwable cause) {
				EventBus.getDefault().post(
						new AddressEvent(
								AddressEvent.EventType.ADD_ADDRESS_FAILED,
								"请求失败,请稍后重试", null));

			}
		});

	}

	@Override
	public void getAddressList() {
		logger.debug("DataManagerImpl::getLuckyToCoin()");
		// Passes null instead of a parameter map because the list endpoint takes no arguments.
		httpClient.getRequest("apis/my/address_list", null,
				new RequestCallback() {
					@Override
					public void onResponse(String data) throws IOException {
						logger.debug("LoginManager::onResponse={}", data);
						Response response = JsonUtil.jsonToObject(data,
								Response.class);
						if (response.getErrorCode() == 0) {
							try {
								JSONObject jsonObj = new JSONObject(data);
								List<Address> list = null;
								// The "data" field is mapped as a JSON array of Address objects;
								// as with region lists, only JSONException is turned into a
								// failure event.
								list = JsonUtil.jsonTolist(
										jsonObj.optString("data"),
										Address.class);
								EventBus.getDefault()
										.post(new AddressEvent(
												AddressEvent.EventType.GET_ADDRESS_LIST_SUCCES,
												null, list));
							} catch (JSONException e) {
								e.printStackTrace();
								EventBus.getDefault().post(
										new AddressEvent(
												AddressEvent.EventType.GET_ADDRESS_LIST_FAILED,
												"请求失败,请稍后重试", null));
							}

						} else {
							EventBus.getDefault().post(
									new AddressEvent(
											AddressEvent.EventType.GET_ADDRESS_LIST_FAILED,
											response.getErrorMessge(), null));
						}
					}

					@Override
					public void onFailure(Throwable cause) {
						EventBus.getDefault().post(
								new AddressEvent(
										AddressEvent.EventType.GET_ADDRESS_LIST_FAILED,
										"请求失败,请稍后重试", null));

					}
				});

	}

	@Override
	public void deleteAddress(String id) {
		logger.debug("DataManagerImpl::getLuckyToCoin()");
		Map<String, String> param = new HashMap<String, String>();
		// The id is sent as "address_id"; the success event carries no payload, so callers that
		// need the updated list must call getAddressList again.
		param.put("address_id", id);
		httpClient.postRequest("apis/my/address_del", param,
				new RequestCallback() {
					@Override
					public void onResponse(String data) throws IOException {
						logger.debug("LoginManager::onResponse={}", data);
						Response response = JsonUtil.jsonToObject(data,
								Response.class);
						if (response.getErrorCode() == 0) {
							EventBus.getDefault()
									.post(new AddressEvent(
											AddressEvent.EventType.DEL_ADDRESS_SUCCES,
											null, null));

						} else {
							EventBus.getDefault().post(
									new AddressEvent(
											AddressEvent.EventType.DEL_ADDRESS_FAILED,
											response.getErrorMessge(), null));
						}
					}

					@Override
					public void onFailure(Throwable cause) {
						EventBus.getDefault().post(
								new AddressEvent(
										AddressEvent.EventType.DEL_ADDRESS_FAILED,
										"请求失败,请稍后重试", null));

					}
				});

	}

	@Override
	public void setDefaultAddress(String id) {
		logger.debug("DataManagerImpl::getLuckyToCoin()");
		Map<String, String> param = new HashMap<String, String>();
		// Uses the same "address_id" parameter as delete, but against the endpoint that marks the
		// main address.
		param.put("address_id", id);
		httpClient.postRequest("apis/my/address_main", param,
				new RequestCallback() {
					@Override
					public void onResponse(String data) throws IOException {
						logger.debug("LoginManager::onResponse={}", data);
						Response response = JsonUtil.jsonToObject(data,
								Response.class);
						// Success posts SET_DEFAULT_ADDRESS_SUCCES with no data; the new default
						// appears only in a later address list fetch.
						if (response.getErrorCode() == 0) {
							EventBus.getDefault()
									.post(new AddressEvent(
											AddressEvent.EventType.SET_DEFAULT_ADDRESS_SUCCES,
											null, null));

						} else {
							EventBus.getDefault().post(
									new AddressEvent(
											AddressEvent.EventType.SET_DEFAULT_ADDRESS_FAILED,
											response.getErrorMessge(), null));
						}
					}

					@Override
					public void onFailure(Throwable cause) {
						EventBus.getDefault().post(
								new AddressEvent(
										AddressEvent.EventType.SET_DEFAULT_ADDRESS_FAILED,
										"请求失败,请稍后重试", null));

					}
				});
	}


}
