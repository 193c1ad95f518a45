/*
 * The three kinds of UIData: a single value, one item, or a list of items.
 */
package obbetia.ui;

public enum UIDataType {Value, Item, List};  //数据类型分类
