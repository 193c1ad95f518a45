package obbetia.android;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class SpreadAnimation extends Animation {
	AnimationParams beginParams = null;
	AnimationParams endParams = null;
	AnimationParams deltaParams = null;
	View target;
	boolean firstTime = true;
	
	int duration = 1000;
	
	public SpreadAnimation(final View target) {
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
        	if(beginParams == null) {
        		beginParams = new AnimationParams();
        		beginParams.width = target.getWidth();
        		beginParams.height = target.getHeight();
        		beginParams.left = target.getLeft();
        		beginParams.top = target.getTop();
        	}
        	
        	ViewGroup.LayoutParams params = target.getLayoutParams();
	        params.width = endParams.width;
	        params.height = endParams.height;
	        target.setLayoutParams(params);
	        
        	firstTime = false;
        	deltaParams = new AnimationParams();
        	deltaParams.width = endParams.width - beginParams.width;
        	deltaParams.height = endParams.height - beginParams.height;
        	deltaParams.left = endParams.left - beginParams.left;
        	deltaParams.top = endParams.top - beginParams.top;
        }
        
        if(deltaParams != null) {
        	matrix.setScale((float)(beginParams.width + deltaParams.width * interpolatedTime) / (float)endParams.width, 
        			(float)(beginParams.height + deltaParams.height * interpolatedTime) / (float)endParams.height);
        	matrix.postTranslate(deltaParams.left * interpolatedTime, deltaParams.top * interpolatedTime); 
        }
    }
}
