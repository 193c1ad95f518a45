package obbetia.ui.sns;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import obbetia.ui.ListUIData;
import obbetia.webservice.CloudCase;

@RunWith(RobolectricTestRunner.class)
public class GetEmotionControllerTest extends CloudCase {

	@Test
	public void listsAllEmotions() throws Exception {
		sql("INSERT INTO emotions(em_name, em_res) VALUES('smile', 'smile.png'), ('cry', 'cry.png');");
		Calls v = new Calls();
		GetEmotionController c = new GetEmotionController(v.as(GetEmotionController.GetEmotionVisualizer.class));
		c.getAllImotion();
		@SuppressWarnings("unchecked")
		ListUIData<ItemSNSUIData> emotions = (ListUIData<ItemSNSUIData>) v.await("onGetEmotion")[0];
		assertEquals(2, emotions.size());
		// Rows come back in insert order, so the second emotion has em_id 2.
		assertEquals(2, emotions.getItem(1).em_id);
		assertEquals("cry.png", emotions.getItem(1).em_res);
	}
}
