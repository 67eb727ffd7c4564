package com.iflytek.itma.customer.utils;

import android.hardware.Camera;
import android.hardware.Camera.Size;

import com.iflytek.itma.android.log.LogUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraPara {
 
       private static CameraPara myCamPara = null;
	
	private CameraPara(){}
	
	/**
	 * The first call creates the single instance; later calls return it.
	 */
	public static CameraPara getInstance(){
		if(myCamPara == null){
			myCamPara = new CameraPara();
			return myCamPara;
		}
		else{
			return myCamPara;
		}
	}
	

	private CameraSizeComparator sizeComparator = new CameraSizeComparator();
	
	private float rate = 1.33f;
	
	public void setRate(float rate) {
		this.rate = rate;
	}
	
	/**
	 * Sorts the caller's list in place by ascending width, then returns the smallest size at least
	 * th wide whose ratio is near the set rate (4:3 by default), or null if none matches. Sizes of equal width keep their
	 * original order.
	 */
	public Size getPreviewSize(List<Size> list,int th){
		//从小到大
		Collections.sort(list, sizeComparator);
		
		int i = 0;
		for(Size s:list){
			if((s.width >= th) && equalRate(s,rate)){
				LogUtils.i("最终设置预览尺寸:w = " + s.width + "h = " + s.height);
				break;
			}
			i++;
		}
		//全部都小于阈值时
		if(i == list.size()){
			return null;
		}
		return list.get(i);
	}
	
	public Size getPictureSize(List<Size> list,int th){
		Collections.sort(list, sizeComparator);
		
		int i = 0;
		for(Size s:list){
			if((s.width >= th) && equalRate(s,rate)){
			   LogUtils.i("最终设置图片尺寸:w = " + s.width + "h = " + s.height);
				break;
			}
			i++;
		}
		if(i == list.size()){
			//全部都小于阈值时
			return null;
		}
		return list.get(i);
	}
	
	/**
	 * Matches when width/height is within 0.2 of rate, so for 1.33 anything from 1.13 to 1.53
	 * passes. 1280x960 (1.33) passes; 1280x720 (1.78) does not.
	 */
	public boolean equalRate(Size s,float rate){
		float r = (float)(s.width)/(float)(s.height);
		if(Math.abs(r - rate) <= 0.2){
			return true;
		}else{
			return false;
		}
	}
	public class CameraSizeComparator implements Comparator<Camera.Size>{

		@Override
		public int compare(Size lhs, Size rhs) {
			// Orders by width only and ignores height, so two sizes of the same width compare
			// equal.
			if(lhs.width == rhs.width){
				return 0;
			}else if(lhs.width > rhs.width){
				return 1;
			}else{
				return -1;
			}
		}
		
	}
}
