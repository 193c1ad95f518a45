package obbetia.android;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class ShrinkAnimation extends Animation {
	AnimationParams beginParams = null;
	AnimationParams endParams = null;
	AnimationParams deltaParams = null;
	View target;
	boolean firstTime = true;
	boolean firstAfterHalf = false;
	
	int duration = 1000;
	
	public ShrinkAnimation(final View target) {
		this.target = target;
		setDuration(duration);
	}
	
	public void setBeginParams(AnimationParams beginParams) {
		this.beginParams = beginParams;
	}
	
	public void setEndParams(AnimationParams endParams) {
		this.endParams = endParams;
	}
	
	@Override  
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);  
        setFillAfter(true);
        setInterpolator(new LinearInterpolator());
    }
	
	@Override  
    protected void applyTransformation(float interpolatedTime, Transformation t) {  
        final Matrix matrix = t.getMatrix();  
        if(firstTime) {
        	firstTime = false;
        	firstAfterHalf = false;
        	if(beginParams == null) {
        		beginParams = new AnimationParams();
        		beginParams.width = target.getWidth();
        		beginParams.height = target.getHeight();
        		beginParams.left = target.getLeft();
        		beginParams.top = target.getTop();
        	}
        	deltaParams = new AnimationParams();
        	deltaParams.width = endParams.width - beginParams.width;
        	deltaParams.height = endParams.height - beginParams.height;
        	deltaParams.left = endParams.left - beginParams.left;
        	deltaParams.top = endParams.top - beginParams.top;
        }
        
        if(deltaParams != null) {
        	if(endParams.width != 0 && endParams.height != 0) {
	        	matrix.setScale((float)(beginParams.width + deltaParams.width * interpolatedTime) / (float)beginParams.width, 
	       			(float)(beginParams.height + deltaParams.height * interpolatedTime) / (float)beginParams.height);
	        	matrix.postTranslate(deltaParams.left * interpolatedTime, deltaParams.top * interpolatedTime);
	        	if(interpolatedTime == 1.0f) {
	        		firstAfterHalf = true;
	        		ViewGroup.LayoutParams params = target.getLayoutParams();
	        		params.width = endParams.width;
	        		params.height = endParams.height;
	        		target.setLayoutParams(params);
	        		matrix.setTranslate(deltaParams.left * interpolatedTime, deltaParams.top * interpolatedTime);
	        	} 
        	} else if(endParams.width == 0) {
        		float scaleX = 1 - (float)(interpolatedTime);
        		matrix.setScale(scaleX, 1);
        	} else {
        		float scaleY = 1 - (float)(interpolatedTime);
        		matrix.setScale(1, scaleY);
        	}
        }
    }
}
