/*
 * Draws a slide-to-unlock strip in which a box holding the chosen app's icon slides right along a
 * rod, moved by a GestureDetector. Releasing the box near the right end saves that app as the
 * selection and launches it through UnlockLauncher. Releasing it short of that, or leaving the
 * strip mid-drag, snaps it back. loadSelectedApp fills the icon, package and class from
 * AppDataStore, and grid listeners post app changes to the static handler created in init.
 */
package com.evrotia.goscreenlock.theme.sira.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.evrotia.goscreenlock.theme.sira.R;
import com.evrotia.goscreenlock.theme.sira.RootView;
import com.evrotia.goscreenlock.theme.sira.ThemeConfig;
import com.evrotia.goscreenlock.theme.sira.UnlockLauncher;
import com.evrotia.goscreenlock.theme.sira.data.AppDataStore;
import com.evrotia.goscreenlock.theme.sira.data.AppInfo;
import com.evrotia.goscreenlock.theme.sira.data.AppKeyHelper;

public class UnlockView extends View implements GestureDetector.OnGestureListener{

	private Bitmap boxBack = null;
	private Bitmap boxFront = null;
	private Bitmap iconBack = null;
	Bitmap unlockIcon = null;
	private Bitmap slidingRod = null;
	
	// 是否拖拽的标志
	private boolean canDrag = true;
	// 是否停止拖拽
	private boolean blocked = false;
	/*
	GestureDetector   
	 用来识别各种手势 
	*/
	private GestureDetector gestureDetector = null;
	/**
	 * Each new instance replaces it, so listeners post to the most recently built view until
	 * release nulls it.
	 */
	public static UnlockHandler handler = null;
	private int bitmapWidth, bitmapHeight;
	
	private int sliderX = 0;
	private int sliderY = 0;
	
	/**
	 * Slider travel bounds in pixels. At density 2, minX is 72 and maxX is 570, so the box's left
	 * edge moves from 72 to 570 minus its width.
	 */
	private int minX = 0;
	private int maxX = 0;
	
	private Context context = null;
	
	String packageName = null;
	String className = null;
	
	AppDataStore dataStore = null;
	
	float density = 0;
	
	/**
	 * Counts scroll events while the box is in the unlock zone; a nonzero value means the zone was
	 * reached, and only the first event vibrates.
	 */
	private int vibrateCount = 0;

	/**
	 * When false, the icon is drawn over iconBack with a 3 dp inset; when true, it is drawn alone.
	 */
	boolean hasIcon = true;
	
