/*
 * Turns control points into a denser polyline by sliding a window of four consecutive points along
 * the list and evaluating a cubic at evenly spaced t from 0 up to but not including 0.5. Each
 * sample is a row of powers of t times a fixed 4x4 coefficient matrix times the 4x2 matrix of the
 * window's coordinates, both products done by MathToolkit in reused arrays. The first and last
 * points are duplicated before windowing, giving n-1 windows for n points. getMaxStepCount sets
 * how many samples each window yields from the largest coordinate gap between neighbouring points.
 */
package com.belvetra.housekeeper.lib.toolkit.Math;

import com.manager.lib.toolkit.Graphics.Point;

import java.util.Vector;

/**
 * 曲线拟合算法
 * */
@SuppressWarnings("unused")
final public class CurveFitting {
	/**
	 * 原始点集
	 * */
	private Vector<Point> points = new Vector<Point>();
	/**
	 * 添加点
	 * @param x x坐标值
	 * @param y y坐标值
	 * */
	public void addPoint(float x, float y){
		// Points are stored with z set to 0; the fitting uses only x and y.
		points.add(new Point(x, y, 0));
	}// ------------------------------------------------
	/**
	 * 清空点
	 * */
	public void clear(){
		points.clear();
	}// ----------------------------------------------------
	/**
	 * 获取所有点集合
	 * */
	public Vector<Point> getPoints(){
		// The live Vector is returned, so changes made by the caller affect later fits.
		return points ;
	}// --------------------------------------------------------

