package obbetia.webservice;

/** Client of the family service: families, their members, search and the hot list. */
public class Family extends RemoteClient {

	/**
	 * Without a listener, every call blocks and returns the server's answer.
	 */
	public Family() {
		super("http://obbetia.com/family", null);
	}

	/**
	 * With a listener, every call returns 0 or an empty table at once, and the listener gets the
	 * answer.
	 */
	public Family(IAsyncCallbackListener listener) {
		super("http://obbetia.com/family", listener);
	}

	public int add_family(String mac, String nickname, String icon) {
		// Returns 0 on failure, because an error drops the value and toInt maps null to 0.
		return callFunc("add_family", mac, nickname, icon).toInt();
	}

	public int add_member(int f_id, String nickname, String icon) {
		return callFunc("add_member", f_id, nickname, icon).toInt();
	}

	public DataTable get_members(int f_id) {
		return callFunc("get_members", f_id).toDataTable();
	}

	public DataTable get_family(String mac) {
		return callFunc("get_family", mac).toDataTable();
	}

	public DataTable get_family_by_id(int f_id) {
		return callFunc("get_family_by_id", f_id).toDataTable();
	}

	public DataTable search_family_by_name(String name) {
		return callFunc("search_family_by_name", name).toDataTable();
	}

	public DataTable search_family_by_nickname(String nickname, int size, int index) {
		// The nickname, size and index go out unchanged as a0, a1 and a2, and the server does the
		// paging.
		return callFunc("search_family_by_nickname", nickname, size, index).toDataTable();
	}

	public int search_family_by_nickname_line_number(String nickname) {
		// A plain number from the server: 0 if the call fails.
		return callFunc("search_family_by_nickname_line_number", nickname).toInt();
	}

	public DataTable search_family_by_address(String address, int size, int index) {
		return callFunc("search_family_by_address", address, size, index).toDataTable();
	}

	public int search_family_by_address_line_number(String address) {
		return callFunc("search_family_by_address_line_number", address).toInt();
	}

	public DataTable search_family_by_realname(String realname, int size, int index) {
		return callFunc("search_family_by_realname", realname, size, index).toDataTable();
	}

	public int search_family_by_realname_line_number(String realname) {
		return callFunc("search_family_by_realname_line_number", realname).toInt();
	}

	public DataTable get_hot_family(int size, int index) {
		return callFunc("get_hot_family", size, index).toDataTable();
	}

	public int get_hot_family_line_number() {
		return callFunc("get_hot_family_line_number").toInt();
	}
}