	// 抗锯齿的过滤器
	private PaintFlagsDrawFilter drawFilter = null;
	public UnlockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public UnlockView(Context context){
		super(context);
		init(context);
	}
	private void init(Context context){
		this.context = context;
		// density must be set before loadSelectedApp, which scales the default icon by it.
		density = ThemeConfig.scale;
		minX = (int) (36 * density);
		sliderX = minX;
		maxX = (int) (285 * density);
		boxBack = BitmapFactory.decodeResource(getResources(), R.drawable.box1);
		boxFront = BitmapFactory.decodeResource(getResources(), R.drawable.box2);
		
		iconBack = BitmapFactory.decodeResource(getResources(), R.drawable.iconback);
		int iconWidth =(int)(55* density);
		iconBack = Bitmap.createScaledBitmap(iconBack, iconWidth, iconWidth, true);
		
		slidingRod = BitmapFactory.decodeResource(getResources(), R.drawable.sliding_rod);
		Matrix mMatrix = new Matrix();
		mMatrix.setScale(1f * ThemeConfig.screenWidth / slidingRod.getWidth(), 1);
		slidingRod = Bitmap.createBitmap(slidingRod, 0, 0, slidingRod.getWidth(), slidingRod.getHeight(), mMatrix, true);
		
		dataStore = new AppDataStore(context);
		loadSelectedApp();
		
		bitmapWidth = boxBack.getWidth();
		bitmapHeight = boxBack.getHeight();
		
		gestureDetector = new GestureDetector(this);
		handler = new UnlockHandler(this);
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
	
		canvas.setDrawFilter(drawFilter);
		super.onDraw(canvas);
		// The draw order is the layering: back of the box, rod, icon, then the box front on top.
		canvas.drawBitmap(boxBack, sliderX, sliderY, null);
		canvas.drawBitmap(slidingRod, 0, 7 * density, null);
		if(!hasIcon){
			canvas.drawBitmap(iconBack, sliderX + 9 * density, sliderY + (density * 55), null);
			canvas.drawBitmap(unlockIcon, sliderX + 12 * density, sliderY + (density * 58), null);
		}else {
			canvas.drawBitmap(unlockIcon, sliderX + 9 * density, sliderY + (density * 55), null);
		}
		canvas.drawBitmap(boxFront, sliderX, sliderY, null);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int mX = (int)event.getX();
        int mY = (int)event.getY();
        boolean canTouchThisView = false;
        // Accepts touches across the full screen width, but vertically only down to the box height
        // plus 8 dp.
        if(mX >= 0 && mX < ThemeConfig.screenWidth && mY > 0 && mY < bitmapHeight + ThemeConfig.dp(8)){
        	canTouchThisView = true;
        }else{
        	canTouchThisView = false;
        }
        if(canTouchThisView){
	        if(event.getAction() == MotionEvent.ACTION_DOWN){
	            blocked = false;
	            canDrag = true;
	        }
	        if(event.getAction() ==MotionEvent.ACTION_UP ||event.getAction() ==MotionEvent.ACTION_CANCEL){
	            // The slider must reach maxX - bitmapWidth - dp(5) or further;
	            // anything less resets it.
	            if(sliderX < maxX - bitmapWidth - ThemeConfig.dp(5)){
	            	resetPosition();
	            	invalidate();
	            }else{
	            	saveAndLaunch();
	            }
	            
	        }else{
	        	// canDrag is false when the finger left the strip earlier in this gesture;
	        	// blocking keeps onScroll from moving the box until the next press.
	        	if(canDrag == false){
	        		blocked = true;
	        		canDrag = true;
	        	} 
	        	gestureDetector.onTouchEvent(event);
	        }
        }else{
        	// A nonzero vibrateCount means the slider already reached the unlock zone, so leaving
        	// the area launches as if released, once: the count is cleared.
        	if(vibrateCount!=0){
        		vibrateCount = 0;
        		saveAndLaunch();
        	}else{
        		if(canDrag){
        			blocked = true;
            		canDrag = false;
        		}
    			resetPosition();
    			invalidate();
        	}
        }
        // Returning false for an ACTION_DOWN outside the strip tells Android not to send the rest
        // of that gesture here.
        return canTouchThisView;
       
	}


	@Override
	public boolean onDown(MotionEvent e) {

		 return true;
		 
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A rightward fling of more than 8 px at over 50 px/s centers the box where the fling
		// ended.
		if((e2.getX() - e1.getX()) > 8 && Math.abs(velocityX) > 50){
			sliderX = (int) (e2.getX() - (bitmapWidth/2));
		}

		return true;

	}