	/**
	 * 基础算法：Bezier曲线拟合计算
	 * */
	public Vector<Point> fitBasic(){
		/* 算法
		 * --------------------- init begin --------------------------
		 * 第一步 ：设置若干常量
		 * 先设置T的开始时间，结束时间和步长
		 * 设置线段的最大单次扫描步长
		 * 设置特征多边形的无穷矩阵
		 * 第二步：设置临时中间变量；
		 * 第三步：循环扫描四个相连点；
		 * 第四步：多项式一元方阵乘以系数矩阵得到最终矩阵
		 * 第五步：抽象矩阵一元方阵b
		 * 第六步：矩阵乘法运算
		 * ----------------------------- init end ---------------------
		 * 第七步：按照步长处理均分矩阵
		 * ------------------------------ for begin --------------------
		 * 第八步：输出点
		 * 第九步：步进q,如果小于q则继续4;
		 * ---------------------------------------------------------------
		 * 第十步：检查最终输出
		 * ---------------------------------------------------------------*/
		 /* --------------------- init begin ------------------------- */
		if(this.points.isEmpty()){
			throw new IllegalArgumentException("can not fitting curve, empty point! please addPoint before this operation!");
		}
		
		//第一步 ：设置若干常量
		float tBegin = 0.0f ;
		float tEnd = 0.5f ;//Const Value of C: 0.5
		// Example: a step count of 100 gives step 0.005, so each window yields about 100 points at
		// t = 0, 0.005, and so on up to just under 0.5; float rounding can add one more.
		float step=tEnd/(getMaxStepCount()) ;//视图缩小，相应步长缩小
		// The last entry stays 1 while the first three are overwritten with t cubed, t squared and
		// t for each sample.
		float[][] matrixT = { {0,0,0,1} };
		float[][] matrixConst = {
				{-4.0f, 12.0f, -12.0f, 4.0f}
				,{4.0f, -10.0f, 8.0f, -2.0f}
				,{-1.0f, 0.0f, 1.0f, 0.0f}
				,{0.0f, 1.0f, 0.0f, 0.0f}
		};
		//第五步：抽象矩阵
		float[][] matrixPoint = {
				{0.0f,0.0f}
				,{0.0f,0.0f}
				,{0.0f,0.0f}
				,{0.0f,0.0f}
		};
		//----------------------- init end ---------------------
		//第二步：设置临时中间变量；
		float[][] matrixTemp = { {0.0f,0.0f,0.0f,0.0f} };		
		//第四步：多项式一元方阵乘以系数矩阵得到最终矩阵
		float[][] matrixFinal = { {0.0f,0.0f} };	
		//第三步：循环扫描四个相连点；
		int beginIndex = 0 ;

		//最终输出
		Vector<Point> result = new Vector<Point>();
		
		Vector<Point> points = new Vector<Point>();
		//保存第一个点
		Point srcP = null ;
		srcP = this.points.firstElement();
		points.add(new Point(srcP.x, srcP.y,0));
		//保存其他点
		points.addAll(this.points);
		//保存最后一个点
		srcP = this.points.lastElement();
		points.add(new Point(srcP.x, srcP.y,0));
		
		// Example: three input points give length 5 and windows starting at 0 and 1, while the
		// window at 2 would need index 5, so the fit returns there; a single point gives length 3
		// and an empty result.
		int length = points.size();
		// The loop variable is not read; the loop only bounds the number of windows tried, and the
		// early return normally ends it first.
		for(Point tempP : points){
			//初始化为0
			float t = tBegin;
			MathToolkit.resetMatrix(matrixPoint);
			//从当前起点开始取四个相连点
			int nextIndex = beginIndex ;
			for(int i = 0; i < matrixPoint.length; i++){
				
				if(nextIndex >= length){
					//超过长度，则结束拟合
					return result ;
				}
				srcP = points.elementAt(nextIndex);
				matrixPoint[i][0] = srcP.x;
				matrixPoint[i][1] = srcP.y;
				nextIndex ++ ;
			}
			//第七步：按照步长处理均分矩阵
			while(t < tEnd){
			     /*--------------------- for begin -------------------------- */			
				 //第六步：矩阵乘法运算
				matrixT[0][0] = (float)Math.pow(t, 3);
				matrixT[0][1] = (float)Math.pow(t, 2);
				matrixT[0][2] = t ;
				//----------------------- init end ---------------------
				MathToolkit.matrixMultyply(matrixTemp, matrixT, matrixConst);
				// Both products write into the preallocated 1x4 and 1x2 arrays, which are large
				// enough for matrixMultyply to reuse them, so the return value can be ignored.
				MathToolkit.matrixMultyply(matrixFinal, matrixTemp, matrixPoint);
				
				/* ------------------------------ for begin -------------------- */
				//第八步：输出点到集合
				result.add(new Point((float)matrixFinal[0][0], (float)matrixFinal[0][1],0));
				//第九步：步进度量
				t += step ;
				/*--------------------- for end ------------------------- */
			}
			beginIndex ++ ;
		}
		//第十步：检查最终输出
		return result ;
	}// ------------------------------------------------------------------
	/**
	 * 估算：曲线拟合最大递进步长
	 * <p>根据原始数据点，两点间距离长度来估算递进度量
	 * */
	public int getMaxStepCount(){
		// With fewer than two points the default of 100 is returned unchanged.
		int maxStep = 100 ;
		int maxDistance = 0 ;
		//找出前后两个点
		Point p1 = null ;
		Point p2 = null ;
		int w ;
		int h ;
		int size = points.size();
		if(size > 1){
			for(int i = 0, j = i + 1; j < size; i++, j++){
				p1 = points.elementAt(i);
				p2 = points.elementAt(j);
				//求出两点间的水平绝对值、垂直绝对值
				w = (int)Math.abs(p2.x - p1.x);
				h = (int)Math.abs(p2.y - p1.y);
				if( w > maxDistance){
					maxDistance = w ;
				}
				if( h > maxDistance){
					maxDistance = h ;
				}
			}// --------------------for--------------------------
			// Example: (0,0) and (30,80) give 80, doubled to 160 steps; (0,0) and (10,20) give 40,
			// raised to the minimum of 100; identical points give 0 and a single step.
			maxDistance <<= 1;//移位：加倍
			if(maxDistance != 0){
				maxStep = maxDistance < 100 ? 100 : maxDistance ;
			}
			else{
				maxStep = 1 ;
			}
		}// ------------------if---------------------------
		return maxStep ;
	}// --------------------------------------------------------------
	
}// --------------------------class CurveFitting ------------------
