/*
 * Turns an edit box into one whose text can be replaced from outside by a broadcast, and
 * optionally into a digit-only entry field. A receiver is registered with the creating context
 * when the view is built, unregistered on detach and registered again on the next attach. When a
 * broadcast arrives and the view has focus, its text is replaced and the cursor moved to the end.
 * After callInputMethod, the view handles its own keys: digits are appended on key down, and Enter
 * or D-pad center clears the text and replays a center press.
 */
package obbetia.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class SrtEditText extends EditText implements View.OnKeyListener{
	/**
	 * Always refers to this view; it is set in each constructor and again in setText.
	 */
	private SrtEditText mText;	
	
	private static final String TEXT_UPDATE_BROAD = "com.obbetia.controlservice.updatetext";
	private static final String UPDATE_TEXT = "update_text";
	
	private TextUpdateReceiver text_receiver;
	
	private Context parentContext;
	
	public SrtEditText(Context context)
	{
		super(context);
		parentContext = context;
		System.out.println("run here!");
		register_text_broadcast();
		mText = this;
	}
	
	public SrtEditText(Context context, AttributeSet attrs) {  
		super(context, attrs);  
		parentContext = context;
		mText = this;
		register_text_broadcast();
	}
	
	/**
	 * Re-points mText to this view after every text change.
	 */
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		mText = this;
	}
	
	private void register_text_broadcast()
	{
		text_receiver = new TextUpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(TEXT_UPDATE_BROAD);
		// Registered on parentContext, so the unregister in onDetachedFromWindow must use the same
		// context.
		parentContext.registerReceiver(text_receiver, filter);
	}
	
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// The constructor already registered a receiver, so this only re-registers after a detach
		// has cleared it.
		if (text_receiver == null)
		{
			register_text_broadcast();
		}
	}
	
	protected void onDetachedFromWindow()
	{
		// Unregisters before clearing the field, so the null check in onAttachedToWindow can tell
		// that a new registration is needed.
		parentContext.unregisterReceiver(text_receiver);
		text_receiver = null;
		super.onDetachedFromWindow();
	}
	
	class TextUpdateReceiver extends BroadcastReceiver
	{
		 @Override
		 public void onReceive(Context context, Intent intent)
		 {
			
			if (intent == null)
			{
				return;
			}
			String action = intent.getAction();
			if (TEXT_UPDATE_BROAD.equals(action))
			{
				Bundle bundle = intent.getExtras();
				if (bundle != null)
				{
					String text = bundle.getString(UPDATE_TEXT);
					if (text != null)
					{
						// update Edit Text View
						if (mText.hasFocus())
						{
							// Broadcasts are dropped while the view lacks focus, so unfocused
							// boxes keep their text.
							mText.setText(text);
							Editable etext = mText.getText();
							int position = etext.length();
							// Places the cursor after the last character, for example position 3
							// for "abc".
							Selection.setSelection(etext, position);
						}
					}
				}
			}			
			
		 }
		
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Key-up events are consumed for Enter, center and digits, because their work was done on
		// key down; other keys fall through.
		if (event.getAction() == KeyEvent.ACTION_UP)
		{
			if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
			{
				// eat enter key
				return true;
			}
			if (keyCode < KeyEvent.KEYCODE_0 || keyCode > KeyEvent.KEYCODE_9)
			{
				return false;
			}
			// the digit went in on key down
			return true;
		}
		// Key-down handling.
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_0:
			case KeyEvent.KEYCODE_1:
			case KeyEvent.KEYCODE_2:
			case KeyEvent.KEYCODE_3:
			case KeyEvent.KEYCODE_4:
			case KeyEvent.KEYCODE_5:
			case KeyEvent.KEYCODE_6:
			case KeyEvent.KEYCODE_7:
			case KeyEvent.KEYCODE_8:
			case KeyEvent.KEYCODE_9:
			{
				Editable etable = mText.getText();
				// The digit comes from the distance to KEYCODE_0, so KEYCODE_7 appended to "12"
				// gives "127".
				String tmp = etable.toString() + Integer.toString(keyCode - KeyEvent.KEYCODE_0);
				
				mText.setText(tmp);
				etable = mText.getText();
				Selection.setSelection(etable, etable.length());
				return true;
			}
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
			{
				// Clears the field, then feeds a synthetic center down and up straight into the
				// view's own key handlers.
				mText.setText("");
				mText.setFocusable(true);
			        mText.requestFocus();
				mText.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
				mText.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
				return true;
			}
			default:
				break;
		}
		
		return false;
	}
	
	public void callInputMethod()
	{
		// Must be called before digit and Enter handling takes effect.
		mText.setOnKeyListener(this);

	}
}