	@Override
	public void onLongPress(MotionEvent e) {

	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		
		if(e1 == null || e2 == null){
			return true;
		}

		// Only gestures that began over the box at rest, left of minX plus its width, can move it.
		if(e1.getX()>0 && e1.getX() < (bitmapWidth + minX)){
			if (blocked == true)
	        {
	            return true;
	        }
			sliderX = (int) (e2.getX() - (bitmapWidth/2));
			// Clamps the box. With maxX 570 and width 100, a finger at 600 centers the box at 550,
			// which is pulled back to 470.
			if(sliderX < minX ){
				sliderX = minX;
			}else if(sliderX >= maxX - bitmapWidth){
				sliderX = maxX - bitmapWidth;
			}
			if(sliderX >= maxX - bitmapWidth - ThemeConfig.dp(5)){
				vibrateCount++;
				// Vibrates once per entry into the zone; moving back out resets the count, so
				// re-entering vibrates again.
				if(vibrateCount == 1 && RootView.vibrateEnabled){
					Vibrator vibrator =  (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(new long[]{50, 50}, -1);
				}
			}else{
				vibrateCount = 0;
			}

			invalidate();
		}
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
	
	/**
	 * Clears the stored selection only when refreshApps marked no grid app as selected.
	 */
	public final void clearSelectedApp(){
		if(!ThemeConfig.appSelected){
			AppInfo app = new AppInfo();
			app.className = null;
			app.packageName = null;
			app.icon = null;
			dataStore.saveApp(app);
		}
	}
	
	
	/**
	 * With no package (the unlock, missed-call or SMS entry), it clears the stored selection and
	 * launches by type from className. Otherwise it stores the current app with its icon and
	 * launches that package and class.
	 */
	private void saveAndLaunch(){
		AppInfo app = new AppInfo();
		if(packageName == null || packageName.length() == 0){
			app.icon = null;
			app.className = null;
			app.packageName = null;
			dataStore.saveApp(app);
			if(context.getString(R.string.missedphone).equals(className)){
				UnlockLauncher.launch(context, "phone", null, null);
			}else if(context.getString(R.string.unreadsms).equals(className)){
				UnlockLauncher.launch(context, "sms", null, null);
			}else{
				UnlockLauncher.launch(context, null, null, null);
			}
		}else{
			app.icon = unlockIcon;
			app.className = className;
			app.packageName = packageName;
			dataStore.saveApp(app);
			UnlockLauncher.launch(context, null, packageName, className);
		}
	}
	
	public final void resetPosition(){
		resetSliderPosition();
	}
	
	/**
	 * Zeroing vibrateCount here keeps a later exit from the strip from launching instead of
	 * resetting.
	 */
	private void resetSliderPosition(){
		vibrateCount = 0;
		sliderX = minX;
	}
	
	/**
	 * Recycles the bitmaps and drops the references held by this view.
	 */
	public final void release(){
		// Also nulls the static handler, so messages can no longer reach this view; drawing or
		// touching afterwards would use recycled bitmaps and the null detector.
		vibrateCount = 0;
		gestureDetector = null;
		dataStore = null;
		handler = null;
		if(boxBack != null && !boxBack.isRecycled()){
			boxBack.recycle();
			boxBack = null;
		}
		if(boxFront != null && !boxFront.isRecycled()){
			boxFront.recycle();
			boxFront = null;
		}
		if(unlockIcon != null && !unlockIcon.isRecycled()){
			unlockIcon.recycle();
			unlockIcon = null;
		}
		if(iconBack != null && !iconBack.isRecycled()){
			iconBack.recycle();
			iconBack = null;
		}
		if(slidingRod != null && !slidingRod.isRecycled()){
			slidingRod.recycle();
			slidingRod = null;
		}
		drawFilter = null;
		context = null;
	}
	
	/**
	 *  Load the selected app information, which include 
	 *  <ul>icon</ul>
	 *  <ul>package name</ul>
	 *  <ul> class name</ul>
	 */
	public final void loadSelectedApp(){
		AppInfo selectedApp = dataStore.getSelectedApp();
		// With no selection, or with the default_app marker, it falls back to the built-in unlock
		// icon scaled to 55 dp; a stored app's own icon is used unscaled.
		if(selectedApp == null || selectedApp.className == null || "default_app".equals(selectedApp.className)){
			hasIcon = true;
			packageName = null;
			className = null;
			unlockIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sira_unlock);
			int iconWidth = (int)(55* density);
			unlockIcon = Bitmap.createScaledBitmap(unlockIcon, iconWidth, iconWidth, true);
		}else{
			packageName = selectedApp.packageName;
			className = selectedApp.className;
			String key = AppKeyHelper.toKey(packageName + "/" + className);
			// hasIcon is true only when the app has a non-empty key and a context exists, which
			// selects the bare-icon path in onDraw.
			hasIcon = key != null && !key.equals("") && context != null;
			unlockIcon = selectedApp.icon;
		}
	}
}
