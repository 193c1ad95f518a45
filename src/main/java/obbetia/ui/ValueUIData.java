/*
 * Wraps one value and reads it back as text, int, boolean or Date, falling back to "", 0, false or
 * null when the value is null or of another class.
 */
package obbetia.ui;

import java.util.Date;

public final class ValueUIData extends UIData {
	
	private Object value = null;
	public ValueUIData(Object v){
		this.value = v;
	}

	@Override
	public String toString(){
		return value == null ? "" : value.toString();
	}
	
	public int toInt(){
		// Each conversion compares the exact class: a Long holding 5 gives 0 here, and a
		// java.sql.Timestamp gives null from toDate.
		return value != null && value.getClass().equals(Integer.class) ? ((Integer)value).intValue() : 0;
	}
	public boolean toBoolean(){
		return value != null && value.getClass().equals(Boolean.class) ? 
				((Boolean)value).booleanValue() : false;
	}
	public Date toDate(){
		return value != null && value.getClass().equals(Date.class) ? 
				(Date)value : null;
	}
}
