/*
 * Base for data handed to views, tagged with a UIDataType; ItemUIData and ListUIData set it in
 * their constructors, ValueUIData leaves it null.
 */
package obbetia.ui;

public abstract class UIData{

	protected UIDataType type = null;
	
	public UIDataType getType(){
		return type;
	}
}
