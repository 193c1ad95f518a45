/*
 * Fetches every emotion through Emotion, which is created on first use, and passes the reply to
 * GetEmotionVisualizer as a list of ItemSNSUIData.
 */
package obbetia.ui.sns;

import android.util.Log;

import obbetia.ui.Controller;
import obbetia.ui.IVisualizer;
import obbetia.ui.ListUIData;
import obbetia.webservice.Emotion;
import obbetia.webservice.RemoteClient;

public class GetEmotionController extends Controller {
	private Emotion em = null;
	
	public GetEmotionController(IVisualizer visualizer) {
		super(visualizer);
	}
	
	private GetEmotionVisualizer getVisualizer() {
		return (visualizer == null ? null : (GetEmotionVisualizer)visualizer);
	}
	
	
	@Override
	public void init() {
		
	}
	
	public void getAllImotion() {
		if(em == null) {
			em = new Emotion(this);
		}
		em.get_all_emotion();
	}
	
	@Override
	public void uninit() {
	
	}
	
	@Override
	public void onCallbackMainThread(RemoteClient.CallResult result) {
		if(result.funcName.equals("get_all_emotion")) {
			// On an error code above 0, the message is logged and the visualizer is not called.
			if( result.getErrorCode() > 0 ) {
				Log.v("abcd","get_all_emotion" + result.getErrorMessage());
				return;
			}
			// Emotion rows are imported with the SNS item template, so they arrive as
			// ItemSNSUIData.
			getVisualizer().onGetEmotion( new ListUIData<ItemSNSUIData>(ItemSNSUIData.EmtpyItemToClone).importDataFrom(result));
		}
	}
	
	public interface GetEmotionVisualizer extends IVisualizer {
		public void onGetEmotion( ListUIData<ItemSNSUIData> emotions );
	}
}
