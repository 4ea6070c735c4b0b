/*
 * Static helpers for small numeric tasks: the absolute size of a width/height vector after
 * rotation, and zeroing, printing and multiplying two-dimensional float, double and int arrays
 * treated as matrices. Rows may be null or of different lengths; zeroing and printing skip or
 * print empty any null row, and multiplication treats missing right-hand entries as zero.
 * matrixMultyply writes into a caller-supplied destination when it has enough rows, letting
 * callers such as the curve fitter reuse the same arrays across many products.
 */
package com.belvetra.housekeeper.lib.toolkit.Math;

import java.lang.reflect.Array;

/**
 * 数学计算工具
 * */
@SuppressWarnings("unused")
final public class MathToolkit {

	/**
	 * 如果旋转一定角度后的尺寸
	 * @return size[0]為wide,size[1]為high
	 * 
	 * */
	public static int[] getRotatedSize(float wide,float high, float angle, boolean isDescartesCoord){
		int[] size = new int[2];	   
	    float wideTrue, highTrue ;   

	    // The vector (wide, high) is rotated by angle degrees with the usual rotation formulas,
	    // and the absolute components are truncated to int; for wide 100, high 0 and angle 90 the
	    // result is about (0, -100), giving [0, 100].
	    double radian = angle / 180f * Math.PI;   

	    // For non-Cartesian coordinates high is negated first; with wide 100, high 50 and angle 45
	    // the result changes from [106, 35] to [35, 106].
	    if (!isDescartesCoord) {   
	        // 内部系统   
	        high = -high;   
	    }   

	    wideTrue = (float) (wide * Math.cos(radian) + high * Math.sin(radian));   
	    highTrue = (float) (-wide * Math.sin(radian) + high * Math.cos(radian));   

	    size[0] = (int)Math.abs(wideTrue);
	    size[1] = (int)Math.abs(highTrue);   

	    return size;   
	}   //-----------------------------------
	
