/*
 * Holds one view-state code from 0 to 4, starting at 0.
 */
package obbetia.netmovie;

public class CoocaaMovieStatus {
    public static final int CoocaaMovie_CLASS = 0; //分类目录中  
    public static final int CoocaaMovie_PAGE = 1;
	public static final int CoocaaMovie_PAGE_SEARCH = 2;
	public static final int CoocaaMovie_CONTENT = 3; //显示节目列表页
	public static final int CoocaaMovie_TYPE = 4; //显示分类列表页
	
	private int MyStatus;
	
	public void SetCoocaaStatus(int Status) {
        // Out-of-range values fall back to CoocaaMovie_CLASS: both 7 and -1 store 0.
        if (Status > CoocaaMovie_TYPE || Status < CoocaaMovie_CLASS)
            Status = CoocaaMovie_CLASS;
        MyStatus = Status;
	}
	public int GetCoocaaStatus() {
		return MyStatus;
	}

}
