/*
 * Defines a circular region around mP1 that limits how far a drag may go. Points outside it are
 * pulled back onto a rim of radius mR, which is the maximum radius minus the minimum.
 */
package com.evrotia.goscreenlock.engine;

import android.graphics.Point;

public class UnlockerArea {
	
	Point mP1;
	int mMaxR;
	int mMinR;
	int mR;

	public static final int UNLOCK_AREA_CIRLE=1;
	
	int mType=0;
	public UnlockerArea(int type, Point p, int r_max, int r_min){
		mType=type;
		mP1=p;
		mMaxR=r_max;
		mMinR=r_min;
		mR=r_max-r_min;
	}
    public boolean isInArea(int x,int y){
    	boolean b=true;
    	switch(mType){
    	case UNLOCK_AREA_CIRLE:
    		Point p=new Point(x,y);
    		// Types other than the circle always count as inside. The distance is truncated to an
    		// int.
    		if(getDis(p,mP1)>mR){
    			b=false;
    		}
    		break;
    	
    	}
    	return b;
    }
    private int getDis(Point p1, Point p2){
    	return (int) Math.sqrt(Math.pow((p1.x-p2.x),2) + Math.pow((p1.y-p2.y), 2));
    }
    
    public Point getNewPoint(int x, int y){
    	switch(mType){
    	case UNLOCK_AREA_CIRLE:
    		// 将点沿圆心方向投影到半径为mR的圆周上
    		Point p=new Point(x,y);
    		int r=getDis(p,mP1);
    		// With centre (100,100), mR 50 and point (200,100), r is 100 and the result is
    		// (150,100). UnlockManager calls this only for points beyond mR, so r is nonzero
    		// there.
    		int newx=(x-mP1.x)*mR/r+mP1.x;
    		int newy=(y-mP1.y)*mR/r+mP1.y;
    		return new Point(newx,newy);
    	}
    	return new Point(x, y);
    }
}