	/**
	 * Every entry is set to 0 in place; a null matrix or null row is skipped, and ragged rows are
	 * cleared to their own lengths.
	 */
	public static void resetMatrix(double[][] m){
		if(m != null){
			double[] a = null ;
			for(int i = 0, len1 = m.length; i < len1 ; i++){
				a = m[i];
				if(a != null){
					for(int j = 0, len2 = a.length; j < len2; j++){
						a[j] = 0 ;
					}// ---------------------
				}// ------------------------------
			}// ------------------------------------- 
		}//---------------------------------------------------
	}
	/**
	 * Float version of the same in-place zeroing, used by the curve fitter to clear its point
	 * matrix before each window.
	 */
	public static void resetMatrix(float[][] m){
		if(m != null){
			float[] a = null ;
			for(int i = 0, len1 = m.length; i < len1 ; i++){
				a = m[i];
				if(a != null){
					for(int j = 0, len2 = a.length; j < len2; j++){
						a[j] = 0 ;
					}// ---------------------
				}// ------------------------------
			}// ------------------------------------- 
		}//---------------------------------------------------
	}
	/**
	 * Int version of the same in-place zeroing.
	 */
	public static void resetMatrix(int[][] m){
		if(m != null){
			int[] a = null ;
			for(int i = 0, len1 = m.length; i < len1 ; i++){
				a = m[i];
				if(a != null){
					for(int j = 0, len2 = a.length; j < len2; j++){
						a[j] = 0 ;
					}// ---------------------
				}// ------------------------------
			}// ------------------------------------- 
		}//---------------------------------------------------
	}
	/**
	 * Example: {{1, 2}, {3}} prints as [[1.0, 2.0, ][3.0, ]]; each element is followed by a comma
	 * and space, rows are not separated, and a null row or null matrix prints as [].
	 */
	public static String printMatrix(float[][] m){
		String ret = "" ;
		if(m == null){
			return "[]" ;
		}
		StringBuffer buffer = new StringBuffer();
		float[] a = null ;
		buffer.append("[");
		for(int i = 0, len1 = m.length; i < len1 ; i++){
			a = m[i];
			buffer.append("[");
			if(a != null){
				for(int j = 0, len2 = a.length; j < len2; j++){
					buffer.append(Float.toString(a[j])+", ");
				}// ---------------------
			}// ------------------------------
			buffer.append("]");
		}// -------------------------------------
		buffer.append("]");
		ret = buffer.toString();
		return ret ;
	}// -----------------------------------------------------------------------
	/**
	 * Double version with the same layout, formatting entries with Double.toString.
	 */
	public static String printMatrix(double[][] m){
		String ret = "" ;
		if(m == null){
			return "[]" ;
		}
		StringBuffer buffer = new StringBuffer();
		double[] a = null ;
		buffer.append("[");
		for(int i = 0, len1 = m.length; i < len1 ; i++){
			a = m[i];
			buffer.append("[");
			if(a != null){
				for(int j = 0, len2 = a.length; j < len2; j++){
					buffer.append(Double.toString(a[j])+", ");
				}// ---------------------
			}// ------------------------------
			buffer.append("]");
		}// -------------------------------------
		buffer.append("]");
		ret = buffer.toString();
		return ret ;
	}// -----------------------------------------------------------------------
	/**
	 * Int version with the same layout, appending entries as decimal integers.
	 */
	public static String printMatrix(int[][] m){
		String ret = "" ;
		if(m == null){
			return "[]" ;
		}
		StringBuffer buffer = new StringBuffer();
		int[] a = null ;
		buffer.append("[");
		for(int i = 0, len1 = m.length; i < len1 ; i++){
			a = m[i];
			buffer.append("[");
			if(a != null){
				for(int j = 0, len2 = a.length; j < len2; j++){
					buffer.append(a[j]+", ");
				}// ---------------------
			}// ------------------------------
			buffer.append("]");
		}// -------------------------------------
		buffer.append("]");
		ret = buffer.toString();
		return ret ;
	}// -----------------------------------------------------------------------
	/**
	 * The product has m1.length rows and as many columns as the longest m2 row; entry (i, j) sums
	 * row1[k] * m2[k][j] over the length of m1's row i, counting null rows or short rows of m2 as
	 * 0.
	 */
	public static float[][] matrixMultyply(float[][] dest
			, float[][] m1, float[][] m2){
		float[][] r = dest ;
		float[][] _m1 = (float[][])m1;
		float[][] _m2 = (float[][])m2;
		//矩阵变量
		int length_row = _m1.length ;
		int length_row_2 = _m2.length ;
		int length_col = 0 ;
		
		//获取行,第一个矩阵的长度取自第一个矩阵长度
		
		//获取列
		for(int i=0 ; i < length_row_2; i++){
			if(_m2[i] == null){
				continue ;
			}
			if(_m2[i].length > length_col){
				length_col = _m2[i].length ;
			}
		}// -------------------------------
		
		float tempSum = 0 ;
		float[] row1 = null ;
		float[] rowRet = null;
		//外层一元变量循环
		int i,j ;
		// dest is reused when it has at least as many rows as m1; otherwise a zero-filled
		// length_row by length_col array is allocated and returned, so callers must use the return
		// value unless dest is large enough.
		if(r == null || r.length < length_row)
		{//创建矩阵并将默认全部值都设置成0
			int[] length = { length_row, length_col };
			r = (float[][]) Array.newInstance(float.class, length) ;
		}
		for(i=0; i < length_row; i++)
		{// 所有行，循环m1
			//获取第一个矩阵当前行
			row1 = _m1[i];
			//获取当前行
			rowRet = r[i];
			// A result row shorter than the column count is replaced by a new row stored in the
			// result.
			if(rowRet == null || rowRet.length < length_col){
				rowRet = new float[length_col];
				r[i] = rowRet;
			}
			int length_rowRet = rowRet.length ;
			//循环二元变量：乘积求和
			for(j=0; j < length_col; j++)
			{
				// Example: a 1x4 row times a 4x2 matrix gives 2 columns, each a sum of four
				// products; if m1's row is longer than m2 has rows, the extra terms are skipped.
				int length_row_1 = row1.length ;
				tempSum = 0 ;
				//内层一元变量循环
				for(int k=0; k < length_row_1; k++)
				{
					if(k < _m2.length && _m2[k] != null
							&& j < _m2[k].length){
						tempSum += row1[k] * _m2[k][j];
					}
				}
				
				r[i][j] = tempSum;
			}// --------------------for-----------------------
			//如果超出当前结果矩阵,则清空R矩阵额外数据
			if(j < length_rowRet){
				// Columns past the product's width in a reused row are zeroed so no stale values
				// remain.
				for( ;j < length_rowRet ; j++){
					dest[i][j] = 0 ;
				}// --------------------for-----------------------
			}// -----------------------if------------------
		}
		//如果比计算结果长，则将超出结果的部分都清零
		if(i < r.length){
			// Rows of a reused destination beyond m1.length are zeroed too, leaving only the
			// product in the array.
			for( ; i < r.length; i++){
				rowRet = r[i] ;
				if(rowRet == null){
					continue ;
				}
				length_col = rowRet.length ;
				for(j = 0; j < length_col; j++){
					rowRet[j] = 0 ;
				}//----------------------for-----------------------
			}//-----------------------for-------------------------
		}// --------------------if-------------------------
		return r ;//返回最终结果
	}// ---------------------------------------------------
	/**
	 * Integer version with the same shape and reuse rules; sums and products wrap on overflow as
	 * Java int arithmetic does.
	 */
	public static int[][] matrixMultyply(int[][] dest
			, int[][] m1, int[][] m2){
		int[][] r = dest ;
		int[][] _m1 = (int[][])m1;
		int[][] _m2 = (int[][])m2;
		//矩阵变量
		int length_row = _m1.length ;
		int length_row_2 = _m2.length ;
		int length_col = 0 ;
		
		//获取行,第一个矩阵的长度取自第一个矩阵长度
		
		//获取列
		for(int i=0 ; i < length_row_2; i++){
			if(_m2[i] == null){
				continue ;
			}
			if(_m2[i].length > length_col){
				length_col = _m2[i].length ;
			}
		}// -------------------------------
		
		int tempSum = 0 ;
		int[] row1 = null ;
		int[] rowRet = null;
		//外层一元变量循环
		int i,j ;
		if(r == null || r.length < length_row)
		{//创建矩阵并将默认全部值都设置成0
			int[] length = { length_row, length_col };
			r = (int[][]) Array.newInstance(int.class, length) ;
		}
		for(i=0; i < length_row; i++)
		{// 所有行，循环m1
			//获取第一个矩阵当前行
			row1 = _m1[i];
			//获取当前行
			rowRet = r[i];
			if(rowRet == null || rowRet.length < length_col){
				rowRet = new int[length_col];
				r[i] = rowRet;
			}
			int length_rowRet = rowRet.length ;
			//循环二元变量：乘积求和
			for(j=0; j < length_col; j++)
			{
				int length_row_1 = row1.length ;
				tempSum = 0 ;
				//内层一元变量循环
				for(int k=0; k < length_row_1; k++)
				{
					if(k < _m2.length && _m2[k] != null
							&& j < _m2[k].length){
						tempSum += row1[k] * _m2[k][j];
					}
				}
				
				r[i][j] = tempSum;
			}// --------------------for-----------------------
			//如果超出当前结果矩阵,则清空R矩阵额外数据
			if(j < length_rowRet){
				for( ;j < length_rowRet ; j++){
					dest[i][j] = 0 ;
				}// --------------------for-----------------------
			}// -----------------------if------------------
		}
		//如果比计算结果长，则将超出结果的部分都清零
		if(i < r.length){
			for( ; i < r.length; i++){
				rowRet = r[i] ;
				if(rowRet == null){
					continue ;
				}
				length_col = rowRet.length ;
				for(j = 0; j < length_col; j++){
					rowRet[j] = 0 ;
				}//----------------------for-----------------------
			}//-----------------------for-------------------------
		}// --------------------if-------------------------
		return r ;//返回最终结果
	}// ---------------------------------------------------
	
}// --------------------------------class MathToolkit------------------------
