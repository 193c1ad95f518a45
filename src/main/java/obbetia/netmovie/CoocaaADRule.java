/*
 * One schedule rule: ad element id, index and play time.
 */
package obbetia.netmovie;

public class CoocaaADRule {
	public int elementID;
	public int index;
	public int playTime; //播放时间
	public CoocaaADRule() {
	}
}
