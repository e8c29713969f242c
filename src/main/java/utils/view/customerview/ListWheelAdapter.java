/*
 * A wheel adapter over its own copy of a list that gives each entry a label for the wheel. An
 * index outside the list makes both getItem and get return null.
 */
package utils.view.customerview;

import com.telvira.etaoxue.bean.CityResponse;
import com.telvira.etaoxue.bean.ProvinceResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择器的文字数据适配器
 */
public class ListWheelAdapter<T> implements WheelAdapter {

	public static final int DEFAULT_LENGTH = 20;

	private List<T> items = new ArrayList<T>();
	/**
	 * Returned by getMaximumLength; the adapter never trims items to it. Without a length argument
	 * it is DEFAULT_LENGTH, 20.
	 */
	private int length;

	/**
	 * Constructor
	 * 
	 * @param items
	 *            the items
	 * @param length
	 *            the max items length
	 */
	public ListWheelAdapter(List<T> items, int length) {
		this.items.addAll(items);
		this.length = length;
	}

	/**
	 * Constructor
	 * 
	 * @param items
	 *            the items
	 */
	public ListWheelAdapter(List<T> items) {
		this(items, DEFAULT_LENGTH);
	}

	public String getItem(int index) {

		T item = null;
		if (index >= 0 && index < items.size()) {
			item = items.get(index);
			// Provinces and cities show their name field. Any other item is cast to String, so an
			// item of another type throws ClassCastException.
			if(item instanceof ProvinceResponse.Province){
				return ((ProvinceResponse.Province) item).name;
			}else if(item instanceof CityResponse.City){
				return ((CityResponse.City) item).name;
			}else
			return (String) item;
		}
		return null;
	}

	/**
	 * Returns the item itself rather than its label, so callers can cast it back to Province or
	 * City.
	 */
	public Object get(int index){
		T item = null;
		if (index >= 0 && index < items.size()) {
			item = items.get(index);
			if(item instanceof ProvinceResponse.Province){
				return item;
			}else if(item instanceof CityResponse.City){
				return item;
			}else
			return item;
		}
		return null;
	}
	
	public int getItemsCount() {
		return items.size();
	}

	public int getMaximumLength() {
		return length;
	}

}
