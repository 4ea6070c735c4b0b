/*
 * Collects 2D points and turns them into a denser sampled curve. fitBasic pads the point list at
 * both ends and slides a four-point window along it. For each step t it evaluates the row [t³, t²,
 * t, 1] times a fixed 4x4 constant matrix times the window's coordinates. getMaxStepCount sets the
 * sample density from the largest gap between consecutive added points.
 */
package com.manager.lib.toolkit.Math;

import com.manager.lib.toolkit.Graphics.Point;

import java.util.Vector;

/**
 * fitting a curve by sequential points
 */
public final class CurveFitting {
	private Vector<Point> points = new Vector<Point>();
	public void addPoint(float x,float y){
		points.add(new Point(x,y,0.0f));
	}
	public void clear(){
		points.clear();
	}
	/**
	 * Returns the live list, so changes made through it affect later fits.
	 */
	public Vector<Point> getPoints(){
		return points;
	}
	/**
	 * get a 2D curve through the added points; the first and last points are duplicated
	 * and every window of four points is sampled for t in [0, 0.5) with step 0.5/<code>getMaxStepCount</code>
	 * @return the sampled curve points
	 */
	public Vector<Point> fitBasic(){
		// Rejected up front because firstElement would fail on an empty list.
		if(points.isEmpty())
			throw new IllegalArgumentException("can not fitting curve, empty point! please addPoint before this operation!");
		float begin = 0.0f;
		float stop = 0.5f;
		float step = stop / this.getMaxStepCount();
		
		float[][] matrixT = {
				{0f, 0f, 0f, 1f}
		};
		float[][] matrixConst = {
				{-4f,12f,-12f,4f},
				{4f,-10f,8f,-2f},
				{-1f,0f,1f,0f},
				{0f,1f,0f,0f}
		};
		float[][] matrixPoint = {
				{0f, 0f},
				{0f, 0f},
				{0f, 0f},
				{0f, 0f}
		};
		float[][] matrixTemp = {
				{0f, 0f, 0f, 0f}
		};
		float[][] matrixFinal = {
				{0f, 0f}
		}; 
		int i = 0;
		
		final Vector<Point> retCurve = new Vector<Point>(); 
		final Vector<Point> inputPoints = new Vector<Point>();
		// Repeating the first and last points lets windows reach the ends; n added points give n-1
		// full windows.
		Point item = points.firstElement();
		inputPoints.add(new Point(item.x,item.y,0.0f));
		inputPoints.addAll(points);
		item = points.lastElement();
		inputPoints.add(new Point(item.x,item.y,0.0f));
		
		final int size = inputPoints.size();
		for(Point p:inputPoints){
			float initBegin = begin;
			MathToolkit.resetMatrix(matrixPoint);
			int index = i;
			for(int j = 0;j < matrixPoint.length;j++){
				// The window at i needs indexes i..i+3; the first window that runs past the end
				// returns the finished curve.
				if(index >= size)
					return retCurve;
				Point pp = inputPoints.elementAt(index);
				matrixPoint[j][0] = pp.x;
				matrixPoint[j][1] = pp.y;
				
				index+=1;
			}
			// At t=0 the product picks constant row {0,1,0,0}, giving the window's second point.
			while(begin < stop){
				matrixT[0][0] = (float)Math.pow(begin, 3.0f);
				matrixT[0][1] = (float)Math.pow(begin, 2.0f);
				matrixT[0][2] = begin;
				MathToolkit.matrixMultyply(matrixTemp, matrixT, matrixConst);
				MathToolkit.matrixMultyply(matrixFinal, matrixTemp, matrixPoint);
				retCurve.add(new Point(matrixFinal[0][0],matrixFinal[0][1],0.0f));
				begin += step;
			}
			// Restores t to 0 so the next window is sampled from its start.
			begin = initBegin;
			i += 1;
		}
		return retCurve;
	}
	
	public int getMaxStepCount(){
		int count = 100;
		final int size = points.size();
		if(size > 1) {
			int most = 0;
			for(
					int i = 0,j = i + 1;
					j < size;
					i = i + 1,j = j + 1
				){
				Point p1 = points.elementAt(i);
				if(points.size() < j)
					break;
				Point p2 = points.elementAt(j);
				final int deltaX  = (int)Math.abs(p2.x - p1.x);
				final int deltaY = (int)Math.abs(p2.y - p1.y);
				if(deltaX > most)
					most = deltaX;
				if(deltaY > most)
					most = deltaY;
			}
			// Example: (0,0),(30,10) gives most 30, doubled to 60, then raised to 100.
			// All-identical points return 1, so the step is 0.5 and each window yields one sample.
			most =most << 1;//multiply 2 
			if(most == 0)
				return 1;
			return most<100 ? 100: most;
		}
		return count;
	}  
}
