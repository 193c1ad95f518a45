/*
 * A list of items built from a remote result: importDataFrom clones the template item once per
 * table row and fills each clone from that row, so every item shares the template's class and
 * defaults. The backing list is created on the first addItem.
 */
package obbetia.ui;

import java.util.ArrayList;
import java.util.List;

import obbetia.webservice.DataTable;
import obbetia.webservice.RemoteClient;

public class ListUIData<T extends ItemUIData> extends UIData {
	
	private List<T> items;  //数据列表栏目
	private T  emptyItemToClone = null;   //用来克隆新项目的空项目
	int pageCount = 0; //数据页面数量
	int currentPageIndex = 0;
	
	public ListUIData(T emtpyItemToClone){
		this.emptyItemToClone = emtpyItemToClone;
		type = UIDataType.List;
	}
	//导入一个远程调用结果集数据
	public ListUIData<T> importDataFrom( RemoteClient.CallResult cr){
		DataTable dt = cr.value.toDataTable();  //转换为一个数据表
		for (int i = 0; i < dt.getRowCount(); i++) {
			// clone returns Object, hence the unchecked cast; the template must be non-null
			// whenever the table has rows.
			T item = (T) emptyItemToClone.clone(); 
			dt.transferRowToItem(i, item);  //转换一个项目内容
			addItem(item);  //添加到数据列表中
		}
		// Returns this so a caller can construct and import in one expression.
		return this;
	}
	
	public void addItem(T item){
		if(items == null ) 
			items = new ArrayList<T>();
		items.add(item);
	}
	
	public void appendList(ListUIData<T> items){
		// Adds the other list's item objects themselves, not copies.
		for(int i = 0; i < items.size(); i++){
			addItem(items.getItem(i));
		}
	}
	public List<T> getItems(){
		return items;
	}
	public T getItem( int index){
		// Before any item is added, getItem gives null, size gives 0 and getItems gives null.
		return items != null ? items.get(index) : null;
	}
	
	public int getPageCount(){
		return pageCount;
	}

	public int getCurrentPageIndex(){
		return currentPageIndex;
	}
	public int size(){
		return items == null ? 0 : items.size();
	}
	
}
