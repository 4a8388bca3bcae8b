/*
 * Carries the result of an address operation: an EventType tag, the message handed to BaseEvent,
 * and either a city list or an address list, picked by the runtime type of the list's first
 * element.
 */
package com.sdk.event.user;

import com.sdk.bean.Address;
import com.sdk.bean.City;
import com.sdk.event.BaseEvent;
import com.sdk.utils.CollectionUtil;

import java.util.List;

public class AddressEvent extends BaseEvent {
	private EventType event;
	private List<City> citys;
	private List<Address> addresses;
	/**
	 * Leaves event and both lists null, so every getter returns null.
	 */
	public AddressEvent(String msg) {
		super(msg);
	}
	
	public AddressEvent(EventType event, String msg, List<?> data) {
		super(msg);
		this.event = event;
		// Only element 0 is checked and the cast is unchecked; a list that CollectionUtil.isEmpty
		// reports empty, or whose first item is neither type, leaves both lists null.
		if(!CollectionUtil.isEmpty(data) && data.get(0) instanceof City) {
			citys = (List<City>) data;
		}else if(!CollectionUtil.isEmpty(data) && data.get(0) instanceof Address) {
			addresses = (List<Address>) data;
		}
	}
	
	public EventType getEvent() {
		return event;
	}

	public List<City> getCitys() {
		return citys;
	}

	public List<Address> getAddresses() {
		return addresses;
	}

	public enum EventType {
		GET_PROVINCE_SUCCES,
		GET_PROVINCE_FAILED,
		GET_CITY_SUCCES,
		GET_CITY_FAILED,
		GET_DISTRICT_SUCCES,
		GET_DISTRICT_FAILED,
		ADD_ADDRESS_SUCCES,
		ADD_ADDRESS_FAILED,
		GET_ADDRESS_LIST_SUCCES,
		GET_ADDRESS_LIST_FAILED,
		DEL_ADDRESS_SUCCES,
		DEL_ADDRESS_FAILED,
		SET_DEFAULT_ADDRESS_SUCCES,
		SET_DEFAULT_ADDRESS_FAILED,
	}
}
